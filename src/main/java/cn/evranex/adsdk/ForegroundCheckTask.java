package cn.evranex.adsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.TimerTask;

/**
 * Periodic task that loads the pending ad and, while it has not been
 * launched, hands the current time to the {@link LaunchMonitor} whenever
 * the host app is not known to be in the foreground.
 */
final class ForegroundCheckTask extends TimerTask {
    final LaunchMonitor manager;

    ForegroundCheckTask(final LaunchMonitor manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        final Context context = this.manager.context;

        AdHelper.init();
        final long now = System.currentTimeMillis();

        if (LaunchMonitor.pendingAd == null) {
            LaunchMonitor.pendingAd = AdHelper.loadPendingAd(context);
            if (LaunchMonitor.pendingAd != null) {
                if (LaunchMonitor.pendingAd.type.equals("apk")) {
                    if (context.getPackageManager()
                            .getLaunchIntentForPackage(LaunchMonitor.pendingAd.packageName) != null) {
                        AdHelper.reportResult(context, LaunchMonitor.pendingAd, false);
                        LaunchMonitor.pendingAd = null;
                    } else {
                        final String networkType =
                                AdHelper.getNetworkType(context);
                        boolean adReady = false;
                        if (networkType
                                .equalsIgnoreCase("WIFI")) {
                            adReady = AdHelper.prepareAd(LaunchMonitor.pendingAd);
                        }
                        if (adReady) {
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
            if (context.checkCallingOrSelfPermission("android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {
                final ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                final List<ActivityManager.RunningTaskInfo> tasks = activityManager
                        .getRunningTasks(1);
                final ActivityManager.RunningTaskInfo currentTask = tasks
                        .get(0);
                final String packageName = currentTask.topActivity
                        .getPackageName();
                if (!packageName
                        .equals(context.getPackageName())) {
                    LaunchMonitor.handleForeground(this.manager, now);
                }
            } else {
                LaunchMonitor.handleForeground(this.manager, now);
            }
        }
    }
}
