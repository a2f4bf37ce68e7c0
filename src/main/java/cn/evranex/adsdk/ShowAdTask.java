package cn.evranex.adsdk;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so showAd is called from there, not from the UI thread.
 */
final class ShowAdTask extends TimerTask {
    final AdView adView;

    ShowAdTask(final AdView adView) {
        super();
        this.adView = adView;
    }

    public final void run() {
        adView.showAd();
    }
}
