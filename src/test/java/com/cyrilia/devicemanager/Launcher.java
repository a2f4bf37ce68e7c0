/*
 * Runs the app's screens inside Robolectric from a plain main method and prints what they show.
 * main stores the chosen mode in a system property and runs the nested Start test through
 * JUnitCore. Start prepares the host with prepareHost, opens either MainApp or the ad SDK's
 * interstitial, and stops the server in a finally block. Both paths drive the main looper with
 * loopUntil until their condition holds, then print the visible texts, or the interstitial's
 * title, orientation and loaded URL. The static helpers are public so other tests, such as
 * ReportTest, can reuse them.
 */
package com.cyrilia.devicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;
import cn.evranex.adsdk.AdView;
import cn.evranex.adsdk.interstitial.AdState;
import cn.evranex.adsdk.interstitial.InterstitialActivity;

/**
 * Starts the app under Robolectric, the host here, and prints what its screen shows.
 * No argument: MainApp with the device info and the first banner ad. "interstitial": the SDK's
 * interstitial, opened from a plain host activity.
 */
public final class Launcher {
    public static void main(String[] args) {
        // a property, since the test runs in Robolectric's own class loader
        System.setProperty("launcher.mode", args.length > 0 ? args[0] : "");
        // JUnitCore hands Start to its RobolectricTestRunner, which builds the Android environment
        // before run is called.
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a script can tell the outcomes apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: the stand-in ad server as proxy, storage mounted, permissions granted. */
    public static AdServer prepareHost(File www) throws Exception {
        // Once the proxy properties are set, plain HTTP requests made in this JVM go to the local
        // server.
        AdServer server = new AdServer(www).useAsProxy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in; every permission the
        // manifest asks for is then granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        return server;
    }

    /** Runs the main looper until done says so, or 30 s have passed. */
    public static void loopUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The deadline uses wall-clock time, 30000 ms from now. On timeout the method simply
        // returns, so callers go on with whatever state was reached.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // This advances the shadow looper's clock by 50 ms and runs the tasks that come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as network work, time to finish
            // between checks.
            Thread.sleep(50);
        }
    }

    /** A copy of the stand-in's files, for a test to change. */
    public static File copyOfWww(File from, File to) throws java.io.IOException {
        // The target tree is created first, so the copies below have a directory to go into.
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copyOfWww(file, new File(to, file.getName()));
            } else {
                // Files.copy throws if the target file exists, so `to` is expected to be empty or
                // new.
                java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath());
            }
        }
        return to;
    }

    static void printTexts(View view) {
        // isShown also checks the ancestors, so texts in hidden groups are skipped. Buttons are
        // TextViews too, so their labels print as well.
        if (view.isShown() && view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The recursion goes depth-first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * This searches depth-first and returns the first AdView in child order, or null when the tree
     * holds none.
     */
    public static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdView found = findAdView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The caller's ad state, handed to the interstitial. */
    public static final class HostAdState extends AdState {
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Start {
        @Test
        public void run() throws Exception {
            // This relative path is resolved against the working directory.
            AdServer server = prepareHost(new File("stubs/adserver/www"));
            try {
                if ("interstitial".equals(System.getProperty("launcher.mode"))) {
                    showInterstitial();
                } else {
                    showMainApp();
                }
            } finally {
                // The server is stopped even when a screen throws, so its port and thread are
                // released.
                server.stop();
            }
        }

        private void showMainApp() throws Exception {
            // setup runs create, start, resume and makes the window visible. Window focus is then
            // given as well.
            final MainApp app = Robolectric.buildActivity(MainApp.class).setup().windowFocusChanged(true).get();
            // The ad view is looked up once, before waiting, and the condition below then polls
            // it.
            final AdView adView = findAdView(app.getWindow().getDecorView());
            loopUntil(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    // A sum above zero means at least one of the two texts is set. For example, an
                    // empty serial and a three-letter version give 0 + 3 > 0.
                    return app.serialCodeView.getText().length() + app.sdkVersionView.getText().length() > 0
                            && adView.getChildCount() > 0 && adView.getChildAt(0).isShown();
                }
            });
            printTexts(app.getWindow().getDecorView());
        }

        private void showInterstitial() throws Exception {
            // A bare Activity serves as the caller, so only the SDK's own screen is exercised.
            final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InterstitialActivity.show(host, MainApp.SITE_ID, new HostAdState());
            // A one-element array lets the anonymous callable store the intent it finds.
            final Intent[] started = new Intent[1];
            loopUntil(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    // getNextStartedActivity removes the intent from the queue, so it is kept here
                    // for the build below.
                    started[0] = shadowOf(host).getNextStartedActivity();
                    return started[0] != null;
                }
            });
            // Robolectric only records the start request, so the interstitial is built here from
            // the recorded intent.
            InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, started[0]).setup().get();
            // Idling 100 ms lets the work posted during setup, such as the page load, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This expects the content view's first child to be a group whose first child is the
            // WebView; any other layout makes the casts fail.
            WebView webView = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
                    .getChildAt(0)).getChildAt(0);
            System.out.println("title: " + screen.getTitle());
            System.out.println("orientation: " + screen.getRequestedOrientation());
            System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
