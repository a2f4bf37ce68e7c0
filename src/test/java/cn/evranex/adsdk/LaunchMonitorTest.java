package cn.evranex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cyrilia.devicemanager.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launch monitor's push of the server's pending ad, through its timer tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMonitorTest extends SdkHost {
    Application app;
    LaunchMonitor monitor;

    @Before
    public void background() {
        app = RuntimeEnvironment.getApplication();
        SiteConfig.setSiteId("5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b");
        LaunchMonitor.pendingAd = null;
        LaunchMonitor.checkTimer = new Timer();
        LaunchMonitor.setLastRunTime(0);
        monitor = new LaunchMonitor(app);
        // another app is in the foreground
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The last launch as SettingsStore keeps it, minutes ago, for a package. */
    static void lastLaunch(int minutesAgo, String packageName) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android");
        dir.mkdirs();
        Properties props = new Properties();
        props.put("LReqT", String.valueOf(System.currentTimeMillis() - minutesAgo * 60000L));
        props.put("LReqP", packageName);
        FileOutputStream out = new FileOutputStream(new File(dir, "goleesac.dll"));
        props.store(out, null);
        out.close();
    }

    void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    void waitForResult(final String launched) throws Exception {
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getLog().toString().contains("&launched=" + launched);
            }
        });
        assertTrue(server.getLog().toString().contains("&launched=" + launched));
    }

    @Test
    public void apkAdIsDroppedWhenInstalledElsePushedOnWifiAndLaunched() throws Exception {
        install("com.example.installed");
        serve("adsdk-api.example/pending.php", "{\"type\":\"apk\",\"pName\":\"com.example.installed\",\"url\":\"x\"}");
        new ForegroundCheckTask(monitor).run();
        assertNull(LaunchMonitor.pendingAd);
        waitForResult("0");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // as a device names it
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        serve("adsdk-api.example/pending.php", "{\"type\":\"apk\",\"pName\":\"com.example.demoapp\","
                + "\"url\":\"http://adsdk-api.example/apk/demoapp.apk\"}");
        new ForegroundCheckTask(monitor).run();
        assertEquals("com.example.demoapp", LaunchMonitor.pendingAd.packageName);
        // within the hour after the ad came nothing is pushed
        new ForegroundCheckTask(monitor).run();
        assertFalse(LaunchMonitor.pendingAd.launched);

        lastLaunch(61, app.getPackageName());
        new ForegroundCheckTask(monitor).run();
        assertTrue(LaunchMonitor.pendingAd.launched);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        new LaunchAppTask(monitor).run();
        assertNull(shadowOf(app).getNextStartedActivity());
        install("com.example.demoapp");
        new LaunchAppTask(monitor).run();
        waitForResult("1");
        assertEquals("com.example.demoapp.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webAdOpensItsPageAndNoAdStopsTheCheck() throws Exception {
        serve("adsdk-api.example/pending.php", "{\"type\":\"web\",\"url\":\"http://www.vendor.example/promo.html\"}");
        new ForegroundCheckTask(monitor).run();
        lastLaunch(61, app.getPackageName());
        new ForegroundCheckTask(monitor).run();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/promo.html", page.getDataString());
        waitForResult("1");
        assertFalse(SettingsStore.isLaunchExpired(app));

        LaunchMonitor.pendingAd = null;
        serve("adsdk-api.example/pending.php", null);
        new ForegroundCheckTask(monitor).run();
        try {
            LaunchMonitor.checkTimer.schedule(new ForegroundCheckTask(monitor), 1000);
            throw new AssertionError("the check timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void launchExpiresAfterAnHourForTheSamePackage() throws Exception {
        lastLaunch(59, app.getPackageName());
        assertFalse(SettingsStore.isLaunchExpired(app));
        lastLaunch(61, app.getPackageName());
        assertTrue(SettingsStore.isLaunchExpired(app));
        lastLaunch(61, "com.example.other");
        assertFalse(SettingsStore.isLaunchExpired(app));
        SettingsStore.recordLaunchTime();
        lastLaunch(0, app.getPackageName());
        assertFalse(SettingsStore.isLaunchExpired(app));
    }
}
