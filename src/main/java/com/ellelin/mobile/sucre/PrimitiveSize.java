package com.ellelin.mobile.sucre;

import java.util.Map;

public class PrimitiveSize {

	public static final int bitsInByte = 8;

	/** Constants */
	public static final int sizeOfByte = Byte.SIZE / bitsInByte;
	public static final int sizeOfDouble = Double.SIZE / bitsInByte;
	public static final int sizeOfFloat = Float.SIZE / bitsInByte;
	public static final int sizeOfInt = Integer.SIZE / bitsInByte;
	public static final int sizeOfLong = Long.SIZE / bitsInByte;
	public static final int sizeOfShort = Short.SIZE / bitsInByte;
	public static final int sizeOfObject = 4;

	public static final int MAX_UNSIGNED_CHAR = -1 >>> (bitsInByte * (sizeOfInt - sizeOfByte));
	public static final int MAX_UNSIGNED_SHORT = -1 >>> (bitsInByte * (sizeOfInt - sizeOfShort));
	public static final int MAX_UNSIGNED_INT = -1 >>> (bitsInByte * (sizeOfInt - sizeOfInt));

	/** Size lookup table */
	private static Map<Class<? extends Number>, Integer> primitiveSizeTable;

	public static int sizeOf(byte param1) {
		return 1;
	}

	/**
	 * Returns the size of a primitive value.
	 * 
	 * @param param1
	 *            the primitive value
	 */
	public static int sizeOf(double param1) {
		return 8;
	}

	public static int sizeOf(float param1) {
		return 4;
	}

	public static int sizeOf(int param1) {
		return 4;
	}

	public static int sizeOf(long param1) {
		return 8;
	}

	public static int sizeOf(short param1) {
		return 2;
	}

	public static int sizeOf(Class<?> param1) {
		if (param1.isPrimitive()) {
			if (param1 == byte.class) {
				return sizeOfByte;
			}
			if (param1 == boolean.class) {
				return sizeOfByte;
			}
			if (param1 == short.class) {
				return sizeOfShort;
			}
			if (param1 == int.class) {
				return sizeOfInt;
			}
			if (param1 == char.class) {
				return sizeOfShort;
			}
			if (param1 == long.class) {
				return sizeOfLong;
			}
			if (param1 == float.class) {
				return sizeOfFloat;
			}
			if (param1 == double.class) {
				return sizeOfDouble;
			}
			if (param1 == void.class) {
				return 0;
			}
			throw new RuntimeException(
					("Unknown primitive class: " + param1.getSimpleName()));
		}
		return sizeOfObject;
	}

}
