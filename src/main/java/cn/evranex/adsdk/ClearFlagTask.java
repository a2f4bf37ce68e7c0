package cn.evranex.adsdk;

import java.util.TimerTask;

/**
 * Ends the guard that keeps an ad from being opened twice within 3 s.
 */
final class ClearFlagTask extends TimerTask {
    final AdViewGroup group;

    ClearFlagTask(final AdViewGroup group) {
        this.group = group;
    }

    @Override
    public final void run() {
        AdLayout.pausedFlag = false;
    }
}
