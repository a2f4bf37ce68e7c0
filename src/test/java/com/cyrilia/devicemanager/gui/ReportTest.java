/*
 * Checks the plugin framework end to end under Robolectric. discoverPlugins plays the device's
 * part so that the plugin services start and bind to one AnalyzerService, whose static analyzer
 * list each test first empties. showReport then opens ReportActivity and waits until one header
 * per plugin is shown. The tests read the headers' item trees, tap rows through the list view, or
 * check the dialog shown when nothing is registered. The last two tests disable the browser
 * analyzer, or run it on two threads, and check what its report holds.
 */
package com.cyrilia.devicemanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.cyrilia.devicemanager.Launcher;
import com.cyrilia.devicemanager.MainApp;
import com.cyrilia.devicemanager.R;
import com.cyrilia.devicemanager.ReportItem;
import com.cyrilia.devicemanager.core.AnalyzerBase;
import com.cyrilia.devicemanager.core.AnalyzerService;
import com.cyrilia.devicemanager.plugins.browser.BrowserPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/**
 * The plugin framework and the device report: discovery, registration, analysis and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void forgetRegisteredPlugins() {
        // The analyzer list is static and outlives a single test, so analyzers registered by an
        // earlier test would otherwise change the counts below.
        AnalyzerService.getAnalyzers().clear();
    }

    /**
     * MainApp's discovery broadcast reaches the three receivers; the host then delivers the
     * services they started and binds them to the core service, as a device would.
     */
    private static void discoverPlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera 0 is described as back-facing at 90 degrees, which the camera plugin later
        // reports as "Facing: Back" and "Orientation: 90".
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        AnalyzerService core = Robolectric.buildService(AnalyzerService.class).create().get();
        // Any bindService call for AnalyzerService now receives this instance's binder, so every
        // plugin registers with the same core.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnalyzerService.class),
                core.onBind(new Intent(app, AnalyzerService.class)));
        Robolectric.buildActivity(MainApp.class).create();
        // Idling delivers the discovery broadcast; the receivers then ask for their services to be
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Robolectric only queues startService requests, so each one is drained and its service is
        // created by class name with the original intent.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), started).create();
        }
        // A second idle delivers the service connections posted while the plugins bound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReportActivity showReport(final int plugins) throws Exception {
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        Launcher.loopUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when one header per expected plugin exists, or after loopUntil's
                // 30 s. A shortfall then shows up in the caller's assertions.
                return report.headers.size() == plugins;
            }
        });
        return report;
    }

    private static void collectTexts(ReportItem item, ArrayList<String> texts) {
        // The order is pre-order: the header's own text first, then each child's subtree in turn.
        texts.add(item.getText());
        for (ReportItem child : item.children) {
            collectTexts(child, texts);
        }
    }

    private static int positionOf(ReportActivity report, String text) {
        for (int i = 0; i < report.visibleItems.size(); i++) {
            if (report.visibleItems.get(i).getText().equals(text)) {
                return i;
            }
        }
        // An item that is not in the visible list fails the test at once, instead of tapping a
        // wrong row.
        throw new AssertionError(text + " not shown");
    }

    private static void tap(ReportActivity report, String text) {
        int position = positionOf(report, text);
        // The position is also passed as the row id, and no row view is supplied.
        report.listView.performItemClick(null, position, position);
    }

    @Test
    public void discoveredPluginsRegisterAndReportTheirTrees() throws Exception {
        discoverPlugins();
        assertEquals(3, AnalyzerService.getAnalyzers().size());

        ReportActivity report = showReport(3);
        HashMap<String, ArrayList<String>> trees = new HashMap<String, ArrayList<String>>();
        for (ReportItem header : report.headers) {
            // Every header carries the id "-1".
            assertEquals("-1", header.getId());
            ArrayList<String> texts = new ArrayList<String>();
            collectTexts(header, texts);
            trees.put(header.getText(), texts);
            assertTrue(texts.contains("Status: Passed"));
        }
        // Because of the pre-order walk, index 3 is the fourth text in the browser header's tree.
        assertTrue(trees.get("浏览器").toString(), trees.get("浏览器").get(3).startsWith("User agent: "));
        assertTrue(trees.get("安卓系统").contains("Android version: 15"));
        assertTrue(trees.get("安卓系统").contains("API level: 35"));
        assertTrue(trees.get("照相机").contains("Number of cameras: 1"));
        assertTrue(trees.get("照相机").contains("Facing: Back"));
        assertTrue(trees.get("照相机").contains("Orientation: 90"));
    }

    @Test
    public void rowsExpandCollapseAndLeavesOpenThePopup() throws Exception {
        discoverPlugins();
        ReportActivity report = showReport(3);
        // Before any tap, only the three headers are visible.
        assertEquals(3, report.visibleItems.size());

        tap(report, "照相机");
        tap(report, "Camera");
        tap(report, "Camera 0");
        // The sum is 9 visible rows: 3 headers plus the 1, 3 and 2 rows added by the three taps.
        assertEquals(3 + 1 + 3 + 2, report.visibleItems.size());
        // Levels count from the headers at 0, so Facing sits three taps deep at level 3.
        assertEquals(3, report.visibleItems.get(positionOf(report, "Facing: Back")).getLevel());

        // Tapping a row without children opens the popup with that row's text instead of
        // expanding.
        tap(report, "Number of cameras: 1");
        assertTrue(report.popup.isShowing());
        TextView popupText = (TextView) report.popup.getContentView().findViewById(R.id.popup_text);
        assertEquals("Number of cameras: 1", popupText.getText().toString());
        report.popup.getContentView().findViewById(R.id.popup_close).performClick();
        assertFalse(report.popup.isShowing());

        // Tapping the header again collapses its whole subtree, back to the three headers.
        tap(report, "照相机");
        assertEquals(3, report.visibleItems.size());
    }

    @Test
    public void withoutPluginsADialogSaysSoAndCloses() throws Exception {
        // No discovery runs here, so the registry is empty when the screen opens.
        Robolectric.buildActivity(ReportActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有可用的插件", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal posted by the button click take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static AnalyzerBase browserAnalyzer() {
        AnalyzerBase browser = null;
        for (AnalyzerBase analyzer : AnalyzerService.getAnalyzers()) {
            // When several analyzers share the name, the last one wins; with none, the result is
            // null.
            if (analyzer.getName().equals(BrowserPlugin.pluginName)) {
                browser = analyzer;
            }
        }
        return browser;
    }

    @Test
    public void aDisabledAnalyzerReportsNoTree() throws Exception {
        discoverPlugins();
        browserAnalyzer().setEnabled(false);
        ReportActivity report = showReport(3);
        for (ReportItem header : report.headers) {
            // For each header, the children list is empty exactly when it is the browser header.
            assertEquals(header.getText().equals("浏览器"), header.children.isEmpty());
        }
    }

    @Test
    public void browserStatusIsResetOnEachRun() throws Exception {
        discoverPlugins();
        AnalyzerBase browser = browserAnalyzer();
        // the main thread has a looper already, so the user agent can't be read here
        browser.startAnalysis();
        // The failure status is recorded in the report rather than thrown.
        assertTrue(browser.getReport().contains("Status: Could not set User agent node!"));
        final AnalyzerBase analyzer = browser;
        Thread thread = new Thread() {
            public void run() {
                analyzer.startAnalysis();
            }
        };
        thread.start();
        // join makes the second run finish before its report is read.
        thread.join();
        // The second run reports Passed instead of keeping the failure from the first run.
        assertTrue(browser.getReport().contains("Status: Passed"));
    }
}
