/*
 * Gives byte sizes of Java primitive types, computed from the SIZE constants of the wrapper
 * classes. It also gives unsigned maximums built by shifting, and sizeOf overloads chosen by
 * static type or by Class. Any non-primitive counts as 4 bytes.
 */
package com.ellelin.mobile.sucre;

import java.util.Map;

public class PrimitiveSize {

	public static final int bitsInByte = 8;

	/** Constants */
	public static final int sizeOfByte = Byte.SIZE / bitsInByte;
	/**
	 * Each size is a bit count divided by 8: Double.SIZE 64 gives 8, Short.SIZE 16 gives 2.
	 */
	public static final int sizeOfDouble = Double.SIZE / bitsInByte;
	public static final int sizeOfFloat = Float.SIZE / bitsInByte;
	public static final int sizeOfInt = Integer.SIZE / bitsInByte;
	public static final int sizeOfLong = Long.SIZE / bitsInByte;
	public static final int sizeOfShort = Short.SIZE / bitsInByte;
	/**
	 * A fixed per-object size, used for every non-primitive class in sizeOf(Class).
	 */
	public static final int sizeOfObject = 4;

	/**
	 * -1 >>> (8 * (4 - 1)) = 255 and -1 >>> 16 = 65535, but the int case shifts by 0 and stays -1,
	 * all 32 bits set.
	 */
	public static final int MAX_UNSIGNED_CHAR = -1 >>> (bitsInByte * (sizeOfInt - sizeOfByte));
	public static final int MAX_UNSIGNED_SHORT = -1 >>> (bitsInByte * (sizeOfInt - sizeOfShort));
	public static final int MAX_UNSIGNED_INT = -1 >>> (bitsInByte * (sizeOfInt - sizeOfInt));

	/** Size lookup table */
	private static Map<Class<? extends Number>, Integer> primitiveSizeTable;

	/**
	 * The value overloads ignore the argument and choose by static type: sizeOf((short) 1) returns
	 * 2, while a plain int literal returns 4.
	 */
	public static int sizeOf(byte value) {
		return sizeOfByte;
	}

	/**
	 * Returns the size of a primitive value.
	 * 
	 * @param value
	 *            the primitive value
	 */
	public static int sizeOf(double value) {
		return sizeOfDouble;
	}

	public static int sizeOf(float value) {
		return sizeOfFloat;
	}

	public static int sizeOf(int value) {
		return sizeOfInt;
	}

	public static int sizeOf(long value) {
		return sizeOfLong;
	}

	public static int sizeOf(short value) {
		return sizeOfShort;
	}

	public static int sizeOf(Class<?> type) {
		if (type.isPrimitive()) {
			if (type == byte.class) {
				return sizeOfByte;
			}
			// boolean is counted as one byte.
			if (type == boolean.class) {
				return sizeOfByte;
			}
			if (type == short.class) {
				return sizeOfShort;
			}
			if (type == int.class) {
				return sizeOfInt;
			}
			// char is counted as two bytes, the same as short.
			if (type == char.class) {
				return sizeOfShort;
			}
			if (type == long.class) {
				return sizeOfLong;
			}
			if (type == float.class) {
				return sizeOfFloat;
			}
			if (type == double.class) {
				return sizeOfDouble;
			}
			if (type == void.class) {
				// void has size 0.
				return 0;
			}
			throw new RuntimeException(
					("Unknown primitive class: " + type.getSimpleName()));
		}
		return sizeOfObject;
	}

}
