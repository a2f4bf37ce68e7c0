/*
 * Fetches one ad on a background thread and stores it on the owning AdView. A failure is reported
 * through handleFetchFailure. A success marks the callback state pending, adjusts the refresh
 * interval, preloads the icon on this thread, and then posts AddAdViewRunnable to the owner's
 * handler so the view is added on that handler's thread.
 */
package cn.evranex.adsdk;

import android.util.Log;

final class AdLoadThread extends Thread {

    AdLoadThread(AdView ad) {
        owner = ad;
    }

    @Override
    public final void run() {
        this.owner.ad = AdFetcher.fetchAd(this.owner.getContext(), this.owner);

        // pending is a Boolean and may be null; it is set only when a callback is registered.
        // After a failure it ends false, and after a success it ends true.
        if (this.owner.ad == null) {
            AdView.handleFetchFailure(this.owner);
            if (this.owner.callback != null) {
                if (this.owner.pending == null) {
                    this.owner.pending = false;
                } else if (this.owner.pending) {
                    this.owner.pending = false;
                }
            }
            Log.i("CASEE-AD", "cannot fetch ad.");
        } else {
            if (this.owner.callback != null) {
                if (this.owner.pending == null || !this.owner.pending) {
                    this.owner.pending = true;
                } else if (this.owner.pending) {
                    this.owner.pending = true;
                }
            }
            Log.i("CASEE-AD", "fetch an ad successfully.");

            // A positive interval from the ad that differs from the current one replaces it and
            // restarts the timer. An interval of -1 restores the default interval. Any other value
            // leaves the timer alone.
            if (this.owner.ad.getInterval() > 0 && this.owner.interval != this.owner.ad.getInterval()) {
                this.owner.interval = this.owner.ad.getInterval();
                this.owner.stopAdTimer();
                this.owner.startAdTimer();
            } else if (this.owner.ad.getInterval() == -1 && this.owner.interval != this.owner.defaultInterval) {
                this.owner.interval = this.owner.defaultInterval;
                this.owner.stopAdTimer();
                this.owner.startAdTimer();
            }

            // ensures the icon is loaded before the view is added
            this.owner.ad.getIcon();
            this.owner.handler.post(new AddAdViewRunnable(this));
        }
    }

    final AdView owner;
}
