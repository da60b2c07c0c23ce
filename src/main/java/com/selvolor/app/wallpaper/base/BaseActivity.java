package com.selvolor.app.wallpaper.base;

import android.app.Activity;
import android.widget.Toast;

import com.selvolor.app.wallpaper.util.Configure;

import dou.winscredit.WinsCredit;

public class BaseActivity extends Activity {

	public void showLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Locked while the points the offer wall holds are fewer than Configure.getNeedPoints. Points
	 * are the only lock, so the flag does not change the answer.
	 */
	public boolean isLock(boolean byPoints) {
		return WinsCredit.getInitialize(this, Configure.getAppKey(this)).getTotalCredit() < Configure.getNeedPoints(this);
	}
}
