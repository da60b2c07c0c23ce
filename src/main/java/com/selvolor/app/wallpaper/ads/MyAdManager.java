package com.selvolor.app.wallpaper.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selvolor.app.wallpaper.log.MyLog;
import com.selvolor.app.wallpaper.util.Res;

/**
 * Stand-in for the ad network, which is not rebuilt here: the offer ad, the refresh task and the
 * pop ad only log. exitAd is the app's own way out: a dialog that confirms leaving.
 */
public class MyAdManager {
	static String TAG = "MyAdManager";
	private static MyAdManager manager;

	public static MyAdManager getManager() {
		if (manager == null)
			manager = new MyAdManager();
		return manager;
	}

	public void startOfferAd(Activity activity) {
		MyLog.d(TAG, "startOfferAd:" + activity);
	}

	public void startBrushTask() {
		MyLog.d(TAG, "startBrushTask");
	}

	public void showPopAd(Activity activity) {
		MyLog.d(TAG, "showPopAd:" + activity);
	}

	public void exitAd(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(Res.string.msg_title_notify).setMessage(Res.string.msg_message_exit)
				.setPositiveButton(Res.string.msg_comfirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton(Res.string.str_dialogad_cancel, null).show();
	}
}
