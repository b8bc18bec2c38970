/*
 * Runs the app's start as Android would, with the manifest's Application and launcher activity
 * under Robolectric, and checks each outcome of the version check the launcher makes against the
 * local stub server. The server's answers are steered through static fields of StartEndpoints,
 * which resetServer restores before every test; a test changes them before building the launcher
 * so the check sees them. Outcomes are read either as the next started activity or as the latest
 * dialog, and awaitNextScreen waits for one of the two by idling the main looper. Dialog tests
 * then click a button and idle the looper again before reading whether the launcher is finishing.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadInfo;
import com.dortevia.dortevia.synclib.helper.DownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StartEndpoints;
import stubserver.StubServer;

/**
 * The app's start as Android runs it: the manifest's Application (DorteviaApp) and launcher, the
 * app-info version check against the stand-in server, then the main screen or the upgrade /
 * maintenance notice. Set -Dstart.print=true to print the screens reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every launcher built below sends its check to it.
        StubServer.start();
    }

    /**
     * The app keeps the app-info keys in static fields "once per process"; empty them again so the
     * keys of these starts do not leak into other test classes run in the same JVM.
     */
    @org.junit.AfterClass
    public static void forgetAppInfoKeys() throws Exception {
        // Works by reflection: every instance String field of the keys object is set to null, with
        // setAccessible opening private ones, while static fields are left as they are.
        Object keys = ResponseData.getAppInfoKeysModel();
        for (java.lang.reflect.Field f : keys.getClass().getDeclaredFields()) {
            if (f.getType() == String.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(keys, null);
            }
        }
        ResponseData.setIsAppInfoKeysModelSet(false);
    }

    @Before
    public void resetServer() {
        // Tests change the endpoints' static answers and read their recorded calls, so both are
        // restored before each test.
        StartEndpoints.reset();
        // With -Dstart.log=true, Robolectric's log output is echoed to standard out.
        if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static void print(String line) {
        // Boolean.getBoolean reads a system property and is true only when its text is true,
        // ignoring case.
        if (Boolean.getBoolean("start.print")) System.out.println("[start] " + line);
    }

    /** Runs the main looper until the launcher starts another screen or shows a dialog (20 s at most). */
    private static Intent awaitNextScreen(LauncherActivity launcher) throws InterruptedException {
        // Each round idles the main looper, then returns the started intent if there is one, or
        // null once any dialog exists; null after all rounds means neither happened, so callers
        // look up the dialog themselves to tell the two apart.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) return next;
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) return null;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void launcherChecksVersionAndOpensMainScreen() throws Exception {
        // Confirms Robolectric built the manifest's Application class, which keeps the app-info
        // reply checked below.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DorteviaApp);
        print("application " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        print("screen " + launcher.get().getClass().getSimpleName());

        Intent next = awaitNextScreen(launcher.get());

        // Exactly one check reached the endpoint, and the reply the application kept carries the
        // status code the server sent.
        assertEquals(1, StartEndpoints.calls.size());
        ResponseData reply = ((DorteviaApp) RuntimeEnvironment.getApplication()).getAppInfoResponse();
        assertEquals("0000", reply.getStatusCode());
        assertNotNull("launcher opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra(MainActivity.EXTRA_PUSH));

        // The main activity is built from the launcher's own intent, so the extras the launcher
        // set reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print("screen " + main.getClass().getSimpleName() + " showing "
                + (main.getCurrentScreen() == null ? "(sign-in screen not yet in the build)" : main.getCurrentScreen().getClass().getSimpleName()));
        assertNotNull(main.findViewById(R.id.activity_fragment_container));
        assertNotNull(main.getHeaderLogoFragment());
    }

    @Test
    public void componentsAreDownloadedOverHttpsAndUnpacked() throws Exception {
        // the device has room for them (the launcher skips the download below 50 MB free)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 90_000, 90_000);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        // The launcher still opens a screen; the download runs as a started service whose intent
        // carries the component list.
        assertNotNull(awaitNextScreen(launcher.get()));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no download started", download);
        ComponentDetails eula = null;
        // Picks the eula entry out of the serialized list; its location must point at the local
        // HTTPS port.
        for (Object c : (java.util.List<?>) download.getSerializableExtra("component_list")) {
            if (((ComponentDetails) c).getName().equals("eula")) eula = (ComponentDetails) c;
        }
        print("download " + eula.getName() + " " + eula.getVersion() + " from " + eula.getLocation());
        assertTrue(eula.getLocation().startsWith("https://127.0.0.1:"));
        // handleIntent runs the service's work synchronously on this thread with the captured
        // intent, so the files exist when the next lines read them.
        Robolectric.buildIntentService(DownloadService.class, download).handleIntent();

        DorteviaApp app = (DorteviaApp) RuntimeEnvironment.getApplication();
        java.util.ArrayList<ComponentDetails> list = app.getAppInfoResponse().getComponentList();
        // After unpacking, the eula link resolves to a file URL ending in its index page, which is
        // read from disk by stripping the file scheme.
        String local = DownloadInfo.getURL(app, list, "eula", null, null, false);
        print("eula opens " + local);
        assertTrue(local, local.startsWith("file://") && local.endsWith("/eula/eula/index.html"));
        String html = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(local.substring("file://".length()))),
                java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html.contains("End User License Agreement"));
        // a page that lists the member's data is opened live from the stand-in
        assertEquals("http://127.0.0.1:18080/pages/orderStatus", DownloadInfo.getURL(app, list, "orderStatus", null, null, false));
    }

    @Test
    public void rootedDeviceIsWarnedAndTheAppStops() throws Exception {
        // With test-keys as build tags the launcher shows its rooted warning during setup, so no
        // wait is needed, and no check has reached the server.
        org.robolectric.shadows.ShadowBuild.setTags("test-keys");
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        assertEquals("Security warning", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("rooted"));
        assertTrue(StartEndpoints.calls.isEmpty());
        // The positive button closes the app; the looper is idled before the launcher is checked
        // for finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void olderThanMinimumVersionMustUpgrade() throws Exception {
        // With both minimum and latest at 46, the test expects the launcher to demand an update it
        // cannot skip, so no screen opens.
        StartEndpoints.minimumVersion = "46";
        StartEndpoints.latestVersion = "46";
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent next = awaitNextScreen(launcher.get());

        assertNull("no screen may open before the upgrade", next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ShadowAlertDialog shown = shadowOf(dialog);
        print("dialog " + shown.getTitle() + ": " + shown.getMessage());
        assertEquals("Update required", shown.getTitle().toString());
        assertEquals("Version 46 is required to continue.", shown.getMessage().toString());
        assertTrue(!shown.isCancelable());
        // Its positive button opens the store listing through ACTION_VIEW with a market URI and
        // finishes the launcher.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dortevia.dortevia", store.getDataString());
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void optionalUpgradeCanBeDeclined() throws Exception {
        // Only the latest version is raised, so the update is offered but optional.
        StartEndpoints.latestVersion = "46";
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        assertNull(awaitNextScreen(launcher.get()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        // Declining lets the start go on; the dialog record is reset, otherwise awaitNextScreen
        // would return null at once on the old dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowDialog.reset();

        Intent next = awaitNextScreen(launcher.get());
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second started activity here would mean the main screen was opened twice.
        assertNull("the main screen opens once", shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void unreachableServiceOffersRetryOnFirstRun() throws Exception {
        // With the endpoint down, the first run shows the message dialog instead of a screen.
        StartEndpoints.down = true;
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        assertNull(awaitNextScreen(launcher.get()));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof app.dialogs.MessageDialog);
        print("dialog " + launcher.get().getString(R.string.load_data_error));

        // The endpoint is back up before retry, and the dialog record is reset for the same reason
        // as above; two calls cover the failed check and the retry.
        StartEndpoints.down = false;
        dialog.findViewById(R.id.positive_button).performClick();
        org.robolectric.shadows.ShadowDialog.reset();
        Intent next = awaitNextScreen(launcher.get());
        assertEquals(2, StartEndpoints.calls.size());
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Offline, a check with its loader shown takes the loader down again and reports back. */
    @Test
    public void offlineCheckWithLoaderReportsBack() throws Exception {
        // A bare activity whose connectivity manager reports no active network, so the task meets
        // the offline case.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        com.dortevia.dortevia.synclib.helper.VersionCheckTask task =
                new com.dortevia.dortevia.synclib.helper.VersionCheckTask(activity, true, "Prod", "");
        java.util.List<Object> reported = new java.util.ArrayList<>();
        // The listener records each report so the count can be checked.
        task.setVersionCheckListener(reported::add);
        // Started with its loader flag on; after one idle the listener has been called once and
        // the latest dialog is no longer showing.
        task.execute("http://localhost/unused");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reported.size());
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maintenanceMessageStopsTheStart() throws Exception {
        // A schedule message in the app info stops the start: the dialog shows exactly that text,
        // no screen opens, and its positive button finishes the launcher.
        StartEndpoints.scheduleMessage = "We are down for scheduled maintenance until 6 AM.";
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent next = awaitNextScreen(launcher.get());

        assertNull(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        print("dialog " + shadowOf(dialog).getMessage());
        assertEquals(StartEndpoints.scheduleMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.get().isFinishing());
    }
}
