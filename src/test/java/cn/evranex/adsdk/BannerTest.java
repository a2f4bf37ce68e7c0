package cn.evranex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.devicemanager.Launcher;
import com.cyrilia.devicemanager.MainApp;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.evranex.adsdk.gif.AdContainer;

/**
 * The banner as MainApp hosts it, fed by the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SdkHost {
    @Test(expected = IllegalArgumentException.class)
    public void wrongLengthSiteIdIsRefused() {
        new AdView(Robolectric.buildActivity(MainApp.class).get(), "0123456789", (byte) 0);
    }

    @Test
    public void firstAdShowsIconTextAndBadge() throws Exception {
        AdLayout layout = showBanner().overlay;
        assertTrue(((ImageView) childWithId(layout, 1)).getDrawable() != null);
        TextView title = (TextView) childWithId(layout, 2);
        assertEquals("设备管家推荐：手机清理大师", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertTrue(server.getLog().toString().contains("POST http://adsdk-api.example/sdkapi.php sid=5f3c9a1e"));
    }

    @Test
    public void displayTypesShowWebPageGifOrFullImage() throws Exception {
        AdView adView = showBanner();
        serve("adsdk-api.example/sdkapi.php", String.format(AD, "h5", ",\"type\":\"2\",\"h5url\":\"http://adsdk-api.example/h5/ad.html\""));
        AdLayout layout = refresh(adView);
        assertEquals("http://adsdk-api.example/h5/ad.html", shadowOf(layout.webView).getLastLoadedUrl());

        serve("adsdk-api.example/sdkapi.php", String.format(AD, "gif", ",\"type\":\"1\"")
                .replace("ad_icon.png", "ad_anim.gif"));
        layout = refresh(adView);
        assertTrue(childWithId(layout, 1) instanceof AdContainer);

        serve("adsdk-api.example/sdkapi.php", String.format(AD, "image", ",\"type\":\"2\""));
        layout = refresh(adView);
        ImageView image = (ImageView) childWithId(layout, 1);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals(RelativeLayout.LayoutParams.FILL_PARENT, image.getLayoutParams().width);
        assertNull(childWithId(layout, 2));
        // the badge sits in the bottom right corner of every type
        ImageView badge = (ImageView) layout.getChildAt(1);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) badge.getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void refreshesSwapAdsWithEachOfTheFourAnimations() throws Exception {
        final AdView adView = showBanner();
        // slide, rotate, scale and fade, as swapAd draws them from 0..99
        for (final int type : new int[] { 0, 30, 50, 90 }) {
            adView.random = new Random() {
                public int nextInt(int bound) {
                    return bound == 100 ? type : 0;
                }
            };
            AdLayout old = adView.overlay;
            AdLayout layout = refresh(adView);
            assertNotSame(old, layout);
            assertEquals(-1, adView.indexOfChild(old));
        }
    }

    @Test
    public void serverIntervalRestartsTheTimerAndFailedFetchLeavesBannerReady() throws Exception {
        AdView adView = showBanner();
        assertEquals(20000, adView.interval);
        serve("adsdk-api.example/sdkapi.php", String.format(AD, "it", ",\"it\":\"5000\""));
        refresh(adView);
        assertEquals(5000, adView.interval);

        serve("adsdk-api.example/sdkapi.php", null);
        final AdView banner = adView;
        final int before = requests("http://adsdk-api.example/sdkapi.php");
        banner.showAd();
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requests("http://adsdk-api.example/sdkapi.php") > before && !banner.animating;
            }
        });
        assertFalse(banner.animating);
        serve("adsdk-api.example/sdkapi.php", String.format(AD, "again", ""));
        assertEquals("again", ((TextView) childWithId(refresh(adView), 2)).getText().toString());
        assertEquals(20000, adView.interval);
    }

    @Test
    public void firstBannerSendsInstallReportAndPackagesAndConfigIsStored() throws Exception {
        setStatic(AdView.class, "initialized", false);
        setStatic(AdView.class, "started", false);
        showBanner();
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requests("http://adsdk-api.example/install.php") == 1
                        && requests("http://adsdk-api.example/upload.php") == 1;
            }
        });
        String log = server.getLog().toString();
        assertTrue(log, log.contains("POST http://adsdk-api.example/install.php sid=5f3c9a1e"));
        assertTrue(log, log.matches("(?s).*upload.php .*packages=.*com.cyrilia.devicemanager.*"));

        final Context context = RuntimeEnvironment.getApplication();
        AdView.launchTask(context, "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b", "adnet");
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return context.getSharedPreferences("AdConfigStore", 0).contains("refresh");
            }
        });
        assertEquals("1", context.getSharedPreferences("AdConfigStore", 0).getString("banner_on", null));
        assertEquals("20", context.getSharedPreferences("AdConfigStore", 0).getString("refresh", null));
    }

    @Test
    public void carrierWapProxyServesOnlyItsOwnConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(wap);
        // a carrier proxy that no longer answers
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        String host = SdkConfig.wapProxyHost;
        int port = SdkConfig.wapProxyPort;
        SdkConfig.wapProxyHost = "127.0.0.1";
        SdkConfig.wapProxyPort = gone.getLocalPort();
        try {
            assertEquals("", AdView.fetchAllConfig(context, "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b", "adnet"));
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(AdView.fetchAllConfig(context, "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b", "adnet").contains("banner_on"));
        } finally {
            SdkConfig.wapProxyHost = host;
            SdkConfig.wapProxyPort = port;
        }
    }

    @Test
    public void adJsonRules() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AdInfo.fromJson(context, String.format(AD, "x", "").replace("\"adid\"", "\"id\"")));
        assertNull(AdInfo.fromJson(context, "no ad"));
        assertNull(AdInfo.fromJson(context, String.format(AD, "x", ",\"type\":\"banner\"")));
        AdInfo ad = AdInfo.fromJson(context, String.format(AD, "x", ",\"type\":\"2\",\"h5url\":\"http://h5.example/\""));
        assertEquals(10, ad.getDisplayType());
        assertEquals("pageurl", ad.getAdType());
        assertEquals(-1, ad.getInterval());
        assertEquals("pageurl", AdInfo.fromJson(context, String.format(AD, "x", ",\"adType\":\"video\"")).getAdType());
        assertEquals("download", AdInfo.fromJson(context, String.format(AD, "x", ",\"adType\":\"download\"")).getAdType());
        assertEquals("0", AdInfo.fromJson(context, String.format(AD, "x", ",\"clickTwice\":\"yes\"")).getClickTwice());
    }

    @Test
    public void imageCacheTrimsToThirtyNineAndHandsOnTheSavedFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cache = context.getCacheDir();
        for (int i = 0; i < 45; i++) {
            File file = new File(cache, "old" + i + ".png");
            Files.write(file.toPath(), new byte[] { 1 });
            file.setLastModified(1000000L * (i + 1));
        }
        assertTrue(ImageCache.loadDrawable(context, "http://adsdk-api.example/logo/ad_icon.png") != null);
        assertEquals(40, cache.listFiles().length);
        for (int i = 0; i < 6; i++) {
            assertFalse(new File(cache, "old" + i + ".png").exists());
        }
        assertTrue(new File(cache, "old6.png").exists());

        InputStream in = ImageCache.openStream(context, "http://adsdk-api.example/logo/ad_anim.gif");
        byte[] expected = Files.readAllBytes(new File(server.getRoot(), "adsdk-api.example/logo/ad_anim.gif").toPath());
        byte[] read = new byte[expected.length + 1];
        int length = in.read(read);
        in.close();
        assertEquals(expected.length, length);
    }
}
