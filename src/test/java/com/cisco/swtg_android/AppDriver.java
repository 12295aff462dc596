package com.cisco.swtg_android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.CTSLauncher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.keystore.AndroidKeyStoreStandIn;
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
        FrameworkConstants.appPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cisco.cts_msdk.OAuth2ServiceConnectionFactory.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore.class, "instance", null);
        // and no sign-in operation or error dialog left running by the last run
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cisco.cts_framework.business.AuthenticationBL.class, "loginState", 0);
        com.cisco.cts_framework.business.BaseBL.setIsShowingErrorDialog(false);
        // and no case half opened by the last run
        com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao.resetCase();
        // As on a device, where a WebView lets CookieSyncManager.getInstance() run (ShowWebView.onResume).
        android.webkit.CookieSyncManager.createInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the app as the launcher does, on a clean state (the project's own reset of its
     * session statics), and returns the home screen it opens.
     */
    public static CTSHome launchHome() throws Exception {
        resetApp();
        CTSLauncher launcher = Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        return follow(launcher, CTSHome.class, 20000);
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
        String redirect = browserSignIn(browser.getData(), user, password);
        Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        waitUntil(() -> FrameworkConstants.isLoggedIn && FrameworkConstants.caseManagementMode != -1, 30000);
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
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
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
}
