package cn.evranex.adsdk;

import android.view.View;
import android.widget.RelativeLayout;

final class AddAdViewRunnable implements Runnable {
    final AdLoadThread container;

    AddAdViewRunnable(final AdLoadThread container) {
        this.container = container;
    }

    /**
     * Builds the layout for the current ad and hands it, with the previous one, to swapAd.
     */
    public final void run() {
        AdLayout adView = new AdLayout(container.owner.getContext(), container.owner.ad,
                container.owner);

        // Starts GONE so it is not drawn before swapAd brings it in.
        adView.setVisibility(View.GONE);

        final AdLayout cv = container.owner.overlay;
        // The old overlay is held in cv before the field is replaced, so swapAd gets both
        // layouts.
        container.owner.overlay = adView;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                container.owner.adWidth, container.owner.adHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        container.owner.addView(adView, layoutParams);

        container.owner.swapAd(cv, adView);
        // Drops the old layout's web view reference only after swapAd has been given it.
        if (cv != null && cv.webView != null) {
            cv.webView = null;
        }
    }
}
