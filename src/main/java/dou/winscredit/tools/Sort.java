package dou.winscredit.tools;

import dou.winscredit.entity.AppInfo;

import java.util.Comparator;

/**
 * Orders the offers by AppInfo's own compareTo.
 */
public class Sort implements Comparator<AppInfo> {

	public int compare(AppInfo one, AppInfo another) {
		return one.compareTo(another);
	}
}
