/*
 * Starts the app the way the launcher would and checks the first screen by what a user can see.
 * The launch intent from the package manager names the activity class, which Robolectric builds
 * and runs through setup. shown then walks the decor view and records each visible button, text
 * and slider as a line.
 */
package com.tellavo.app.fart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import offerwall.OfferWallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the offer-wall stand-in serves, and the activity the manifest names for
 * MAIN/LAUNCHER is started as Android starts it; what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void startShowsTheMainScreen() throws Exception {
		// Started before the activity so that any request made at launch finds a server; the
		// finally block stops it even when an assertion fails.
		OfferWallServer stub = OfferWallServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			List<String> screen = new ArrayList<String>();
			shown(activity.getWindow().getDecorView(), screen);
			for (String line : screen)
				System.out.println(line);
			assertTrue(screen.contains("text: 回音屁：声音在屋里来回荡漾，余音绕梁。"));
			assertTrue(screen.contains("text: 放屁延迟:1秒"));
			assertTrue(screen.contains("slider: 1/180"));
			assertTrue(screen.contains("button: 上一个"));
			assertTrue(screen.contains("button: 下一个"));
		} finally {
			stub.stop();
		}
	}

	static void shown(View view, List<String> screen) {
		// A hidden view, or one with no area on screen, is skipped together with its whole
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Button is tested before TextView because Button extends TextView; in the other order,
		// buttons would be printed as text.
		if (view instanceof Button)
			screen.add("button: " + ((Button) view).getText());
		else if (view instanceof TextView)
			screen.add("text: " + ((TextView) view).getText());
		else if (view instanceof SeekBar)
			screen.add("slider: " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				shown(((ViewGroup) view).getChildAt(i), screen);
	}
}
