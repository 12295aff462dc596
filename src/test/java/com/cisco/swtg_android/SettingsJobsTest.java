/*
 * Drives the app's settings screens end to end under Robolectric. Each test launches the home
 * screen, signs in through AppDriver, and reaches a settings screen by tapping rows, popup items
 * or menu items. It then changes a control and polls the StubServer store until the saved value
 * appears there. The private helpers fall into three groups: navigation (openSettings, openNative,
 * openLogSettings, addContract), view and dialog readers built on AppDriver's tree walks, and
 * store readers for users, watch categories and subscriptions. The static server id and the
 * apolloFoosballLive flag outlive a test, so restoreStatics resets both after every test.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.webkit.WebView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.LogSettings;
import com.cisco.cts_framework.activities.ServerSettings;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.activities.About;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.HTAddContracts;
import com.cisco.swtg.cts.activities.HTContractNumberNotificationSettings;
import com.cisco.swtg.cts.activities.HTNotificationSettingsPortfolioSeverities;
import com.cisco.swtg.cts.activities.HTPortfolioNotificationSettings;
import com.cisco.swtg.cts.activities.HTSelectPortfolios;
import com.cisco.swtg.cts.activities.PushNotifications;
import com.cisco.swtg.cts.activities.Settings;
import com.cisco.swtg.cts.media.activities.ContentWatchSettings;
import com.cisco.swtg.cts.srm.activities.CheckCoverageSerialNumber;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.google.gson.JsonObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The settings jobs (settings, content and push choices, case alerts by portfolio and contract number,
 * web subscriptions, About, logs, server settings) from the Settings tile or the menu, against the
 * stand-in server, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Home activity of the current test. Each navigation path sets it through launchHome, and
     * tests tap it again later to reopen Settings or the cases hub, so it must be assigned before
     * any such tap.
     */
    private CTSHome home;

    /**
     * Runs after every test, failing ones included, because both values below are static and would
     * otherwise carry into the next test in the same run.
     */
    @After
    public void restoreStatics() {
        // anotherEnvironmentChangesTheHostsCalled switches to the dev server, so base URLs are put
        // back on the staging id here.
        GlobalWebServices.setServer(GlobalWebServices.ID_STG_SERVER);
        // Reset to false because the static keeps whatever value the previous test's flow left in
        // it.
        AppSettingsDao.apolloFoosballLive = false;
    }

    @Test
    public void contentSwitchesAndCategoriesAreSaved() throws Exception {
        Settings settings = openSettings("acme_admin", "admin-pass-1");
        Switch cvd = settings.findViewById(R.id.sw_cvd_settings);
        // The seeded watch for this user has watchCvd off, so the click below must turn it on in
        // the store.
        assertFalse(cvd.isChecked());
        cvd.performClick();
        // The save happens asynchronously, so waitUntil polls for up to 10 seconds. The lambda
        // rereads the user row on every poll, so it sees the update as soon as it lands.
        AppDriver.waitUntil(() -> watch("acme_admin").get("watchCvd").getAsBoolean(), 10000);

        settings.findViewById(R.id.rl_content_feeds).performClick();
        ContentWatchSettings feeds = next(ContentWatchSettings.class);
        // Categories load after the screen opens, so the test waits for one label before checking
        // the others.
        AppDriver.waitUntil(() -> texts(feeds).contains("Field notices"), 10000);
        assertTrue(texts(feeds).containsAll(Arrays.asList("Products", "Release notes", "Security")));
        // find matches the exact label text, and the cast assumes the matching view is itself the
        // Switch that shows that label.
        Switch fieldNotices = (Switch) find(feeds.getWindow().getDecorView(), "Field notices");
        assertTrue(fieldNotices.isChecked());
        fieldNotices.performClick();
        // Turning the category off must remove the user from the watchers array of category 102.
        // The check is a substring test on the array's JSON text.
        AppDriver.waitUntil(() -> !category(102).getAsJsonArray("watchers").toString().contains("acme_admin"), 10000);
    }

    @Test
    public void timeZoneAndCoverageChoicesAreSavedAndReadBack() throws Exception {
        Settings settings = openSettings("acme_admin", "admin-pass-1");
        Switch localTime = settings.findViewById(R.id.sw_use_local_tz_setting);
        Switch coverage = settings.findViewById(R.id.sw_new_check_device_coverage);
        // Waits until the loaded value shows the local-time switch on, so the clicks below are not
        // overwritten by a late load.
        AppDriver.waitUntil(localTime::isChecked, 10000);
        assertFalse(coverage.isChecked());
        localTime.performClick();
        coverage.performClick();
        // Both values live in the same watch object. Turning local time off must store useLocalTZ
        // false, and turning coverage on must store oldCheckCoverage true.
        AppDriver.waitUntil(() -> !watch("acme_admin").get("useLocalTZ").getAsBoolean()
                && watch("acme_admin").get("oldCheckCoverage").getAsBoolean(), 10000);

        // A new Settings activity is opened from home, so the switches must be read back from the
        // store rather than kept by the first activity.
        home.findViewById(R.id.ll_settings).performClick();
        Settings again = next(Settings.class);
        AppDriver.waitUntil(() -> ((Switch) again.findViewById(R.id.sw_new_check_device_coverage)).isChecked(), 10000);
        assertFalse(((Switch) again.findViewById(R.id.sw_use_local_tz_setting)).isChecked());
        // On, Device Coverage opens the app's own serial-number screen, as the switch's label says.
        assertTrue(again.getString(R.string.lbl_new_check_coverage).contains("serial number"));
        // tap waits up to 20 seconds for an activity of the given class to start.
        SupportCasesList hub = AppDriver.tap(home, R.id.ll_manage_cases, SupportCasesList.class, 20000);
        // With the coverage switch on, the Device Coverage tile must lead to
        // CheckCoverageSerialNumber.
        AppDriver.tap(hub, R.id.tv_device_coverage, CheckCoverageSerialNumber.class, 20000);
    }

    @Test
    public void promptAfterSignInLeadsToThePushChoices() throws Exception {
        home = AppDriver.launchHome();
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        home.findViewById(R.id.ll_settings).performClick();
        Settings settings = next(Settings.class);
        // Answers the one-time push-notification prompt shown on this Settings open by pressing
        // the update response, which must start PushNotifications.
        click(settings.getString(R.string.oneTime_PushNotif_body), settings.getString(R.string.oneTime_PushNotif_response_update));
        PushNotifications push = next(PushNotifications.class);
        Switch eox = push.findViewById(R.id.cb_eox_notifications_settings);
        assertFalse(eox.isChecked());
        eox.performClick();
        // The EOX switch starts off in the seed; one click must store eoxNotifications true.
        AppDriver.waitUntil(() -> watch("acme_admin").get("eoxNotifications").getAsBoolean(), 10000);

        // A freshly built Settings must not show the prompt again once it has been answered.
        Robolectric.buildActivity(Settings.class).setup();
        // dialogWith counts only dialogs still showing, so the prompt answered above matches only
        // if a new copy is open.
        assertNull(dialogWith(settings.getString(R.string.oneTime_PushNotif_response_update)));
    }

    @Test
    public void portfolioChosenForCaseAlerts() throws Exception {
        // openNative signs in as staff_engineer, the user whose rows subscription() reads.
        HTPortfolioNotificationSettings yours = openNative(R.id.tv_ht_account_subscribe_by_ht_portfolio, HTPortfolioNotificationSettings.class);
        AppDriver.waitUntil(() -> texts(yours).contains("Acme Networks") && texts(yours).contains("Alerts: Sev 1-2"), 10000);

        // showEditPopup is called directly with a null view; choose then picks the item from the
        // popup it just showed.
        yours.showEditPopup(null);
        choose(R.id.menu_ht_add_portfolios);
        HTSelectPortfolios select = next(HTSelectPortfolios.class);
        AppDriver.waitUntil(() -> texts(select).contains("Cobalt Health"), 10000);
        // Pins which portfolios the seed offers for selection: Cobalt Health must appear and Delta
        // Utilities must not.
        assertFalse(texts(select).contains("Delta Utilities"));
        // The check box is found by its tag, portfolio id 10517. Ticking it must add a
        // portfolioSubscriptions row for the staff user.
        findTagged(select.getWindow().getDecorView(), "10517").performClick();
        AppDriver.waitUntil(() -> subscription("portfolioSubscriptions", "portfolio", "10517") != null, 10000);

        select.onBackPressed();
        // Robolectric does not hand a result back on its own when the child activity finishes, so
        // the test delivers RESULT_CANCELED itself. Even a cancel must make the list reload and
        // show Borealis Freight.
        Shadows.shadowOf(yours).receiveResult(new Intent(yours, HTSelectPortfolios.class), Activity.RESULT_CANCELED, null);
        AppDriver.waitUntil(() -> texts(yours).contains("Borealis Freight"), 10000);
    }

    @Test
    public void contractNumberAddedForCaseAlerts() throws Exception {
        HTContractNumberNotificationSettings yours = openNative(R.id.tv_ht_account_subscribe_by_contract_number,
                HTContractNumberNotificationSettings.class);
        AppDriver.waitUntil(() -> texts(yours).contains("91234567"), 10000);
        // addContract opens the popup, chooses Add Contracts, types the number and taps Add.
        HTAddContracts add = addContract(yours, "93456789");
        AppDriver.waitUntil(() -> subscription("contractSubscriptions", "contract", "93456789") != null, 10000);
        // The confirmation dialog appears only after the server answers, so the test waits for it
        // as well as for the store row.
        AppDriver.waitUntil(() -> dialogWith("Contract 93456789 was added.") != null, 5000);
        click("Contract 93456789 was added.", add.getString(R.string.ht_accounts_notifications_add_contract_add_finished));
        // Pressing the finished button must close HTAddContracts.
        assertTrue(add.isFinishing());
        // Delivers RESULT_OK by hand, as above, so the list reloads with the new number.
        Shadows.shadowOf(yours).receiveResult(new Intent(yours, HTAddContracts.class), Activity.RESULT_OK, null);
        AppDriver.waitUntil(() -> texts(yours).contains("93456789"), 10000);
    }

    @Test
    public void subscriptionPagesOpenOnTheWeb() throws Exception {
        Settings settings = openSettings("staff_engineer", "staff-pass-1");
        settings.findViewById(R.id.tv_subscribe_by_account).performClick();
        ShowWebView web = next(ShowWebView.class);
        // assertPageShown checks both that the WebView loaded this URL and that the server really
        // serves a page with this title.
        assertPageShown(web, AppSettingsDao.apolloFoosballSubUrl, "Case subscriptions");
    }

    @Test
    public void aboutOpensTheTermsOfUse() throws Exception {
        Settings settings = openSettings("acme_admin", "admin-pass-1");
        settings.findViewById(R.id.tv_About).performClick();
        About about = next(About.class);
        // The version line must begin with the version_name resource; anything after it is not
        // checked.
        assertTrue(((TextView) about.findViewById(R.id.about_ver)).getText().toString().startsWith(about.getString(R.string.version_name)));
        about.findViewById(R.id.tv_termsofuse).performClick();
        ShowWebView web = next(ShowWebView.class);
        assertPageShown(web, AppSettingsDao.termsOfUseUrl, "Terms of use");
    }

    @Test
    public void logIsMailedAfterTheHostsAnswer() throws Exception {
        LogSettings logs = openLogSettings();
        logs.findViewById(R.id.emailLogId).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation may or may not appear; when it does, it is accepted so the mail can be
        // built.
        if (confirm != null) {
            confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // A one-element array lets the lambda store the intent it found, since lambdas may capture
        // only effectively final locals.
        Intent[] mail = new Intent[1];
        // Each getNextStartedActivity call removes one intent from the queue, so intents that are
        // not ACTION_SEND are consumed and passed over until the send intent appears, within 30
        // seconds.
        AppDriver.waitUntil(() -> (mail[0] = Shadows.shadowOf(logs).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(mail[0].getAction()), 30000);
        assertEquals("feedback@support.example", mail[0].getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail[0].getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must name the signed-in user and contain no ERROR; the body itself is the
        // failure message.
        assertTrue(text, text.contains("acme_admin") && !text.contains("ERROR"));
        // The attached stream's URI must end with the log file name resource.
        assertTrue(mail[0].getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(logs.getString(R.string.logFileName)));
    }

    @Test
    public void anotherEnvironmentChangesTheHostsCalled() throws Exception {
        home = AppDriver.launchHome();
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        // A RoboMenu is filled through onCreateOptionsMenu and onPrepareOptionsMenu, as after
        // sign-in, so the server-settings item exists before clickMenuItem routes to the
        // activity's item handler.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(Base.SERVER_SETTINGS_MENU_ID));
        Shadows.shadowOf(home).clickMenuItem(Base.SERVER_SETTINGS_MENU_ID);
        ServerSettings servers = next(ServerSettings.class);
        RadioGroup group = servers.findViewById(R.id.rg_server_settings);
        ((android.widget.RadioButton) group.findViewById(GlobalWebServices.ID_DEV_SERVER + 1)).performClick();
        // The base URL must switch at once and embed the device id between the api segment and the
        // services path.
        assertEquals("https://ws-dev.example/tsmap/services/v3/api/" + FrameworkConstants.deviceId + "/tsmap/services/",
                GlobalWebServices.getBaseUrl(servers));
        // The choice must also be stored under cisco_life_config as 0; the default of -1 would
        // mean nothing was written.
        assertEquals(0, servers.getSharedPreferences(FrameworkConstants.appPreferenceName, 0).getInt(FrameworkConstants.cisco_life_config, -1));

        home.findViewById(R.id.ll_settings).performClick();
        Settings settings = next(Settings.class);
        // Gives Settings time to load its values before the switch is clicked.
        AppDriver.settle(1500);
        ((Switch) settings.findViewById(R.id.sw_cvd_settings)).performClick();
        // The save must still reach the StubServer store after the host change.
        AppDriver.waitUntil(() -> watch("acme_admin").get("watchCvd").getAsBoolean(), 10000);
    }

    @Test
    public void contractNumberNotFoundIsAnsweredAndNothingIsAdded() throws Exception {
        HTContractNumberNotificationSettings yours = openNative(R.id.tv_ht_account_subscribe_by_contract_number,
                HTContractNumberNotificationSettings.class);
        AppDriver.waitUntil(() -> texts(yours).contains("91234567"), 10000);
        // Counts the contract subscriptions before the attempt, reading a copy of the table, so
        // the count can be compared afterwards.
        int before = StubServer.store().copy("contractSubscriptions").getAsJsonArray().size();
        HTAddContracts add = addContract(yours, "55555555");
        // 55555555 must draw the not-found dialog rather than a confirmation.
        AppDriver.waitUntil(() -> dialogWith(add.getString(R.string.ht_accounts_notifications_add_contract_error_not_found_title)) != null, 10000);
        click(add.getString(R.string.ht_accounts_notifications_add_contract_error_not_found_title), add.getString(R.string.Ok));
        // After the error the Add button must be enabled again so the user can retry.
        assertTrue(add.findViewById(R.id.addContractButton).isEnabled());
        // vecHtAccounts is a static list on the class; it must still hold only the one seeded
        // contract.
        assertEquals(1, HTContractNumberNotificationSettings.vecHtAccounts.size());
        // The failed add must leave the store's table the same size.
        assertEquals(before, StubServer.store().copy("contractSubscriptions").getAsJsonArray().size());
    }

    @Test
    public void severityListIsSavedAndReadBack() throws Exception {
        HTPortfolioNotificationSettings yours = openNative(R.id.tv_ht_account_subscribe_by_ht_portfolio, HTPortfolioNotificationSettings.class);
        AppDriver.waitUntil(() -> texts(yours).contains("Alerts: Sev 1-2"), 10000);
        yours.showEditPopup(null);
        choose(R.id.menu_ht_edit_alert_severities);
        HTNotificationSettingsPortfolioSeverities severities = next(HTNotificationSettingsPortfolioSeverities.class);
        AppDriver.settle(500);
        // Takes the first SeekBar in the view tree.
        SeekBar bar = (SeekBar) find(severities.getWindow().getDecorView(), SeekBar.class);
        // Progress p stands for severities 1 to p+1: progress 1 reads as Sev 1-2, and progress 2
        // must save [1,2,3] and read back as Sev 1-3.
        assertEquals(1, bar.getProgress());
        bar.setProgress(2);
        // Setting progress from code does not fire onStopTrackingTouch, so the test calls the
        // listener itself to trigger the save.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Portfolio 10452 is the staff user's seeded subscription; its severity text must become
        // [1,2,3].
        AppDriver.waitUntil(() -> "[1,2,3]".equals(Store.text(subscription("portfolioSubscriptions", "portfolio", "10452"), "severity")), 10000);

        severities.checkClickHandler(null);
        // Settings is reopened from home, so the new range must come from the store rather than
        // from the screen that saved it.
        home.findViewById(R.id.ll_settings).performClick();
        Settings settings = next(Settings.class);
        settings.findViewById(R.id.tv_ht_account_subscribe_by_ht_portfolio).performClick();
        HTPortfolioNotificationSettings again = next(HTPortfolioNotificationSettings.class);
        AppDriver.waitUntil(() -> texts(again).contains("Alerts: Sev 1-3"), 10000);
    }

    @Test
    public void chosenLogLevelIsAppliedToTheLogger() throws Exception {
        LogSettings logs = openLogSettings();
        RadioGroup levels = logs.findViewById(R.id.logLevelGroupId);
        // Children are picked by index, so the test depends on the button order in the group:
        // index 3 must be debug and index 1 warn.
        levels.getChildAt(3).performClick();
        assertEquals(CTSLogger.LOG_DEBUG, CTSLogger.logLevel);
        // The choice must reach both CTSLogger's static level and the log4j root logger.
        assertTrue(Logger.getRootLogger().isDebugEnabled());
        levels.getChildAt(1).performClick();
        assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
        assertFalse(Logger.getRootLogger().isInfoEnabled());
        // The warn level must also be stored under pref_logLevel; -1 would mean nothing was
        // written.
        assertEquals(CTSLogger.LOG_WARN, logs.getSharedPreferences(FrameworkConstants.appPreferenceName, 0).getInt(CTSLogger.pref_logLevel, -1));
    }

    // --- from the start to a screen ---

    private Settings openSettings(String user, String password) throws Exception {
        // Every navigation starts a new home activity and a fresh sign-in, so tests do not share
        // screens.
        home = AppDriver.launchHome();
        AppDriver.signIn(home, user, password);
        home.findViewById(R.id.ll_settings).performClick();
        Settings settings = next(Settings.class);
        // Waits 1.5 seconds so Settings has loaded its values before the caller reads or clicks
        // the switches.
        AppDriver.settle(1500);
        return settings;
    }

    /** Settings of an account-team member (the seed turns the web subscription pages off). */
    private <T extends Activity> T openNative(int row, Class<T> type) throws Exception {
        home = AppDriver.launchHome();
        AppDriver.signIn(home, "staff_engineer", "staff-pass-1");
        home.findViewById(R.id.ll_settings).performClick();
        Settings settings = next(Settings.class);
        // row is the id of a row view in Settings, and type is the activity that row must start.
        settings.findViewById(row).performClick();
        return next(type);
    }

    private LogSettings openLogSettings() throws Exception {
        Settings settings = openSettings("acme_admin", "admin-pass-1");
        settings.findViewById(R.id.tvLogSettings).performClick();
        return next(LogSettings.class);
    }

    private HTAddContracts addContract(HTContractNumberNotificationSettings yours, String number) {
        yours.showEditPopup(null);
        choose(R.id.menu_ht_add_contracts);
        HTAddContracts add = next(HTAddContracts.class);
        ((EditText) add.findViewById(R.id.new_contract_number)).setText(number);
        add.findViewById(R.id.addContractButton).performClick();
        return add;
    }

    // --- small readers and drivers ---

    /** The next activity of that class that the app starts (other intents, e.g. permission requests, are passed over). */
    private static <T extends Activity> T next(Class<T> type) {
        // open waits up to 20 seconds for a started activity of the given class; get returns the
        // activity itself.
        return AppDriver.open(type, 20000).get();
    }

    private static void choose(int popupItem) {
        // Reads the most recently shown popup, so this must run right after showEditPopup.
        ShadowPopupMenu popup = Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // findItem returns null when the item is not in this popup.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(popupItem));
    }

    private static void assertPageShown(ShowWebView screen, String url, String title) throws Exception {
        WebView web = (WebView) find(screen.getWindow().getDecorView(), WebView.class);
        AppDriver.waitUntil(() -> url.equals(Shadows.shadowOf(web).getLastLoadedUrl()), 10000);
        // Fetches the page directly so the test checks what the server returns, not just the URL
        // the WebView was asked to load.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The \A delimiter makes the scanner return the whole body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
    }

    private static List<String> texts(Activity screen) {
        return AppDriver.visibleTexts(screen);
    }

    /**
     * Collects the text of every TextView in the dialog, including buttons, since Button is a
     * TextView.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (View view : AppDriver.all(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The shown dialog with that text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs that have since been dismissed, so isShowing
            // filters those out; the first match wins.
            if (dialog.isShowing() && texts(dialog).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the button of that label on the dialog that shows the text. */
    private static void click(String text, String label) {
        Dialog dialog = dialogWith(text);
        // Fails with the missing text, rather than pressing a button on the wrong dialog.
        assertNotNull("no dialog with " + text, dialog);
        AppDriver.press(dialog, label);
    }

    private static View find(View root, String text) {
        // Matches the whole text exactly, not a substring.
        return found(AppDriver.find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())),
                "nothing shows " + text);
    }

    private static View find(View root, Class<? extends View> type) {
        return found(AppDriver.find(root, type::isInstance), "no " + type.getSimpleName());
    }

    private static CheckBox findTagged(View root, String tag) {
        // The tag is compared through String.valueOf, so a view with no tag compares as "null" and
        // never matches a numeric id.
        return (CheckBox) found(AppDriver.find(root, view -> view instanceof CheckBox && tag.equals(String.valueOf(view.getTag()))),
                "no check box for " + tag);
    }

    /** What was found, which must be there. */
    private static <T> T found(T found, String otherwise) {
        // Turns a failed lookup into a test failure that carries a readable message.
        if (found == null) {
            throw new AssertionError(otherwise);
        }
        return found;
    }

    // --- the stand-in store ---

    private static JsonObject watch(String user) {
        // Returns the user row's watch object, where the settings switches are saved.
        return found(AppDriver.storeRow("users", "username", user), "no user " + user).getAsJsonObject("watch");
    }

    private static JsonObject category(int id) {
        // Rows in watchConfig are keyed by id, which the store lookup compares as a string.
        return found(AppDriver.storeRow("watchConfig", "id", String.valueOf(id)), "no category " + id);
    }

    private static JsonObject subscription(String table, String field, String id) {
        for (JsonObject row : AppDriver.storeRows(table, field, id)) {
            // Only the staff_engineer row counts, because the subscription tests sign in as that
            // user.
            if ("staff_engineer".equals(Store.text(row, "ccoId"))) {
                return row;
            }
        }
        // Returning null rather than throwing lets waitUntil keep polling until the row appears.
        return null;
    }
}
