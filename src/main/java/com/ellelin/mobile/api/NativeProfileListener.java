/*
 * Adapts a ProfileListener to native code by passing the held pointer to a static native method on
 * onChanged. Because equality depends only on the pointer, removeListener can drop a registration
 * using a newly built wrapper of the same pointer.
 */
package com.ellelin.mobile.api;

public final class NativeProfileListener implements ProfileListener {
    private final long ptr;

    public NativeProfileListener(long ptr) {
        this.ptr = ptr;
    }

    @SuppressWarnings("unused")
    public static native void NativeonChanged(long object);

    public boolean equals(Object object) {
        return object instanceof NativeProfileListener && ptr == ((NativeProfileListener) object).ptr;
    }

    @Override
    public int hashCode() {
        return (int) (ptr ^ (ptr >>> 32));
    }

    @Override
    public void onChanged() {
        NativeonChanged(ptr);
    }
}
