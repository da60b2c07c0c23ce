/*
 * Shows the more-apps web page on one screen: the layout holds a progress view and a WebView, the
 * address comes from Configure, and a WebViewClient hides the progress view once the page
 * finishes.
 */
package com.selvolor.app.wallpaper.mylist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolor.app.wallpaper.util.Configure;
import com.selvolor.app.wallpaper.util.Res;

/**
 * The more-apps screen: the page at Configure's more-apps address, with a progress bar until it
 * has loaded.
 */
public class MoreAppListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.base_moreapps);
		// Final so the anonymous client can reach it; only onPageFinished hides it, so a page that
		// never finishes leaves it showing.
		final View loading = findViewById(Res.id.id_pb_loading);
		WebView webView = (WebView) findViewById(Res.id.id_wb_Webapplist);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(Configure.getMoreAppsUrl(this));
	}
}
