/*
 * Drives the app's sign-in flows under Robolectric through AppDriver and checks both sides of each
 * one: the app's static state in FrameworkConstants and the MSDK's shared preferences, and the
 * device, session, token and cookie rows in the StubServer store. Tests that call resetApp first
 * begin from a reset app. The private helpers look rows up by the current device id or token
 * value, so each call reads whatever the app holds at that moment. Time-based tests either shorten
 * lifetimes in the store's "signin" object before the app obtains tokens, or move
 * lastAuthDateTimeInMillis back. They then cycle the home activity through pause, stop, restart,
 * start and resume so the app acts on the change.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.cisco.swtg.cts.activities.CTSLauncher;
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

import stubserver.Store;
import stubserver.StubServer;

/**
 * The sign-in jobs (start, sign in, sign out, keep the session) and the sign-in rules they
 * rest on, from the launcher against the stand-in server. Time that a job waits for (the 30-minute
 * session, token lifetimes) is shortened through the stand-in's store or by moving the app's
 * sign-in time back.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000. Tests subtract this plus 60000
     * from the sign-in time, so the session is 31 minutes old and past the limit by a clear
     * margin.
     */
    private static final long SESSION_TIME_OUT = 30 * 60 * 1000L;

    @Test
    public void startRegistersTheDeviceAndLoadsTheSettings() throws Exception {
        AppDriver.resetApp();
        // The help URL is placed in the store before the home screen starts, so matching it
        // afterwards shows that the settings were loaded on this start.
        String help = newHelpUrl();
        AppDriver.startHome();
        assertEquals(FrameworkConstants.deviceId, Store.text(device(), "udid"));
        // The notification id is polled for up to 20000 ms rather than asserted at once, because
        // it can reach the server after the udid.
        AppDriver.waitUntil(() -> device().has("notificationRegId"), 20000);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Store.text(device(), "notificationRegId"));
        assertEquals(help, AppSettingsDao.helpDocumentationUrl);
    }

    @Test
    public void signInFromHomeStoresTheUsersEntitlements() throws Exception {
        CTSHome home = AppDriver.launchHome();
        assertFalse(FrameworkConstants.isLoggedIn);
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        assertTrue(FrameworkConstants.isLoggedIn);
        assertEquals("acme_admin", FrameworkConstants.authUserName);
        assertTrue(FrameworkConstants.hasServiceContract);
        assertEquals("acme_admin", Store.text(session(), "user"));
        // The token row is found by the value the MSDK stored locally, which ties the app's own
        // token to this user on the server.
        assertEquals("acme_admin", Store.text(row("tokens", "token", msdkAccessToken()), "user"));
    }

    /** Rule: a guest signs in without a service contract; his case hub offers no new case, company cases or contracts. */
    @Test
    public void guestSignsInWithoutAServiceContract() throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, "walkin_guest", "guest-pass-1");
        assertTrue(FrameworkConstants.isLoggedIn);
        assertFalse(FrameworkConstants.hasServiceContract);
        SupportCasesList hub = AppDriver.tap(home, R.id.ll_manage_cases, SupportCasesList.class, 20000);
        assertFalse(hub.findViewById(R.id.tv_open_new_case).isShown());
        assertFalse(hub.findViewById(R.id.rl_all_open_cases).isShown());
        assertFalse(hub.findViewById(R.id.tv_my_contracts).isShown());
    }

    @Test
    public void signOutEndsTheSessionAndClearsTheCredentials() throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        Shadows.shadowOf(home).clickMenuItem(R.id.menuLogin);
        AppDriver.press(ShadowDialog.getLatestDialog(), home.getString(R.string.Yes));
        // Sign-out completes asynchronously, so the flags are checked only once the server session
        // is gone and the local user name is empty.
        AppDriver.waitUntil(() -> session() == null && FrameworkConstants.authUserName.isEmpty(), 20000);
        assertFalse(FrameworkConstants.isLoggedIn);
        assertEquals("", msdkAccessToken());
    }

    @Test
    public void sessionIsRefreshedAtTheStsAfterTheTimeOut() throws Exception {
        AppDriver.resetApp();
        ActivityController<CTSHome> home = AppDriver.startHome();
        AppDriver.signIn(home.get(), "acme_admin", "admin-pass-1");
        String cookie = FrameworkConstants.OAuth_ObSSOCookie;
        // The old sign-in time is kept so the wait below can recognise a newer one.
        long signedIn = FrameworkConstants.lastAuthDateTimeInMillis;
        // Ages the sign-in time by 31 minutes instead of waiting that long.
        FrameworkConstants.lastAuthDateTimeInMillis -= SESSION_TIME_OUT + 60000;
        home.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> FrameworkConstants.lastAuthDateTimeInMillis > signedIn && FrameworkConstants.isLoggedIn, 20000);
        assertNotEquals(cookie, FrameworkConstants.OAuth_ObSSOCookie);
        assertEquals("acme_admin", Store.text(row("cookies", "cookie", FrameworkConstants.OAuth_ObSSOCookie), "user"));
    }

    /**
     * An expired access token is refreshed with the refresh token, with a new cookie from the
     * STS; once the refresh token has expired too, the session refresh fails and signs the user
     * out (auth/reset).
     */
    @Test
    public void expiredUserTokensAreRefreshedUntilTheRefreshTokenExpires() throws Exception {
        AppDriver.resetApp();
        ActivityController<CTSHome> home = AppDriver.startHome();
        // Set before signing in, so only the tokens this sign-in issues last 3 seconds. The 4100
        // ms sleep below outlasts them by a margin.
        signIn().addProperty("accessTokenSeconds", 3);
        AppDriver.signIn(home.get(), "acme_admin", "admin-pass-1");
        String token = msdkAccessToken();
        String cookie = FrameworkConstants.OAuth_ObSSOCookie;
        Thread.sleep(4100);
        home.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> !msdkAccessToken().equals(token) && !FrameworkConstants.OAuth_ObSSOCookie.equals(cookie), 20000);
        assertEquals("acme_admin", Store.text(row("tokens", "token", msdkAccessToken()), "user"));
        assertEquals("acme_admin", Store.text(row("cookies", "cookie", FrameworkConstants.OAuth_ObSSOCookie), "user"));

        // Setting expires to the current time expires every refresh token at once, without waiting
        // out its lifetime.
        for (JsonObject refresh : store().findAll("tokens", "type", "refresh")) {
            refresh.addProperty("expires", System.currentTimeMillis());
        }
        Thread.sleep(4100);
        // The session is aged as well, so this resume goes through the session refresh, which now
        // fails and shows the authentication error.
        FrameworkConstants.lastAuthDateTimeInMillis -= SESSION_TIME_OUT + 60000;
        home.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> dialogShowing(home.get().getString(R.string.Authentication_Error)), 20000);
        AppDriver.press(ShadowDialog.getLatestDialog(), home.get().getString(R.string.Ok));
        AppDriver.waitUntil(() -> session() == null && FrameworkConstants.authUserName.isEmpty(), 20000);
        assertFalse(FrameworkConstants.isLoggedIn);
        assertEquals("", msdkAccessToken());
    }

    /**
     * Once the pre-login token and its refresh token have expired, the call that finds them so
     * fails, and the next one signs in to the pre-login account again.
     */
    @Test
    public void expiredPreLoginTokenIsReplaced() throws Exception {
        AppDriver.resetApp();
        // These 3-second lifetimes cover the pre-login tokens the app obtains when it starts. They
        // are raised again after the start, so the replacement tokens last.
        signIn().addProperty("accessTokenSeconds", 3);
        signIn().addProperty("refreshTokenSeconds", 3);
        ActivityController<CTSHome> home = AppDriver.startHome();
        signIn().addProperty("accessTokenSeconds", 3600);
        signIn().addProperty("refreshTokenSeconds", 86400);
        String help = newHelpUrl();
        Thread.sleep(4100);
        // Zeroing the settings time makes the settings look stale, so the resume reloads them with
        // the expired pre-login token.
        FrameworkConstants.lastSettingsTimeInMillis = 0;
        home.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> dialogShowing(home.get().getString(R.string.Authentication_Error)), 20000);
        // Presses OK, then settles for 500 ms, until no authentication error dialog is showing,
        // since more than one can appear.
        while (dialogShowing(home.get().getString(R.string.Authentication_Error))) {
            AppDriver.press(ShadowDialog.getLatestDialog(), home.get().getString(R.string.Ok));
            AppDriver.settle(500);
        }
        // The second reload should sign in to the pre-login account again. Success shows as the
        // new help URL reaching AppSettingsDao.
        FrameworkConstants.lastSettingsTimeInMillis = 0;
        home.pause().stop().restart().start().resume();
        AppDriver.waitUntil(() -> help.equals(AppSettingsDao.helpDocumentationUrl), 20000);
    }

    @Test
    public void codeTheServerNeverIssuedSignsNoOneIn() throws Exception {
        AppDriver.launchHome();
        // Opens the launcher as the sign-in redirect would, but with a code the server never
        // issued.
        CTSLauncher launcher = Robolectric.buildActivity(CTSLauncher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cts://com.cisco.cts/?code=never-issued"))).setup().get();
        AppDriver.follow(launcher, CTSHome.class, 20000);
        // Gives the failed code exchange 3000 ms to finish before checking that nothing was
        // stored.
        AppDriver.settle(3000);
        assertFalse(FrameworkConstants.isLoggedIn);
        assertEquals("", msdkAccessToken());
        assertNull(session());
    }

    @Test
    public void stsReplyWithoutCookieIsRetriedForTheObssoCookie() throws Exception {
        CTSHome home = AppDriver.launchHome();
        // With csToken false on this user's row, the assertions check that the cookie still
        // arrives, from the WAMTokenGenerator generator.
        row("users", "username", "acme_admin").addProperty("csToken", false);
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        assertTrue(FrameworkConstants.IS_ObSSOCookieReceived);
        assertEquals("WAMTokenGenerator", Store.text(row("cookies", "cookie", FrameworkConstants.OAuth_ObSSOCookie), "generator"));
    }

    private static Store store() {
        return StubServer.store();
    }

    /** The sign-in stand-in's lifetimes (seconds) of what it issues from now on. */
    private static JsonObject signIn() {
        return store().object("signin");
    }

    /**
     * A null result means no row matched; session() == null in the waits and assertNull depend on
     * this.
     */
    private static JsonObject row(String table, String field, String value) {
        return store().find(table, field, value);
    }

    private static JsonObject device() {
        return row("devices", "deviceId", FrameworkConstants.deviceId);
    }

    private static JsonObject session() {
        return row("sessions", "deviceId", FrameworkConstants.deviceId);
    }

    /** A new help URL in the stand-in's settings, for the app to load. */
    private static String newHelpUrl() {
        // System.nanoTime makes the URL differ from any value set earlier, so a match proves a
        // fresh load rather than a leftover one.
        String help = "https://www.pages.example/help/" + System.nanoTime() + "/";
        store().object("settings").addProperty("HelpTextUrl", help);
        return help;
    }

    /** The user's access token as the MSDK keeps it ("" when none). */
    private static String msdkAccessToken() {
        // Defaulting to "" lets callers compare with equals without a null check, and
        // assertEquals("") confirm that the token was cleared.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("access_token", "");
    }

    private static boolean dialogShowing(String text) {
        // Matches the exact text against every text AppDriver reports for the dialogs, so a
        // partial string does not count.
        return AppDriver.dialogTexts().contains(text);
    }
}
