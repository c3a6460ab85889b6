/*
 * Contract for undoing a Compressor; bad input fails with IOException.
 */
package com.ellelin.mobile.utils.compress;

import java.io.IOException;

public interface Decompressor {
    /**
     * Returns the original bytes of one block made by a Compressor; throws if data is not one.
     */
    byte[] decompress(byte[] data) throws IOException;
}
