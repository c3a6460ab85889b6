/*
 * Tests objects against a condition through matching and builds combined tests from other
 * predicates. The combinators hold their selectors and evaluate them in order on each call,
 * stopping as soon as the result is decided. For example, AND(IS_A(String.class), p) runs p only
 * on strings.
 */
package com.ellelin.mobile.sucre;

public abstract class Predicate<T> {

	/**
	 * Returns false at the first selector that fails; with no selectors, it returns true.
	 */
	public static <T> Predicate<T> AND(final Predicate<? super T>... selectors) {
		final int length = selectors.length;
		return new Predicate<T>() {
			@Override
			public boolean matching(T object) {
				boolean match = false;
				for (int i = 0; i < length; i++) {
					if (!selectors[i].matching(object)) {
						return match;
					}
				}
				match = true;
				return match;
			}

		};
	}

	/**
	 * The class argument only fixes the type parameter and is never read.
	 */
	public static <T> Predicate<T> FALSE(final Class<T> clazz) {
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				return false;
			}

		};
	}

	/**
	 * isInstance returns false for null, so null never matches.
	 */
	public static <T> Predicate<T> IS_A(final Class<T> cls) {
		return new Predicate<T>() {
			@Override
			public boolean matching(T object) {
				return cls.isInstance(object);
			}
		};
	}
	
	/**
	 * True as soon as any selector fails; with no selectors, it returns false, the opposite of
	 * AND.
	 */
	public static <T> Predicate<T> NAND(final Predicate<? super T>... selectors) {
		final int length = selectors.length;
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				boolean match = false;
				for (int i = 0; i < length; i++) {
					if (!selectors[i].matching(object)) {
						match = true;
						break;
					}
				}

				return match;
			}

		};
	}

	/**
	 * False at the first selector that matches; with no selectors, it returns true.
	 */
	public static <T> Predicate<T> NOR(final Predicate<? super T>... selectors) {
		final int length = selectors.length;
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				boolean match = false;
				for (int i = 0; i < length; i++) {
					if (selectors[i].matching(object)) {
						return match;
					}
				}
				match = true;
				return match;
			}

		};
	}

	public static <T> Predicate<T> NOT(final Predicate<? super T> selector) {
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				return !selector.matching(object);
			}

		};
	}

	/**
	 * True at the first selector that matches; with no selectors, it returns false.
	 */
	public static <T> Predicate<T> OR(final Predicate<? super T>... selectors) {
		final int length = selectors.length;
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				boolean match = false;
				for (int i = 0; i < length; i++) {
					if (selectors[i].matching(object)) {
						match = true;
						break;
					}
				}

				return match;
			}

		};
	}

	/**
	 * The class argument only fixes the type parameter; every object matches.
	 */
	public static <T> Predicate<T> TRUE(final Class<T> clazz) {
		return new Predicate<T>() {

			@Override
			public boolean matching(T object) {
				return true;
			}

		};

	}

	public abstract boolean matching(T object);
}
