/*
 * Adapts a LoginListener to native code. It holds an opaque native pointer and passes it to static
 * native methods for onFail and onSuccess. Equality and hash code depend only on the pointer, so
 * two wrappers of one pointer count as the same listener.
 */
package com.ellelin.mobile.api;

public final class NativeLoginListener implements LoginListener {
    private final long ptr;

    public NativeLoginListener(long ptr) {
        this.ptr = ptr;
    }

    @SuppressWarnings("unused")
    public static native void NativeonFail(long object);
    @SuppressWarnings("unused")
    public static native void NativeonSuccess(long object);

    public boolean equals(Object object) {
        return object instanceof NativeLoginListener && ptr == ((NativeLoginListener) object).ptr;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit pointer into 32 bits, consistent with equals.
        return (int) (ptr ^ (ptr >>> 32));
    }

    @Override
    public void onFail() {
        NativeonFail(ptr);
    }

    @Override
    public void onSuccess() {
        NativeonSuccess(ptr);
    }
}
