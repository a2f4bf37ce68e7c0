package cn.evranex.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyrilia.devicemanager.Launcher;
import com.cyrilia.devicemanager.MainApp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import adserver.AdServer;

/**
 * The host's part for the SDK's tests: the stand-in ad server on a copy of its files, and
 * MainApp's banner.
 */
abstract class SdkHost {
    static final String AD = "{\"ulogo\":\"http://adsdk-api.example/logo/ad_icon.png\",\"adtext1\":\"%s\","
            + "\"adurl\":\"http://adsdk-api.example/landing/page.html\",\"url\":\"http://adsdk-api.example/click.php?adid=1\","
            + "\"adid\":\"1\",\"asq\":\"a1\",\"ssq\":\"s1\"%s}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AdServer server;

    @Before
    public void startServer() throws Exception {
        server = Launcher.prepareHost(Launcher.copyOfWww(new File("stubs/adserver/www"), folder.newFolder("www")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void serve(String path, String answer) throws Exception {
        File file = new File(server.getRoot(), path);
        if (answer == null) {
            file.delete();
        } else {
            Files.write(file.toPath(), answer.getBytes("UTF-8"));
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    int requests(String url) {
        int count = 0;
        for (String request : server.getLog()) {
            if (request.startsWith("POST " + url) || request.startsWith("GET " + url)) {
                count++;
            }
        }
        return count;
    }

    /** MainApp's banner once window focus has brought its first ad. */
    static AdView showBanner() throws Exception {
        MainApp app = Robolectric.buildActivity(MainApp.class).setup().windowFocusChanged(true).get();
        final AdView adView = Launcher.findAdView(app.getWindow().getDecorView());
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adView.overlay != null && adView.overlay.isShown();
            }
        });
        return adView;
    }

    /** Asks for the next ad, as the refresh timer does, and waits until it is in place. */
    static AdLayout refresh(final AdView adView) throws Exception {
        final AdLayout old = adView.overlay;
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !adView.animating;
            }
        });
        adView.showAd();
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adView.overlay != old && adView.getChildCount() == 1 && adView.overlay.isShown();
            }
        });
        return adView.overlay;
    }

    static View childWithId(RelativeLayout layout, int id) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getId() == id) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

}
