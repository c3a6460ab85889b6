/*
 * Deflates a whole byte array into one compressed block, using a deflater that the caller owns and
 * that is reused on every call.
 */
package com.ellelin.mobile.utils.compress;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class AndroidCompressor implements Compressor {
    private final Deflater deflater;

    public AndroidCompressor(Deflater deflater) {
        this.deflater = deflater;
    }

    @Override
    public byte[] compress(byte[] data) {
        // The reset clears state left from the previous call, which is what lets one instance
        // compress many arrays in turn.
        deflater.reset();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // finish() was already called, so the loop drains the output 4096 bytes at a time until
        // the end-of-stream marker has been written.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
