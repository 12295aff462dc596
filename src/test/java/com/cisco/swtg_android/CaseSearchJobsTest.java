package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cisco.barcode_reader.BarcodeReaderFragment;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.activities.NotificationDialog;
import com.cisco.swtg.cts.activities.NotificationHandler;
import com.cisco.swtg.cts.media.activities.FeedsList;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.CaseOpened;
import com.cisco.swtg.cts.srm.activities.LoadingRMA;
import com.cisco.swtg.cts.srm.activities.OpenCaseDescription;
import com.cisco.swtg.cts.srm.activities.OpenCaseSelectCaseType;
import com.cisco.swtg.cts.srm.activities.OpenCaseSelectProblem;
import com.cisco.swtg.cts.srm.activities.OpenCaseSelectProblemType;
import com.cisco.swtg.cts.srm.activities.OpenCaseSelectProduct;
import com.cisco.swtg.cts.srm.activities.OpenCaseSelectProductType;
import com.cisco.swtg.cts.srm.activities.OpenCaseSerialNumber;
import com.cisco.swtg.cts.srm.activities.RMADetails;
import com.cisco.swtg.cts.srm.activities.SearchCaseInterim;
import com.cisco.swtg.cts.srm.activities.SearchCaseSelectDateRange;
import com.cisco.swtg.cts.srm.activities.SearchCases;
import com.cisco.swtg.cts.srm.activities.SearchedCaseResult;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg_android.FirebaseNotificationMessagingService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.StubServer;

/**
 * The case-search jobs (search cases, open a case, links, a tap on a push) from where a user starts,
 * against the stand-in server's case-search area and the cases it shares with the cases area, and
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseSearchJobsTest {

    private static final String ADMIN = "acme_admin";
    private static final String ADMIN_PASSWORD = "admin-pass-1";
    private static final String FEED_URL = "https://feeds.pages.example/rss/security-advisories.xml";

    @Before
    public void newCase() {
        // The case being opened lives in static fields, as in one process; a new process has none.
        OpenCaseDao.resetCase();
        OpenCaseDao.initialized = false;
    }

    /** A contract search of one severity, created within a custom range, sorted by update; a row opens the case. */
    @Test
    public void searchFindsTheCasesAndOpensOne() throws Exception {
        SearchCases search = form(hub(ADMIN, ADMIN_PASSWORD), 4, "91234567");
        select(search, R.id.severity_spinner_type, 3);

        SearchCaseSelectDateRange range = tap(search, R.id.ll_search_cases_time_period_item, SearchCaseSelectDateRange.class);
        range.findViewById(R.id.table_layout_custom_range).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -10);
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        range.findViewById(R.id.bt_done).performClick();
        returnResult(range, search);

        SearchedCaseResult result = submit(search, SearchedCaseResult.class);
        // 680000104 (contract and severity alike) was opened 12 days ago, 680000106 by a colleague.
        assertEquals(Arrays.asList("680000106", "680000102"), AppDriver.caseNumbers(result));
        assertEquals("2 cases, sorted by " + result.getString(R.string.search_type_sort_date_updated),
                text(result, R.id.tv_search_results_status_bar));
        CaseDetails details = rowTap(result, 1, CaseDetails.class);
        AppDriver.waitUntil(() -> details.findViewById(R.id.tv_cd_notes).isShown(), 20000);
        assertEquals("Packet loss on the uplink", text(details, R.id.tv_cd_title));
    }

    /** Rule: a case number opens that case at once; words find the cases holding all of them, in the status asked for. */
    @Test
    public void caseNumberOpensTheCaseAndWordsMeetTheStatus() throws Exception {
        SupportCasesList hub = hub(ADMIN, ADMIN_PASSWORD);
        assertEquals("Console cable request", title(submit(form(hub, 1, "SR 680000105"), CaseDetails.class)));

        SearchCases search = form(hub, 0, "Switch");
        select(search, R.id.status_spinner_type, 2);
        // 680000106 "Switch port flapping" is open.
        assertEquals(Arrays.asList("680000104"), AppDriver.caseNumbers(submit(search, SearchedCaseResult.class)));
    }

    /** A scanned serial number, then type, product and problem: the case is opened, shown, and counted in the hub. */
    @Test
    public void caseOpenedFromAScannedSerialNumber() throws Exception {
        SupportCasesList hub = hub(ADMIN, ADMIN_PASSWORD);
        AppDriver.waitUntil(() -> "3".equals(text(hub, R.id.tv_my_open_cases_count)), 20000);
        OpenCaseSerialNumber serial = tap(hub, R.id.tv_open_new_case, OpenCaseSerialNumber.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeReaderFragment.scanNext("foc2231x0ab");
        BarCodeScannerActivity scanner = tap(serial, R.id.scan_button, BarCodeScannerActivity.class);
        AppDriver.waitUntil(scanner::isFinishing, 10000);
        returnResult(scanner, serial);
        OpenCaseSelectCaseType type = started(OpenCaseSelectCaseType.class);
        assertEquals("FOC2231X0AB", OpenCaseDao.productSerialNumber);

        CaseOpened opened = open(type, "Edge router drops its uplink", "The uplink port goes down twice a day.");
        assertEquals(opened.getString(R.string.support_case) + " 680000202 " + opened.getString(R.string.has_been_opened),
                text(opened, R.id.tv_case_opened_case_number));
        JsonObject stored = AppDriver.storeRow("cases", "requestNumber", "680000202");
        assertEquals("Edge router drops its uplink", stored.get("title").getAsString());
        assertEquals(3, stored.get("severity").getAsInt());
        assertEquals("91234567", stored.get("contractNumber").getAsString());
        assertEquals(ADMIN, stored.get("caseOwnerId").getAsString());

        CaseDetails details = tap(opened, R.id.bt_open_case_view_case, CaseDetails.class);
        AppDriver.waitUntil(() -> details.findViewById(R.id.tv_cd_notes).isShown(), 20000);
        assertEquals("Edge router drops its uplink", text(details, R.id.tv_cd_title));
        SupportCasesList back = tap(opened, R.id.bt_open_case_done, SupportCasesList.class);
        AppDriver.waitUntil(() -> "4".equals(text(back, R.id.tv_my_open_cases_count)), 20000);
    }

    /** Links to a case, a case by its RMA and a new case open their screens in the running app. */
    @Test
    public void linksOpenTheirScreens() throws Exception {
        hub(ADMIN, ADMIN_PASSWORD);
        link("cts://com.cisco.cts?type=caseDetails&cid=680000101");
        assertEquals("Router reloads after software upgrade", title(started(CaseDetails.class)));
        link("cts://com.cisco.cts?type=case&cid=680000103");
        assertEquals("Licence question for the new line cards", title(started(CaseDetails.class)));

        link("cts://com.cisco.cts?type=rma&rma=841000003");
        started(LoadingRMA.class);
        assertEquals("Router reloads after software upgrade", title(started(CaseDetails.class)));

        link("cts://com.cisco.cts?type=createcase&sn=fdo2145q0cd");
        started(OpenCaseSerialNumber.class);
        // The serial number of the link is checked at once and the next step follows.
        started(OpenCaseSelectCaseType.class);
        assertEquals("FDO2145Q0CD", OpenCaseDao.productSerialNumber);
    }

    /** Tapping a case push or a security-advisory push opens the case or the feed; a push in front asks first. */
    @Test
    public void pushesOpenTheCaseOrTheFeed() throws Exception {
        hub(ADMIN, ADMIN_PASSWORD);
        tapNotification("Cisco Technical Support Notification", "Case 680000102 was updated", "nt", "case", "cid", "680000102");
        started(NotificationHandler.class);
        assertEquals("Packet loss on the uplink", title(started(CaseDetails.class)));

        tapNotification("Cisco Security Advisory", "New security advisory", "nt", "feed", "psirt", "true", "url", FEED_URL,
                "title", "Security advisories");
        started(NotificationHandler.class);
        FeedsList feed = started(FeedsList.class);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(feed).contains("Advisory: denial of service in the VPN service"), 20000);

        // The app is in front when this one arrives: a dialog asks before the case opens.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FirebaseNotificationMessagingService.class)
                .putExtra("message", "Case 680000101 is waiting for your reply").putExtra("nt", "case").putExtra("cid", "680000101");
        Robolectric.buildService(FirebaseNotificationMessagingService.class, push).create().startCommand(0, 1);
        NotificationDialog dialog = started(NotificationDialog.class);
        assertEquals("Case 680000101 is waiting for your reply", text(dialog, R.id.notifDialogMessage));
        dialog.findViewById(R.id.idButton2).performClick();
        assertEquals("Router reloads after software upgrade", title(started(CaseDetails.class)));
    }

    /** Rule: a serial number that is unknown, on no contract, or whose contract has ended does not lead on. */
    @Test
    public void serialNumberWithoutEntitlementStops() throws Exception {
        OpenCaseSerialNumber serial = tap(hub(ADMIN, ADMIN_PASSWORD), R.id.tv_open_new_case, OpenCaseSerialNumber.class);
        assertTrue(refused(serial, "NOSUCH0001").endsWith("was not found."));
        assertTrue(refused(serial, "FXS1907A1EF").endsWith("is not covered by a service contract of your company."));
        assertTrue(refused(serial, "BFR2201K9XY").endsWith("is not covered by a service contract of your company."));
        endContract("91234567");
        assertEquals("Service contract 91234567 for serial number FOC2231X0AB has ended.", refused(serial, "FOC2231X0AB"));
        assertEquals("", OpenCaseDao.productSerialNumber);
    }

    /**
     * Rule: an RMA number on two cases opens the first with the other a swipe away; one on no case
     * opens the RMA; an unknown one finds nothing.
     */
    @Test
    public void rmaNumberOnSeveralCasesOrNone() throws Exception {
        SupportCasesList hub = hub(ADMIN, ADMIN_PASSWORD);
        addRma("680000106", "841000001");
        addRma(null, "841000009");

        CaseDetails details = submit(form(hub, 2, "RMA 841000001"), CaseDetails.class);
        assertEquals("Packet loss on the uplink", title(details));
        details.loadItemData(1);
        AppDriver.waitUntil(() -> "Switch port flapping".equals(text(details, R.id.tv_cd_title)), 20000);

        RMADetails rma = submit(form(hub, 2, "841000009"), RMADetails.class);
        AppDriver.waitUntil(() -> text(rma, R.id.rmaDetailsTitle).contains("841000009"), 20000);

        SearchedCaseResult none = submit(form(hub, 2, "841999999"), SearchedCaseResult.class);
        assertTrue(none.findViewById(R.id.ll_image_no_results_found_text).isShown());
        assertFalse(none.findViewById(R.id.lv_search_results_list).isShown());
    }

    /** Rule: a feed link needs no sign-in; a case link while signed out waits for the sign-in page, then opens. */
    @Test
    public void linkWhileSignedOutOpensAfterSignIn() throws Exception {
        AppDriver.resetApp();
        link("cts://com.cisco.cts?type=feed&title=Security%20advisories&url=" + Uri.encode(FEED_URL));
        started(CTSHome.class);
        FeedsList feed = started(FeedsList.class);
        assertEquals("Security advisories", feed.getSupportActionBar().getTitle().toString());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(feed).contains("Advisory: weak default ciphers"), 20000);

        link("cts://com.cisco.cts?type=caseDetails&cid=680000102");
        Intent browser = AppDriver.started(i -> Intent.ACTION_VIEW.equals(i.getAction()), 30000);
        assertFalse(FrameworkConstants.isLoggedIn);
        String redirect = AppDriver.browserSignIn(browser.getData(), ADMIN, ADMIN_PASSWORD);
        Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        assertEquals("Packet loss on the uplink", title(started(CaseDetails.class)));
    }

    /** Rule: a read-only user's create link is refused; a case whose contract ended before the submit is not added. */
    @Test
    public void caseThatCannotBeCreated() throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, "acme_viewer", "viewer-pass-1");
        Activity launcher = link("cts://com.cisco.cts?type=createcase");
        AppDriver.waitUntil(() -> AppDriver.dialogTexts().contains(launcher.getString(R.string.case_open_error_no_create)), 20000);
        press(launcher.getString(R.string.Ok));
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertFalse(next.toString(), next.getComponent() != null
                    && OpenCaseSerialNumber.class.getName().equals(next.getComponent().getClassName()));
        }

        Shadows.shadowOf(home).clickMenuItem(R.id.menuLogin);
        press(home.getString(R.string.Yes));
        AppDriver.waitUntil(() -> !FrameworkConstants.isLoggedIn, 20000);
        AppDriver.signIn(home, ADMIN, ADMIN_PASSWORD);
        SupportCasesList hub = tap(home, R.id.ll_manage_cases, SupportCasesList.class);
        OpenCaseSerialNumber serial = tap(hub, R.id.tv_open_new_case, OpenCaseSerialNumber.class);
        ((EditText) serial.findViewById(R.id.et_product_serial_number)).setText("FOC2231X0AB");
        serial.findViewById(R.id.next_button).performClick();
        OpenCaseDescription description = describe(started(OpenCaseSelectCaseType.class), "Cannot be opened",
                "The contract ends first.");
        int cases = StubServer.store().copy("cases").getAsJsonArray().size();
        endContract("91234567");
        description.findViewById(R.id.bt_ocd_submit).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogTexts().contains(description.getString(R.string.case_not_submitted)), 20000);
        assertEquals(cases, StubServer.store().copy("cases").getAsJsonArray().size());
        assertFalse(description.isFinishing());
    }

    // --- from where a user starts ---

    private static SupportCasesList hub(String user, String password) throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, user, password);
        // A user who has seen the scanner tip of the serial-number screen (BackgroundJobsTest tests it).
        home.getSharedPreferences(FrameworkConstants.appPreferenceName, 0).edit().putBoolean("showScannerTip", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return tap(home, R.id.ll_manage_cases, SupportCasesList.class);
    }

    /** A link opened from outside the app: the system hands it to the launcher. */
    private static CTSLauncher link(String uri) {
        return Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /** The tap on a system notification: the launcher with the extras the push service put on it. */
    private static void tapNotification(String title, String message, String... data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CTSLauncher.class)
                .putExtra("notificationTitle", title).putExtra("message", message);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildActivity(CTSLauncher.class, intent).setup();
    }

    /** The search form from the hub, searching by that type (title or description, case, RMA, owner, contract) for the text. */
    private static SearchCases form(SupportCasesList hub, int type, String text) {
        SearchCases search = tap(hub, R.id.tv_search_cases, SearchCases.class);
        select(search, R.id.search_spinner_type, type);
        ((EditText) search.findViewById(R.id.et_searchString)).setText(text);
        return search;
    }

    /** Runs the search and returns the screen it leads to. */
    private static <T extends Activity> T submit(SearchCases search, Class<T> type) {
        search.findViewById(R.id.search_cases_criteria_button).performClick();
        started(SearchCaseInterim.class);
        return started(type);
    }

    /** Steps 2-6 of opening a case (a problem with an edge router), then the description; submitted, the case is opened. */
    private static CaseOpened open(OpenCaseSelectCaseType type, String title, String text) {
        describe(type, title, text).findViewById(R.id.bt_ocd_submit).performClick();
        return started(CaseOpened.class);
    }

    private static OpenCaseDescription describe(OpenCaseSelectCaseType type, String title, String text) {
        OpenCaseSelectProductType productType = tap(type, R.id.bt_open_case_type_next, OpenCaseSelectProductType.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(productType) == 3, 20000);
        AppDriver.clickRow(productType, 0);
        OpenCaseSelectProduct product = tap(productType, R.id.next_button, OpenCaseSelectProduct.class);
        AppDriver.clickRow(product, 0);
        OpenCaseSelectProblemType problemType = tap(product, R.id.next_button, OpenCaseSelectProblemType.class);
        // Radio problems are for wireless products only.
        AppDriver.waitUntil(() -> AppDriver.rowCount(problemType) == 2, 20000);
        AppDriver.row(problemType, 0).performClick();
        OpenCaseSelectProblem problem = started(OpenCaseSelectProblem.class);
        AppDriver.clickRow(problem, 0);
        OpenCaseDescription description = tap(problem, R.id.next_button, OpenCaseDescription.class);
        ((EditText) description.findViewById(R.id.et_ocd_case_title)).setText(title);
        ((EditText) description.findViewById(R.id.et_ocd_case_description)).setText(text);
        return description;
    }

    /** Types the serial number, taps Next and returns the text of the error it gets, which keeps the screen. */
    private static String refused(OpenCaseSerialNumber serial, String number) {
        ShadowDialog.reset();
        ((EditText) serial.findViewById(R.id.et_product_serial_number)).setText(number);
        serial.findViewById(R.id.next_button).performClick();
        // the error dialog, not the loader shown while the check runs
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(serial.getString(R.string.Error), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(R.id.tvText)).getText().toString();
        dialog.findViewById(R.id.btnOk).performClick();
        AppDriver.settle(300);
        assertFalse(serial.isFinishing());
        return message;
    }

    // --- driving screens as the system does ---

    private static <T extends Activity> T tap(Activity from, int view, Class<T> type) {
        return AppDriver.tap(from, view, type, 30000);
    }

    private static <T extends Activity> T rowTap(Activity from, int index, Class<T> type) {
        AppDriver.clickRow(from, index);
        return started(type);
    }

    /** Starts the next screen of that class the app started (passing by others, e.g. permission requests). */
    private static <T extends Activity> T started(Class<T> type) {
        return AppDriver.open(type, 30000).get();
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        AppDriver.settle(200);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        AppDriver.settle(200);
    }

    // --- readers ---

    /** A case's title once its details are in. */
    private static String title(CaseDetails details) {
        AppDriver.waitUntil(() -> details.findViewById(R.id.tv_cd_notes).isShown(), 20000);
        return text(details, R.id.tv_cd_title);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button with that text on the dialog in front. */
    private static void press(String text) {
        AppDriver.press(ShadowDialog.getLatestDialog(), text);
        AppDriver.settle(300);
    }

    // --- the stand-in store ---

    /** The contract ends (yesterday), as the contracts side would record it. */
    private static void endContract(String contract) {
        synchronized (StubServer.store()) {
            StubServer.store().find("contractTerms", "contract", contract).addProperty("ends", -1);
        }
    }

    /** An RMA of a case (or of none, on contract 91234567), as the RMA side would record it. */
    private static void addRma(String caseId, String rmaNumber) {
        JsonObject rma = AppDriver.storeRow("rmas", "rmaNumber", "841000003");
        rma.addProperty("rmaNumber", rmaNumber);
        if (caseId == null) {
            rma.remove("caseId");
        } else {
            rma.addProperty("caseId", caseId);
        }
        StubServer.store().add("rmas", rma);
    }
}
