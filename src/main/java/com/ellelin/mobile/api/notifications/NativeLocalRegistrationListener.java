/*
 * Forwards registration callbacks to native code by passing the stored ptr handle to the matching
 * static native method. Equality and hashing use ptr alone, and the hash XORs the handle's high
 * and low 32 bits.
 */
package com.ellelin.mobile.api.notifications;

public final class NativeLocalRegistrationListener implements LocalRegistrationListener {

    private final long ptr;

    public NativeLocalRegistrationListener(long ptr) {
        this.ptr = ptr;
    }

    public void onFail() {
        NativeonFail(ptr);
    }

    public void onSuccess() {
        NativeonSuccess(ptr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NativeLocalRegistrationListener && ptr == ((NativeLocalRegistrationListener) obj).ptr;
    }

    @Override
    public int hashCode() {
        return (int) (ptr ^ (ptr >>> 32));
    }

    public static native void NativeonFail(long ptr);
    public static native void NativeonSuccess(long ptr);
}
