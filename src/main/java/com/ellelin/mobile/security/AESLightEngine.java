/*
 * Wraps a platform Cipher that transforms exactly one 16-byte block per call. init picks the
 * direction and key, and processBlock must come after it, since the cipher field is null until
 * then. Each block is handled on its own with no padding, so in needs 16 bytes from inOff and out
 * room for 16 from outOff.
 */
package com.ellelin.mobile.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES on single 16-byte blocks, done by the platform's "AES/ECB/NoPadding" cipher.
 */
public class AESLightEngine {
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    public void init(boolean forEncryption, byte[] key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // A key that is not 16, 24 or 32 bytes long fails here and surfaces as
            // IllegalArgumentException.
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encrypts or decrypts the block at inOff into out at outOff; in and out may be the same
     * array. Returns the number of bytes processed.
     */
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        try {
            // doFinal resets the cipher, so the same key serves the next block; the return value
            // is 16.
            return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
