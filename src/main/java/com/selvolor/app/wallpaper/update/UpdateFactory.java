/*
 * Asks the update server for the latest version and tells the user whether to update. getUpdate
 * posts the channel as JSON from a new thread, then hands the reply to answer on the main looper,
 * because toasts and dialogs need the UI thread. answer parses the reply and compares its
 * versionCode with the installed one. It then shows either a toast or a dialog whose confirm
 * button views the reply's url.
 */
package com.selvolor.app.wallpaper.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selvolor.app.wallpaper.util.Configure;
import com.selvolor.app.wallpaper.util.Res;

import dou.winscredit.util.IOUtils;

import org.json.JSONObject;

/**
 * Checks for a newer version: the update address in Configure answers with the latest
 * {"versionCode", "versionName", "url"}, read off the main thread and compared on it with the
 * installed versionCode.
 */
public class UpdateFactory {

	public static void getUpdate(final Context context, final int channel) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The reply is null when there is no network or the request fails, and answer's
				// catch then shows the timeout toast, as MenuTest checks with the server stopped.
				final String reply = IOUtils.instance().connectJSONServer(context, "{\"channel\":" + channel + "}", Configure.getUpdateUrl(context), Configure.getAppKey(context));
				handler.post(new Runnable() {

					@Override
					public void run() {
						answer(context, reply);
					}
				});
			}
		}).start();
	}

	static void answer(final Context context, String reply) {
		final JSONObject latest;
		int installed;
		try {
			latest = new JSONObject(reply);
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// no reply, or one that is not the version
			Toast.makeText(context, Res.string.msg_message_check_timeout, Toast.LENGTH_LONG).show();
			return;
		}
		// Equal codes count as current: with 2 installed and 2 offered, the newest-version toast
		// shows and no dialog appears.
		if (latest.optInt("versionCode") <= installed) {
			Toast.makeText(context, Res.string.msg_message_check_curisnew, Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle(Res.string.msg_title_notify).setMessage("发现新版本:" + latest.optString("versionName"))
				.setPositiveButton(Res.string.msg_comfirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.optString("url"))));
					}
				}).setNegativeButton(Res.string.str_dialogad_cancel, null).show();
	}
}
