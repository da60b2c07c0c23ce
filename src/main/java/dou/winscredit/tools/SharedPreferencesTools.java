/*
 * Stores small string values in private SharedPreferences files. The file name, each key and each
 * value pass through CryptTools.encrypt with the fixed pri and isEncrypt, and reads pass through
 * CryptTools.decrypt. Setters write with commit. Getters return "0" (or 0) when a key is absent or
 * decryption throws, and getCredit also returns 0 when the text is not an integer. The flag, time
 * and first-enter pairs run identical code and differ only in the keys callers pass, so a value is
 * found only with the same name and key used to store it.
 */
package dou.winscredit.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;

public class SharedPreferencesTools {
	
	/**
	 * The stored value is compared with "0" in its encrypted form; anything else is decrypted and
	 * parsed. For example, encrypt("5") decrypts to "5" and yields 5.
	 */
	public static int getCredit(Context context, String name, String packagenamekey) {
	
		name = CryptTools.encrypt(name, pri, isEncrypt);
		String packagenamekey1 = CryptTools.encrypt(packagenamekey, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		String statecontent = sp.getString(packagenamekey1, "0");
		int state = 0;
		if(!statecontent.equals("0")) {
			try {
				// Text such as "abc" throws NumberFormatException, which is caught, so state stays
				// 0.
				state= Integer.valueOf(CryptTools.decrypt(statecontent, pri, isEncrypt));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return state;
			
			
	}
	
	
	
	/**
	 * Key passed to every encrypt and decrypt call in this class.
	 */
	private final static String pri = "abcdefgz";
	/**
	 * Shared by all methods; nothing in this class changes it.
	 */
	private static boolean isEncrypt = true;
	
	
	public static void setCredit(Context context, String name, String packagenamekey, String content) {
		
		name = CryptTools.encrypt(name, pri, isEncrypt);

		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// commit writes to storage before returning; its boolean result is not checked.
		sp.edit().
		putString(CryptTools.encrypt(
				packagenamekey, 
				pri, isEncrypt), 
				CryptTools.encrypt(content, 
				pri, isEncrypt)).commit();
		
		
	}
	
	// 是否存在这个key
	public static boolean isExist(Context context, String name,
			String packagenamekey) {
		name = CryptTools.encrypt(name, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		
		// The lookup uses the encrypted key, so it matches only keys written with the same
		// encryption settings.
		return sp.contains(CryptTools.encrypt(packagenamekey, pri, isEncrypt));
	}
	
	// 删除这个key
	public static void remove(Context context, String name,
				String packagenamekey) {
			name = CryptTools.encrypt(name, pri, isEncrypt);
		
			SharedPreferences sp = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			// Removing a key that is absent leaves the file unchanged.
			sp.edit().remove(CryptTools.encrypt(packagenamekey, pri, isEncrypt)).commit();
	}
	
	public static void setSecondEnterFlag(Context context, String name,
			String key, String content) {

		name = CryptTools.encrypt(name, pri, isEncrypt);

		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sp.edit()
				.putString(
						CryptTools.encrypt(key, pri, isEncrypt),
						CryptTools.encrypt(content, pri, isEncrypt))
				.commit();

	}
	
	public static String getSecondEnterFlag(Context context, String name,
			String key) {

		key = CryptTools.encrypt(key, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(CryptTools.encrypt(name, pri, isEncrypt),
				Context.MODE_PRIVATE);
		// An absent key reads as "0" and is returned without decrypting.
		String judge = sp.getString(key, "0");
		String judgeflag = "0";
		if (judge.equals("0")) {
			return "0";
		} else {

			try {
				// If decryption throws either caught exception, judgeflag stays "0".
				judgeflag = CryptTools.decrypt(judge, pri, isEncrypt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return judgeflag;
		}

	}
	
	public static void setHaveInstallFlag(Context context, String name,
			String key, String content) {

		name = CryptTools.encrypt(name, pri, isEncrypt);

		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sp.edit()
				.putString(
						CryptTools.encrypt(key, pri, isEncrypt),
						CryptTools.encrypt(content, pri, isEncrypt))
				.commit();

	}

	public static String getHaveInstallFlag(Context context, String name,
			String key) {

		key = CryptTools.encrypt(key, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(CryptTools.encrypt(name, pri, isEncrypt),
				Context.MODE_PRIVATE);
		String judge = sp.getString(key, "0");
		String judgeflag = "0";
		if (judge.equals("0")) {
			return "0";
		} else {

			try {
				judgeflag = CryptTools.decrypt(judge, pri, isEncrypt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return judgeflag;
		}

	}
	
	/**
	 * MyBroadcastReceiver passes milliseconds since the epoch as decimal text; the value is stored
	 * as given.
	 */
	public static void setHaveInstallTime(Context context, String name,
			String key, String content) {

		name = CryptTools.encrypt(name, pri, isEncrypt);

		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sp.edit()
				.putString(
						CryptTools.encrypt(key, pri, isEncrypt),
						CryptTools.encrypt(content, pri, isEncrypt))
				.commit();

	}

	/**
	 * Returns the decrypted text, or "0" when absent; any parsing is left to the caller.
	 */
	public static String getHaveInstallTime(Context context, String name,
			String key) {

		key = CryptTools.encrypt(key, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(CryptTools.encrypt(name, pri, isEncrypt),
				Context.MODE_PRIVATE);
		String judge = sp.getString(key, "0");
		String judgeflag = "0";
		if (judge.equals("0")) {
			return "0";
		} else {

			try {
				judgeflag = CryptTools.decrypt(judge, pri, isEncrypt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return judgeflag;
		}

	}
	
	public static void setFirstEnterApp(Context context, String name,
			String key, String content) {

		name = CryptTools.encrypt(name, pri, isEncrypt);

		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sp.edit()
				.putString(
						CryptTools.encrypt(key, pri, isEncrypt),
						CryptTools.encrypt(content, pri, isEncrypt))
				.commit();

	}

	public static String getFirstEnterApp(Context context, String name,
			String key) {
		// Follows the same pattern as the other getters: missing key or failed decryption gives
		// "0".
		key = CryptTools.encrypt(key, pri, isEncrypt);
		SharedPreferences sp = context.getSharedPreferences(CryptTools.encrypt(name, pri, isEncrypt),
				Context.MODE_PRIVATE);
		String judge = sp.getString(key, "0");
		String judgeflag = "0";
		if (judge.equals("0")) {
			return "0";
		} else {

			try {
				judgeflag = CryptTools.decrypt(judge, pri, isEncrypt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return judgeflag;
		}

	}
	
	
	
	
}
