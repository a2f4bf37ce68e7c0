package cn.evranex.adsdk;

import android.view.animation.Animation;

/**
 * Once the side panel has faded in, the web view stops taking clicks.
 */
final class OverlayShowListener implements Animation.AnimationListener {
    final BrowserDialog dialog;

    OverlayShowListener(final BrowserDialog dialog) {
        this.dialog = dialog;
    }

    public final void onAnimationEnd(final Animation animation) {
        dialog.owner.webView.setClickable(false);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
