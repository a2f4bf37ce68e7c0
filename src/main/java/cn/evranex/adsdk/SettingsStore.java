package cn.evranex.adsdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * Persists request and launch timestamps in a properties file on external
 * storage and decides when a new request or launch is due.
 */
final class SettingsStore {

    private static long lastCheck = 0;

    // ── Content management ────────────────────────────────────────

    static String getStorageDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory().toString();
        return null;
    }

    private synchronized static String getPropertyOrDefault(
            final Properties props, final String key,
            final String defaultValue) {
        try {
            final String value = props.getProperty(key);
            if (value != null && value != "")
                return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private synchronized static Properties loadProperties(
            final String filename) {
        FileInputStream fi = null;
        final Properties p = new Properties();
        File f = null;
        final String dir = SettingsStore.getStorageDir();
        try {
            f = new File(dir + "/Android");
            if (!f.exists())
                f.mkdirs();
            f = new File(dir + "/Android", filename);
            fi = new FileInputStream(f);
            p.load(fi);
        } catch (final Exception e) {
            return new Properties();
        } finally {
            if (fi != null)
                try {
                    fi.close();
                } catch (IOException e) {
                }
        }

        return p;
    }

    private synchronized static void saveProperties(final Properties props,
            final String filename) {
        FileOutputStream fo = null;
        File f = null;
        final String dir = SettingsStore.getStorageDir();
        props.put("save_time_", "" + new Date(System.currentTimeMillis()));
        try {
            f = new File(dir + "/Android");
            if (!f.exists())
                f.mkdirs();
            f = new File(dir + "/Android", filename);
            fo = new FileOutputStream(f);
            props.save(fo, null);
        } catch (Exception e) {
        } finally {
            if (fo != null)
                try {
                    fo.close();
                } catch (IOException e) {
                }
        }
    }

    // ── Launch decision ───────────────────────────────────────────

    /**
     * Should a new request be issued?
     */
    synchronized static boolean shouldRefresh(final Context c) {
        final Properties props = SettingsStore
                .loadProperties("goleesac.dll");
        final long lastLaunch = SettingsStore.parseTimestamp(
                SettingsStore.getPropertyOrDefault(props, "LSerMT", "1"));
        boolean refresh = false;

        final String currentPackage = c.getPackageName();
        final String storedPackage = SettingsStore.getPropertyOrDefault(
                props, "LReqP", currentPackage);

        if (currentPackage.equals(storedPackage)) {
            refresh = true;
            saveRequestState(c);
        } else {
            final long elapsed = System.currentTimeMillis() - lastLaunch;
            final long threshold = SdkConfig.debugMode
                    ? 10 * 1000
                    : SdkConfig.twoHours;
            if (elapsed > threshold) {
                refresh = true;
                saveRequestState(c);
            }
        }

        return refresh;
    }

    /**
     * Has enough time passed since the last recorded launch?
     */
    synchronized static boolean isLaunchExpired(final Context c) {
        boolean launch = false;
        final Properties props = SettingsStore
                .loadProperties("goleesac.dll");
        final long lastLaunch = SettingsStore.parseTimestamp(
                SettingsStore.getPropertyOrDefault(props,
                        SdkConfig.launchTimeKey, "1"));

        final String currentPackage = c.getPackageName();
        final String storedPackage = SettingsStore.getPropertyOrDefault(
                props, "LReqP", currentPackage);

        if (currentPackage.equals(storedPackage)) {
            final long elapsed = System.currentTimeMillis() - lastLaunch;
            final long threshold = SdkConfig.debugMode
                    ? 10 * 1000
                    : SdkConfig.sixtyMinutes;
            if (elapsed > threshold)
                launch = true;
        }
        return launch;
    }

    private synchronized static long parseTimestamp(final String raw) {
        try {
            return Long.parseLong(raw);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Saves the current launch timestamp to disk.
     */
    synchronized static void recordLaunchTime() {
        final Properties props = SettingsStore
                .loadProperties("goleesac.dll");
        final long now = System.currentTimeMillis();
        props.put(SdkConfig.launchTimeKey, now + "");
        SettingsStore.saveProperties(props, "goleesac.dll");
    }

    /**
     * Debounced refresh check — prevent spamming the store.
     */
    synchronized static void refreshIfStale(final Context c) {
        if (System.currentTimeMillis() - lastCheck > SdkConfig.intervalMs) {
            saveRequestState(c);
            lastCheck = System.currentTimeMillis();
        }
    }

    private synchronized static void saveRequestState(final Context c) {
        final Properties props = SettingsStore
                .loadProperties("goleesac.dll");
        final long now = System.currentTimeMillis();
        final String pkg = c.getPackageName();
        props.put("LSerMT", now + "");
        props.put("LReqP", pkg);
        SettingsStore.saveProperties(props, "goleesac.dll");
    }
}
