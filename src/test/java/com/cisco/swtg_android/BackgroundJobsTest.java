package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cisco.cts_framework.activities.LogSettings;
import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.controls.TipOfTheDay;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.activities.Help;
import com.cisco.swtg.cts.activities.NotificationDialog;
import com.cisco.swtg.cts.activities.NotificationHandler;
import com.cisco.swtg.cts.activities.PolydorModels;
import com.cisco.swtg.cts.activities.ProductInformation;
import com.cisco.swtg.cts.activities.Settings;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.OpenCaseSerialNumber;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * The jobs that run without a screen of their own, each started
 * the way Android starts it: pushes through the service and receiver the manifest registers, a
 * broadcast for the time-zone change, the device's storage, the web view's download listener, a
 * screen resumed and left on top. The device location for the install-at address is
 * tested on the coverage screen that asks for it (PortfolioJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final String GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Test
    public void pushIsShownAndTheDeviceRegistersForPushes() throws Exception {
        AppDriver.resetApp();
        // The app is not running when the message arrives: the system shows a notification.
        fcmMessage("message", "Your support app has news");
        Notification shown = notifications().get(0);
        assertEquals("Your support app has news", shown.extras.getString(Notification.EXTRA_TEXT));
        // The user taps it: the app starts, registers this install's token, opens the message.
        tap(shown);
        open(CTSHome.class);
        NotificationHandler opened = open(NotificationHandler.class);
        assertEquals("Your support app has news", opened.getIntent().getStringExtra("message"));
        String token = FirebaseInstanceId.getInstance().getToken();
        AppDriver.waitUntil(() -> token.equals(registrationId()), 10000);
        // Legacy GCM: a new registration id, then a message while the app is on screen.
        gcm(new Intent(GCM_REGISTRATION).putExtra("registration_id", "gcm-registration-2"));
        AppDriver.waitUntil(() -> "gcm-registration-2".equals(registrationId()), 10000);
        gcm(new Intent(GCM_RECEIVE).putExtra("message", "Case 612345678 was updated"));
        Intent dialog = AppDriver.started(NotificationDialog.class, 30000);
        assertEquals("Case 612345678 was updated", dialog.getStringExtra("message"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void casePushWhileSignedOutOpensTheCaseAfterSignIn() throws Exception {
        AppDriver.resetApp();
        fcmMessage("message", "Case 612345678 was updated", "nt", "case", "cid", "612345678");
        tap(notifications().get(0));
        open(CTSHome.class);
        open(NotificationHandler.class);
        AppDriver.waitUntil(() -> metric("3/loadDetailsFromPushNotif") != null, 5000);
        assertEquals("612345678", metric("3/loadDetailsFromPushNotif").getAsJsonObject("params").get("srid").getAsString());
        // Signed out: the case waits for the sign-in page, then opens.
        Intent browser = started(Intent.ACTION_VIEW);
        assertFalse(FrameworkConstants.isLoggedIn);
        String redirect = AppDriver.browserSignIn(browser.getData(), "acme_admin", "admin-pass-1");
        Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        assertEquals("612345678", AppDriver.started(CaseDetails.class, 30000).getStringExtra("cid"));
    }

    @Test
    public void usageMetricReachesTheServerAndAnalytics() throws Exception {
        CTSHome home = AppDriver.launchHome();
        int logged = FirebaseAnalytics.getLoggedEvents().size();
        home.findViewById(R.id.ll_help).performClick();
        open(Help.class);
        AppDriver.waitUntil(() -> metric("2/HelpFileViewed") != null, 5000);
        assertEquals(FrameworkConstants.deviceId, metric("2/HelpFileViewed").get("deviceId").getAsString());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.Event event = events.stream().skip(logged)
                .filter(e -> e.name.equals("postActivityMetrics")).findFirst().get();
        assertEquals("HelpFileViewed", event.params.getString("Action"));
    }

    @Test
    public void crashIsLoggedToFileAndLogcatAndTheLogIsMailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CTSHome home = AppDriver.launchHome();
        File log = new File(FileStorage.ROOT_DIR, home.getString(R.string.logFileName));
        long start = log.length();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crashed");
        });
        worker.start();
        worker.join();
        String written = readFrom(log, start);
        assertTrue(written, written.contains("|ERROR|") && written.contains("java.lang.IllegalStateException: worker crashed"));
        assertTrue(ShadowLog.getLogsForTag(FrameworkConstants.appTag).stream()
                .anyMatch(item -> item.type == Log.ERROR && item.msg.contains("worker crashed")));
        // Log settings finds the error in the file and mails the log without asking first.
        LogSettings logSettings = openLogSettings(home);
        logSettings.findViewById(R.id.emailLogId).performClick();
        Intent mail = started(Intent.ACTION_SEND);
        // The mail app reads the log through the address it is given.
        assertTrue(readThrough(mail.getParcelableExtra(Intent.EXTRA_STREAM)).contains("worker crashed"));
    }

    @Test
    public void logLevelChosenInSettingsFiltersTheLines() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CTSHome home = AppDriver.launchHome();
        File log = new File(FileStorage.ROOT_DIR, home.getString(R.string.logFileName));
        long start = log.length();
        LogSettings logSettings = openLogSettings(home);
        // No level saved yet: errors only, although the screens above logged their steps.
        assertFalse(readFrom(log, start).contains("|DEBUG|"));
        RadioGroup levels = logSettings.findViewById(R.id.logLevelGroupId);
        levels.getChildAt(3).performClick();
        // The next start reads the saved level.
        home.onBackPressed();
        long restart = log.length();
        startApp();
        assertTrue(readFrom(log, restart).contains("|DEBUG|"));
    }

    @Test
    public void productModelsComeFromMemoryUntilTheirTimeOut() throws Exception {
        AppDriver.resetApp();
        StubServer.store().object("settings").addProperty("PolydorQueryFrequencyMs", 3000);
        startApp().get().findViewById(R.id.ll_product_info).performClick();
        ProductInformation products = open(ProductInformation.class);
        int seeded = StubServer.store().list("polydorModels").size();
        assertEquals(seeded, modelsShown(products));
        JsonObject model = StubServer.store().list("polydorModels").get(0).getAsJsonObject().deepCopy();
        model.addProperty("title", "A new model");
        StubServer.store().add("polydorModels", model);
        // Within the time-out the list is read from memory, without the new model.
        assertEquals(seeded, modelsShown(products));
        AppDriver.settle(3000);
        assertEquals(seeded + 1, modelsShown(products));
    }

    @Test
    public void fileLinkOnAPageIsDownloadedAndOffered() throws Exception {
        CTSHome home = AppDriver.launchHome();
        home.findViewById(R.id.ll_help).performClick();
        open(Help.class);
        ShowWebView page = open(ShowWebView.class);
        // The user taps a file link: the web view hands it to the page's download listener.
        WebView web = page.findViewById(R.id.webview);
        Shadows.shadowOf(web).getDownloadListener().onDownloadStart(
                "https://files.pages.example/docs/release-notes.txt", "Mozilla/5.0", "", "text/plain", 0);
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel) != null, 10000);
        Notification done = Shadows.shadowOf(notificationManager()).getNotification(10001);
        assertEquals(page.getString(R.string.download_complete_notif_message), done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "release-notes.txt");
        JsonObject file = StubServer.store().find("files", "path", "/docs/release-notes.txt");
        assertEquals(file.get("text").getAsString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, file.get("downloads").getAsInt());
        // "Open it now?" OK: the file is handed to a viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Intent view = started(Intent.ACTION_VIEW);
        // The viewer reads the saved file through the address it is given.
        assertEquals(file.get("text").getAsString(), readThrough(view.getData()));
        assertEquals("text/plain", view.getType());
        // Tapping the notification opens the same file.
        assertEquals(view.getData(), Shadows.shadowOf(done.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void timeZoneChangeReachesTheHeaderOfLaterCalls() throws Exception {
        AppDriver.launchHome();
        TimeZone before = TimeZone.getDefault();
        try {
            // The user's device moves to another zone; Android tells the app by broadcast.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // The next call (a push token refresh registers the device again) carries the offset.
            fcmMessage();
            AppDriver.waitUntil(() -> device().get("userApp").getAsString().endsWith(" +05:30"), 10000);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void tipOfTheDayAndScannerTipShowOnceEach() throws Exception {
        CTSHome home = AppDriver.launchHome();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipOfTheDay && tip.isShowing());
        assertEquals(home.getResources().getStringArray(R.array.tip_array)[0], text(tip, R.id.currentTipText));
        // "Don't show on start-up", OK: the next start shows no tip.
        tip.findViewById(R.id.showOnStartUpCheck).performClick();
        tip.findViewById(R.id.btnOk).performClick();
        home.onBackPressed();
        home = startApp().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        signIn(home);
        home.findViewById(R.id.ll_manage_cases).performClick();
        SupportCasesList cases = open(SupportCasesList.class);
        cases.findViewById(R.id.tv_open_new_case).performClick();
        open(OpenCaseSerialNumber.class);
        Dialog scannerTip = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.scannerTip), text(scannerTip, R.id.currentTipText));
        scannerTip.findViewById(R.id.btnOk).performClick();
        cases.findViewById(R.id.tv_open_new_case).performClick();
        open(OpenCaseSerialNumber.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsAreCheckedAgainAMinuteAfterAScreenResumes() throws Exception {
        AppDriver.resetApp();
        ActivityController<CTSHome> screen = startApp();
        screen.pause();
        // Back on the home screen four and a half minutes after the last fetch: still fresh.
        FrameworkConstants.lastSettingsTimeInMillis = System.currentTimeMillis() - 270000;
        screen.resume();
        StubServer.store().object("settings").addProperty("ServerMessage", "Maintenance tonight");
        AppDriver.settle(50000);
        assertEquals("", AppSettingsDao.serverMessage);
        AppDriver.waitUntil(() -> "Maintenance tonight".equals(AppSettingsDao.serverMessage), 20000);
    }

    /** Android's part of an FCM message: the service the manifest declares for it gets the data. */
    @SuppressWarnings("unchecked")
    private static void fcmMessage(String... data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        ResolveInfo service = app.getPackageManager().resolveService(message, 0);
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        Robolectric.buildService(type, message).create().startCommand(0, 1);
    }

    /**
     * Android's part of a broadcast: each receiver the manifest declares for it gets the intent.
     * (The run's Robolectric configuration names no manifest file, so it registers none itself.)
     */
    private static void broadcast(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /** A legacy GCM delivery: the receiver enqueues the work, the job scheduler runs it. */
    private static void gcm(Intent delivery) throws Exception {
        broadcast(delivery);
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(NotificationJobService.JOB_ID);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        Robolectric.buildService(NotificationJobService.class).create().get().onHandleWork(delivery);
    }

    /** The user taps the notification: its intent starts the launcher. */
    private static void tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        open(CTSLauncher.class);
    }

    /**
     * Starts the app from the launcher icon on the store as it is (no reset) and returns its home
     * screen.
     */
    private static ActivityController<CTSHome> startApp() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_MAIN)).setup();
        return AppDriver.open(CTSHome.class, 30000);
    }

    /** Waits for the app to start this screen (screens started meanwhile are passed by) and starts it. */
    private static <T extends Activity> T open(Class<T> type) {
        return AppDriver.open(type, 30000).get();
    }

    /** Waits for the app to start an intent for this action (others passed by) and returns it. */
    private static Intent started(String action) {
        return AppDriver.started(i -> action.equals(i.getAction()), 30000);
    }

    private static void signIn(CTSHome home) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return Shadows.shadowOf(notificationManager()).getAllNotifications();
    }

    private static LogSettings openLogSettings(CTSHome home) throws Exception {
        signIn(home);
        home.findViewById(R.id.ll_settings).performClick();
        open(Settings.class).findViewById(R.id.tvLogSettings).performClick();
        return open(LogSettings.class);
    }

    /** Opens the product models from Product Information and returns how many it lists. */
    private static int modelsShown(ProductInformation products) {
        products.findViewById(R.id.tv_product_information_product_selector).performClick();
        PolydorModels models = open(PolydorModels.class);
        ListView list = models.findViewById(R.id.lv_polydor_list);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 0, 10000);
        AppDriver.settle(500);
        return list.getAdapter().getCount();
    }

    private static String readFrom(File file, long offset) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return new String(bytes, (int) offset, bytes.length - (int) offset, StandardCharsets.UTF_8);
    }

    /** What another app reads through the content address it is given. */
    private static String readThrough(Uri address) throws Exception {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(address)) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** This install's row in the stand-in's devices. */
    private static JsonObject device() {
        return StubServer.store().find("devices", "deviceId", FrameworkConstants.deviceId);
    }

    private static String registrationId() {
        JsonObject device = device();
        return device != null && device.has("notificationRegId") ? device.get("notificationRegId").getAsString() : null;
    }

    /** The first metric of this activity that the stand-in recorded, or null. */
    private static JsonObject metric(String activity) {
        return AppDriver.storeRow("metrics", "activity", activity);
    }
}
