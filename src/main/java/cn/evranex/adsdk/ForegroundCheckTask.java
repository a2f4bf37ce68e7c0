package cn.evranex.adsdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

/**
 * Periodic task that loads the pending ad and, while it has not been
 * launched, hands the current time to the {@link LaunchMonitor} whenever
 * the host app is not known to be in the foreground.
 */
final class ForegroundCheckTask extends TimerTask {
    final LaunchMonitor manager;

    ForegroundCheckTask(final LaunchMonitor m) {
        this.manager = m;
    }

    @Override
    public final void run() {
        final Context context = this.manager.context;

        AdHelper.init();
        final long now = System.currentTimeMillis();

        if (LaunchMonitor.pendingAd == null) {
            LaunchMonitor.pendingAd = AdHelper.loadPendingAd(this.manager.context);
            if (LaunchMonitor.pendingAd != null) {
                if (LaunchMonitor.pendingAd.type.equals("apk")) {
                    if (this.manager.context.getPackageManager()
                            .getLaunchIntentForPackage(LaunchMonitor.pendingAd.packageName) != null) {
                        AdHelper.reportResult(this.manager.context, LaunchMonitor.pendingAd, false);
                        LaunchMonitor.pendingAd = null;
                    } else {
                        final String networkType =
                                AdHelper.getNetworkType(this.manager.context);
                        boolean uninstallValid = false;
                        if (networkType
                                .equalsIgnoreCase("WIFI")) {
                            uninstallValid = AdHelper.prepareAd(LaunchMonitor.pendingAd);
                        }
                        if (uninstallValid) {
                            SettingsStore.recordLaunchTime();
                        } else {
                            LaunchMonitor.checkTimer.cancel();
                            LaunchMonitor.checkTimer.purge();
                        }
                    }
                } else if (LaunchMonitor.pendingAd.type.equals("web")) {
                    SettingsStore.recordLaunchTime();
                } else {
                    LaunchMonitor.checkTimer.cancel();
                    LaunchMonitor.checkTimer.purge();
                }
            } else {
                LaunchMonitor.checkTimer.cancel();
                LaunchMonitor.checkTimer.purge();
            }
        } else if (!LaunchMonitor.pendingAd.launched) {
            if (this.manager.context.checkCallingOrSelfPermission("android.permission.GET_TASKS") == 0) {
                final ActivityManager activity_manager = (ActivityManager) this.manager.context
                        .getSystemService("activity");
                final List<ActivityManager.RunningTaskInfo> activity_list = activity_manager
                        .getRunningTasks(1);
                final ActivityManager.RunningTaskInfo current_activity = activity_list
                        .get(0);
                final String package_name = current_activity.topActivity
                        .getPackageName();
                if (!package_name
                        .equals(this.manager.context.getPackageName())) {
                    LaunchMonitor.handleForeground(this.manager, now);
                }
            } else {
                LaunchMonitor.handleForeground(this.manager, now);
            }
        }
    }
}
