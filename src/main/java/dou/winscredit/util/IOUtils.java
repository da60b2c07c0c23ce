/*
 * A shared, lazily made IOUtils posts JSON to a URL with the app key as a request header and
 * returns the reply body as UTF-8 text. It checks connectivity first and goes through the default
 * mobile proxy when CheckNetwork reports one. Any IO failure or non-200 status becomes null.
 */
package dou.winscredit.util;

import android.content.Context;
import android.net.Proxy;

import dou.winscredit.tools.CheckNetwork;
import dou.winscredit.tools.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class IOUtils {
	private final String TAG = "IOUtils";
	private static IOUtils instance;

	public static IOUtils instance() {
		if (instance == null)
			instance = new IOUtils();
		return instance;
	}

	/**
	 * POSTs the JSON to the URL and returns the reply text, or null when there is no network or
	 * the request fails. On a mobile network with a proxy host the request goes through it.
	 */
	public String connectJSONServer(Context context, String json, String url, String appKey) {
		// Checked before any connection is made, so with no network the call returns null without
		// touching the URL.
		int network = CheckNetwork.isNetworkAvailable(context);
		if (network == CheckNetwork.NETWORK_OFF)
			return null;
		HttpURLConnection conn = null;
		try {
			if (network == CheckNetwork.NETWORK_MOBILE_HOST) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
				conn = (HttpURLConnection) new URL(url).openConnection(proxy);
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
			}
			// Ten-second limits on connecting and on each read mean a dead server yields null
			// instead of blocking the calling thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("appkey", appKey);
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			is.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			LogTools.i(TAG, url + " > " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return for a non-200 status.
			if (conn != null)
				conn.disconnect();
		}
	}
}
