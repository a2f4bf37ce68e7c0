/*
 * Animation listener whose three callbacks do nothing, for animations that need no follow-up work
 * when they start, repeat or end.
 */
package cn.evranex.adsdk;

import android.view.animation.Animation;

final class NoopAnimationListener implements Animation.AnimationListener {
    final AdView adView;

    NoopAnimationListener(final AdView adView) {
        this.adView = adView;
    }

    public final void onAnimationEnd(final Animation animation) {
        // noop
    }

    public final void onAnimationRepeat(final Animation animation) {
        // noop
    }

    public final void onAnimationStart(final Animation animation) {
        // noop
    }
}
