/*
 * Forwards remote-registration callbacks to native code, passing along the long value the listener
 * was built with. Equality and hash depend only on that value, so two listeners built from the
 * same value count as one.
 */
package com.ellelin.mobile.api.notifications;

public final class NativeRemoteRegistrationListener implements RemoteRegistrationListener {

	private final long ptr;

	public NativeRemoteRegistrationListener(long ptr) {
		this.ptr = ptr;
	}

	public static native void NativeonFail(long ptr);
	public static native void NativeonSuccess(long ptr, String registrationId);

	@Override
	public boolean equals(Object o) {
		return o instanceof NativeRemoteRegistrationListener && ptr == ((NativeRemoteRegistrationListener) o).ptr;
	}

	@Override
	public int hashCode() {
		// The 64-bit value is folded into 32 bits by XOR-ing its high and low halves. Equal values
		// therefore give equal hashes, as equals requires.
		return (int) (ptr ^ (ptr >>> 32));
	}

	@Override
	public void onFail() {
		NativeonFail(ptr);
	}

	@Override
	public void onSuccess(String registrationId) {
		NativeonSuccess(ptr, registrationId);
	}
}
