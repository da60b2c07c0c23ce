/*
 * Reads device facts through static calls on the given context: screen size from display metrics,
 * a device id, the SIM operator and the model name.
 */
package dou.winscredit.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import dou.winscredit.tools.LogTools;

public class PhoneStateUtils {
	private static final String TAG = "PhoneStateUtils";

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The device id, or the Android id when the phone state can't be read.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = telephony(context).getDeviceId();
		} catch (SecurityException e) {
			LogTools.i(TAG, e.toString());
		}
		// A null id covers both a denied permission and a phone that reports no id; in either case
		// the Android id is used instead.
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id;
	}

	public static String getSim(Context context) {
		return telephony(context).getSimOperator();
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
