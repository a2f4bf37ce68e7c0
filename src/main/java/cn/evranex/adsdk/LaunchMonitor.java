package cn.evranex.adsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Timer;

import cn.evranex.update.ApkDownloader;

/**
 * Pushes the server's pending ad while the host app is in the background: opens a web ad, or
 * downloads, installs and launches an app.
 */
final class LaunchMonitor {
    static PendingAd pendingAd;
    static Timer checkTimer;
    static Timer launchTimer;
    private static long lastRunTime = 0;

    final Context context;

    LaunchMonitor(Context context) {
        this.context = context;
    }

    /**
     * Checks for the pending ad every SdkConfig.oneInterval, after SdkConfig.launchDelay.
     */
    static void start(Context context) {
        checkTimer = new Timer();
        checkTimer.schedule(new ForegroundCheckTask(new LaunchMonitor(context)), SdkConfig.launchDelay,
                SdkConfig.oneInterval);
    }

    static void setLastRunTime(long time) {
        lastRunTime = time;
    }

    /**
     * Pushes the pending ad when the last launch has expired and the launch poll has not run
     * within SdkConfig.twoIntervals.
     */
    static void handleForeground(LaunchMonitor monitor, long now) {
        if (!SettingsStore.isLaunchExpired(monitor.context) || now - lastRunTime < SdkConfig.twoIntervals) {
            return;
        }
        pendingAd.launched = true;
        if (pendingAd.type.equals("web")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pendingAd.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            monitor.context.startActivity(intent);
            AdHelper.reportResult(monitor.context, pendingAd, true);
            SettingsStore.recordLaunchTime();
        } else {
            File file = new ApkDownloader(monitor.context, pendingAd.packageName + "\t开始下载",
                    pendingAd.packageName + "\t正在下载", "已经下载了\t").download(pendingAd.url);
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                monitor.context.startActivity(intent);
                launchTimer = new Timer();
                launchTimer.schedule(new LaunchAppTask(monitor), SdkConfig.oneInterval, SdkConfig.oneInterval);
            }
        }
    }
}
