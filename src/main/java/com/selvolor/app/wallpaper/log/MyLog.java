package com.selvolor.app.wallpaper.log;

import android.util.Log;

/**
 * The debug log of this package.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
