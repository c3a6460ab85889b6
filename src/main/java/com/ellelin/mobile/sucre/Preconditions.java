/*
 * Provides checks that fail fast with RuntimeException: null checks that can fall back to an empty
 * list, a condition-based stop and a null substitute.
 */
package com.ellelin.mobile.sucre;

import java.util.ArrayList;
import java.util.List;

public class Preconditions {
	public static void logIf(boolean condidition, String message) {
	}

	public static void logIf(boolean condidition, String message,
			Class<?> caller) {
	}
	public static <T> T checkNotNull(T object, String description) {
		return checkNotNull(object, description, false);
	}

	/**
	 * With rescue set, a non-list null still throws, with " Rescue unsupported" added to the
	 * description.
	 */
	public static <T> T checkNotNull(T object, String description, boolean rescue) {
		if (object == null) {
			if (rescue) {
				return tryRescueNull(object, description);
			}
			throw new RuntimeException(description);
		}
		return object;
	}

	/**
	 * List arguments resolve to this more specific overload, so rescue can return a new empty
	 * ArrayList in place of null.
	 */
	public static <K, T extends List<K>> T checkNotNull(T list,
			String description, boolean rescue) {
		if (list == null) {
			if (rescue) {
				return tryRescueNull(list, description);
			}
			throw new RuntimeException(description);
		}
		return list;
	}

	// A missing list is replaced by a new empty one.
	private static <K, T extends List<K>> T tryRescueNull(List<K> list,
			String description) {
		return (T) new ArrayList<K>();
	}

	/**
	 * Every non-list rescue ends here and fails.
	 */
	private static <T> T tryRescueNull(T object, String description) {
		throw new RuntimeException(description + " Rescue unsupported");
	}

	/**
	 * Returns substitute only when the first argument is null; substitute itself may be null.
	 */
	public static <T> T defaultIfNull(T list, T substitute) {
		return list != null ? list : substitute;
	}

	/**
	 * Throws with msg when the condition is true, otherwise does nothing.
	 */
	public static void stopIf(boolean condidition, String msg) {
		if (condidition) {
			throw new RuntimeException(msg);
		}
	}

}
