package com.selvolor.app.wallpaper.base;

import android.app.Activity;
import android.widget.Toast;

import com.selvolor.app.wallpaper.list.PointTols;
import com.selvolor.app.wallpaper.util.Configure;
import com.selvolor.app.wallpaper.util.PChannel;

public class BaseActivity extends Activity {

	public void showLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Locked while the points held are fewer than Configure.getNeedPoints. Points are the only
	 * lock, so the flag does not change the answer.
	 */
	public boolean isLock(boolean byPoints) {
		final int[] held = new int[1];
		PointTols.getInstance().init(this, PChannel.POINT_CHANNEL_DIANLE);
		PointTols.getInstance().getPoint(new PointTols.PointListener() {

			@Override
			public void toCustomPlugin() {

			}

			@Override
			public void success(String tag, int point) {
				held[0] = point;
			}

			@Override
			public void fail(String msg) {

			}
		});
		return held[0] < Configure.getNeedPoints(this);
	}
}
