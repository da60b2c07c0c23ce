/*
 * Credits the user when a package is installed, by reacting to package broadcasts. On an install
 * it looks for a pending credit entry in the "winscredit" preferences, keyed by the intent's full
 * data string. If one exists, a non-zero amount is added to the WinsCredit object given to the
 * constructor, and a zero amount only shows a toast. It then records an install flag and timestamp
 * keyed by package name and deletes the entry. Removal and replacement only show a toast and log;
 * other actions only log.
 */
package dou.winscredit.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dou.winscredit.WinsCredit;
import dou.winscredit.entity.AppInfo;

import java.util.Date;

public class MyBroadcastReceiver extends BroadcastReceiver {
	
	
	private final String TAG = MyBroadcastReceiver.class.getSimpleName();
	/**
	 * Credit target supplied at construction; only touched when an installed package has a
	 * non-zero pending entry.
	 */
	private WinsCredit credit;
	private String packageName;
	private AppInfo appinfo;
	
	public MyBroadcastReceiver(WinsCredit initcredit) {
			this.credit = initcredit;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Toast.makeText(context, "totask提示：程序安装成功；",
					Toast.LENGTH_SHORT).show();
			LogTools.i(TAG, intent.getDataString());
			
			// 去掉 "package:" 前缀得到包名
			String dataString = intent.getDataString();
			// Drops the first eight characters, the length of "package:", so
			// "package:com.example.app" gives "com.example.app". The field keeps this value
			// between broadcasts.
			packageName = dataString.substring(8);
			LogTools.i(TAG, " "+SharedPreferencesTools.isExist(context, "winscredit", intent.getDataString()));
			
			// The pending entry is keyed by the full data string with its "package:" prefix, while
			// the flag and time keys below use the bare package name.
			if(SharedPreferencesTools.isExist(context, "winscredit", intent.getDataString())){
				
				if(SharedPreferencesTools.getCredit(context, "winscredit", intent.getDataString())==0){
					Toast.makeText(context, "您已经安装过该应用没有积分",
							Toast.LENGTH_SHORT).show();
				} else {
					credit.addCredit(SharedPreferencesTools.getCredit(context, "winscredit", intent.getDataString()));
				}
		        // 当前日期
		        Date dt = new Date();  
		        //将时间转换成时间戳
		        long time = dt.getTime();
				// The key joins prefix and package name, e.g. "haveinstallflagcom.example.app",
				// and the stored value is "true".
				SharedPreferencesTools.setHaveInstallFlag(context, "winscredit", "haveinstallflag" + packageName, "true");
				SharedPreferencesTools.setHaveInstallTime(context, "winscredit", "haveinstalltime" + packageName, String.valueOf(time));
               
				// Removing the entry after recording means a later install of the same package
				// finds no entry and earns nothing more.
				SharedPreferencesTools.remove(context, "winscredit", intent.getDataString());
				
				
				LogTools.i(TAG, "totask提示：程序安装成功；");
				LogTools.i(TAG,"totask提示：取消0");
			} 
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			Toast.makeText(context, "totask提示：有应用被删除",
					Toast.LENGTH_LONG).show();
			LogTools.i(TAG, "totask提示：有应用被删除；");
			LogTools.i(TAG,"totask提示：取消1");
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			Toast.makeText(context, "totask提示：有应用被替换",
					Toast.LENGTH_LONG).show();
			LogTools.i(TAG, "totask提示：有应用被替换；");
			LogTools.i(TAG,"totask提示：取消2");
		} else {
			LogTools.i(TAG,"totask提示：取消3");
		}
	}
	
	
	
	
}
