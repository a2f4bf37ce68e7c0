package cn.evranex.adsdk;

import android.view.View;
import android.widget.RelativeLayout;

final class AddAdViewRunnable implements Runnable {
    final AdLoadThread loadThread;

    AddAdViewRunnable(final AdLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    /**
     * Builds the layout for the current ad and hands it, with the previous one, to swapAd.
     */
    public final void run() {
        AdLayout layout = new AdLayout(loadThread.owner.getContext(), loadThread.owner.ad,
                loadThread.owner);

        // Starts GONE so it is not drawn before swapAd brings it in.
        layout.setVisibility(View.GONE);

        final AdLayout oldLayout = loadThread.owner.overlay;
        // The old overlay is held in oldLayout before the field is replaced, so swapAd gets both
        // layouts.
        loadThread.owner.overlay = layout;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                loadThread.owner.adWidth, loadThread.owner.adHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        loadThread.owner.addView(layout, layoutParams);

        loadThread.owner.swapAd(oldLayout, layout);
        // Drops the old layout's web view reference only after swapAd has been given it.
        if (oldLayout != null && oldLayout.webView != null) {
            oldLayout.webView = null;
        }
    }
}
