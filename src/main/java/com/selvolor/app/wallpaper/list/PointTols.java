package com.selvolor.app.wallpaper.list;

import android.content.Context;

import com.selvolor.app.wallpaper.log.MyLog;
import com.selvolor.app.wallpaper.util.Configure;

import dou.winscredit.WinsCredit;

/**
 * The app's door to its offer wall, WinsCredit, opened for the app key in Configure.
 */
public class PointTols {
	static String TAG = "PointTols";
	private static PointTols instance;
	private WinsCredit winsCredit;

	public static PointTols getInstance() {
		if (instance == null)
			instance = new PointTols();
		return instance;
	}

	public void init(Context context, int channel) {
		MyLog.d(TAG, "init channel:" + channel);
		winsCredit = WinsCredit.getInitialize(context, Configure.getAppKey(context));
	}

	/**
	 * Answers at once with the points the offer wall holds.
	 */
	public void getPoint(PointListener listener) {
		listener.success(TAG, winsCredit.getTotalCredit());
	}

	public void loadOffer() {
		winsCredit.getCreditList();
	}

	public interface PointListener {
		void toCustomPlugin();

		void success(String tag, int point);

		void fail(String msg);
	}
}
