package com.obnonia.android.view;

import java.util.Arrays;

public class FileUtil {
	public static String padString(String string, int n) {
		return padString(string, ' ', n);
	}

	/**
	 * Result is always exactly n characters. Longer input keeps its first n, shorter input gets
	 * pad appended, and null gives n pad characters. For example ("ab", '0', 4) gives "ab00".
	 */
	public static String padString(String string, char pad, int n) {
		int padlen = 0;
		if (string == null) {
			string = "";
			padlen = n;
		} else {
			int slen = string.length();
			if (slen > n) {
				string = string.substring(0, n);
			} else if (slen < n) {
				padlen = n - slen;
			}
		}
		if (padlen != 0) {
			char[] c = new char[padlen];
			Arrays.fill(c, pad);
			string += new String(c);
		}
		return string;
	}

	public static String rightPadString(String string, int n) {
		return rightPadString(string, ' ', n);
	}

	/**
	 * Result is always exactly n characters. Longer input keeps its last n, shorter input gets pad
	 * characters in front, so ("ab", '0', 4) gives "00ab". Null gives n pad characters.
	 */
	public static String rightPadString(String string, char pad, int n) {
		int padlen = 0;
		if (string == null) {
			string = "";
			padlen = n;
		} else {
			int slen = string.length();
			if (slen > n) {
				string = string.substring(slen - n);
			} else if (slen < n) {
				padlen = n - slen;
			}
		}
		if (padlen != 0) {
			char[] c = new char[padlen];
			Arrays.fill(c, pad);
			string = new String(c) + string;
		}
		return string;
	}
}
