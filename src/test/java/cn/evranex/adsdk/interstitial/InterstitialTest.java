package cn.evranex.adsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyrilia.devicemanager.Launcher;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/**
 * The SDK's interstitial screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void showFetchesSettingsAndOpensTheScreenOnItsPage() throws Exception {
        AdServer server = Launcher.prepareHost(new File("stubs/adserver/www"));
        try {
            final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InterstitialActivity.show(host, "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b", new Launcher.HostAdState());
            final Intent[] started = new Intent[1];
            Launcher.loopUntil(new Callable<Boolean>() {
                public Boolean call() {
                    started[0] = shadowOf(host).getNextStartedActivity();
                    return started[0] != null;
                }
            });
            assertTrue(server.getLog().get(0).startsWith(
                    "GET http://adsdk-api.example/interstitial.php?sid=5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b"));
            final InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, started[0])
                    .setup().get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
            assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals("精品推荐", screen.getTitle().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("http://adsdk-api.example/interstitial/page.html",
                    shadowOf(screen.webView).getLastLoadedUrl());

            shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, "wtai://wp/mc;10086");
            assertEquals("tel:10086", shadowOf(screen).getNextStartedActivity().getDataString());
            shadowOf(screen.webView).getDownloadListener().onDownloadStart(
                    "http://adsdk-api.example/apk/demoapp.apk?from=page", "", "", "", 0);
            Launcher.loopUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return new File(Environment.getExternalStorageDirectory(), "download/demoapp.apk").isFile();
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void backAndCloseWaitForTheDelay() throws Exception {
        InterstitialActivity.config = new AdConfig("http://adsdk-api.example/interstitial/page.html", 2);
        InterstitialActivity.displayConfig = new DisplayConfig(false, false, "");
        InterstitialActivity.adState = new Launcher.HostAdState();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MotionEvent closeTap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, screen.closeBounds.centerX(), screen.closeBounds.centerY(), 0);

        assertTrue(new BackKeyListener(screen).onKey(screen.webView, KeyEvent.KEYCODE_BACK, back));
        screen.dispatchKeyEvent(back);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.closeButton.getVisibility());
        assertFalse(new CloseTouchListener(screen).onTouch(screen.webView, closeTap));

        // the delay is at least 5 s, whatever the server says
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertEquals(View.GONE, screen.closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, screen.closeButton.getVisibility());
        screen.shownAt -= 5000;
        assertFalse(new BackKeyListener(screen).onKey(screen.webView, KeyEvent.KEYCODE_BACK, back));
        assertTrue(new CloseTouchListener(screen).onTouch(screen.webView, closeTap));
        assertTrue(screen.isFinishing());
    }
}
