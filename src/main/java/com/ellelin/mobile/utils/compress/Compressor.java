/*
 * Contract for turning a whole byte array into one compressed block.
 */
package com.ellelin.mobile.utils.compress;

public interface Compressor {
    /**
     * Returns the whole of data compressed as one block.
     */
    byte[] compress(byte[] data);
}
