package cn.evranex.adsdk;

/**
 * Loads the clicked URL into the browser's web view. Started on a worker thread, it posts itself
 * to the UI thread, where the load runs.
 */
final class UrlLoader implements Runnable {
    final AdViewGroup group;
    private final String url;
    private boolean posted = false;

    UrlLoader(final AdViewGroup group, final String url) {
        this.group = group;
        this.url = url;
    }

    @Override
    public final void run() {
        if (!posted) {
            posted = true;
            group.handler.post(this);
        } else if (group.webView != null) {
            group.webView.loadUrl(url);
        }
    }
}
