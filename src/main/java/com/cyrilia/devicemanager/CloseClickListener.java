/*
 * Calls finish on the MoreApp it was built with whenever its view is clicked.
 */
package com.cyrilia.devicemanager;

import android.view.View;

/**
 * 关闭
 */
final class CloseClickListener implements View.OnClickListener {
	final MoreApp moreApp;

	CloseClickListener(final MoreApp moreApp) {
		this.moreApp = moreApp;
	}

	@Override
	public final void onClick(final View v) {
		moreApp.finish();
	}
}
