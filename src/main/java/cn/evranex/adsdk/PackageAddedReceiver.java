package cn.evranex.adsdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import cn.evranex.update.ApkDownloader;

/**
 * Detects when a package is installed, cancels the corresponding download
 * notification, and launches the newly installed app.
 */
final class PackageAddedReceiver extends BroadcastReceiver {
    final AdViewGroup owner;

    PackageAddedReceiver(final AdViewGroup owner) {
        this.owner = owner;
    }

    public String packageName = "";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(
                Intent.ACTION_PACKAGE_ADDED)) {
            packageName = intent.getDataString().substring("package:".length());
            try {
                // package name -> download notification id
                Map<?, ?> m = ApkDownloader.getDownloadIds();
                Integer notificationId = (Integer) m.get(packageName);
                if (notificationId != null) {
                    NotificationManager mNotificationManager = (NotificationManager) owner.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(notificationId.intValue());
                }
                Intent appIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                context.startActivity(appIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
