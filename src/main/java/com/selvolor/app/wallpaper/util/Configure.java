package com.selvolor.app.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;

/**
 * The app's settings, read from the manifest's meta-data on each call. A server address may be
 * pointed elsewhere by a Java system property of the same name; the points settings may not.
 */
public class Configure {

	private static Bundle metaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	private static String server(Context context, String name) {
		return System.getProperty(name, metaData(context).getString(name));
	}

	public static boolean isOpenOffer(Context context) {
		return metaData(context).getBoolean("open_offer");
	}

	public static int getNeedPoints(Context context) {
		return metaData(context).getInt("need_points");
	}

	public static String getAppKey(Context context) {
		return metaData(context).getString("winscredit_appkey");
	}

	public static String getUpdateUrl(Context context) {
		return server(context, "update_url");
	}

	public static String getMoreAppsUrl(Context context) {
		return server(context, "moreapps_url");
	}

	/**
	 * The offer item shows only while the offer wall is open.
	 */
	public static void onLineOperMenu(Menu menu, Context context) {
		menu.findItem(Res.id.menu_offer).setVisible(isOpenOffer(context));
	}
}
