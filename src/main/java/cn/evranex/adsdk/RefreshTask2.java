package cn.evranex.adsdk;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so showAd2 is called from there, not from the UI thread.
 */
final class RefreshTask2 extends TimerTask {
    final AdView adView;

    RefreshTask2(final AdView adView) {
        super();
        this.adView = adView;
    }

    public final void run() {
        adView.showAd2();
    }
}
