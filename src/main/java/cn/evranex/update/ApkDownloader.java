package cn.evranex.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file under external storage, showing its progress in a notification.
 */
public final class ApkDownloader {
    /** package name of each downloaded archive -> its notification id */
    private static final HashMap<String, Integer> downloadIds = new HashMap<String, Integer>();
    private static int nextId = 1;

    private final Context context;
    private final String startText;
    private final String progressText;
    private final String doneText;
    private String title = "";

    public ApkDownloader(Context context, String startText, String progressText, String doneText) {
        this.context = context;
        this.startText = startText;
        this.progressText = progressText;
        this.doneText = doneText;
    }

    public static synchronized Map<String, Integer> getDownloadIds() {
        return downloadIds;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the saved file, or null when the download fails.
     */
    public final File download(String url) {
        int id;
        synchronized (ApkDownloader.class) {
            id = nextId++;
        }
        notify(id, startText, 0);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "download");
            dir.mkdirs();
            String name = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(dir, name.indexOf("?") == -1 ? name : name.substring(0, name.indexOf("?")));
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int total = 0;
            int shown = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                // the progress is shown in steps of 10%
                if (length > 0 && total * 10L / length > shown) {
                    shown = (int) (total * 10L / length);
                    notify(id, progressText, shown * 10);
                }
            }
            out.close();
            in.close();
            notify(id, doneText + title, 100);
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (info != null) {
                synchronized (ApkDownloader.class) {
                    downloadIds.put(info.packageName, Integer.valueOf(id));
                }
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void notify(int id, String text, int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(100, progress, false)
                .build();
        manager.notify(id, notification);
    }
}
