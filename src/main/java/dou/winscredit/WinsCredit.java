/*
 * Keeps a per-app credit balance in shared preferences and opens the offer-list screen.
 * getInitialize builds a single shared instance, which registers a package-event receiver and
 * records the screen size in static fields. destroy unregisters that receiver and clears the
 * instance, so the next getInitialize builds a fresh one. The balance is stored as a string under
 * "credit" in the FILENAME preferences. getTotalCredit reads it, and addCredit and minusCredit
 * read, change and write it back. Every other call must come after getInitialize and before
 * destroy, because destroy nulls the context.
 */
package dou.winscredit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import dou.winscredit.tools.LogTools;
import dou.winscredit.tools.MyBroadcastReceiver;
import dou.winscredit.tools.SharedPreferencesTools;
import dou.winscredit.util.PhoneStateUtils;

public class WinsCredit {

	private final String TAG = "SuperDou";
	public static final String FILENAME = "winscredit";
	private String appKey;
	private Context context;
	public static final String VERSION = "1.0";
	/**
	 * Set by the constructor; both stay 0 until the first getInitialize call.
	 */
	public static int WIDTH_SCREEN = 0;
	public static int HEIGHT_SCREEN = 0;
	private MyBroadcastReceiver broadcastReceiver;
	private static WinsCredit winsCredit;

	private WinsCredit(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		this.addReceiver();
		WIDTH_SCREEN = PhoneStateUtils.getScreenWidth(context);
		HEIGHT_SCREEN = PhoneStateUtils.getScreenHeight(context);
	}

	private void addReceiver() {
		LogTools.i(TAG, "** addReceiver **");
		broadcastReceiver = new MyBroadcastReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		filter.addAction("android.intent.action.PACKAGE_INSTALL");
		// A filter with a data scheme matches only intents whose data uses that scheme, so the
		// VIEW action below also needs "package:" data.
		filter.addDataScheme("package");
		filter.addAction("android.intent.action.VIEW");

		LogTools.i(TAG, "totask提示：注册服务");
		context.registerReceiver(broadcastReceiver, filter);
	}

	public void destroy() {
		context.unregisterReceiver(broadcastReceiver);
		// Clearing the static lets getInitialize build a new instance; this object's context is
		// null afterwards.
		winsCredit = null;
		context = null;
	}

	public static WinsCredit getInitialize(Context context, String appKey) {
		// Later calls return the first instance and ignore their arguments, so a different appKey
		// takes effect only after destroy.
		if (winsCredit == null)
			winsCredit = new WinsCredit(context, appKey);
		return winsCredit;
	}

	public final void getCreditList() {
		// AppInfo's JSON constructor reads this "fisrtenter" flag to choose how it detects install
		// state.
		SharedPreferencesTools.setFirstEnterApp(context, FILENAME, "fisrtenter", "true");
		Intent intent = new Intent();
		intent.setClass(context, ListViewActivity.class);
		intent.putExtra("appKey", appKey);
		context.startActivity(intent);
	}

	public final int getTotalCredit() {
		int credit = SharedPreferencesTools.getCredit(context, FILENAME, "credit");
		return credit;
	}

	/**
	 * When the balance is short it shows the dialog, leaves the balance unchanged and returns
	 * false. For example, balance 5 minus 8 returns false, while balance 10 minus 8 stores "2" and
	 * returns true.
	 */
	public final boolean minusCredit(int minuscredit) {
		boolean minusopen = true;
		int credit = getTotalCredit();
		if (credit < minuscredit) {
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("您当前的剩余积分不足，是否打开积分墙？")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						// Opens the same screen as getCreditList but does not set the "fisrtenter"
						// flag.
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent();
							intent.setClass(context, ListViewActivity.class);
							intent.putExtra("appKey", appKey);
							context.startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
			minusopen = false;
		} else {
			SharedPreferencesTools.setCredit(context, FILENAME, "credit", String.valueOf(credit - minuscredit));
		}
		return minusopen;
	}

	/**
	 * A negative argument lowers the balance; for example, 10 plus -4 stores "6".
	 */
	public final void addCredit(int addcredit) {
		int credit = getTotalCredit();
		SharedPreferencesTools.setCredit(context, FILENAME, "credit", String.valueOf(credit + addcredit));
	}

}
