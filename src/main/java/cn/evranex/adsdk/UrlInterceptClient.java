/*
 * Routes every navigation requested inside the ad's web view to the layout's click listener. It
 * returns true so the web view does not load the URL itself.
 */
package cn.evranex.adsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 根据URL拦截进行:
 * owner.clickListener.handleClick(url);
 */
final class UrlInterceptClient extends WebViewClient {
    UrlInterceptClient(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        owner.clickListener.handleClick(url);
        return true;
    }

    final AdLayout owner;
}
