package com.alnonia.videotracker.util;

/**
 * 压缩cv：同一字符连续MIN_RUN次以上写作 字符!次数~
 */
public class StringCompresser {

	private static final int MIN_RUN = 4;

	public static String compress(String str) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			int j = i;
			while (j < str.length() && str.charAt(j) == c)
				j++;
			if (j - i >= MIN_RUN)
				builder.append(c).append('!').append(j - i).append('~');
			else
				builder.append(str, i, j);
			i = j;
		}
		return builder.toString();
	}
}
