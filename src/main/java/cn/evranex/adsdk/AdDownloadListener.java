package cn.evranex.adsdk;

import android.webkit.DownloadListener;

/**
 * A download started by a page in the ad browser is downloaded under the URL's file name.
 */
final class AdDownloadListener implements DownloadListener {
    final AdViewGroup group;

    AdDownloadListener(final AdViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent,
                                      final String contentDisposition, final String mimetype,
                                      final long contentLength) {
        group.downloadFile(url, url.substring(url.lastIndexOf("/") + 1));
    }
}
