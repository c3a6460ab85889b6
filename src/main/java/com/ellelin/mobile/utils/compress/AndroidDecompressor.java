/*
 * Inflates one whole compressed block back into bytes with a caller-supplied inflater that is
 * reused across calls. Format errors and cut-off input both come out as IOException.
 */
package com.ellelin.mobile.utils.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class AndroidDecompressor implements Decompressor {
    private final Inflater inflater;

    public AndroidDecompressor(Inflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public byte[] decompress(byte[] data) throws IOException {
        // The reset drops any state left by an earlier call, including an earlier failure.
        inflater.reset();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Zero output while the inflater is not finished and is waiting for input or a
                // dictionary means it can make no progress, so without this check the loop would
                // spin forever. For example, an empty array gives n = 0 with needsInput true and
                // throws here.
                if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("Compressed data is truncated");
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // The DataFormatException is kept as the cause.
            throw new IOException(e);
        }
        return out.toByteArray();
    }
}
