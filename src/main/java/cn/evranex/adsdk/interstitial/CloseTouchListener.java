/*
 * Treats a finger lift on the WebView inside the close area as a tap on the close image, and
 * finishes the activity.
 */
package cn.evranex.adsdk.interstitial;

import android.view.MotionEvent;
import android.view.View;

final class CloseTouchListener implements View.OnTouchListener {

	final InterstitialActivity activity;

	CloseTouchListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean processed = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			// Taps count only after ShowCloseButtonTask has made the image visible; other touches
			// return false, so the WebView still handles them.
			if (activity.closeBounds.contains(x, y) && activity.closeButton.getVisibility() == View.VISIBLE) {
				processed = true;
				activity.finish();
			}
			break;
		default:

			break;
		}
		return processed;
	}

}
