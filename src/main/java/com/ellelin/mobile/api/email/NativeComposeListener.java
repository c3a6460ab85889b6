/*
 * Adapts ComposeListener to native code. Each callback passes the stored ptr handle to a matching
 * static native method. Equality and hashing depend only on ptr, so two wrappers around the same
 * handle are equal and interchangeable in hash-based collections.
 */
package com.ellelin.mobile.api.email;

public final class NativeComposeListener implements ComposeListener {

    private final long ptr;

    public NativeComposeListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NativeComposeListener && ptr == ((NativeComposeListener) obj).ptr;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit handle into an int by XORing its high and low halves. For example, ptr
        // 0x100000002 gives 0x100000003, whose low 32 bits are 3.
        return (int) (ptr ^ (ptr >>> 32));
    }


    @Override
    public void onMailComposeResultCancelled() {
        NativeonMailComposeResultCancelled(ptr);
    }

    @Override
    public void onMailComposeResultFailed() {
        NativeonMailComposeResultFailed(ptr);

    }

    @Override
    public void onMailComposeResultSaved() {
        NativeonMailComposeResultSaved(ptr);

    }

    @Override
    public void onMailComposeResultSent() {
        NativeonMailComposeResultSent(ptr);
    }

    public static native void NativeonMailComposeResultCancelled(long ptr);
    public static native void NativeonMailComposeResultFailed(long ptr);
    public static native void NativeonMailComposeResultSaved(long ptr);
    public static native void NativeonMailComposeResultSent(long ptr);
}
