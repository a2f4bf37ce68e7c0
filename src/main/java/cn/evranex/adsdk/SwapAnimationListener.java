/*
 * Animation listener that, on end, posts a SwapRunnable with the old and new layouts to the
 * AdView, so the follow-up rotation runs on the view's thread after the callback. Start and repeat
 * callbacks are ignored.
 */
package cn.evranex.adsdk;

import android.view.animation.Animation;

final class SwapAnimationListener implements Animation.AnimationListener {
    final AdView adView;
    private final AdLayout fromView;
    private final AdLayout toView;

    SwapAnimationListener(final AdView adView, final AdLayout fromView,
                          final AdLayout toView) {
        this.adView = adView;
        this.fromView = fromView;
        this.toView = toView;
    }

    public final void onAnimationEnd(final Animation animation) {
        adView.post(new SwapRunnable(this, fromView, toView));
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
