package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh start for the app's singletons, the manifest's meta-data, and a
 * wait for work that worker threads hand to the main thread.
 */
public class Apps {

	/**
	 * Drops the singletons that would keep an earlier test's context, and connects Wi-Fi: the
	 * network Robolectric gives has no type name, which a device's always has.
	 */
	public static void reset() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		offline();
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity().setActiveNetworkInfo(wifi);
		String[][] singletons = { { "dou.winscredit.WinsCredit", "winsCredit" }, { "com.selvolor.app.wallpaper.list.PointTols", "instance" },
				{ "dou.winscredit.tools.PackageInfoManager", "manager" }, { "dou.winscredit.tools.NotificationManagerTool", "tool" },
				{ "dou.winscredit.tools.FileManager", "manager" } };
		for (String[] singleton : singletons) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static void offline() {
		connectivity().clearAllNetworks();
		connectivity().setActiveNetworkInfo(null);
	}

	static ShadowConnectivityManager connectivity() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
	}

	/** Sets a manifest meta-data flag, as a changed manifest would. */
	public static void setMetaData(String name, boolean value) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putBoolean(name, value);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("not reached in ten seconds");
	}
}
