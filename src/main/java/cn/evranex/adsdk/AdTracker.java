package cn.evranex.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Sends the install report, off the UI thread.
 */
final class AdTracker implements Runnable {
    private static final String INSTALL_URL = "http://adsdk-api.example/install.php";
    private Context context;

    final void sendReport(Context context) {
        this.context = context;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        AdFetcher.post(context, INSTALL_URL, "sid=" + AdView.getSiteId() + "&cid=" + AdView.getCid()
                + "&pacname=" + context.getPackageName() + "&avn=" + version
                + "&model=" + AdView.getDeviceModel() + "&os=" + AdView.getOsVersion());
    }
}
