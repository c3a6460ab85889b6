/*
 * Compares dotted numeric version strings such as 1.2.10 and carries an optional date that
 * toString prints only when it is not -1. isMore splits both strings on dots and compares the
 * parts as integers from left to right.
 */
package com.ellelin.mobile.utils;

import java.util.ArrayList;
import java.util.List;

public final class Version {
	public String version;
	public long date = -1;

	public Version() {
		this("0.0");
	}

	public Version(String version) {
		if ((version == null) || version.isEmpty()) {
			throw new IllegalArgumentException("Version can not be null or empty.");
		}
		this.version = version;
	}

	/**
	 * Keeps empty pieces: "1..2" gives [1, "", 2], and a trailing separator adds an empty last
	 * piece. A one-character string is returned whole.
	 */
	private List<String> split(String s, char c) {
		List<String> result = new ArrayList<String>();
		char[] source = s.toCharArray();
		if (source.length == 1) {
			result.add(s);
		} else {
			char[] current = new char[source.length];
			int end = 0;
			for (int i = 0; i < source.length; ++i) {
				if (source[i] != c) {
					current[end] = source[i];
					end++;
				} else {
					char[] tmp = new char[end];
					System.arraycopy(current, 0, tmp, 0, end);
					result.add(new String(tmp));
					current = new char[source.length];
					end = 0;
				}
			}
			char[] tmp = new char[end];
			System.arraycopy(current, 0, tmp, 0, end);
			result.add(new String(tmp));
		}
		return result;
	}

	/**
	 * Returns true only when this version is strictly greater, or when v is null.
	 */
	public boolean isMore(Version v) {
		if (v != null) {
			List<String> thisVersion = split(version, '.');
			List<String> newVersion = split(v.version, '.');

			int max = Math.max(thisVersion.size(), newVersion.size());

			for (int i = 0; i < max; ++i) {
				// Missing parts count as 0, so 1.2 versus 1.2.0 gives false, while 1.10 versus 1.9
				// gives true since 10 > 9. An empty or non-numeric part throws
				// NumberFormatException.
				int t = i < thisVersion.size() ? Integer.valueOf(thisVersion.get(i)) : 0;
				int n = i < newVersion.size() ? Integer.valueOf(newVersion.get(i)) : 0;
				if (t > n) {
					return true;
				} else if (t < n) {
					return false;
				}
			}

			return false;
		} else
			return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Version[version=");
		sb.append(version);
		if (date != -1) {
			sb.append(", date=");
			sb.append(date);
		}
		sb.append("]");
		return sb.toString();
	}
}
