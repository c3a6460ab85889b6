/*
 * Combines callbacks into one that runs them in array order, and provides a shared callback that
 * does nothing. An exception from one callback stops the ones after it.
 */
package com.ellelin.mobile.sucre;

public class Callbacks {
	public static Callback of(final Callback... callbacks) {
		return new Callback() {
			@Override
			public void call() {
				for (Callback callback : callbacks) {
					callback.call();
				}
			}
		};
	}

	public static final Callback DO_NOTHING = new Callback() {
		@Override
		public void call() {
			// do nothing
		}
	};
}
