package dou.winscredit.util;

public class AdOnUrlUtil {
	/**
	 * The offer-wall server; the Java system property winscredit.host points runs elsewhere.
	 */
	private static String host() {
		return "http://" + System.getProperty("winscredit.host", "api.adwall.example");
	}

	public static String getIntegralWall(){
		return host() + "/getIntegralWall";
	}
	
	public static String getDownWall(){
		return host() + "/integralWallDown";
	}
	
	public static String getSecondEnter(){
		return host() + "/secondEnterAppentry";
	}

}
