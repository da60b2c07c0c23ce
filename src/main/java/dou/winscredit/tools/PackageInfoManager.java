/*
 * Lists installed packages through PackageManager and answers whether a given package name is
 * among them. getInstalledApps builds PInfo records, and getInstalledAppsPackage reduces them to
 * package names, storing the result in the public packageList. The getIsInstall overloads search
 * such a list. getIsInstall(String) reuses packageList once it exists, while getIsInstallByButton
 * and the boolean overload rescan every time and refresh it. One static instance is shared through
 * getInitialize.
 */
package dou.winscredit.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import dou.winscredit.tools.entity.PInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoManager {
	final String TAG = PackageInfoManager.class.getSimpleName();
	/**
	 * Shared instance; only the Context from the first getInitialize call is kept.
	 */
	private static PackageInfoManager manager;
	private Context context;
	/**
	 * Replaced with a new list on every getInstalledApps call.
	 */
	private ArrayList<PInfo> pInfoList;
	
	/**
	 * Set by each getInstalledAppsPackage call, so it holds the result of whichever filter, with
	 * or without system packages, ran last.
	 */
	public ArrayList<String> packageList;
	/***
	 * Method name:PackageInfoManager<BR>
	 * Description:初始化<BR> 
	 * Parameter:@param context <BR>
	 */
	public PackageInfoManager(Context context) {
		this.context = context;
	}
	
	/***
	 * Method name:getInitialize<BR>
	 * Description:单一实例<BR>
	 * Parameter:@param context
	 * Parameter:@return <BR>
	 * Return type:PackageInfoManager<BR>
	 */
	
	public static PackageInfoManager getInitialize(Context context) {
		if(manager == null) {
			manager = new PackageInfoManager(context);
		}
		return manager;
	}
	
	/***
	 * Method name:getInstalledApps<BR>
	 * Description:获取安装的记录，是否系统包<BR>
	 * Parameter:@param getSysPackages 
	 * Parameter:@return <BR>
	 * Return type:ArrayList<PInfo><BR>
	 */
	
	public ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		pInfoList = new ArrayList<PInfo>();

		// Flags 0 asks for no extra package details.
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);

			// When getSysPackages is false, only packages whose FLAG_SYSTEM bit is clear are kept.
			// When it is true, every package is kept.
			if (getSysPackages || ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				PInfo newInfo = new PInfo();
				newInfo.setAppname(p.applicationInfo
						.loadLabel(context.getPackageManager()).toString());
				newInfo.setPname(p.packageName);
				newInfo.setVersionName(p.versionName);
				newInfo.setVersionCode(p.versionCode);
				newInfo.setIcon(p.applicationInfo
						.loadIcon(context.getPackageManager()));
				pInfoList.add(newInfo);

			}
		}
		return pInfoList;
	}
	
	/***
	 * Method name:getInstalledAppsPackage<BR>
	 * Description:获取安装应用包名<BR>
	 * Parameter:@return
	 * Parameter:@throws NullPointerException <BR>
	 * Return type:ArrayList<String><BR>
	 */
	
    public ArrayList<String> getInstalledAppsPackage(boolean getSysPackages) {
    	ArrayList<PInfo> list = getInstalledApps(getSysPackages);
        
        if(list == null){
            throw new NullPointerException("ArrayList<String> is not null");
        }else {
            // Rebuilt from scratch each call, overwriting the list that getIsInstall(String)
            // reuses.
            packageList = new ArrayList<String>();
            for (PInfo pInfo : list) {
            	LogTools.i(TAG, " packageName > " + pInfo.getPname());
                packageList.add(pInfo.getPname());
            }
        }
        return packageList;
    }
	
    /***
     * Method name:getIsInstall<BR>
     * Description:判断是否安装，使用初始化数据<BR>
     * Parameter:@param packageName
     * Parameter:@return <BR>
     * Return type:boolean<BR>
     */

    public boolean getIsInstall(String packageName) {
    	// The first call scans non-system packages and stores them. Later calls search that stored
    	// list, so a package installed afterwards is not seen until a rescanning method refreshes
    	// it.
    	if(packageList == null) {
    		return getIsInstall(getInstalledAppsPackage(false),packageName);
    	} else {
    		return getIsInstall(packageList,packageName);
    	}
    }
    
    /***
     * Method name:getIsInstallByButton<BR>
     * Description:判断是否安装<BR>
     * Parameter:@param packageName
     * Parameter:@return <BR>
     * Return type:boolean<BR>
     */

    public boolean getIsInstallByButton(String packageName) {
    	
    
    		// Always rescans non-system packages, which also refreshes packageList.
    		return getIsInstall(getInstalledAppsPackage(false),packageName);
    	
    }
    
    /***
     * Method name:getIsInstall<BR>
     * Description:判断是否安装<BR>
     * Parameter:@param system
     * Parameter:@param packageName
     * Parameter:@return <BR>
     * Return type:boolean<BR>
     */

    public boolean getIsInstall(boolean system,String packageName) {
    	// Passing true includes system packages in the scan; this also replaces packageList.
    	return getIsInstall(getInstalledAppsPackage(system),packageName);
    }
    
    
    /***
     * Method name:getIsInstall<BR>
     * Description:<BR>
     * 判断是否安装，我需要的应用是否安装
     * ArrayList<String> 应用集合
     * String 应用名称
     * Parameter:@param arraylist
     * Parameter:@param packageName
     * Parameter:@return <BR>
     * Return type:boolean<BR>
     */

    public boolean getIsInstall(ArrayList<String> arraylist,String packageName) {
    	boolean isInstall = false;
    	// Linear scan for an exact, case-sensitive match. For ["a","b"] and "b", it returns true
    	// at i = 1. An empty list gives false, and a null list throws NullPointerException.
    	int arrayleng = arraylist.size();
        for(int i = 0;i < arrayleng; i++){
        	if(arraylist.get(i).equals(packageName)){
        		isInstall = true;
        		break;
        	}
        } 
       return isInstall;
    }
    

	
}
