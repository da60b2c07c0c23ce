/*
 * Tests the offer wall end to end as MainActivity reaches it: the offer list filled from the
 * server, the offline dialog, the detail screen and its download, the install broadcast, the
 * second-day reward and spending points. Each test resets Apps, starts the server and builds
 * MainActivity. openList presses Next while locked, builds the ListViewActivity that the click
 * started, and waits until its ListView has an adapter, because the offers load off the main
 * thread. Rows are built straight from the adapter and read by the numeric ids that ListItemView
 * assigns.
 */
package dou.winscredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tellavo.app.fart.MainActivity;
import com.tellavo.app.fart_daxian.R;

import dou.winscredit.entity.AppInfo;
import dou.winscredit.tools.DownloadThread;
import dou.winscredit.tools.NotificationManagerTool;
import dou.winscredit.tools.SharedPreferencesTools;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import offerwall.OfferWallServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.Apps;

/**
 * The offer wall as the app reaches it: Next while locked opens the list (PointTols → WinsCredit
 * → ListViewActivity), which the stand-in server fills.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	/**
	 * Milliseconds in an hour, used to back-date the stored install time to either side of the
	 * one-day mark.
	 */
	static final long HOUR = 60 * 60 * 1000;
	OfferWallServer stub;
	MainActivity main;

	@Before
	public void start() throws Exception {
		Apps.reset();
		stub = OfferWallServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		stub.stop();
	}

	ListView openList() throws Exception {
		main.findViewById(R.id.btn_next).performClick();
		ListViewActivity wall = Robolectric.buildActivity(ListViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The list is found by type under the content root rather than by a resource id.
		final ListView list = find((ViewGroup) wall.findViewById(android.R.id.content), ListView.class);
		Apps.until(() -> list.getAdapter() != null);
		return list;
	}

	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child))
				return type.cast(child);
			// The search is depth-first, so the first match in child order is returned.
			if (child instanceof ViewGroup && find((ViewGroup) child, type) != null)
				return find((ViewGroup) child, type);
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Passing no recycled view gives a fresh row, bound the way the adapter binds it now.
		return list.getAdapter().getView(position, null, list);
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Registering the package with the shadow package manager makes the wall treat it as
		// installed.
		shadowOf(main.getPackageManager()).installPackage(info);
	}

	WinsCredit credit() {
		// WinsCredit for the app key the tests use; getTotalCredit on it reads the points the wall
		// has paid.
		return WinsCredit.getInitialize(main, "fart_daxian");
	}

	@Test
	public void listShowsTheServersOffersSortedInstalledLast() throws Exception {
		install("com.example.weather");
		install("com.example.ledger");
		ListView list = openList();
		// The server's three offers come back with the two installed ones sorted after the
		// uninstalled one, and an installed row swaps the install button for the open button.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("小闹钟", text(row(list, 0), 2002));
		assertEquals("完成任务可以获得 40 积分", text(row(list, 0), 2004));
		assertEquals("记账本", text(row(list, 1), 2002));
		assertEquals("天气早知道", text(row(list, 2), 2002));
		assertEquals("第二天登陆可以再获得 10 积分", text(row(list, 2), 2004));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(2007).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(2006).getVisibility());
		final ImageView icon = (ImageView) row(list, 0).findViewById(2001);
		// Icons are set later by a background load, so the test waits for the drawable.
		Apps.until(() -> icon.getDrawable() != null);
	}

	@Test
	public void listWithoutNetworkShowsTheOfflineDialog() throws Exception {
		// With no network, the list still gets an adapter, but an empty one, and the offline
		// dialog shows beside it.
		Apps.offline();
		ListView list = openList();
		AlertDialog offline = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("网络连接失败，请确认网络连接", shadowOf(offline).getMessage().toString());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Opens the first offer's detail screen from the list and downloads it. */
	CreditDetail download(ListView list) throws Exception {
		// Clicking row 0 starts CreditDetail; download builds it from that intent and presses its
		// download button.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = shadowOf((ListViewActivity) list.getContext()).getNextStartedActivity();
		CreditDetail detail = Robolectric.buildActivity(CreditDetail.class, intent).setup().get();
		detail.findViewById(R.id.downloadButton).performClick();
		return detail;
	}

	@Test
	public void detailShowsTheOfferAndItsDownloadStoresTheRewardAndOpensTheInstaller() throws Exception {
		CreditDetail detail = download(openList());
		assertEquals("天气早知道", ((TextView) detail.findViewById(R.id.appName)).getText().toString());
		assertEquals("大小:1.5M", ((TextView) detail.findViewById(R.id.appSize)).getText().toString());
		assertEquals("天气 · 工具", ((TextView) detail.findViewById(R.id.appDesc)).getText().toString());
		assertEquals("　　每天早上告诉你今天的天气。", ((TextView) detail.findViewById(R.id.appDetail)).getText().toString());
		// The detail shows 30 points, the same reward later stored for the package and paid on
		// install.
		assertEquals("完成以上任务可以获得30积分", ((TextView) detail.findViewById(R.id.appCount)).getText().toString());
		assertEquals("出门前看一眼", ((TextView) detail.findViewById(R.id.appWords)).getText().toString());

		NotificationManager notifications = detail.getSystemService(NotificationManager.class);
		boolean notified = false;
		Intent installer = null;
		// The download runs on its own thread and posts to the main looper. The loop runs one
		// posted task per round and sleeps when the looper is idle. It stops at the installer
		// intent or after 200 rounds, and notified keeps any notification seen along the way.
		for (int i = 0; i < 200 && installer == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(50);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			notified |= shadowOf(notifications).getNotification(101) != null;
			installer = shadowOf(detail).getNextStartedActivity();
		}
		File file = new File(Environment.getExternalStorageDirectory(), "winscredit/weather.apk");
		// The saved apk, under winscredit on external storage, must have the same length as the
		// file the server serves.
		assertEquals(new File("stubs/offerwall/files/weather.apk").length(), file.length());
		// The reward is stored under the package's key before any install has happened.
		assertEquals(30, SharedPreferencesTools.getCredit(detail, "winscredit", "package:com.example.weather"));
		assertTrue(notified);
		assertEquals("com.android.packageinstaller", installer.getComponent().getPackageName());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		ShadowLooper.idleMainLooper();
		// After the download, the button stays disabled.
		assertFalse(((Button) detail.findViewById(R.id.downloadButton)).isEnabled());
		Apps.until(() -> ((ImageView) detail.findViewById(R.id.appIcon)).getDrawable() != null
				&& ((ImageView) detail.findViewById(R.id.appImage)).getDrawable() != null);
	}

	/** Runs a download of an offer the server has no reward for; returns the installer it opens. */
	Intent downloadFrom(String address, final List<Integer> rates) throws Exception {
		// The offer JSON carries only an id, a package name and a download url.
		JSONObject offer = new JSONObject().put("adentry_id", 999).put("package_name", "com.example.big").put("downloadurl", address);
		// run is called directly, so the whole download happens on the test thread before the
		// looper is idled.
		new DownloadThread(main, new AppInfo(main, offer), main.getCacheDir() + "/", NotificationManagerTool.getInitialize(main), "fart_daxian",
				new DownloadThread.AfterDownloader() {
					public void setProgressBar(int rate) {
						rates.add(rate);
					}

					public void downloaderSuccess() {
					}
				}).run();
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void largeDownloadsReportProgressToTheEndAndOnesOfUnknownLengthStillInstall() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/", exchange -> {
			// sized.apk declares 25,000,000 bytes; unsized.apk passes 0, which HttpServer sends
			// chunked with no length. Both bodies are 25,000 writes of 1000 bytes.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/sized.apk") ? 25000000 : 0);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 25000; i++)
					out.write(new byte[1000]);
			}
		});
		files.start();
		String address = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
		try {
			List<Integer> rates = new ArrayList<>();
			assertEquals(Uri.fromFile(new File(main.getCacheDir(), "sized.apk")), downloadFrom(address + "sized.apk", rates).getData());
			// Progress for the sized download ends at 99, as asserted here.
			assertEquals(99, (int) rates.get(rates.size() - 1));
			// With no length to divide by, the unsized download still finishes and opens the
			// installer for its file.
			assertEquals(Uri.fromFile(new File(main.getCacheDir(), "unsized.apk")), downloadFrom(address + "unsized.apk", rates).getData());
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void installBroadcastAddsTheRewardOnce() throws Exception {
		final CreditDetail detail = download(openList());
		// The reward has to be stored before the broadcast arrives, and the download writes it in
		// the background.
		Apps.until(() -> SharedPreferencesTools.isExist(detail, "winscredit", "package:com.example.weather"));
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather"));
		main.sendBroadcast(added);
		ShadowLooper.idleMainLooper();
		assertEquals(30, credit().getTotalCredit());
		// A second ADDED broadcast for the same package leaves the total at 30, so the stored
		// reward is paid only once.
		main.sendBroadcast(added);
		ShadowLooper.idleMainLooper();
		assertEquals(30, credit().getTotalCredit());
	}

	@Test
	public void openButtonPaysTheSecondDayRewardOnlyAfterADay() throws Exception {
		install("com.example.weather");
		ListView list = openList();
		ListViewActivity wall = (ListViewActivity) list.getContext();

		// 23 hours after install is short of a day, so the open button only shows a toast and pays
		// nothing.
		SharedPreferencesTools.setHaveInstallTime(main, "winscredit", "haveinstalltimecom.example.weather", String.valueOf(System.currentTimeMillis() - 23 * HOUR));
		row(list, 2).findViewById(2007).performClick();
		assertEquals("请再过一天再打开应用吧", ShadowToast.getTextOfLatestToast());
		assertEquals(0, credit().getTotalCredit());

		// A day on, with the server away and no launcher for the app: nothing is paid or opened,
		// and the task stays open.
		SharedPreferencesTools.setHaveInstallTime(main, "winscredit", "haveinstalltimecom.example.weather", String.valueOf(System.currentTimeMillis() - 25 * HOUR));
		stub.stop();
		// The threads alive before the click are noted so the test can join any request the click
		// starts, letting that request fail against the stopped server before the server restarts.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		row(list, 2).findViewById(2007).performClick();
		// The package has no launcher activity yet, so nothing is started.
		assertNull(shadowOf(wall).getNextStartedActivity());
		for (Thread request : Thread.getAllStackTraces().keySet())
			if (!running.contains(request))
				request.join(10000);
		stub = OfferWallServer.start();
		ComponentName launcher = new ComponentName("com.example.weather", "com.example.weather.Main");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The list is reopened from the restarted server and still offers the 10-point second-day
		// reward, since nothing has been paid.
		list = openList();
		wall = (ListViewActivity) list.getContext();
		assertEquals("第二天登陆可以再获得 10 积分", text(row(list, 2), 2004));
		assertEquals(0, credit().getTotalCredit());

		row(list, 2).findViewById(2007).performClick();
		assertEquals(launcher, shadowOf(wall).getNextStartedActivity().getComponent());
		// Now the launcher opens, and the 10 points arrive from a background request, hence the
		// wait.
		Apps.until(() -> credit().getTotalCredit() == 10);
	}

	@Test
	public void minusCreditSpendsOrAsksToOpenTheWall() {
		credit().addCredit(50);
		assertTrue(credit().minusCredit(30));
		assertEquals(20, credit().getTotalCredit());

		// Spending 30 with only 20 left fails, leaves the total unchanged and asks in a dialog to
		// open the wall.
		assertFalse(credit().minusCredit(30));
		assertEquals(20, credit().getTotalCredit());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前的剩余积分不足，是否打开积分墙？", shadowOf(dialog).getMessage().toString());
	}
}
