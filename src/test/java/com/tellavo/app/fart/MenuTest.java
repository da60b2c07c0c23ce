/*
 * Drives MainActivity's options menu and the screens it starts: the offer item's visibility, the
 * more-apps page, the support screen and the update check. Each test resets Apps, starts the
 * offer-wall server and builds a fresh activity. choose clicks an item and returns the intent it
 * started. open asserts that the intent targets the expected screen before building that screen.
 */
package com.tellavo.app.fart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.selvolor.app.wallpaper.mylist.MoreAppListActivity;
import com.tellavo.app.fart_daxian.R;

import dou.winscredit.ListViewActivity;

import offerwall.OfferWallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.Apps;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	MainActivity activity;
	OfferWallServer stub;

	@Before
	public void start() throws Exception {
		Apps.reset();
		stub = OfferWallServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		stub.stop();
	}

	Intent choose(int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checking the class name first makes a wrongly wired menu item fail as a name mismatch
		// rather than as a cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void offerItemShowsOnlyWhileTheOfferWallIsOpen() {
		RoboMenu menu = new RoboMenu(activity);
		// onPrepareOptionsMenu rereads the open_offer meta-data on every call, so flipping the
		// value between two calls changes only the offer item.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_offer).isVisible());

		Apps.setMetaData("open_offer", false);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_offer).isVisible());
		assertTrue(menu.findItem(R.id.menu_support).isVisible());
	}

	@Test
	public void offerItemOpensMoreAppsAtTheConfiguredAddress() {
		MoreAppListActivity more = open(MoreAppListActivity.class, choose(R.id.menu_offer));
		WebView web = (WebView) more.findViewById(R.id.id_wb_Webapplist);
		// This is the more-apps address that Configure supplies in this test setup.
		assertEquals("http://api.adwall.example/moreapps", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void supportButtonOpensTheOfferWallList() {
		SupportActivity support = open(SupportActivity.class, choose(R.id.menu_support));
		support.findViewById(R.id.btn_support).performClick();
		assertEquals(ListViewActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void supportButtonReadsBackAndClosesWhenTheOfferWallIsClosed() {
		Apps.setMetaData("open_offer", false);
		SupportActivity support = open(SupportActivity.class, choose(R.id.menu_support));
		Button button = (Button) support.findViewById(R.id.btn_support);
		// With the offer wall closed, the support button becomes a back button that finishes the
		// screen.
		assertEquals("返回", button.getText().toString());
		button.performClick();
		assertTrue(support.isFinishing());
	}

	@Test
	public void checkOffersANewerVersion() throws Exception {
		choose(R.id.menu_check);
		// The check runs on a background thread, so the test waits with Apps.until for its result
		// to reach the main looper.
		Apps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:1.1", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button views the url from the server's reply, here the server's apk
		// address.
		assertEquals(stub.address("/files/fart_daxian.apk"), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void checkSaysNewestWhenTheVersionsAreEqual() throws Exception {
		PackageInfo installed = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// Raising the installed versionCode to 2 makes it equal to the offered one, which answer
		// treats as current.
		installed.versionCode = 2;
		choose(R.id.menu_check);
		Apps.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkSaysTimeoutWhenTheServerIsDown() throws Exception {
		// Stopping the server first makes the request fail, and answer reports that failure with
		// the timeout toast.
		stub.stop();
		choose(R.id.menu_check);
		Apps.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("连接服务器超时，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
