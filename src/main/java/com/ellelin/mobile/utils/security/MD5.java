/*
 * Computes an MD5 digest in steps: slices are fed with update, then finish returns the 16 bytes
 * and resets the digest for the next message.
 */
package com.ellelin.mobile.utils.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private final MessageDigest digest;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on standard Java platforms, so the checked exception is
            // rethrown unchecked instead of being passed on to callers.
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    /**
     * Returns the 16-byte digest of everything passed to update and starts over.
     */
    public byte[] finish() {
        return digest.digest();
    }
}
