/*
 * Holds one offer entry, built from the server's JSON or from explicit values, and orders entries
 * so that uninstalled ones sort first. The JSON constructor copies only the keys that are present,
 * then works out isInstall from shared preferences and PackageInfoManager. The icon and image
 * getters turn stored file names into full URLs under a host read from the "winscredit.assets"
 * system property. The class is Serializable, so entries can pass through object streams.
 */
package dou.winscredit.entity;

import android.content.Context;

import dou.winscredit.WinsCredit;
import dou.winscredit.tools.PackageInfoManager;
import dou.winscredit.tools.SharedPreferencesTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Comparable<Object>,Serializable {
	private static final long serialVersionUID = 1L;
	private int appId;
	private String iconUrl;
	private String appName;
	private int integral;
	private String appexplain;
	private String appUrl;
	private String packageName;
	private String detaileUrl;
	private boolean isInstall = false;
	private int secondentercount;
	private float size;
	private String appdetail;
	private String appImage;
	private String appwords;
	private int flag = 0;

	public AppInfo() {

	}

	/**
	 * Install state is looked up once here through PackageInfoManager.getIsInstall and is not
	 * refreshed later.
	 */
	public AppInfo(Context context, int adentry_id, String icon_url, String app_name, int count, String app_desc, String downloadurl, String package_name, String apkpath, int secondentercount) {
		this.appId = adentry_id;
		this.iconUrl = icon_url;
		this.appName = app_name;
		this.integral = count;
		this.appexplain = app_desc;
		this.appUrl = downloadurl;
		this.packageName = package_name;
		this.detaileUrl = apkpath;
		this.isInstall = PackageInfoManager.getInitialize(context).getIsInstall(packageName);
		this.secondentercount = secondentercount;
	}

	/**
	 * A missing key leaves its field at the default (0, null or 0f). A JSONException stops the
	 * copying and skips the install logic below, so isInstall stays false.
	 */
	public AppInfo(Context context, JSONObject jb) {
		try {
			if (jb.has("adentry_id")) {
				appId = jb.getInt("adentry_id");
			}
			if (jb.has("app_icon")) {
				iconUrl = jb.getString("app_icon");
			}
			if (jb.has("app_name")) {
				appName = jb.getString("app_name");
			}
			if (jb.has("count")) {
				integral = jb.getInt("count");
			}
			if (jb.has("app_desc")) {
				appexplain = jb.getString("app_desc");
			}
			if (jb.has("downloadurl")) {
				appUrl = jb.getString("downloadurl");
			}
			if (jb.has("package_name")) {
				packageName = jb.getString("package_name");
			}
			if (jb.has("apkpath")) {
				detaileUrl = jb.getString("apkpath");
			}
			if (jb.has("secondentercount")) {
				secondentercount = jb.getInt("secondentercount");
			}
			if (jb.has("size")) {
				size = (float) jb.getDouble("size");
			}
			if (jb.has("appdetail")) {
				appdetail = jb.getString("appdetail");
			}
			if (jb.has("app_image")) {
				appImage = jb.getString("app_image");
			}
			if (jb.has("app_words")) {
				appwords = jb.getString("app_words");
			}
			// Without a package_name key, packageName is null and the flag key becomes
			// "haveinstallflagnull".
			String flagvalue = SharedPreferencesTools.getFirstEnterApp(context, WinsCredit.FILENAME, "fisrtenter");
			String haveinstallflag = SharedPreferencesTools.getHaveInstallFlag(context, WinsCredit.FILENAME, "haveinstallflag" + packageName);
			// Once getCreditList has set the flag, install state comes from getIsInstallByButton
			// instead of the stored per-package flag.
			if (flagvalue.equals("true")) {
				this.isInstall = PackageInfoManager.getInitialize(context).getIsInstallByButton(packageName);
				String isinstall = String.valueOf(isInstall);
				// Compares the string "true" or "false" with the stored flag and removes the flag
				// when they differ, so a stale stored "true" stops overriding the check.
				if (!isinstall.equals(haveinstallflag)) {
					SharedPreferencesTools.remove(context, WinsCredit.FILENAME, "haveinstallflag" + packageName);
				}
			} else {
				// Before the flag is set, a stored "true" counts as installed without asking
				// PackageInfoManager.
				if (haveinstallflag.equals("true")) {
					this.isInstall = true;
				} else {
					this.isInstall = PackageInfoManager.getInitialize(context).getIsInstall(packageName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAppwords() {
		return appwords;
	}

	public void setAppwords(String appwords) {
		this.appwords = appwords;
	}

	public String getAppImage() {
		// The stored name is appended under "/ad/" on the configured host; a null name ends the
		// URL in "null".
		return "http://" + System.getProperty("winscredit.assets", "assets.example") + "/ad/" + appImage;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}

	public String getAppexplain() {
		return appexplain;
	}

	public void setAppexplain(String appexplain) {
		this.appexplain = appexplain;
	}

	public String getAppdetail() {
		return appdetail;
	}

	public void setAppdetail(String appdetail) {
		this.appdetail = appdetail;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getSecondentercount() {
		return secondentercount;
	}

	public void setSecondentercount(int secondentercount) {
		this.secondentercount = secondentercount;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appid) {
		this.appId = appid;
	}

	public boolean getIsInstall() {
		return this.isInstall;
	}

	public void setIsInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

	public String getIconUrl() {
		return "http://" + System.getProperty("winscredit.assets", "assets.example") + "/ad/" + iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * getCount and getExplain read the same fields as the integral value and getAppexplain.
	 */
	public int getCount() {
		return integral;
	}

	public void setCount(int count) {
		this.integral = count;
	}

	public String getExplain() {
		return appexplain;
	}

	public void setExplain(String explain) {
		this.appexplain = explain;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDetaileUrl() {
		return detaileUrl;
	}

	public void setDetaileUrl(String detaileUrl) {
		this.detaileUrl = detaileUrl;
	}

	@Override
	public int compareTo(Object another) {
		AppInfo cre = (AppInfo)another;
		if (this.getIsInstall() != cre.getIsInstall()) {
			return this.getIsInstall() ? 1 : -1;
		}
		int thisFlag = 0;
		if (!cre.getIsInstall()) {
			thisFlag = 0;
		} else {
			thisFlag = 1;
		}
		if (thisFlag == 1) {
			if (this.integral < cre.integral) {
				thisFlag = 1;
			} else if (this.integral == cre.integral) {
				thisFlag = 0;
			} else {
				thisFlag = -1;
			}
		}
		return thisFlag;
	}

}
