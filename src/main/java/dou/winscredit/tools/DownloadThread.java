/*
 * Runs on a background thread: it asks the server for an app's reward, downloads the app's APK
 * into targetPath, and hands progress and completion to a Handler. The Handler updates a
 * notification and opens the package installer. The reward request runs only when no
 * "package:<name>" preference exists, and it stores the returned "count" under that key. If it
 * fails, the error is logged and the download still goes ahead. The no-argument Handler binds to
 * the Looper of the thread that constructs this object, and downloaderSuccess runs on that Looper
 * while setProgressBar runs on the download thread.
 */
package dou.winscredit.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import dou.winscredit.WinsCredit;
import dou.winscredit.entity.AppInfo;
import dou.winscredit.util.AdOnJsonUtil;
import dou.winscredit.util.AdOnUrlUtil;
import dou.winscredit.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class DownloadThread extends Thread {

	private final String TAG = "DownloadThread";
	private Context context;
	private AppInfo app = null;
	private String targetPath = "";
	/**
	 * hasDownload counts bytes written; rate holds the last whole percent reported and is also
	 * read by the Handler.
	 */
	private int hasDownload = 0;
	private int len = -1;
	private byte[] buffer = new byte[1024];
	private int size = 0;
	private AfterDownloader afterDownloader;
	private NotificationManagerTool tools;
	private String appKey;
	private int rate = 0;

	public DownloadThread(Context context, AppInfo app, String targetPath, NotificationManagerTool tools, String appKey, AfterDownloader afterDownloader) {
		this.context = context;
		this.app = app;
		this.targetPath = targetPath;
		this.tools = tools;
		this.appKey = appKey;
		this.afterDownloader = afterDownloader;
	}

	public void setCallBack(AfterDownloader afterDownloader) {
		this.afterDownloader = afterDownloader;
	}

	@Override
	public void run() {
		try {
			if (!SharedPreferencesTools.isExist(context, WinsCredit.FILENAME, "package" + ":" + app.getPackageName())) {
				JSONObject jo = AdOnJsonUtil.getDownJson(context, appKey, app.getAppId());
				String url = AdOnUrlUtil.getDownWall();
				String re = IOUtils.instance().connectJSONServer(context, jo.toString(), url, appKey);
				JSONObject reward = new JSONObject(re);
				String count = reward.getString("count");
				SharedPreferencesTools.setCredit(context, WinsCredit.FILENAME, "package" + ":" + app.getPackageName(), count);
				LogTools.i(TAG, "count12345------ > " + count);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		File file = new File(targetPath);
		if (!file.exists())
			file.mkdirs();
		// The file name is the URL text after the last "/", joined straight onto targetPath, so
		// targetPath needs a trailing separator. For example, "/sdcard/d/" plus ".../x/app.apk"
		// gives "/sdcard/d/app.apk".
		String apkPath = targetPath + app.getAppUrl().substring(app.getAppUrl().lastIndexOf("/") + 1);
		LogTools.i(TAG, apkPath);
		File apkFile = new File(apkPath);

		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL httpUrl = new URL(app.getAppUrl());
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.connect();
			size = conn.getContentLength();
			// 文件已完整下载过，直接安装
			if (size == apkFile.length()) {
				if (afterDownloader != null) {
					afterDownloader.setProgressBar(100);
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = apkPath;
				myHandler.sendMessage(msg);
			} else {
				// A partial file is discarded, and the download restarts from byte zero.
				apkFile.delete();
				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				myHandler.sendEmptyMessage(1);
				if (afterDownloader != null) {
					afterDownloader.setProgressBar(0);
				}
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					hasDownload += len;
					// Progress is reported only when the percent rises and stays below 100. For
					// example, size 2000 after 1024 bytes gives 51. The 100L keeps the product in
					// long arithmetic for large files.
					if (hasDownload < size && hasDownload * 100L / size > rate) {
						rate = (int) (hasDownload * 100L / size);
						if (rate < 100) {
							myHandler.sendEmptyMessage(1);
							if (afterDownloader != null) {
								afterDownloader.setProgressBar(rate);
							}
						}
					}
				}
				fos.flush();
				fos.close();
				// A size of -1 means the server sent no length, so the installer is opened once
				// the stream ends.
				if (hasDownload == size || size == -1) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = apkPath;
					myHandler.sendMessage(msg);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent();
				// The text shows rate+1, so rate 51 displays as 52%.
				tools.setNotification(app.getAppId(), app.getIconUrl(), app.getAppName(), "正在下载，已下载 " + (rate + 1) + "%", intent, 1);
			} else if (msg.what == 2) {// 下载结束
				Uri uri = Uri.fromFile(new File((String) msg.obj));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setDataAndType(uri, "application/vnd.android.package-archive");
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				it.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
				context.startActivity(it);
				tools.clearNotification(app.getAppId());
				// The completion notification carries the installer intent, so tapping it reopens
				// installation.
				tools.setNotification(app.getAppId(), app.getIconUrl(), app.getAppName(), "下载完成，点击安装", it, 2);
				if (afterDownloader != null) {
					afterDownloader.downloaderSuccess();
				}
			}
		}
	};

	/**
	 * Callbacks for the caller: progress percentages from 0 to 100, then success once the
	 * installer has been started.
	 */
	public interface AfterDownloader {
		public void setProgressBar(int rate);

		public void downloaderSuccess();
	}
}
