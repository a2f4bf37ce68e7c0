/*
 * Animation listener that, on end, posts a RemoveViewRunnable through the AdView's handler to
 * detach the animated layout. Start and repeat callbacks are ignored.
 */
package cn.evranex.adsdk;

import android.view.animation.Animation;

final class RemoveViewListener implements Animation.AnimationListener {
    final AdView adView;
    private final AdLayout view;

    RemoveViewListener(final AdView adView, final AdLayout view) {
        this.adView = adView;
        this.view = view;
    }

    public final void onAnimationEnd(final Animation animation) {
        adView.handler.post(new RemoveViewRunnable(this, view));
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
