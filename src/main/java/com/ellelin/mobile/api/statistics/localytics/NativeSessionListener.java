/*
 * Implements SessionListener by passing each callback, together with the stored pointer, to a
 * static native method. Equality and hashing depend only on the pointer, so two wrappers built
 * from the same pointer are equal.
 */
package com.ellelin.mobile.api.statistics.localytics;

/**
 * An implementation of SessionListener interface.
 */
public final class NativeSessionListener implements SessionListener {
  private final long ptr;

  public NativeSessionListener(long ptr) {
    this.ptr = ptr;
  }

  public static native void NativeonSessionDidOpen(long ptr);

  public static native void NativeonSessionWillClose(long ptr);

  public static native void NativeonSessionWillOpen(long ptr, boolean isFirstEver);

  @Override
  public boolean equals(Object obj) {
    return obj instanceof NativeSessionListener && ptr == ((NativeSessionListener) obj).ptr;
  }

  @Override
  public int hashCode() {
    // The high and low 32-bit halves are XORed together, so a ptr of 0x100000002 hashes to 1 ^ 2 =
    // 3.
    return (int) (ptr ^ (ptr >>> 32));
  }

  @Override
  public void onSessionDidOpen() {
    NativeonSessionDidOpen(ptr);
  }

  @Override
  public void onSessionWillClose() {
    NativeonSessionWillClose(ptr);
  }

  @Override
  public void onSessionWillOpen(boolean isFirstEver) {
    NativeonSessionWillOpen(ptr, isFirstEver);
  }
}
