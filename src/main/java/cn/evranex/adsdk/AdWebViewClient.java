package cn.evranex.adsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad browser's client: spins the loading icon while a page loads and routes the links.
 */
final class AdWebViewClient extends WebViewClient {
    final AdViewGroup group;

    AdWebViewClient(final AdViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        group.loadingIcon.setVisibility(View.VISIBLE);
        AdViewGroup.startLoadingAnimation(group);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        group.loadingIcon.clearAnimation();
        group.loadingIcon.setVisibility(View.GONE);
        AdViewGroup.updateNavButtons(group);
    }

    /**
     * Phone, message, mail, map and wtai links go to their apps, an .apk link is downloaded, and
     * any other link loads in the view.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.startsWith("tel:") || url.startsWith("smsto:") || url.startsWith("mailto:")
                || url.startsWith("geo:") || url.startsWith("wtai")) {
            group.handleAdUrl(url);
        } else if (url.toLowerCase().endsWith(".apk")) {
            group.downloadFile(url, url.substring(url.lastIndexOf("/") + 1));
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
