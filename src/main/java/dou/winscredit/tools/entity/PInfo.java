/*
 * A plain holder for one installed package, filled through setters: its name, label, version name
 * and code, and icon. Of its five fields, only the package name has a getter.
 */
package dou.winscredit.tools.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed package, as PackageInfoManager lists it.
 */
public class PInfo {
	private String appname;
	private String pname;
	private String versionName;
	private int versionCode;
	private Drawable icon;

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
