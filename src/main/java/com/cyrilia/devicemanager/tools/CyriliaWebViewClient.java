/*
 * Routes each link clicked in a WebView. Links whose path ends in .apk go out as a view intent
 * that prefers the stock browser. All others are added to the shared history and loaded in the
 * same view. Links containing "detail" also notify the hosting activity through its listener
 * callbacks.
 */
package com.cyrilia.devicemanager.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebViewClient，拦截并分流APK下载和URL跳转
 * 
 */
public final class CyriliaWebViewClient extends WebViewClient {

	private final String tag = "[Cyrilia_AppDaren]CyriliaWebViewClient";
	private Activity activity;
	private WebProgressListener listener;

	/**
	 * Set once a detail URL is loaded and never reset here.
	 */
	public boolean detailLoaded = false;

	public CyriliaWebViewClient(Activity activity) {
		super();
		this.activity = activity;
		// This cast throws ClassCastException unless the activity implements WebProgressListener.
		listener = (WebProgressListener) activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(tag, "<<<>>>>========url:" + url);
		try {
			// Lowercasing makes ".APK" match too. Splitting on the first colon drops the scheme,
			// so urls[1] is the rest of the address.
			String[] urls = url.toLowerCase().split(":", 2);
			if (urls[1].endsWith(".apk")) {
				String[] paths = urls[1].split("/");
				@SuppressWarnings("unused")
				String apkname = paths[paths.length - 1].replace(".apk", "");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				// Without the stock browser, any browser may take the link.
				if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
					intent.setComponent(null);
				}
				activity.startActivity(intent);
			} else {
				WebProgressListener.urlHistory.add(url);
				view.loadUrl(url);
				if (url.contains("detail")) {
					listener.onDetailPageFound();
					detailLoaded = true;
					listener.onPageFinished();
				}
			}
		} catch (Exception err) {
			Log.e(tag, "", err);
		}
		// Returning true stops the WebView from loading the URL itself, which is why the other
		// branch calls loadUrl. An exception is only logged, and the link still counts as handled.
		return true;
	}
}
