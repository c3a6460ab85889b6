/*
 * Provides string helpers: null-aware equality and emptiness, brace-based formatting, literal
 * replacement, joining, padding, repeating, grouping digits and splitting on one character.
 */
package com.ellelin.mobile.sucre;

import java.util.Collection;

public class Strings {
	public static final String EMPTY = "";

	/**
	 * Returns String.equals if string is not null, else returns false.
	 */
	public static boolean equals(String string, String anotherString) {
		// A null first argument gives false even when both are null.
		return (string != null) && (string.equals(anotherString));
	}

	/**
	 * "{}" takes arguments in order and "{n}" picks index n, and a backslash escapes a brace. An
	 * explicit index leaves the sequential counter as it is, so format("{} and {0} {}", "a", "b")
	 * gives "a and a b".
	 */
	public static String format(String format, Object... args) {
		int length = format.length();
		StringBuilder sb = new StringBuilder(length);
		int n = 0;
		boolean inBrackets = false;
		int indx = -1;
		String formattedArgs[] = null;
		for (int i = 0; i < length; ++i) {
			int ch = format.charAt(i);
			// A backslash before anything but a brace is copied as a normal character.
			if (ch == '\\' && i + 1 < length
					&& "{}".indexOf(format.charAt(i + 1)) >= 0) {
				sb.append(format.charAt(i + 1));
				++i;
			} else if (ch == '{' && !inBrackets) {
				inBrackets = true;
			} else if (isDigit((char) ch) && inBrackets) {
				if (indx < 0) {
					indx = 0;
				}
				// Builds multi-digit indices: "{12}" gives 1, then 12.
				indx = indx * 10 + ch - '0';
			} else if (ch == '}' && inBrackets) {
				if (indx == -1) {
					indx = n++;
				}
				if (formattedArgs == null) {
					// Converts each argument once, even if it is referenced several times.
					formattedArgs = new String[args.length];
				}
				if (indx >= args.length) {
					// The caret sits one column before the '}': for "{5}" it sits under the 5.
					throw new IndexOutOfBoundsException(
							"Unexpected argument index at:\n" + format + "\n"
									+ replicate(" ", --i) + "^");
				}
				if (formattedArgs[indx] == null) {
					formattedArgs[indx] = String.valueOf(args[indx]);
				}
				sb.append(formattedArgs[indx]);
				indx = -1;
				inBrackets = false;
			} else if (inBrackets) {
				// Any other character inside braces, such as "{a}", is rejected. A brace left open
				// at the end of the format is dropped from the output with no error.
				throw new IllegalArgumentException("Wrong format: " + format);
			} else {
				sb.append((char) ch);
			}
		}
		return sb.toString();
	}

	public static String gsub(String origin, String pattern, String substitution) {
		// Replaces every literal occurrence; pattern is not a regular expression.
		return origin.replace(pattern, substitution);
	}

	static boolean isDigit(char ch) {
		// Accepts ASCII digits only.
		return ch >= '0' && ch <= '9';
	}

	public static boolean isEmpty(String string) {
		return (string == null || string.isEmpty());
	}

    @Deprecated
    public static boolean isNullOrEmpty(String string) {
		// Behaves the same as isEmpty.
		return (string == null || string.isEmpty());
	}

	public static String join(String delimeter, Collection<String> input) {
		return join(delimeter, input.toArray());
	}

	/**
	 * join(",", "a", 1) gives "a,1". Elements after the first become "null" when null, but a null
	 * first element throws NullPointerException.
	 */
	public static String join(String delimeter, Object... input) {
		if (input.length == 0) {
			return EMPTY;
		}
		String s = input[0].toString();

		for (int i = 1; i < input.length; i++) {
			s = s + delimeter;
			s = s + input[i];
		}
		return s;
	}

	/**
	 * paddLeft("7", '0', 3) gives "007". Input at least size long is returned unchanged, never
	 * truncated.
	 */
	public static String paddLeft(String input, char fillChar, int size) {
		StringBuilder sb;
		int i = size - input.length();
		if (i > 0) {
			sb = new StringBuilder(size);
			while (i > 0) {
				sb.append(fillChar);
				--i;
			}
			return sb.append(input).toString();
		}
		return input;
	}

	/**
	 * paddRight("7", '.', 3) gives "7..". Longer input is returned as it is.
	 */
	public static String paddRight(String input, char fillChar, int size) {
		StringBuilder sb;
		int i = size - input.length();
		if (i > 0) {
			sb = new StringBuilder(size);
			sb.append(input);
			while (i > 0) {
				sb.append(fillChar);
				--i;
			}
			return sb.toString();
		}
		return input;
	}

	/**
	 * Zero times is accepted and returns an empty string; only negative counts throw.
	 */
	public static String replicate(String s, int times) {
		if (times < 0) {
			throw new IllegalArgumentException("Times should be positive");
		}

		if (s.isEmpty()) {
			return EMPTY;
		}

		final StringBuilder sb = new StringBuilder(s.length() * times);
		for (int i = 0; i < times; i++) {
			sb.append(s);
		}

		return sb.toString();
	}

	/**
	 * Groups from the right: separate("1234567", ",", 3) starts with the leading "1" (7 % 3), then
	 * adds ",234" and ",567". A groupSize of zero divides by zero, and a string no longer than
	 * groupSize is returned as it is.
	 */
	public static String separate(String s, String separator, int groupSize) {
		if (s.length() > groupSize) {
			StringBuilder sb = new StringBuilder(s.length()
					+ (separator.length() * (s.length() / groupSize)));

			int start = s.length() % groupSize;
			if (start != 0) {
				sb.append(s.substring(0, start));
			} else {
				sb.append(s.substring(0, groupSize));
				start = groupSize;
			}

			for (int i = start; i <= s.length() - groupSize; i += groupSize) {
				sb.append(separator);
				sb.append(s.substring(i, i + groupSize));
			}

			s = sb.toString();
		}

		return s;
	}

	public static String[] splitChar(String input, char ch) {
		// Quoting makes characters like '.' split literally. String.split drops trailing empty
		// pieces, so "a.b." gives ["a", "b"].
		return input.split(java.util.regex.Pattern.quote(String.valueOf(ch)));
	}

}
