package cn.evranex.adsdk;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Final step of the launch sequence: starts the activity after the short
 * settle delay, reports the pending ad as handled and records the launch time.
 */
final class StartActivityTask extends TimerTask {
    final LaunchAppTask launcher;
    private final Intent intent;

    StartActivityTask(final LaunchAppTask launcher, final Intent intent) {
        this.launcher = launcher;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.launcher.manager.context.startActivity(this.intent);
        AdHelper.reportResult(this.launcher.manager.context, LaunchMonitor.pendingAd, true);
        SettingsStore.recordLaunchTime();
    }
}
