package com.cyrilia.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import adserver.AdServer;

/**
 * The device info screen (MainApp) and the more apps screen (MoreApp).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private static MainApp showDeviceInfo() throws Exception {
        final MainApp app = Robolectric.buildActivity(MainApp.class).setup().get();
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.sdkVersionView.getText().length() > 0;
            }
        });
        return app;
    }

    @Test
    public void deviceInfoShowsSpinningProgressThenTwelveFields() throws Exception {
        AdServer server = Launcher.prepareHost(new File("stubs/adserver/www"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setNetworkOperatorName("中国移动");
            shadowOf(tm).setLine1Number("13800138000");
            shadowOf(tm).setDeviceId("860000000000001");
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("cmnet");
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512000, 256000, 256000);

            final MainApp app = Robolectric.buildActivity(MainApp.class).create().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.loading_img).getAnimation());

            Launcher.loopUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.sdkVersionView.getText().length() > 0;
                }
            });
            assertFalse(dialog.isShowing());
            TextView[] fields = { app.sdCardView, app.memSizeView, app.runMemSizeView, app.cpuFrequencyView,
                    app.cpuTypeView, app.deviceTypeView, app.rootStatusView, app.netTypeView, app.phoneVendorView,
                    app.phoneNumView, app.sdkVersionView, app.serialCodeView };
            for (TextView field : fields) {
                assertTrue(field.getText().length() > 0);
            }
            assertEquals("2.0GB(剩余:1000.0MB)", app.sdCardView.getText().toString());
            assertEquals("cmnet", app.netTypeView.getText().toString());
            assertEquals("中国移动", app.phoneVendorView.getText().toString());
            assertEquals("13800138000", app.phoneNumView.getText().toString());
            assertEquals("860000000000001", app.serialCodeView.getText().toString());
            assertEquals("安卓系统 V15", app.sdkVersionView.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unmountedStorageShowsUnavailable() throws Exception {
        assertEquals("不可用", showDeviceInfo().sdCardView.getText().toString());
    }

    @Test
    public void buttonsOpenMoreAppsAndReport() throws Exception {
        MainApp app = showDeviceInfo();
        app.findViewById(R.id.more_apps).performClick();
        assertEquals(MoreApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.findViewById(R.id.report).performClick();
        assertEquals("com.cyrilia.devicemanager.gui.ReportActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A browser on the device: an activity that views http links. */
    private static void installBrowser(Context context, ComponentName browser) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void moreAppsLoadsRoutesLinksAndStepsBack() throws Exception {
        final MoreApp moreApp = Robolectric.buildActivity(MoreApp.class).setup().get();
        final WebView webView = moreApp.webView;
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        assertEquals(MoreApp.SELF_LIST_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(100, moreApp.progressBar.getProgress());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://www.vendor.example/mobileapp/list/2");
        assertEquals("http://www.vendor.example/mobileapp/list/2", shadowOf(webView).getLastLoadedUrl());
        assertEquals(2, MoreApp.history.size());

        // a device without the stock browser: another browser takes the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installBrowser(moreApp, new ComponentName("org.other.browser", "org.other.browser.Main"));
        client.shouldOverrideUrlLoading(webView, "http://www.vendor.example/apps/tools.apk");
        Intent browser = shadowOf(moreApp).getNextStartedActivity();
        assertEquals("http://www.vendor.example/apps/tools.apk", browser.getDataString());
        assertEquals(null, browser.getComponent());

        installBrowser(moreApp, new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        client.shouldOverrideUrlLoading(webView, "http://www.vendor.example/apps/cleaner.apk");
        browser = shadowOf(moreApp).getNextStartedActivity();
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
        assertEquals(2, MoreApp.history.size());

        assertEquals(View.GONE, moreApp.historyBg.getVisibility());
        client.shouldOverrideUrlLoading(webView, "http://www.vendor.example/mobileapp/detail/7");
        assertEquals(View.VISIBLE, moreApp.historyBg.getVisibility());

        moreApp.findViewById(R.id.back).performClick();
        assertEquals(2, MoreApp.history.size());
        assertEquals(View.VISIBLE, moreApp.historyBg.getVisibility());
        moreApp.findViewById(R.id.back).performClick();
        assertEquals(1, MoreApp.history.size());
        assertEquals(View.GONE, moreApp.historyBg.getVisibility());

        moreApp.findViewById(R.id.close).performClick();
        assertTrue(moreApp.isFinishing());
    }
}
