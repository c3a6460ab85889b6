/*
 * Static helpers that close streams quietly and drain an input stream into an output stream, a
 * byte array or a string. The copy loops read until end of stream using 4096-element buffers;
 * copyStream leaves both streams open, while streamToString closes its input.
 */
package com.ellelin.mobile.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class StreamUtils {

    private static final int DEFAULT_BUFFER_SIZE = 4096;

    public static final byte[] EMPTY_BYTES = new byte[0];

    private StreamUtils() {}

    /**
     * Null is ignored and close errors are swallowed, so this can be called from finally blocks.
     */
    public static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Unlike the input overload, a null stream raises NullPointerException here, because only
     * IOException is caught.
     */
    public static void close(OutputStream stream) {
        try {
            // The stream is flushed before closing so buffered bytes are written; errors are
            // swallowed, and a failed flush still closes it.
            try {
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * A read may fill only part of buf, so only the first read bytes are written. buf must have a
     * length above zero, or each read returns 0 and the loop never reaches -1.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buf) throws IOException {
        while (true) {
            int read = in.read(buf);
            if (read == -1)
                return;
            out.write(buf, 0, read);
        }
    }

    public static byte[] streamToByteArray(InputStream in, int estimatedSize) throws IOException {
        // Negative estimates are clamped to 0 because ByteArrayOutputStream rejects a negative
        // size; the estimate only presizes the buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, estimatedSize));
        copyStream(in, out);
        return out.toByteArray();
    }

    public static String streamToString(InputStream in, int estimatedSize) throws IOException {
        StringBuilder result = new StringBuilder();
        // Bytes are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        char[] buf = new char[DEFAULT_BUFFER_SIZE];
        int read;
        try {
            while ( (read = reader.read(buf)) != -1 ) {
                result.append(buf, 0, read);
            }
        } finally {
            // Closing the reader also closes in, even when reading fails.
            reader.close();
        }

        return result.toString();
    }
}
