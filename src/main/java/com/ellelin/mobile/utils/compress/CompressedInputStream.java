/*
 * Decompresses the whole wrapped stream up front, so reads never touch the wrapped stream, and
 * both the compressed and the decompressed bytes sit in memory at once.
 */
package com.ellelin.mobile.utils.compress;

import com.ellelin.mobile.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wrapped stream to its end at construction and then serves the decompressed bytes.
 */
public class CompressedInputStream extends FilterInputStream {
    public CompressedInputStream(InputStream in, Decompressor decompressor) throws IOException {
        // The wrapped stream is read to its end here, and a decompression failure surfaces as an
        // IOException from the constructor.
        super(new ByteArrayInputStream(decompressor.decompress(StreamUtils.streamToByteArray(in, 0))));
    }
}
