/*
 * Classifies the current connection from ConnectivityManager into the status constants. HttpTest
 * shows a title-only dialog when no network is connected.
 */
package dou.winscredit.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 判断当前网络
 */
public class CheckNetwork {
	public final static int NETWORK_OFF = 0;
	public final static int NETWORK_ON = 1;
	public final static int NETWORK_WIFI = 10;
	public final static int NETWORK_MOBILE = 11;
	public final static int NETWORK_MOBILE_HOST = 12;

	// 检查当前是否接入网络
	public static int isNetworkAvailable(Context context) {
		int status = NETWORK_OFF;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return status;
		} else {
			NetworkInfo[] networkinfo = cm.getAllNetworkInfo();
			if (networkinfo != null) {
				int len = networkinfo.length;
				// Returns at the first connected network in array order. MOBILE splits on whether
				// a default proxy host is set (NETWORK_MOBILE_HOST) or not; every other type
				// counts as NETWORK_WIFI.
				for (int i = 0; i < len; i++) {
					if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						if (networkinfo[i].getTypeName().equalsIgnoreCase("MOBILE")) {
							if (Proxy.getDefaultHost() == null || Proxy.getDefaultHost().equals("")) {
								status = NETWORK_MOBILE;
							} else {
								status = NETWORK_MOBILE_HOST;
							}
						} else {
							status = NETWORK_WIFI;
						}
						return status;
					}
				}
			}
		}
		return status;
	}

	// 网络连接测试
	public static void HttpTest(Context context) {
		if (CheckNetwork.isNetworkAvailable(context) == CheckNetwork.NETWORK_OFF) {
			new AlertDialog.Builder(context).setTitle("当前无网络连接，请进行网络连接").show();
		}
	}
}
