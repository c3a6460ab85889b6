/*
 * Buffers every written byte in memory and compresses all of it as one block, which matches a
 * Decompressor that expects a single block.
 */
package com.ellelin.mobile.utils.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects everything written and, on close, writes it compressed to the wrapped stream and
 * closes that stream.
 */
public class CompressedOutputStream extends OutputStream {
    private final OutputStream out;
    private final Compressor compressor;
    /**
     * Grows with every write, and nothing reaches the wrapped stream before close; flush is not
     * overridden, so it pushes nothing.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public CompressedOutputStream(OutputStream out, Compressor compressor) {
        this.out = out;
        this.compressor = compressor;
    }

    @Override
    public void write(int oneByte) {
        buffer.write(oneByte);
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        buffer.write(data, offset, count);
    }

    @Override
    public void close() throws IOException {
        // Compression runs once over everything written so far, so the wrapped stream receives
        // output only at this point.
        out.write(compressor.compress(buffer.toByteArray()));
        out.close();
    }
}
