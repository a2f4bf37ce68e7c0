/*
 * Turns a WebView download request into a background download through startDownload, naming the
 * file after the URL's last path segment.
 */
package cn.evranex.adsdk.interstitial;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {

	final InterstitialActivity activity;

	DownloadStartListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			activity.startDownload(url, InterstitialActivity.fileNameFromUrl(url));
		} catch (Exception e) {
		}
	}

}
