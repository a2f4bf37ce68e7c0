/*
 * Shows MoreApp's progress dialog, does no background work, then loads MoreApp.SELF_LIST_URL into
 * the web view once execution finishes; cancellation dismisses the dialog instead.
 */
package com.cyrilia.devicemanager;

import android.os.AsyncTask;
import android.util.Log;

final class SelfListLoadTask extends AsyncTask {
	final MoreApp moreApp;

	SelfListLoadTask(final MoreApp moreApp) {
		this.moreApp = moreApp;
	}

	private String loadSelfList() {
		try {
			moreApp.webView.loadUrl(MoreApp.SELF_LIST_URL);
		} catch (Exception e) {
			Log.d(moreApp.logTag, e.getMessage(), e);
		}
		// Load failures are only logged, and the returned string is ignored by its caller.
		return "";
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return "";
	}

	@Override
	protected final void onCancelled() {
		Log.v(moreApp.logTag, "onCancelled");
		moreApp.dismissProgressDialog();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// WebView calls belong on the UI thread.
		loadSelfList();
	}

	@Override
	protected final void onPreExecute() {
		moreApp.showProgressDialog();
	}
}
