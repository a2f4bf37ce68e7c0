package cn.evranex.adsdk;

import android.view.animation.Animation;

/**
 * Once the browser has slid in, lets the ad list load and starts loading it.
 */
final class SlideUpListener implements Animation.AnimationListener {
    final AdViewGroup group;

    SlideUpListener(final AdViewGroup group) {
        this.group = group;
    }

    public final void onAnimationEnd(final Animation animation) {
        AdLayout.loadedFlag = true;
        AdViewGroup.loadAdListAsync(group);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
