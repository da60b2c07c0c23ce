/*
 * Writes info-level messages to the Android log under the given tag.
 */
package dou.winscredit.tools;

import android.util.Log;

public class LogTools {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
