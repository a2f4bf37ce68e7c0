package cn.evranex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.cyrilia.devicemanager.Launcher;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Banner ad clicks through AdLayout and AdViewGroup, and the in-app ad browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickTest extends SdkHost {
    static final String SITE_ID = "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b";

    @Before
    public void clearClickState() {
        AdLayout.pausedFlag = false;
        AdLayout.loadedFlag = false;
        AdViewGroup.downloadedUrls.clear();
    }

    /** Shows MainApp's banner with the given ad and clicks it. */
    AdViewGroup click(String extra) throws Exception {
        serve("adsdk-api.example/sdkapi.php", String.format(AD, "ad", extra));
        AdLayout layout = showBanner().overlay;
        layout.performClick();
        return layout.clickListener;
    }

    static Activity host(AdViewGroup group) {
        return (Activity) group.context;
    }

    /** Waits until the browser has slid in and loaded its first page. */
    static void waitForBrowser(final AdViewGroup group) throws Exception {
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return group.adDialog != null && group.adDialog.isShowing() && group.webView != null
                        && shadowOf(group.webView).getLastLoadedUrl() != null;
            }
        });
    }

    static void touch(AdViewGroup group, int action, ClickArea area) {
        touch(group, action, area.left + area.width / 2, area.top + area.height / 2);
    }

    static void touch(AdViewGroup group, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        group.adDialog.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static final String LANDING = "http://adsdk-api.example/landing/page.html";

    /** The next activity the host was asked to start, waiting for a worker thread to ask. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void pageAdOpensBrowserOnSubstitutedUrlWithOneClickReport() throws Exception {
        AdViewGroup group = click(",\"adType\":\"market\",\"adurl\":\"" + LANDING
                + "?sid=$(sid)&aid=$(aid)&ssq=$(ssq)&asq=$(asq)\"");
        waitForBrowser(group);
        assertEquals(LANDING + "?sid=" + SITE_ID + "&aid=1&ssq=s1&asq=a1", shadowOf(group.webView).getLastLoadedUrl());
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requests("http://adsdk-api.example/click.php?adid=1&sid=" + SITE_ID) == 1;
            }
        });
        // the ad is consumed: a second report sends nothing
        new ClickReportThread(group, group.config).run();
        assertEquals(1, requests("http://adsdk-api.example/click.php"));
    }

    @Test
    public void adOpensSecondUrlWhenItsAppIsNotInstalled() throws Exception {
        AdViewGroup group = click(",\"pName\":\"com.example.absent\",\"secondUrl\":\"" + LANDING + "?aid=$(aid)\"");
        waitForBrowser(group);
        assertEquals(LANDING + "?aid=1", shadowOf(group.webView).getLastLoadedUrl());
    }

    @Test
    public void telAndWtaiAdsStartTheDialer() throws Exception {
        AdViewGroup group = click(",\"adType\":\"tel\",\"adurl\":\"tel:10086\"");
        Intent call = nextStarted(host(group));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        group.handleClick("wtai://wp/mc;10010");
        Intent view = nextStarted(host(group));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10010", view.getDataString());
    }

    @Test
    public void downloadAdDownloadsOnceInstallsAndLaunchesTheApp() throws Exception {
        final AdViewGroup group = click(",\"adType\":\"download\",\"adname\":\"Demo\","
                + "\"adurl\":\"http://adsdk-api.example/apk/demoapp.apk\"");
        Intent install = nextStarted(host(group));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(Uri.parse(install.getDataString()).getPath()).isFile());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("已经下载了\tDemo", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentText().toString());

        group.container.overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已经下载过了。", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(1, requests("http://adsdk-api.example/click.php"));

        // the installer has installed the app: the host lists it and announces it
        ComponentName main = new ComponentName("com.example.demoapp", "com.example.demoapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.demoapp")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(main, nextStarted(host(group)).getComponent());
    }

    @Test
    public void clickTwiceAdShowsMasksThatConfirmCloseOrTimeOut() throws Exception {
        final AdViewGroup group = click(",\"clickTwice\":\"1\"");
        assertEquals(View.VISIBLE, group.topMask.getVisibility());
        assertEquals(View.VISIBLE, group.bottomMask.getVisibility());
        assertNull(group.adDialog);

        group.topMask.performClick();
        assertEquals(View.INVISIBLE, group.topMask.getVisibility());
        assertEquals(View.INVISIBLE, group.bottomMask.getVisibility());
        waitForBrowser(group);
        assertEquals(LANDING, shadowOf(group.webView).getLastLoadedUrl());

        group.handleClick(LANDING);
        group.bottomMask.performClick();
        assertEquals(View.INVISIBLE, group.topMask.getVisibility());

        group.handleClick(LANDING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, group.topMask.getVisibility());
        assertEquals(View.INVISIBLE, group.bottomMask.getVisibility());
    }

    @Test
    public void browserBarButtonsAndLinks() throws Exception {
        final AdViewGroup group = click("");
        waitForBrowser(group);
        Activity activity = host(group);
        shadowOf(group.webView).setCanGoBack(true);
        touch(group, MotionEvent.ACTION_DOWN, group.bottomSlot1);
        assertEquals(1, shadowOf(group.webView).getGoBackInvocations());
        touch(group, MotionEvent.ACTION_DOWN, group.bottomSlot3);
        assertEquals(1, shadowOf(group.webView).getReloadInvocations());
        touch(group, MotionEvent.ACTION_DOWN, group.bottomSlot4);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_SEARCH, open.getAction());
        assertEquals(LANDING, open.getStringExtra("query"));

        WebViewClient client = shadowOf(group.webView).getWebViewClient();
        client.onPageStarted(group.webView, LANDING, null);
        assertEquals(View.VISIBLE, group.loadingIcon.getVisibility());
        assertNotNull(group.loadingIcon.getAnimation());
        client.onPageFinished(group.webView, LANDING);
        assertEquals(View.GONE, group.loadingIcon.getVisibility());

        client.shouldOverrideUrlLoading(group.webView, "http://adsdk-api.example/next.html");
        assertEquals("http://adsdk-api.example/next.html", shadowOf(group.webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(group.webView, "smsto:10086");
        assertEquals(Intent.ACTION_SENDTO, nextStarted(activity).getAction());
        client.shouldOverrideUrlLoading(group.webView, "mailto:ads@adnet.example");
        assertEquals("mailto:ads@adnet.example", nextStarted(activity).getDataString());
        client.shouldOverrideUrlLoading(group.webView, "geo:39.9,116.4");
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        client.shouldOverrideUrlLoading(group.webView, "http://adsdk-api.example/apk/demoapp.apk");
        assertEquals("application/vnd.android.package-archive", nextStarted(activity).getType());

        touch(group, MotionEvent.ACTION_DOWN, group.bottomSlot5);
        final BrowserDialog dialog = group.adDialog;
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertTrue(group.isPanelHidden);
        assertNull(group.webView);
    }

    @Test
    public void recommendedAppsPageAndDownloadThenBackKeyCloses() throws Exception {
        final AdViewGroup group = click("");
        waitForBrowser(group);
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return group.adDialog.resumed;
            }
        });
        assertEquals(5, group.adList.size());
        assertNotNull(group.introLogo.getBackground());

        touch(group, MotionEvent.ACTION_DOWN, group.bottomSlot0);
        assertEquals(View.VISIBLE, group.sidePanel.getVisibility());
        assertFalse(group.webView.isClickable());
        int x = group.webArea.width / 2;
        int y = group.webArea.top + group.webArea.height / 2;
        touch(group, MotionEvent.ACTION_DOWN, x, y);
        touch(group, MotionEvent.ACTION_UP, x, y);
        assertEquals("application/vnd.android.package-archive", nextStarted(host(group)).getType());
        assertTrue(AdViewGroup.downloadedUrls.contains("http://adserver.example/apk/app1.apk"));

        touch(group, MotionEvent.ACTION_DOWN, x, y);
        touch(group, MotionEvent.ACTION_MOVE, x - 50, y);
        assertEquals(1, group.adDialog.page);
        assertEquals(View.VISIBLE, group.leftShade.getVisibility());
        touch(group, MotionEvent.ACTION_DOWN, x, y);
        touch(group, MotionEvent.ACTION_MOVE, x + 50, y);
        assertEquals(0, group.adDialog.page);

        touch(group, MotionEvent.ACTION_DOWN, x, group.overlayArea.top + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, group.sidePanel.getVisibility());
        assertTrue(group.webView.isClickable());

        final BrowserDialog dialog = group.adDialog;
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertNull(group.adDialog);
    }
}
