package cn.evranex.adsdk;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the hand hint once its slide has ended.
 */
final class HandSlideListener implements Animation.AnimationListener {
    final AdViewGroup group;

    HandSlideListener(final AdViewGroup group) {
        this.group = group;
    }

    public final void onAnimationEnd(final Animation animation) {
        group.handHint.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
