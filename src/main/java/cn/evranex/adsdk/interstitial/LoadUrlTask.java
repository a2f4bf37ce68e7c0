/*
 * Loads the configured ad URL into the WebView and stamps shownAt; if the load throws, the
 * activity is finished.
 */
package cn.evranex.adsdk.interstitial;

final class LoadUrlTask implements Runnable {

	final InterstitialActivity activity;

	LoadUrlTask(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.webView.loadUrl(InterstitialActivity.config.getUrl());
		} catch (Exception e) {

			activity.finish();
		}
		activity.shownAt = System.currentTimeMillis();
	}
}
