/*
 * Relays sign-in outcomes to native code, passing along the long value the listener was built
 * with. Equality and hash use only that value, so the helper queues at most one listener per
 * value.
 */
package com.ellelin.mobile.api.social;

public final class NativeSignInListener implements SignInListener {
	private final long ptr;

	public NativeSignInListener(long ptr) {
		this.ptr = ptr;
	}

	public static native void NativeonFail(long ptr);
	public static native void NativeonSuccess(long ptr);

	@Override
	public boolean equals(Object o) {
		return o instanceof NativeSignInListener && ptr == ((NativeSignInListener) o).ptr;
	}

	@Override
	public int hashCode() {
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
