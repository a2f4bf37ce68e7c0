/*
 * Navigates the web view back one page when clicked and keeps the static history list in step with
 * it.
 */
package com.cyrilia.devicemanager;

import android.util.Log;
import android.view.View;

/**
 * 关闭前页
 */
final class BackClickListener implements View.OnClickListener {
	final MoreApp moreApp;

	BackClickListener(final MoreApp moreApp) {
		this.moreApp = moreApp;
	}

	@Override
	public final void onClick(final View v) {
		try {
			moreApp.webView.goBack();
			MoreApp.history.remove(MoreApp.history.size() - 1);
			// Hides the back background once one entry is left; on an empty list, remove throws
			// and the exception is only logged.
			if (MoreApp.history.size() == 1) {
				moreApp.historyBg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(moreApp.logTag, "", e);
		}
	}
}
