/*
 * Looks up a string resource's id by name in the app's own package, then reads its text.
 */
package com.ixbetro.util;

import android.content.Context;

public class ResoureUtil {

	/**
	 * 按名称取应用包里的字符串资源
	 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
