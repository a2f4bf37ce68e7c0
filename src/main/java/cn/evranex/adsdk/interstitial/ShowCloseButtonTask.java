/*
 * Makes the close image visible, which also enables close taps in CloseTouchListener.
 */
package cn.evranex.adsdk.interstitial;

import android.view.View;

final class ShowCloseButtonTask implements Runnable {

	final InterstitialActivity activity;

	ShowCloseButtonTask(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.closeButton.setVisibility(View.VISIBLE);
	}

}
