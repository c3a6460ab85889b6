/*
 * Signals, unchecked, that encrypted data has a bad length or fails its digest check.
 */
package com.ellelin.mobile.security;

public class EncryptionFormatException extends RuntimeException {}
