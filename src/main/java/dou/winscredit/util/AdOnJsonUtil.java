/*
 * Builds the JSON request bodies for the three offer-wall calls, each identifying the device by
 * IMEI and SIM values read through PhoneStateUtils, plus the caller's appkey.
 */
package dou.winscredit.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdOnJsonUtil {
	/**
	 * Only the list request adds a fixed os and version and the device name; JSONException is
	 * declared and passed to the caller.
	 */
	public static JSONObject getIntegralWall(Context context,String appkey) throws JSONException{
		String devid=PhoneStateUtils.getIMEI(context);
		String sim=PhoneStateUtils.getSim(context);
		String devicename=PhoneStateUtils.getDeviceName(context);
		JSONObject json=new JSONObject();
		json.put("os", "Android");
		json.put("devid",devid);
		json.put("sim", sim);
		json.put("appkey", appkey);
		json.put("version", "1.0");
		json.put("devicename", devicename);
		return json;
	}
	public static JSONObject getDownJson(Context context,String appkey, int appentryid) throws JSONException{
		String devid=PhoneStateUtils.getIMEI(context);
		String sim=PhoneStateUtils.getSim(context);
		JSONObject json=new JSONObject();
		json.put("devid",devid);
		json.put("sim", sim);
		json.put("appkey", appkey);
		json.put("adentryid", appentryid);
		return json;
	}
	/**
	 * Produces the same fields as getDownJson, with the entry id stored under the key adentryid.
	 */
	public static JSONObject getSecondEnterJson(Context context,String appkey, int appentryid) throws JSONException{
		String devid=PhoneStateUtils.getIMEI(context);
		String sim=PhoneStateUtils.getSim(context);
		JSONObject json=new JSONObject();
		json.put("devid",devid);
		json.put("sim", sim);
		json.put("appkey", appkey);
		json.put("adentryid", appentryid);
		return json;
	}
}
