package cn.evranex.adsdk;

import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Once the pending ad's package can be launched, schedules its start and
 * stops the launch timer.
 */
final class LaunchAppTask extends TimerTask {
    final LaunchMonitor manager;

    LaunchAppTask(final LaunchMonitor manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LaunchMonitor.setLastRunTime(System.currentTimeMillis());

        final Intent target = this.manager.context.getPackageManager()
                .getLaunchIntentForPackage(LaunchMonitor.pendingAd.packageName);

        if (target != null) {
            final Timer settleTimer = new Timer();
            settleTimer.schedule(new StartActivityTask(this, target), 400L);
            LaunchMonitor.launchTimer.cancel();
            LaunchMonitor.launchTimer.purge();
        }
    }
}
