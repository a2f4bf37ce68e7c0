/*
 * Web client for the interstitial: WTAI make-call links open as tel: URIs, and every other link
 * loads in the same WebView with the root background turned white.
 */
package cn.evranex.adsdk.interstitial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InterstitialWebClient extends WebViewClient {

	final InterstitialActivity activity;

	InterstitialWebClient(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		final boolean stop;
		// WTAI make-call links are opened as a phone number
		if (url.startsWith("wtai://wp/mc;")) {
			Uri uri = Uri.parse("tel:" + url.substring("wtai://wp/mc;".length()));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
			stop = true;
		} else {
			view.loadUrl(url);
			activity.root.setBackgroundColor(Color.WHITE);
			// The default return is false, so the WebView also proceeds with the URL already
			// passed to loadUrl.
			stop = super.shouldOverrideUrlLoading(view, url);
		}
		return stop;
	}

}
