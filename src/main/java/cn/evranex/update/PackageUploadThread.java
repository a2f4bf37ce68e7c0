package cn.evranex.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

import cn.evranex.adsdk.AdFetcher;

/**
 * Uploads the request parameters with the names of the installed non-system packages.
 */
public final class PackageUploadThread extends Thread {
    private static final String UPLOAD_URL = "http://adsdk-api.example/upload.php";
    private final Context context;
    private final String params;

    public PackageUploadThread(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        StringBuilder packages = new StringBuilder();
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.append(packages.length() == 0 ? "" : ",").append(app.packageName);
            }
        }
        AdFetcher.post(context, UPLOAD_URL, params + "&packages=" + packages);
    }
}
