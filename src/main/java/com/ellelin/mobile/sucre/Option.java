/*
 * Dispatches on whether a value is null. Constructing a subclass runs matchSome with a non-null
 * value or matchNothing with null. Static helpers test for null and pick fallbacks.
 */
package com.ellelin.mobile.sucre;

public abstract class Option<T> {
	private final T object;

	public Option(T object) {
		this.object = object;

		// Runs inside the constructor, so a subclass's own field initializers have not run yet
		// when matchSome or matchNothing executes.
		match();
	}

	public static <T> T getOrElse(T object, Exception exception) {
		if (some(object)) {
			return object;
		}
		// A null object makes this wrap the given exception in a RuntimeException.
		throw new RuntimeException(exception);
	}

	public static <T> T getOrElse(T object, T anotherObject) {
		return some(object) ? object : anotherObject;
	}

	private void match() {
		if (some(object)) {
			matchSome(object);
		} else {
			matchNothing();
		}
	}

	public static boolean none(Object object) {
		return object == null;
	}

	/**
	 * By default, null is ignored.
	 */
	protected void matchNothing() {
		
	}

	protected abstract void matchSome(T object);

	public static boolean some(Object object) {
		return object != null;
	}

}
