package cn.evranex.adsdk;

import android.view.animation.Animation;

/**
 * Once the browser has slid out, marks it hidden and dismisses the dialog.
 */
final class SlideDownListener implements Animation.AnimationListener {
    final AdViewGroup group;

    SlideDownListener(final AdViewGroup group) {
        this.group = group;
    }

    public final void onAnimationEnd(final Animation animation) {
        AdViewGroup.markHidden(group);
        group.handler.sendEmptyMessage(1);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
