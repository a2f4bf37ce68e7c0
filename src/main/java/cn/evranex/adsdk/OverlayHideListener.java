package cn.evranex.adsdk;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the side panel has faded out, it is gone and the web view takes clicks again.
 */
final class OverlayHideListener implements Animation.AnimationListener {
    final BrowserDialog dialog;

    OverlayHideListener(final BrowserDialog dialog) {
        this.dialog = dialog;
    }

    public final void onAnimationEnd(final Animation animation) {
        dialog.owner.sidePanel.setVisibility(View.GONE);
        dialog.owner.webView.setClickable(true);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
