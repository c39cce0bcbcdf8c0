package com.alnonia.videotracker.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {

	public static String getSubstring(String str, int length) {
		return str == null || str.length() <= length ? str : str.substring(0, length);
	}

	/**
	 * 去掉首尾的chars中的字符
	 */
	public static String trim(String str, String chars) {
		if (str == null)
			return null;
		int begin = 0;
		int end = str.length();
		while (begin < end && chars.indexOf(str.charAt(begin)) >= 0)
			begin++;
		while (end > begin && chars.indexOf(str.charAt(end - 1)) >= 0)
			end--;
		return str.substring(begin, end);
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static List<String> readAllLineToList(String text) {
		return text == null ? null : new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
	}
}
