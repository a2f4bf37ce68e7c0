/*
 * Runs on the AdView's thread after an indexed transition ends: it hides and detaches the old
 * layout, then hands both layouts and the index to scaleInAd.
 */
package cn.evranex.adsdk;

import android.view.View;

final class IndexedSwapRunnable implements Runnable {
    final IndexedAnimationListener listener;
    private final AdLayout fromView;
    private final AdLayout toView;
    private final int index;

    IndexedSwapRunnable(final IndexedAnimationListener listener, final AdLayout fromView,
                        final AdLayout toView, final int index) {
        this.listener = listener;
        this.fromView = fromView;
        this.toView = toView;
        this.index = index;
    }

    /**
     * fromView may be null, and scaleInAd is called either way.
     */
    public final void run() {
        if (fromView != null) {
            fromView.setVisibility(View.GONE);
            listener.adView.removeView(fromView);
        }
        listener.adView.scaleInAd(fromView, toView, index);
    }
}
