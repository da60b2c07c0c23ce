package dou.winscredit.util;

public class AdOnUrlUtil {
	public static String getIntegralWall(){
		return "http://api.adwall.example/getIntegralWall";
	}
	
	public static String getDownWall(){
		return "http://api.adwall.example/integralWallDown";
	}
	
	public static String getSecondEnter(){
		return "http://api.adwall.example/secondEnterAppentry";
	}

}
