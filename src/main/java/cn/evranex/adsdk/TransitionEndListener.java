/*
 * Animation listener that, on end, posts a TransitionEndRunnable with both layouts to the AdView.
 * The fade-in then runs on the view's thread after the callback returns. Start and repeat
 * callbacks are ignored.
 */
package cn.evranex.adsdk;

import android.view.animation.Animation;

final class TransitionEndListener implements Animation.AnimationListener {
    final AdView adView;
    private final AdLayout fromView;
    private final AdLayout toView;

    TransitionEndListener(final AdView adView, final AdLayout fromView,
                          final AdLayout toView) {
        this.adView = adView;
        this.fromView = fromView;
        this.toView = toView;
    }

    public final void onAnimationEnd(final Animation animation) {
        adView.post(new TransitionEndRunnable(this, fromView, toView));
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
