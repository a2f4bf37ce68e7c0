/*
 * Animation listener that, when an animation ends, posts an IndexedSwapRunnable to the AdView
 * carrying the old layout, the new layout and the index. Start and repeat callbacks are ignored.
 */
package cn.evranex.adsdk;

import android.view.animation.Animation;

final class IndexedAnimationListener implements Animation.AnimationListener {
    final AdView adView;
    private final AdLayout fromView;
    private final AdLayout toView;
    private final int index;

    IndexedAnimationListener(final AdView adView, final AdLayout fromView,
                             final AdLayout toView, final int index) {
        this.adView = adView;
        this.fromView = fromView;
        this.toView = toView;
        this.index = index;
    }

    /**
     * Posting defers the swap to the view's message queue, so it runs after this callback returns.
     */
    public final void onAnimationEnd(final Animation animation) {
        adView.post(new IndexedSwapRunnable(this, fromView, toView, index));
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
