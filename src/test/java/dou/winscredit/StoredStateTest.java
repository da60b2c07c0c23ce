/*
 * Checks how SharedPreferencesTools stores and reads values, and how AppInfo decides whether an
 * offer counts as installed. Each value is kept under a file name and a key. The install state
 * depends on the "fisrtenter" value, the packages in Robolectric's package manager, and the
 * per-package "haveinstallflag" key. The first test round-trips credit and string values. The
 * second test installs one package and flags others, then builds offers under both settings of
 * "fisrtenter".
 */
package dou.winscredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import dou.winscredit.entity.AppInfo;
import dou.winscredit.tools.SharedPreferencesTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Apps;

/**
 * The rules of what the offer wall stores: its preferences, and an offer's install state.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {
	/**
	 * Robolectric gives each test a fresh application, so stored preferences do not carry over
	 * between tests.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Apps.reset();
	}

	@Test
	public void preferencesStoreFindRemoveAndReadBack() {
		// A missing credit key reads as 0, and isExist is false for it.
		assertEquals(0, SharedPreferencesTools.getCredit(context, "winscredit", "package:com.example.clock"));
		assertFalse(SharedPreferencesTools.isExist(context, "winscredit", "package:com.example.clock"));
		// The credit is stored from the string "40" but read back as the int 40; after remove it
		// reads as 0 again.
		SharedPreferencesTools.setCredit(context, "winscredit", "package:com.example.clock", "40");
		assertTrue(SharedPreferencesTools.isExist(context, "winscredit", "package:com.example.clock"));
		assertEquals(40, SharedPreferencesTools.getCredit(context, "winscredit", "package:com.example.clock"));
		SharedPreferencesTools.remove(context, "winscredit", "package:com.example.clock");
		assertFalse(SharedPreferencesTools.isExist(context, "winscredit", "package:com.example.clock"));
		assertEquals(0, SharedPreferencesTools.getCredit(context, "winscredit", "package:com.example.clock"));

		// Each string getter returns "0" for an absent key, so "0" cannot be told apart from a
		// stored "0".
		assertEquals("0", SharedPreferencesTools.getHaveInstallFlag(context, "winscredit", "haveinstallflagcom.example.clock"));
		assertEquals("0", SharedPreferencesTools.getSecondEnterFlag(context, "winscredit", "enterflag103"));
		assertEquals("0", SharedPreferencesTools.getHaveInstallTime(context, "winscredit", "haveinstalltimecom.example.clock"));
		assertEquals("0", SharedPreferencesTools.getFirstEnterApp(context, "winscredit", "fisrtenter"));
		SharedPreferencesTools.setHaveInstallFlag(context, "winscredit", "haveinstallflagcom.example.clock", "true");
		SharedPreferencesTools.setSecondEnterFlag(context, "winscredit", "enterflag103", "true");
		SharedPreferencesTools.setHaveInstallTime(context, "winscredit", "haveinstalltimecom.example.clock", "1765900000000");
		SharedPreferencesTools.setFirstEnterApp(context, "winscredit", "fisrtenter", "false");
		assertEquals("true", SharedPreferencesTools.getHaveInstallFlag(context, "winscredit", "haveinstallflagcom.example.clock"));
		assertEquals("true", SharedPreferencesTools.getSecondEnterFlag(context, "winscredit", "enterflag103"));
		assertEquals("1765900000000", SharedPreferencesTools.getHaveInstallTime(context, "winscredit", "haveinstalltimecom.example.clock"));
		assertEquals("false", SharedPreferencesTools.getFirstEnterApp(context, "winscredit", "fisrtenter"));
		// The same key under the file name "other" is still absent, so each file name keeps its
		// own values.
		assertEquals("0", SharedPreferencesTools.getHaveInstallFlag(context, "other", "haveinstallflagcom.example.clock"));
	}

	/**
	 * The offer JSON holds only adentry_id and package_name, enough for AppInfo to work out
	 * install state for that package.
	 */
	AppInfo offer(String packageName) throws Exception {
		return new AppInfo(context, new JSONObject().put("adentry_id", 1).put("package_name", packageName));
	}

	/**
	 * Uses the same file and "haveinstallflag" + package key that AppInfo's install check
	 * consults.
	 */
	void flagInstalled(String packageName) {
		SharedPreferencesTools.setHaveInstallFlag(context, WinsCredit.FILENAME, "haveinstallflag" + packageName, "true");
	}

	String flag(String packageName) {
		return SharedPreferencesTools.getHaveInstallFlag(context, WinsCredit.FILENAME, "haveinstallflag" + packageName);
	}

	@Test
	public void installStateComesFromThePackagesOnFirstEntryElseFromTheStoredFlag() throws Exception {
		PackageInfo ledger = new PackageInfo();
		ledger.packageName = "com.example.ledger";
		ledger.applicationInfo = new ApplicationInfo();
		ledger.applicationInfo.packageName = ledger.packageName;
		// Ledger is installed but has no flag. Weather, flagged next, has a flag but no package,
		// so the two sources disagree.
		shadowOf(context.getPackageManager()).installPackage(ledger);
		flagInstalled("com.example.weather");

		// the first entry after getCreditList: the installed packages decide, a stale flag goes
		SharedPreferencesTools.setFirstEnterApp(context, WinsCredit.FILENAME, "fisrtenter", "true");
		assertTrue(offer("com.example.ledger").getIsInstall());
		assertFalse(offer("com.example.weather").getIsInstall());
		// Reading weather's install state on the first entry also left its stored flag reading
		// "0".
		assertEquals("0", flag("com.example.weather"));

		// later entries: a stored install flag wins, else the installed packages decide
		SharedPreferencesTools.setFirstEnterApp(context, WinsCredit.FILENAME, "fisrtenter", "false");
		// Clock is flagged but not installed, so only the stored flag can make it count as
		// installed.
		flagInstalled("com.example.clock");
		assertTrue(offer("com.example.clock").getIsInstall());
		assertTrue(offer("com.example.ledger").getIsInstall());
		// Weather is false because its flag was cleared at the first entry and it has no package.
		assertFalse(offer("com.example.weather").getIsInstall());
	}
}
