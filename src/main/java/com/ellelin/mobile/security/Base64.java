/*
 * Encodes bytes with the URL-friendly Base64 alphabet from java.util. For example, 4 bytes become
 * 6 characters without padding and 8 with it.
 */
package com.ellelin.mobile.security;

public class Base64 {
    /**
     * URL-safe alphabet ('-' and '_' for '+' and '/'); '=' padding only when doPadding is set.
     */
    public static String encodeWebSafe(byte[] data, boolean doPadding) {
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder();
        return (doPadding ? encoder : encoder.withoutPadding()).encodeToString(data);
    }
}
