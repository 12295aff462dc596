/*
 * Drives the app's portfolio screens end to end under Robolectric. Each test signs in from the
 * home screen, moves through screens with tap or next, then checks what the views show and what
 * the StubServer store holds afterwards. AppDriver does the polling, row reading, dialog pressing
 * and capture of sent intents, mostly with 20-second timeouts. Tests change static state such as
 * AppSettingsDao limits, the static models, ContractDetailDao fields and LocationUtility's fields,
 * and restoreStatics resets those after each test. Two nested classes supply a calendar content
 * provider and a Geocoder shadow for the tests that register them.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.barcode_reader.BarcodeReaderFragment;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.LocationUtility;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.srm.activities.BugDetails;
import com.cisco.swtg.cts.srm.activities.BugSearch;
import com.cisco.swtg.cts.srm.activities.BugSearchResult;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.CasesByContract;
import com.cisco.swtg.cts.srm.activities.CasesByPortfolio;
import com.cisco.swtg.cts.srm.activities.CheckCoverageSerialNumber;
import com.cisco.swtg.cts.srm.activities.CheckDeviceCoverage;
import com.cisco.swtg.cts.srm.activities.ContractCases;
import com.cisco.swtg.cts.srm.activities.ExpeditedRMASerialNumber;
import com.cisco.swtg.cts.srm.activities.MyContracts;
import com.cisco.swtg.cts.srm.activities.MyDevices;
import com.cisco.swtg.cts.srm.activities.PortfolioCases;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.cisco.swtg.cts.srm.activities.TechnicalSupportContactInformation;
import com.cisco.swtg.cts.srm.activities.TransferLicense;
import com.cisco.swtg.cts.srm.activities.TransferLicenseStatus;
import com.cisco.swtg.cts.srm.dataobjects.ContractDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.ContractStaticModel;
import com.cisco.swtg.cts.srm.dataobjects.PortfolioStaticModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The portfolio jobs (bug search, my contracts and their reminders, device coverage, my devices, expedited
 * RMA, licence transfer, cases by portfolio or contract, contacting support) from the home tiles,
 * against the stand-in server's portfolio area, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest {

    /**
     * Sign-in details of an admin user held in the store; most tests sign in as this user.
     */
    private static final String ADMIN = "acme_admin";
    private static final String ADMIN_PASSWORD = "admin-pass-1";

    @After
    public void restoreStatics() {
        // These are the values the other tests expect; tests that change the server's settings
        // also wait for these statics to pick up the new values.
        AppSettingsDao.apolloFoosballLive = true;
        AppSettingsDao.contractsMaxLimit = 1000;
        // LocationUtility caches a location manager in statics, so each test starts with none
        // cached.
        forgetLocationUtility();
        // ContractDetailDao keeps the serial number and the contract list in statics; left set,
        // they would carry one test's device into the next.
        ContractDetailDao.productSerialNumber = null;
        ContractDetailDao.vecContracts = null;
        PortfolioStaticModel.clear();
        ContractStaticModel.clear();
    }

    /** A keyword search lists the matching bug; its details are mailed and kept as a shortcut. */
    @Test
    public void bugSearchToDetails() throws Exception {
        // signedIn returns the home screen, and the bug-search tile is tapped on it directly.
        BugSearch search = tap(signedIn(ADMIN, ADMIN_PASSWORD), R.id.ll_search_bugs, BugSearch.class);
        ((EditText) search.findViewById(R.id.searchKeyword)).setText("uplink drops");
        BugSearchResult result = tap(search, R.id.searchButton, BugSearchResult.class);
        // The search is answered in the background, so the test polls until exactly one row
        // appears instead of reading the list at once.
        AppDriver.waitUntil(() -> AppDriver.rowCount(result) == 1, 20000);
        assertEquals("Uplink drops frames under burst load", text(AppDriver.row(result, 0), R.id.bugListHeadLine));

        // Clicking the first row starts BugDetails; next waits for that activity and returns it.
        BugDetails bug = next(BugDetails.class, () -> AppDriver.clickRow(result, 0));
        AppDriver.waitUntil(() -> "Fixed".equals(text(bug.getWindow().getDecorView(), R.id.statusValue)), 20000);
        assertEquals("16.12.5", text(bug.getWindow().getDecorView(), R.id.fixedReleasesValue));
        // clickMenuItem calls the options-menu handler directly; AppDriver.sentOut then catches
        // the mail intent, whose subject names the bug id.
        Shadows.shadowOf(bug).clickMenuItem(R.id.menuEmailBug);
        assertEquals("Details on Acme Bug BG10002", AppDriver.sentOut(20000).getStringExtra(Intent.EXTRA_SUBJECT));
        Shadows.shadowOf(bug).clickMenuItem(R.id.menuAddBugToShortCuts);
        // The shortcut is written to the store asynchronously, keyed by bugId and tagged with the
        // signed-in user's ccoId, so the test polls for it.
        AppDriver.waitUntil(() -> AppDriver.storeRow("shortcuts", "bugId", "BG10002") != null, 20000);
        assertEquals(ADMIN, AppDriver.storeRow("shortcuts", "bugId", "BG10002").get("ccoId").getAsString());
    }

    /**
     * The company's contracts with their end dates; the reminders go into the calendar
     * the set days (90, 60, 30) before the end that are still ahead, at the start of that day
     * (UTC), and a contract ending sooner than every reminder offers none.
     */
    @Test
    public void myContractsAndExpiryReminders() throws Exception {
        // The provider is registered under CalendarContract's authority before the screen opens,
        // so the app's inserts land in CalendarStandIn's in-memory tables; granting both calendar
        // permissions spares the app from asking.
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MyContracts contracts = tap(hub(ADMIN, ADMIN_PASSWORD), R.id.tv_my_contracts, MyContracts.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(contracts) == 2, 20000);
        View ending = AppDriver.row(contracts, 0);
        assertEquals("91234567", text(ending, R.id.trtv_mycontracts_contract_number_value));
        // The first contract ends 75 days from today, formatted by day(); the second row's
        // calendar link is hidden, so that contract gets no reminders.
        assertEquals(day(75), text(ending, R.id.trtv_mycontracts_expiration_date_value));
        assertEquals(View.GONE, AppDriver.row(contracts, 1).findViewById(R.id.calendar_layout).getVisibility());

        ending.findViewById(R.id.calendar_layout).performClick();
        // Clicking the calendar link opens a confirmation dialog; the reminders are written only
        // after its add button is pressed.
        press(contracts.getString(R.string.add));
        // Sorting by dtstart makes the loop below read the events in date order, 60 days before
        // the end first.
        Cursor events = contracts.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] { CalendarContract.Events.DTSTART, CalendarContract.Events.TITLE }, null, null, "dtstart");
        // With 75 days left, the 90-day reminder would fall 15 days in the past and is dropped;
        // the 60- and 30-day reminders fall at today+15 and today+45, each at 00:00 UTC, in epoch
        // milliseconds.
        assertEquals(2, events.getCount());
        for (int before : new int[] { 60, 30 }) {
            events.moveToNext();
            assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(75 - before).atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000,
                    events.getLong(0));
            assertTrue(events.getString(1), events.getString(1).contains("91234567"));
        }
        events.close();
        // Each event gets an alarm 840 minutes, that is 14 hours, before its start; two alarms
        // match the two events.
        Cursor alarms = contracts.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null,
                CalendarContract.Reminders.MINUTES + "=840", null, null);
        assertEquals(2, alarms.getCount());
        alarms.close();
        // Once the reminders are added, the first row's calendar link is hidden as well.
        assertEquals(View.GONE, AppDriver.row(contracts, 0).findViewById(R.id.calendar_layout).getVisibility());
    }

    /**
     * A scanned serial number shows the device's contract; the install-at update mails the
     * device's location and the geocoder's address to the contracts desk.
     */
    @Test
    @Config(shadows = GeocoderStandIn.class)
    public void coverageOfAScannedDeviceAndInstallAtUpdate() throws Exception {
        // The camera and location permissions are granted, and a resolver entry is registered for
        // SEND intents of type message/rfc822, so the app finds a mail handler.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), new ResolveInfo());
        CheckCoverageSerialNumber check = coverageScreen(ADMIN, ADMIN_PASSWORD);
        // The next scan result is queued before the scanner opens; this lower-case serial later
        // shows up upper-cased in the mail subject.
        BarcodeReaderFragment.scanNext("foc2231x0ab");
        BarCodeScannerActivity scanner = tap(check, R.id.scan_button, BarCodeScannerActivity.class);
        // Robolectric does not hand activity results back by itself, so the scanner's result
        // intent is fed to the coverage screen, which then starts CheckDeviceCoverage.
        Shadows.shadowOf(check).receiveResult(scanner.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultIntent());
        // The empty action works because delivering the result has already started the screen.
        CheckDeviceCoverage coverage = next(CheckDeviceCoverage.class, () -> { });
        View device = AppDriver.row(coverage, 0);
        assertEquals("91234567", text(device, R.id.trtv_mycontracts_contract_number_value));
        assertEquals("RTR-4300-AC", text(device, R.id.trtv_mycontracts_product_id_value));
        // The installed-at field joins the site's name, street, city, state and country with
        // newlines.
        assertEquals("Acme Networks\n1 Main Street\nSpringfield\nIL\nUS", text(device, R.id.trtv_mycontracts_installed_at_value));

        // The cache is cleared again so that LocationUtility takes this screen's location manager,
        // where the GPS provider and its last location are set next.
        forgetLocationUtility();
        LocationManager locations = (LocationManager) coverage.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7817);
        here.setLongitude(-89.6501);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "7 Capitol Avenue, Springfield");
        address.setCountryName("United States");
        // The Geocoder shadow answers every lookup with this single address.
        GeocoderStandIn.addresses = Collections.singletonList(address);

        device.findViewById(R.id.trtv_mycontracts_update_address_link).performClick();
        // The install-at link asks for confirmation first; the mail is built only after Yes is
        // pressed.
        press(coverage.getString(R.string.Yes));
        // The captured intent carries the actual mail in EXTRA_INTENT, as a chooser does, so its
        // fields are read from that inner intent.
        Intent mail = AppDriver.sentOut(20000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contracts@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("FOC2231X0AB"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // 39.7817 degrees is 39° 46.9', so the body gives the latitude in degrees and minutes; the
        // address line is split at its comma, and the country name follows.
        assertTrue(body, body.contains("7 Capitol Avenue\nSpringfield\nUnited States") && body.contains("39\u00B046'"));
    }

    /** Unless the user chose the app's own screens, coverage is the web page. */
    @Test
    public void coverageOpensTheWebPageByDefault() throws Exception {
        // This user has no oldCheckCoverage setting, so the tile opens ShowWebView, with the
        // check-device page in the LoadUrl extra.
        ShowWebView page = tap(hub(ADMIN, ADMIN_PASSWORD), R.id.tv_device_coverage, ShowWebView.class);
        assertEquals("https://www.pages.example/apollo/check-device/", page.getIntent().getStringExtra("LoadUrl"));
    }

    /** My Devices is the web page, and its own screen closes. */
    @Test
    public void myDevicesOpensTheWebPage() throws Exception {
        CTSHome home = signedIn(ADMIN, ADMIN_PASSWORD);
        // MyDevices opens the web page itself and then finishes; the test waits for the page, then
        // checks that the screen is closing.
        MyDevices devices = tap(home, R.id.ll_my_devices, MyDevices.class);
        ShowWebView page = next(ShowWebView.class, () -> { });
        assertEquals("https://www.pages.example/apollo/my-devices/", page.getIntent().getStringExtra("LoadUrl"));
        assertTrue(devices.isFinishing());
    }

    /**
     * The row stays hidden, as the code's pilot gate decides; its own
     * action: the returned part's entitlement, then the replacement, opens a case and its RMA.
     */
    @Test
    public void expeditedRmaOpensACaseAndItsRma() throws Exception {
        SupportCasesList hub = hub(ADMIN, ADMIN_PASSWORD);
        // isShown is false, yet performClick on the view still runs its handler, so the test
        // drives the hidden flow.
        assertFalse(hub.findViewById(R.id.tv_expedited_rma).isShown());
        ExpeditedRMASerialNumber returned = tap(hub, R.id.tv_expedited_rma, ExpeditedRMASerialNumber.class);
        ((EditText) returned.findViewById(R.id.et_product_serial_number)).setText("FOC2231X0AB");
        // One activity class serves both steps: the first instance takes the returned part, the
        // second takes the replacement.
        ExpeditedRMASerialNumber replacement = tap(returned, R.id.next_button, ExpeditedRMASerialNumber.class);
        ((EditText) replacement.findViewById(R.id.et_product_serial_number)).setText("FOC2399Q1RS");
        replacement.findViewById(R.id.next_button).performClick();
        press(replacement.getString(R.string.submit));
        // Success is checked in the store: a case whose deviceName is the returned serial, and an
        // RMA tied to that case's requestNumber with dispatchStatus Booked.
        AppDriver.waitUntil(() -> AppDriver.storeRow("cases", "deviceName", "FOC2231X0AB") != null, 20000);
        String caseNumber = AppDriver.storeRow("cases", "deviceName", "FOC2231X0AB").get("requestNumber").getAsString();
        assertEquals("Booked", AppDriver.storeRow("rmas", "caseId", caseNumber).get("dispatchStatus").getAsString());
        // The replacement screen closes only after the submission completes, so the test polls for
        // it.
        AppDriver.waitUntil(replacement::isFinishing, 10000);
    }

    /**
     * With two RMAs to choose from the app asks for one, whose licence moves to the
     * replacement; the one left is then offered at once.
     */
    @Test
    public void licenceTransfers() throws Exception {
        CTSHome home = signedIn(ADMIN, ADMIN_PASSWORD);
        TransferLicense transfer = tap(home, R.id.ll_transfer_license, TransferLicense.class);
        // The search box appears only once the RMAs have loaded, because with two RMAs the screen
        // asks the user to pick one.
        AppDriver.waitUntil(() -> transfer.findViewById(R.id.et_searchRMA) != null, 20000);
        ((EditText) transfer.findViewById(R.id.et_searchRMA)).setText("841000001");
        TransferLicenseStatus status = tap(transfer, R.id.search_rma_criteria_button, TransferLicenseStatus.class);
        // The status screen shows the RMA's service request, then the serial numbers the licence
        // moves from and to.
        assertEquals(Arrays.asList("680000102", "AVM1722A0B1", "AVM2011C4D2"), Arrays.asList(text(status, R.id.tv_item_service_request),
                text(status, R.id.tv_detail_sn_from), text(status, R.id.tv_detail_sn_to)));
        status.findViewById(R.id.transfer_license_button).performClick();
        press(status.getString(R.string.positive_button_ok));
        // After OK the status screen finishes, and the store marks the RMA as transferred.
        assertTrue(status.isFinishing());
        assertTrue(AppDriver.storeRow("licenseRmas", "rmaNumber", "841000001").get("transferred").getAsBoolean());

        // With one untransferred RMA left, the screen skips the search and shows that RMA and its
        // transfer button straight away.
        TransferLicense last = tap(home, R.id.ll_transfer_license, TransferLicense.class);
        AppDriver.waitUntil(() -> last.findViewById(R.id.transfer_license_button) != null, 20000);
        assertEquals(Arrays.asList("841000003", "FOC2231X0AB"), Arrays.asList(text(last, R.id.tv_item_rma), text(last, R.id.tv_detail_sn_from)));
        last.findViewById(R.id.transfer_license_button).performClick();
        press(last.getString(R.string.positive_button_ok));
        assertTrue(AppDriver.storeRow("licenseRmas", "rmaNumber", "841000003").get("transferred").getAsBoolean());
    }

    /**
     * An account-team member's subscribed portfolio lists its company's open cases, one
     * opens in full; all portfolio cases come by severity, then fewest days open; a subscribed
     * contract lists its cases.
     */
    @Test
    public void casesByPortfolioAndByContract() throws Exception {
        // This test signs in as a different user, an account-team member with subscribed
        // portfolios and contracts.
        CTSHome home = signedIn("staff_engineer", "staff-pass-1");
        // Changing the stored setting and zeroing lastSettingsTimeInMillis makes the app fetch its
        // settings again when the hub opens; the wait below confirms the static flag has followed.
        StubServer.store().object("settings").addProperty("apolloFoosballLive", false);
        FrameworkConstants.lastSettingsTimeInMillis = 0;
        SupportCasesList hub = tap(home, R.id.ll_manage_cases, SupportCasesList.class);
        AppDriver.waitUntil(() -> !AppSettingsDao.apolloFoosballLive, 10000);

        CasesByPortfolio portfolios = tap(hub, R.id.tv_cases_by_portfolio, CasesByPortfolio.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(portfolios) == 1, 20000);
        PortfolioCases acme = next(PortfolioCases.class, () -> AppDriver.clickRow(portfolios, 0));
        // In the portfolio's list the cases come in plain number order: 101, 102, 103, 106.
        assertEquals(Arrays.asList("680000101", "680000102", "680000103", "680000106"), numbers(acme));
        AppDriver.settle(1000); // the user reads the list a second before opening a case
        CaseDetails details = next(CaseDetails.class, () -> AppDriver.clickRow(acme, 0));
        AppDriver.waitUntil(() -> "Router reloads after software upgrade".equals(text(details, R.id.tv_cd_title))
                && details.findViewById(R.id.tv_cd_notes).isShown(), 20000);
        // The whole case shows the opening time that the list gave.
        String listed = PortfolioStaticModel.cases.stream().filter(c -> "680000101".equals(c.requestNumber)).findFirst().get().createDate;
        assertEquals(details.getString(R.string.case_details_opened) + " " + listed, text(details, R.id.tv_cd_created));

        PortfolioCases all = tap(hub, R.id.tv_portfolio_view_all_cases, PortfolioCases.class);
        // In the all-cases list, 680000106 moves up to second, ahead of 102 and 103, under the
        // severity-then-days-open order.
        assertEquals(Arrays.asList("680000101", "680000106", "680000102", "680000103"), numbers(all));

        CasesByContract contracts = tap(hub, R.id.tv_cases_by_contract, CasesByContract.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(contracts) == 1, 20000);
        ContractCases contract = next(ContractCases.class, () -> AppDriver.clickRow(contracts, 0));
        // The contract's list holds three of the four portfolio cases; 680000103 is not among
        // them.
        assertEquals(Arrays.asList("680000101", "680000102", "680000106"), numbers(contract));
    }

    /** A user who may not open cases reaches the support contacts page. */
    @Test
    public void contactSupportWithoutCaseRights() throws Exception {
        // This viewer may not open cases, so the hub shows the no-entitlement link, and the test
        // taps it.
        SupportCasesList hub = hub("acme_viewer", "viewer-pass-1");
        assertTrue(hub.findViewById(R.id.tv_open_case_no_entitlement).isShown());
        TechnicalSupportContactInformation contact = tap(hub, R.id.tv_open_case_no_entitlement, TechnicalSupportContactInformation.class);
        // The enterprise link opens ShowWebView with the support contacts page in LoadUrl.
        ShowWebView page = tap(contact, R.id.tv_link_enterprise, ShowWebView.class);
        assertEquals("https://www.pages.example/contact/esp/", page.getIntent().getStringExtra("LoadUrl"));
    }

    /** Rule: an unknown serial number has no contracts; a device on no contract shows "On contract: No". */
    @Test
    public void serialNumbersNotCovered() throws Exception {
        CheckCoverageSerialNumber check = coverageScreen(ADMIN, ADMIN_PASSWORD);
        EditText serial = check.findViewById(R.id.et_product_serial_number);
        // An unknown serial stays on this screen and only raises the no-contracts dialog.
        serial.setText("ZZZ0000000");
        check.findViewById(R.id.next_button).performClick();
        waitForDialog(check.getString(R.string.device_coverage_no_contracts_title));

        serial.setText("FXS1907A1EF");
        // A known serial with no contract still opens the coverage screen, with On contract set to
        // No and the contract number row hidden.
        CheckDeviceCoverage coverage = tap(check, R.id.next_button, CheckDeviceCoverage.class);
        View device = AppDriver.row(coverage, 0);
        assertEquals(coverage.getString(R.string.No), text(device, R.id.trtv_contract_on_value));
        assertEquals(View.GONE, device.findViewById(R.id.tr_contract_number).getVisibility());
    }

    /** Rule: a user whose access is suspended (605) is offered a mail to the access desk. */
    @Test
    public void restrictedUserIsOfferedTheAccessMail() throws Exception {
        CheckCoverageSerialNumber check = coverageScreen(ADMIN, ADMIN_PASSWORD);
        // Adding the signed-in user to blackListedUsers after sign-in makes the next coverage
        // lookup refuse the user.
        JsonObject blocked = new JsonObject();
        blocked.addProperty("ccoId", ADMIN);
        StubServer.store().add("blackListedUsers", blocked);
        ((EditText) check.findViewById(R.id.et_product_serial_number)).setText("FOC2231X0AB");
        check.findViewById(R.id.next_button).performClick();
        // The restricted dialog's mail button is pressed, and the captured mail goes to the access
        // desk's address.
        press(check.getString(R.string.Restricted_SerialNumber_Email));
        assertEquals("access@support.example", AppDriver.sentOut(20000).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Rule: more contracts than the settings' limit are not listed; the user is told instead. */
    @Test
    public void tooManyContractsAreNotListed() throws Exception {
        CTSHome home = signedIn(ADMIN, ADMIN_PASSWORD);
        // The limit is lowered to one contract, and zeroing lastSettingsTimeInMillis makes the hub
        // fetch the settings again; the wait confirms the static limit has been updated.
        StubServer.store().object("settings").addProperty("contractsMaxLimit", 1);
        FrameworkConstants.lastSettingsTimeInMillis = 0;
        SupportCasesList hub = tap(home, R.id.ll_manage_cases, SupportCasesList.class);
        AppDriver.waitUntil(() -> AppSettingsDao.contractsMaxLimit == 1, 10000);
        MyContracts contracts = tap(hub, R.id.tv_my_contracts, MyContracts.class);
        // Over the limit, MyContracts shows the too-many dialog and lists no rows.
        waitForDialog(contracts.getString(R.string.too_many_contracts_title));
        assertEquals(0, AppDriver.rowCount(contracts));
    }

    /**
     * Rule: an RMA whose licence has moved is refused, when searched (lookup error) and when it
     * moved while its transfer screen was open (the transfer fails; nothing changes).
     */
    @Test
    public void alreadyTransferredRmaIsRefused() throws Exception {
        TransferLicense transfer = tap(signedIn(ADMIN, ADMIN_PASSWORD), R.id.ll_transfer_license, TransferLicense.class);
        AppDriver.waitUntil(() -> transfer.findViewById(R.id.et_searchRMA) != null, 20000);
        EditText rma = transfer.findViewById(R.id.et_searchRMA);
        // 841000002 has already been transferred, so the search raises the lookup-error dialog,
        // which is dismissed before the next search.
        rma.setText("841000002");
        transfer.findViewById(R.id.search_rma_criteria_button).performClick();
        waitForDialog(transfer.getString(R.string.title_rma_lookup_error));
        ShadowDialog.getLatestDialog().dismiss();

        rma.setText("841000003");
        TransferLicenseStatus status = tap(transfer, R.id.search_rma_criteria_button, TransferLicenseStatus.class);
        // The RMA is marked transferred after its status screen has loaded; holding the store's
        // lock keeps this write apart from a request being served at the same moment.
        synchronized (StubServer.store()) {
            StubServer.store().find("licenseRmas", "rmaNumber", "841000003").addProperty("transferred", true);
        }
        status.findViewById(R.id.transfer_license_button).performClick();
        // The transfer then fails with the license-server-down dialog, and the missing
        // transferredBy shows the store was left unchanged.
        waitForDialog(status.getString(R.string.title_license_server_down));
        assertFalse(AppDriver.storeRow("licenseRmas", "rmaNumber", "841000003").has("transferredBy"));
    }

    // --- from the home screen to a screen ---

    private static CTSHome signedIn(String user, String password) throws Exception {
        // Launches a fresh home screen and signs in, so every test starts from the home tiles.
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, user, password);
        return home;
    }

    /**
     * Opens the manage-cases hub from the home screen, where most portfolio entries live.
     */
    private static SupportCasesList hub(String user, String password) throws Exception {
        return tap(signedIn(user, password), R.id.ll_manage_cases, SupportCasesList.class);
    }

    /** The app's own coverage screen, as chosen by the user's saved setting (oldCheckCoverage). */
    private static CheckCoverageSerialNumber coverageScreen(String user, String password) throws Exception {
        // The home screen is launched before the store is changed, and the setting is stored
        // before sign-in, because the login reply carries oldCheckCoverage in the user's watch
        // settings.
        CTSHome home = AppDriver.launchHome();
        StubServer.store().find("users", "username", user).getAsJsonObject("watch").addProperty("oldCheckCoverage", true);
        AppDriver.signIn(home, user, password);
        return tap(tap(home, R.id.ll_manage_cases, SupportCasesList.class), R.id.tv_device_coverage, CheckCoverageSerialNumber.class);
    }

    /**
     * Clicks the view and waits up to 20 seconds for an activity of the given class.
     */
    private static <T extends Activity> T tap(Activity from, int view, Class<T> type) {
        return AppDriver.tap(from, view, type, 20000);
    }

    /** Runs the action, then starts the activity of that class that the app started (others passed over). */
    private static <T extends Activity> T next(Class<T> type, Runnable action) {
        action.run();
        return AppDriver.open(type, 20000).get();
    }

    /** LocationUtility keeps the location manager of the first screen that used it, in statics. */
    private static void forgetLocationUtility() {
        // The fields are set by name through reflection, so renaming them in LocationUtility
        // breaks this helper.
        ReflectionHelpers.setStaticField(LocationUtility.class, "_this", null);
        ReflectionHelpers.setStaticField(LocationUtility.class, "locationManager", null);
    }

    private static void grant(String... permissions) {
        // Grants the permissions on the application shadow, so permission checks pass without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Waits for a dialog showing the text, and presses its button of that label. */
    private static void press(String label) {
        waitForDialog(label);
        AppDriver.press(ShadowDialog.getLatestDialog(), label);
        // Settling 300 ms gives the button's handler time to run before the caller goes on.
        AppDriver.settle(300);
    }

    private static void waitForDialog(String text) {
        // Matches the text against every shown dialog's texts, so a title or a button label works
        // equally well.
        AppDriver.waitUntil(() -> AppDriver.dialogTexts().contains(text), 20000);
    }

    /** The case numbers of a case list, once it shows some. */
    private static List<String> numbers(Activity cases) {
        // Polls for at least one row, because the list fills asynchronously, then reads the case
        // numbers.
        AppDriver.waitUntil(() -> AppDriver.rowCount(cases) > 0, 20000);
        return AppDriver.caseNumbers(cases);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The text is trimmed because layouts may pad values with spaces or newlines.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** A day from today as the contract lists show it. */
    private static String day(int fromToday) {
        // Uses UTC and the US locale, so month abbreviations are in English whatever the device's
        // default locale.
        return LocalDate.now(ZoneOffset.UTC).plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
    }

    /**
     * The device's calendar, which Robolectric lacks: its events and reminders tables in an
     * in-memory SQLite database, read and written through the content resolver.
     */
    public static class CalendarStandIn extends ContentProvider {
        /**
         * Owned by this provider instance; each test that registers the provider gets a fresh
         * database.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null opens an in-memory database, which disappears together with the
            // provider.
            db = SQLiteDatabase.create(null);
            // The table names match the last path segments of CalendarContract's events and
            // reminders URIs, so query and insert can map a URI straight to a table.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, eventTimezone TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, allDay INTEGER, calendar_id INTEGER, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI's last segment names the table; the selection, arguments and order go to
            // SQLite unchanged, with no grouping.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new row's id appended, which the app can read back with
            // ContentUris.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting is not supported; a call to it throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updating is not supported either; a call to it throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The platform's geocoder service, which Robolectric lacks: answers every location with the
     * addresses set for the test.
     */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        /**
         * Shared by every Geocoder while the shadow is active; only the coverage test sets it,
         * before its lookup runs.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // subList caps the answer at maxResults; with the default empty list, every lookup
            // returns no address.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }
}
