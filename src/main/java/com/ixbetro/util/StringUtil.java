/*
 * Thin string helpers: the emptiness and number checks pass straight to SynoDexUtil, and compare
 * orders dotted version strings part by part.
 */
package com.ixbetro.util;

import com.melneto.synodex.util.SynoDexUtil;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return SynoDexUtil.isEmpty(str);
	}

	public static boolean isNumber(String str) {
		return SynoDexUtil.isNumber(str);
	}

	/**
	 * 比较版本号，newVersion比oldVersion新时返回true，例如 1.0.9 < 1.0.10
	 */
	public static boolean compare(String oldVersion, String newVersion) {
		String[] olds = oldVersion.trim().split("\\.");
		String[] news = newVersion.trim().split("\\.");
		// A part missing from the shorter version counts as 0, the first differing part decides,
		// and fully equal versions such as 1.0 and 1.0.0 return false.
		for (int i = 0; i < Math.max(olds.length, news.length); i++) {
			int o = i < olds.length ? SynoDexUtil.getInt(olds[i]) : 0;
			int n = i < news.length ? SynoDexUtil.getInt(news[i]) : 0;
			if (o != n) {
				return n > o;
			}
		}
		return false;
	}
}
