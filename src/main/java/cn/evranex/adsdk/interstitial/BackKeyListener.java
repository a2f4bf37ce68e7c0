/*
 * Handles Back presses inside the WebView: it goes back in page history first, and otherwise
 * swallows the key until the configured delay has passed since shownAt.
 */
package cn.evranex.adsdk.interstitial;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

	final InterstitialActivity activity;

	BackKeyListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (activity.webView.canGoBack()) {
					activity.webView.goBack();
					return true;
				}
				// shownAt is set by LoadUrlTask; once the delay has passed, returning false lets
				// default Back handling run.
				if (((System.currentTimeMillis() - activity.shownAt) < InterstitialActivity.config.getDelay())) {
					return true;
				}
			}
		}
		return false;
	}

}
