package com.selvolor.app.wallpaper.util;

import android.content.Context;

/**
 * A stored int per key, 0 while the key is unset.
 */
public class SharePresferencesUtils {
	private static final String NAME = "config";

	public static int get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void put(Context context, String key, int value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
