package com.cisco.swtg_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.AuthenticationBL;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_msdk.OAuth2ServiceConnectionFactory;
import com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.keystore.AndroidKeyStoreStandIn;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The host's part of a run: starts the stand-in server and the key-store stand-in once, lets the
 * main looper and the app's background tasks run, follows the activities the app starts and reads
 * what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in server (once per JVM) and registers the key-store stand-in. */
    public static void startHost() throws Exception {
        StubServer.start();
        AndroidKeyStoreStandIn.install();
        standin.xml.AndroidSaxParserFactory.install();
    }

    /**
     * A clean start: the stand-in server's store back to its seed, the app's session statics
     * cleared with the project's own reset (Robolectric gives each test fresh preferences).
     */
    public static void resetApp() throws Exception {
        startHost();
        StubServer.store().reset();
        FrameworkConstants.resetAllStaticFields();
        // As in a new process: the MSDK's singletons hold the preferences (tokens) of the last run.
        FrameworkConstants.appPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(OAuth2ServiceConnectionFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(MSDKSharedPreferencesStore.class, "instance", null);
        // and no sign-in operation or error dialog left running by the last run
        ReflectionHelpers.setStaticField(AuthenticationBL.class, "loginState", 0);
        BaseBL.setIsShowingErrorDialog(false);
        // and no case half opened by the last run
        OpenCaseDao.resetCase();
        // As on a device, where a WebView lets CookieSyncManager.getInstance() run (ShowWebView.onResume).
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // As on a device, the external storage keeps its place from run to run (the app fixes it
        // when its classes load), and Downloads lies in it.
        java.nio.file.Path storage = java.nio.file.Paths.get(FrameworkConstants.SDCARD_ROOT_DIRECTORY);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /**
     * Starts the app as the launcher does, on a clean state (the project's own reset of its
     * session statics), and returns the home screen it opens.
     */
    public static CTSHome launchHome() throws Exception {
        resetApp();
        return startHome().get();
    }

    /** Starts the app as the launcher does, on the state as it is, and returns the home screen it opens. */
    public static ActivityController<CTSHome> startHome() {
        CTSLauncher launcher = Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        return Robolectric.buildActivity(CTSHome.class, next(launcher, CTSHome.class, 20000)).setup();
    }

    /**
     * The browser's part of the sign-in: opens the authorize URL that the app launched, signs in
     * with the user's name and password on the page, and returns where the page redirects.
     */
    public static String browserSignIn(Uri authorizeUrl, String user, String password) throws Exception {
        String url = authorizeUrl + "&username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        int code = connection.getResponseCode();
        if (code != 302) {
            throw new AssertionError("sign-in page answered " + code);
        }
        return connection.getHeaderField("Location");
    }

    /**
     * Signs in from the home screen as a user does: the Login action, the sign-in page in the
     * browser, the redirect back to the launcher. Returns when the app says it is logged in.
     */
    public static void signIn(Base screen, String user, String password) throws Exception {
        Shadows.shadowOf(screen).clickMenuItem(R.id.menuLogin);
        Intent browser = Shadows.shadowOf(screen).getNextStartedActivity();
        if (browser == null || !Intent.ACTION_VIEW.equals(browser.getAction())) {
            throw new AssertionError("the Login action opened no browser: " + browser);
        }
        finishSignIn(browser.getData(), user, password);
    }

    /**
     * Signs in on a sign-in page that the app opened and returns to the launcher with its redirect.
     * Returns when the sign-in's last reply (the service contract, which gives the user's type) is in.
     */
    public static void finishSignIn(Uri signInPage, String user, String password) throws Exception {
        String redirect = browserSignIn(signInPage, user, password);
        FrameworkConstants.isGuestUser = "";
        Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        waitUntil(() -> FrameworkConstants.isLoggedIn && !"".equals(FrameworkConstants.isGuestUser), 30000);
    }

    /** Runs the main looper, with the app's background threads, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            main.idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lets the main looper and background work run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /** Waits for the next activity that the app starts from {@code from}, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected, long timeoutMillis) {
        return Robolectric.buildActivity(expected, next(from, expected, timeoutMillis)).setup().get();
    }

    /** The next activity that the app starts from {@code from}, which must be of that class. */
    private static Intent next(Activity from, Class<? extends Activity> expected, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return next[0];
    }

    /**
     * Waits for the app to start an intent that matches, passing by the others it starts meanwhile
     * (permission requests, screens no test follows), and returns it.
     */
    public static Intent started(Predicate<Intent> match, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /** Waits for the app to start an activity of that class (others passed by) and returns its intent. */
    public static Intent started(Class<? extends Activity> type, long timeoutMillis) {
        return started(i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()), timeoutMillis);
    }

    /** Waits for the app to start an activity of that class (others passed by) and starts it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, long timeoutMillis) {
        return Robolectric.buildActivity(type, started(type, timeoutMillis)).setup();
    }

    /** Taps the view and starts the activity of that class that the app then starts. */
    public static <T extends Activity> T tap(Activity from, int view, Class<T> type, long timeoutMillis) {
        from.findViewById(view).performClick();
        return open(type, timeoutMillis).get();
    }

    /** Waits for the app to hand an intent to another app (no component, no package) and returns it. */
    public static Intent sentOut(long timeoutMillis) {
        return started(i -> i.getComponent() == null && i.getPackage() == null, timeoutMillis);
    }

    /** The texts of the visible text views of the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the visible text views under root (e.g. a dialog's window), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The views under root, root first, in layout order (hidden ones too). */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** The first view under root (root included, in layout order) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        for (View view : all(root)) {
            if (match.test(view)) {
                return view;
            }
        }
        return null;
    }

    // --- dialogs ---

    /** The texts of the visible text views of the dialog on top, none when no dialog shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The shown dialog with that title (the app's dialog layout, tvTitle), or null. */
    public static Dialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            if (dialog.isShowing() && tvTitle != null && title.contentEquals(tvTitle.getText())) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the shown button of that label on the dialog. */
    public static void press(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(),
                view -> view instanceof Button && view.isShown() && label.contentEquals(((Button) view).getText()));
        if (button == null) {
            throw new AssertionError("no button " + label + " in " + visibleTexts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
    }

    // --- lists ---

    /** The screen's first shown list, or null. */
    public static ListView list(Activity screen) {
        return (ListView) find(screen.getWindow().getDecorView(), view -> view instanceof ListView && view.isShown());
    }

    /** How many rows the screen's list has (none while there is no list or no adapter). */
    public static int rowCount(Activity screen) {
        ListView list = list(screen);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The view of that row of the screen's list, laid out or not. */
    public static View row(Activity screen, int index) {
        ListView list = list(screen);
        return list.getAdapter().getView(index, null, list);
    }

    /** Taps that row of the screen's list. */
    public static void clickRow(Activity screen, int index) {
        clickRow(list(screen), index);
    }

    /** Taps that row of the list, as the user does. */
    public static void clickRow(ListView list, int index) {
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
    }

    /** The case numbers of the rows a case list shows. */
    public static List<String> caseNumbers(Activity cases) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rowCount(cases); i++) {
            numbers.add(((CaseDetailDao) list(cases).getAdapter().getItem(i)).requestNumber);
        }
        return numbers;
    }

    // --- pages ---

    /**
     * The page a web view shows, as the browser gets it: the URL it loaded, fetched with the
     * cookies the app set for that URL.
     */
    public static String page(WebView web) throws Exception {
        waitUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 20000);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
        }
        return url + "\n" + body.toString("UTF-8");
    }

    // --- the stand-in store ---

    /** The rows of a copy of the stand-in's table whose field holds value (as text). */
    public static List<JsonObject> storeRows(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : StubServer.store().copy(table).getAsJsonArray()) {
            if (value.equals(Store.text(row.getAsJsonObject(), field))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first of those rows, or null. */
    public static JsonObject storeRow(String table, String field, String value) {
        List<JsonObject> rows = storeRows(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
