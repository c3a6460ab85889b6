/*
 * Builds layered streams for callers: the raw stream is wrapped by the encrypted layer, which in
 * turn is wrapped by the compressed layer, and callers use only the outermost stream.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.security.EncryptedInputStream;
import com.ellelin.mobile.security.EncryptedOutputStream;
import com.ellelin.mobile.utils.compress.CompressedInputStream;
import com.ellelin.mobile.utils.compress.CompressedOutputStream;
import com.ellelin.mobile.utils.compress.Compressor;
import com.ellelin.mobile.utils.compress.Decompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseEncryptionFlow {
    public static InputStream encryptedCompressedInput(InputStream in, Decompressor dec) throws IOException {
        // The encrypted layer sits nearest the raw input, so bytes pass through it before the
        // decompressor sees them.
        return new CompressedInputStream(new EncryptedInputStream(in), dec);
    }

    public static OutputStream encryptedCompressedOutput(OutputStream out, Compressor c) {
        return new CompressedOutputStream(new EncryptedOutputStream(out), c);
    }
}
