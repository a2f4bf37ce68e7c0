/*
 * Hides and detaches the old layout when there is one, then asks the AdView to rotate the new
 * layout in.
 */
package cn.evranex.adsdk;

import android.view.View;

final class SwapRunnable implements Runnable {
    final SwapAnimationListener listener;
    private final AdLayout fromView;
    private final AdLayout toView;

    SwapRunnable(final SwapAnimationListener listener,
                 final AdLayout fromView,
                 final AdLayout toView) {
        this.listener = listener;
        this.fromView = fromView;
        this.toView = toView;
    }

    /**
     * A null fromView still reaches rotateInAd.
     */
    public final void run() {
        if (fromView != null) {
            fromView.setVisibility(View.GONE);
            listener.adView.removeView(fromView);
        }
        listener.adView.rotateInAd(fromView, toView);
    }
}
