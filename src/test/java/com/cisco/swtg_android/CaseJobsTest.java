/*
 * Robolectric tests that drive the app's case screens the way a user would and check what each
 * screen shows, which menu items it offers, which intents it sends out and which rows end up in
 * StubServer's store. Each test signs in from the home activity and taps through the hub, a case
 * list and a case's details. Each later screen is built with an ActivityController kept in the
 * screens map: next pauses the caller and starts the new screen, and back finishes the top screen,
 * passes its result down and resumes the screen below. The app loads data asynchronously, so every
 * check polls with AppDriver.waitUntil and a timeout in milliseconds. Editing the store directly
 * changes the data that the app's next request will see.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.srm.activities.AccountContacts;
import com.cisco.swtg.cts.srm.activities.Attachments;
import com.cisco.swtg.cts.srm.activities.BugDetails;
import com.cisco.swtg.cts.srm.activities.BugList;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.Cases;
import com.cisco.swtg.cts.srm.activities.CreateAttachment;
import com.cisco.swtg.cts.srm.activities.CreateNote;
import com.cisco.swtg.cts.srm.activities.NoteDetail;
import com.cisco.swtg.cts.srm.activities.Notes;
import com.cisco.swtg.cts.srm.activities.RMADetails;
import com.cisco.swtg.cts.srm.activities.RMAs;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The case jobs (the case hub, the case lists, a case and what can be done with it) from the home
 * tile "Manage Cases", against the stand-in server's cases area, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseJobsTest {

    /**
     * Account with open cases of its own and edit rights; the tests pass its password separately
     * each time.
     */
    private static final String ADMIN = "acme_admin";
    /**
     * Account that opened no cases and gets no edit items, but can still list its company's open
     * cases.
     */
    private static final String VIEWER = "acme_viewer";

    /**
     * Controller of each screen built by next, keyed by its activity; back removes the entry. The
     * home activity comes from AppDriver.launchHome and is never in this map, so next does not
     * pause it.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** The hub counts the user's open cases and his company's, with the rows a customer gets. */
    @Test
    public void hubCountsOpenCases() throws Exception {
        // Each test signs in afresh, so counts depend only on the store's current rows.
        SupportCasesList hub = hub(ADMIN, "admin-pass-1");
        // Both counts arrive asynchronously; the test waits until both show, failing after 20000
        // ms.
        AppDriver.waitUntil(() -> "3".equals(text(hub, R.id.tv_my_open_cases_count))
                && "4".equals(text(hub, R.id.tv_all_open_cases_count)), 20000);
        // The company-wide row is shown to this customer account, while the accepted-cases row
        // (used by the engineer account below) stays hidden.
        assertTrue(hub.findViewById(R.id.rl_all_open_cases).isShown());
        assertFalse(hub.findViewById(R.id.rl_my_accepted_cases).isShown());
    }

    /** My open cases, split by whom the case waits on, lead to a case's details. */
    @Test
    public void myOpenCasesSplitByWhomTheyWaitOn() throws Exception {
        Cases cases = list(ADMIN, "admin-pass-1", R.id.rl_my_open_cases);
        // The customer-pending tab's count appearing shows that the list has loaded; that tab is
        // the one listed first.
        AppDriver.waitUntil(() -> text(cases, R.id.btn_customerpending).endsWith("(1)"), 20000);
        // The support-pending button shows its count before it is tapped.
        assertEquals("Support Pending (2)", text(cases, R.id.btn_ciscopending));
        assertEquals(Arrays.asList("680000101"), AppDriver.caseNumbers(cases));
        // Switching tabs refills the same list with the support-pending cases, in the order
        // asserted next.
        cases.findViewById(R.id.btn_ciscopending).performClick();
        assertEquals(Arrays.asList("680000102", "680000103"), AppDriver.caseNumbers(cases));
        // Index 0 of the support-pending tab is the first of those two cases.
        CaseDetails details = caseAt(cases, 0);
        assertEquals("Packet loss on the uplink", text(details, R.id.tv_cd_title));
        assertEquals("TAC engineer: Sam Staff", text(details, R.id.tv_cd_tac_engineer));
        assertEquals("Tracking number: PX123456789", text(details, R.id.tv_cd_tracking));
    }

    /** A note added from the case menu is listed and readable; a status request is a note too. */
    @Test
    public void noteAddedIsListedAndRead() throws Exception {
        CaseDetails details = firstCase(ADMIN, "admin-pass-1");
        // The add-note item starts CreateNote for the case shown; menu waits for that intent and
        // builds the screen.
        CreateNote create = menu(details, R.id.menuAddNote, CreateNote.class);
        ((EditText) create.findViewById(R.id.add_note_title)).setText("Crash files uploaded");
        ((EditText) create.findViewById(R.id.add_note_body)).setText("Both crash files are on the case now.");
        create.findViewById(R.id.submit_note_button).performClick();
        // The screen finishes itself only after the server has answered, so the test waits for
        // isFinishing before going back.
        AppDriver.waitUntil(create::isFinishing, 20000);
        // back skips the back press because the screen already finished, and hands its result to
        // the details screen.
        back(create, details);

        Notes notes = tap(details, R.id.tv_cd_notes, Notes.class);
        // The list must reach three rows, the new note among them, before any row is read.
        AppDriver.waitUntil(() -> AppDriver.rowCount(notes) == 3, 20000);
        // The newly added note is listed first.
        assertEquals("Crash files uploaded", text(AppDriver.row(notes, 0), R.id.tv_case_notes_subject));
        // Opening a row shows the note in NoteDetail, whose body is rendered into a WebView.
        NoteDetail note = rowTap(notes, 0, NoteDetail.class);
        // The body is loaded with loadDataWithBaseURL; the shadow keeps the data string of the
        // last such call.
        String page = Shadows.shadowOf((WebView) note.findViewById(R.id.case_detail_note_detail_note_body))
                .getLastLoadDataWithBaseURL().data;
        // The page itself is the assertion message, so a failure shows what was rendered.
        assertTrue(page, page.contains("Both crash files are on the case now."));
        back(note, notes);

        // The status-update item asks for confirmation in a dialog; OK sends the request as a
        // note.
        Shadows.shadowOf(notes).clickMenuItem(R.id.menuStatusUpdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The row count rising from 3 to 4 shows that the request note has been stored and
        // reloaded.
        AppDriver.waitUntil(() -> AppDriver.rowCount(notes) == 4, 20000);
        // The new note's position in the list is not fixed by this test, so all four subjects are
        // gathered and searched.
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            subjects.add(text(AppDriver.row(notes, i), R.id.tv_case_notes_subject));
        }
        assertTrue(subjects.toString(), subjects.contains("Request status update for case 680000101"));
    }

    /** A note that the server refuses, the case having been closed meanwhile, is not reported as added. */
    @Test
    public void refusedNoteIsNotReportedAsAdded() throws Exception {
        // firstCase opens the admin's first customer-pending case.
        CaseDetails details = firstCase(ADMIN, "admin-pass-1");
        CreateNote create = menu(details, R.id.menuAddNote, CreateNote.class);
        // The case is closed in the store after the form opens but before submitting, so the
        // server refuses the note.
        StubServer.store().find("cases", "requestNumber", "680000101").addProperty("status", "Closed");
        ((EditText) create.findViewById(R.id.add_note_title)).setText("Crash files uploaded");
        ((EditText) create.findViewById(R.id.add_note_body)).setText("Both crash files are on the case now.");
        create.findViewById(R.id.submit_note_button).performClick();
        AppDriver.waitUntil(create::isFinishing, 20000);
        // A refused note leaves the canceled result, so the details screen is not told that a note
        // was added.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(create).getResultCode());
        // The success toast must not have been shown.
        assertFalse(ShadowToast.showedToast(create.getString(R.string.new_note_added)));
    }

    /** Closing a case closes it for good, takes it off the counts and offers the reopen mail. */
    @Test
    public void closedCaseStaysClosedAndReopenMailIsComposed() throws Exception {
        // The hub is kept so that its count can be checked again after going back.
        SupportCasesList hub = hub(ADMIN, "admin-pass-1");
        Cases cases = tap(hub, R.id.rl_my_open_cases, Cases.class);
        CaseDetails details = caseAt(cases, 0);
        // Closing uses the same CreateNote screen, opened from a different menu item; only the
        // body is filled.
        CreateNote close = menu(details, R.id.menuCaseClose, CreateNote.class);
        ((EditText) close.findViewById(R.id.add_note_body)).setText("Fixed by the new release.");
        close.findViewById(R.id.submit_note_button).performClick();
        AppDriver.waitUntil(close::isFinishing, 20000);
        back(close, details);
        // The details screen reloads when it resumes and then shows the closed status.
        AppDriver.waitUntil(() -> text(details, R.id.tv_cd_status).equals("Status: Closed"), 20000);
        // The store confirms that the close reached the server side, not just the screen.
        assertEquals("Closed", AppDriver.storeRow("cases", "requestNumber", "680000101").get("status").getAsString());
        // A closed case no longer offers the add-note item.
        assertFalse(shown(details, R.id.menuAddNote));

        // Reopening does not start an app screen; it sends a mail intent to another app, which
        // menuIntent reads.
        Intent mail = menuIntent(details, R.id.menuReOpenCase);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("tac@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Request to reopen case 680000101", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Going back twice resumes the hub, which reloads its counts: three open cases become two.
        back(details, cases);
        back(cases, hub);
        AppDriver.waitUntil(() -> "2".equals(text(hub, R.id.tv_my_open_cases_count)), 20000);
    }

    /** Attachments are listed and open in a viewer; a picture attached is listed next. */
    @Test
    public void attachmentDownloadedAndPictureUploaded() throws Exception {
        CaseDetails details = firstCase(ADMIN, "admin-pass-1");
        // Tapping the attachments link opens the case's attachment list.
        Attachments attachments = tap(details, R.id.tv_cd_attachments, Attachments.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(attachments) == 1, 20000);
        // Tapping a row downloads the file and hands a viewer intent, typed by the file's MIME
        // type, to another app.
        Intent view = rowIntent(attachments, 0);
        assertEquals("text/plain", view.getType());
        // The downloaded file is saved under FileStorage.ATTACHMENTS_DIR with its listed name; its
        // contents are read back as UTF-8.
        assertEquals("uptime is 3 hours, 12 minutes\nlast reload reason: watchdog\n",
                new String(Files.readAllBytes(new File(FileStorage.ATTACHMENTS_DIR, "show-tech.txt").toPath()), StandardCharsets.UTF_8));

        // The attach-photo item is offered on the attachment list as well as on the case.
        CreateAttachment attach = menu(attachments, R.id.menuAttachPhoto, CreateAttachment.class);
        // pickPicture plays the gallery's part and returns the exact JPEG bytes that the app will
        // send.
        byte[] jpeg = pickPicture(attach);
        attach.findViewById(R.id.attachButton).performClick();
        AppDriver.waitUntil(attach::isFinishing, 20000);
        back(attach, attachments);
        // Back on the list, the count rises from 1 to 2 once the upload is stored and reloaded.
        AppDriver.waitUntil(() -> AppDriver.rowCount(attachments) == 2, 20000);
        // The case had one attachment before, so the second stored row for the case is the upload.
        JsonObject stored = AppDriver.storeRows("attachments", "caseId", "680000101").get(1);
        assertEquals("image.jpg", stored.get("filename").getAsString());
        // The store keeps the data Base64-encoded; decoding it must give back the picked file byte
        // for byte.
        assertTrue(Arrays.equals(jpeg, Base64.getDecoder().decode(stored.get("data").getAsString())));
    }

    /** A case's related bugs, RMAs (with tracking) and account team. */
    @Test
    public void bugsRmasAndContactsOfACase() throws Exception {
        Cases cases = list(ADMIN, "admin-pass-1", R.id.rl_my_open_cases);
        // The support-pending button becomes enabled once the list has loaded; only then is the
        // tab switched.
        AppDriver.waitUntil(() -> cases.findViewById(R.id.btn_ciscopending).isEnabled(), 20000);
        cases.findViewById(R.id.btn_ciscopending).performClick();
        CaseDetails details = caseAt(cases, 0);

        // Related bugs are listed by title; the wait ends as soon as the expected title is
        // visible.
        BugList bugs = tap(details, R.id.tv_cd_related_bugs, BugList.class);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(bugs).contains("Uplink drops frames under burst load"), 20000);
        BugDetails bug = rowTap(bugs, 0, BugDetails.class);
        // The bug's details load separately, so the status field is polled before the release
        // field is read.
        AppDriver.waitUntil(() -> "Fixed".equals(text(bug, R.id.statusValue)), 20000);
        assertEquals("16.12.5", text(bug, R.id.fixedReleasesValue));
        back(bug, bugs);
        back(bugs, details);

        RMAs rmas = tap(details, R.id.tv_cd_rmas, RMAs.class);
        AppDriver.waitUntil(() -> AppDriver.rowCount(rmas) == 2, 20000);
        RMADetails rma = rowTap(rmas, 0, RMADetails.class);
        // Every non-digit is stripped from the title, so only the RMA number is compared, whatever
        // label surrounds it.
        assertEquals("841000001", text(rma, R.id.rmaDetailsTitle).replaceAll("\\D", ""));
        View tracking = rma.findViewById(R.id.rmaReplacementTrackingValue);
        assertEquals("PX123456789", ((TextView) tracking).getText().toString());
        // Tapping the tracking number opens ShowWebView; the page address is passed in the
        // "LoadUrl" extra.
        ShowWebView courier = next(rma, ShowWebView.class, tracking::performClick);
        assertEquals("https://www.pages.example/track/PX123456789", courier.getIntent().getStringExtra("LoadUrl"));
        back(rma, rmas);
        // the engineer of the other RMA has been on the way, on site and has left: the last step counts
        RMADetails visited = rowTap(rmas, 1, RMADetails.class);
        // The labor status shows the released text for the last step of that engineer's visit.
        assertEquals(visited.getString(R.string.rma_labor_details_fe_released), text(visited, R.id.laborDetailsStatus));
        back(visited, rmas);
        back(rmas, details);

        // Each contact row can hold several texts (name, role, ways to reach), so every visible
        // text of every row is gathered.
        AccountContacts contacts = tap(details, R.id.tv_cd_account_contacts, AccountContacts.class);
        List<String> people = new ArrayList<>();
        for (int i = 0; i < AppDriver.rowCount(contacts); i++) {
            people.addAll(AppDriver.visibleTexts(AppDriver.row(contacts, i)));
        }
        assertTrue(people.toString(), people.containsAll(Arrays.asList("Sam Staff", "Alex Account", "Ada Admin", "Nina Neteng")));
    }

    /** The case menu puts the case on the watch list and turns its pushes on and off. */
    @Test
    public void watchListAndPushesFollowTheMenu() throws Exception {
        Cases cases = list(ADMIN, "admin-pass-1", R.id.rl_my_open_cases);
        AppDriver.waitUntil(() -> cases.findViewById(R.id.btn_ciscopending).isEnabled(), 20000);
        cases.findViewById(R.id.btn_ciscopending).performClick();
        // Index 1 of the support-pending tab is the second of that tab's two cases.
        CaseDetails details = caseAt(cases, 1);
        // The shadow NotificationManager reports notifications as enabled when the app asks.
        Shadows.shadowOf((NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        assertTrue(shown(details, R.id.menuAddNote));
        // Before the case is watched, the watch item carries the add title.
        assertEquals(details.getString(R.string.add_to_watch_list), title(details, R.id.menu_watch_list_addition));
        Shadows.shadowOf(details).clickMenuItem(R.id.menu_watch_list_addition);
        // The watch item writes a watchedCases row keyed by caseId; it carries the case's
        // severity.
        AppDriver.waitUntil(() -> row("watchedCases", "680000103") != null, 20000);
        assertEquals(4, row("watchedCases", "680000103").get("severity").getAsInt());
        // title rebuilds the menu on every call, so the wait sees the item change to its remove
        // title once the reply has come back.
        AppDriver.waitUntil(() -> title(details, R.id.menu_watch_list_addition).equals(details.getString(R.string.delete_a_watch)), 10000);

        // Turning pushes on adds a casePushes row for the case and sets the flag on its watch row.
        Shadows.shadowOf(details).clickMenuItem(R.id.menuSRMNotifications);
        AppDriver.waitUntil(() -> row("casePushes", "680000103") != null, 20000);
        assertTrue(row("watchedCases", "680000103").get("pushNotification").getAsBoolean());
        AppDriver.waitUntil(() -> title(details, R.id.menuSRMNotifications).equals(details.getString(R.string.stop_sr_notifications)), 10000);
        // The same item turns pushes off again, which removes the casePushes row.
        Shadows.shadowOf(details).clickMenuItem(R.id.menuSRMNotifications);
        AppDriver.waitUntil(() -> row("casePushes", "680000103") == null, 20000);

        // A second tap on the watch item removes the case from the watch list.
        Shadows.shadowOf(details).clickMenuItem(R.id.menu_watch_list_addition);
        AppDriver.waitUntil(() -> row("watchedCases", "680000103") == null, 20000);
    }

    /** The case lists and a case for an engineer: the cases he accepted, and an internal note on one. */
    @Test
    public void engineerAddsAnInternalNote() throws Exception {
        // The engineer account reaches its cases through the accepted-cases row of the hub.
        Cases cases = list("staff_engineer", "staff-pass-1", R.id.rl_my_accepted_cases);
        // caseAt waits for the list first, so the case numbers read next come from the loaded
        // list.
        CaseDetails details = caseAt(cases, 0);
        assertEquals(Arrays.asList("680000102"), AppDriver.caseNumbers(cases));
        assertEquals("Customer Pending (1)", text(cases, R.id.btn_customerpending));
        CreateNote create = menu(details, R.id.menuAddNote, CreateNote.class);
        ((Switch) create.findViewById(R.id.sw_internal_note)).setChecked(true);
        ((EditText) create.findViewById(R.id.add_note_title)).setText("Escalated");
        ((EditText) create.findViewById(R.id.add_note_body)).setText("Asked the platform team to look at the drops.");
        // With the internal switch on, the note is stored with noteStatus "Internal".
        create.findViewById(R.id.submit_note_button).performClick();
        AppDriver.waitUntil(create::isFinishing, 20000);
        // The note is found in the store by its subject, because the title typed above is unique.
        JsonObject note = AppDriver.storeRow("notes", "subject", "Escalated");
        assertNotNull(note);
        assertEquals("Internal", note.get("noteStatus").getAsString());
        assertEquals("680000102", note.get("caseId").getAsString());
    }

    /** Rule: reopening is offered for a case closed 14 days ago, not for one closed 15 days ago. */
    @Test
    public void reopenOnlyWithin14DaysOfTheClose() throws Exception {
        CaseDetails details = firstCase(ADMIN, "admin-pass-1");
        // Closing sets the modified time 14 days back; the close date shown comes from that time.
        closeInStore("680000101", 14);
        // refresh waits until the reloaded date appears, so the menu reflects the closed case.
        refresh(details, 14);
        assertTrue(shown(details, R.id.menuReOpenCase));
        // A closed case offers none of the edit or push items, even while reopening is still
        // offered.
        for (int item : new int[] { R.id.menuAddNote, R.id.menuAttachPhoto, R.id.menuStatusUpdate, R.id.menuCaseClose, R.id.menuSRMNotifications }) {
            assertFalse(shown(details, item));
        }
        // One more day crosses the limit: 15 days after the close, reopening is no longer offered.
        closeInStore("680000101", 15);
        refresh(details, 15);
        assertFalse(shown(details, R.id.menuReOpenCase));
    }

    /** Rule: a read-only user sees his company's cases but gets no note, attach, status or close items. */
    @Test
    public void readOnlyUserGetsNoEditItems() throws Exception {
        // The viewer has no open cases of its own, so it opens the company-wide list.
        Cases cases = list(VIEWER, "viewer-pass-1", R.id.rl_all_open_cases);
        CaseDetails details = caseAt(cases, 0);
        assertEquals("Router reloads after software upgrade", text(details, R.id.tv_cd_title));
        // Rebuilding the menu each time shows these four items hidden for this account.
        for (int item : new int[] { R.id.menuAddNote, R.id.menuAttachPhoto, R.id.menuStatusUpdate, R.id.menuCaseClose }) {
            assertFalse(shown(details, item));
        }
        // Watching a case is still offered to a read-only user.
        assertTrue(shown(details, R.id.menu_watch_list_addition));
    }

    /** Rule: a user who opened no case gets the empty list and its message. */
    @Test
    public void userWithoutCasesGetsTheEmptyList() throws Exception {
        SupportCasesList hub = hub(VIEWER, "viewer-pass-1");
        // The hub shows 0 for this account's own open cases.
        AppDriver.waitUntil(() -> "0".equals(text(hub, R.id.tv_my_open_cases_count)), 20000);
        Cases cases = tap(hub, R.id.rl_my_open_cases, Cases.class);
        // Both tabs show a zero count and the list shows the empty message instead of rows.
        AppDriver.waitUntil(() -> text(cases, R.id.btn_customerpending).endsWith("(0)"), 20000);
        assertEquals("Support Pending (0)", text(cases, R.id.btn_ciscopending));
        assertEquals(cases.getString(R.string.no_customer_or_cisco_pending_cases), text(cases, R.id.tv_message_primary));
        assertEquals(0, AppDriver.rowCount(cases));
    }

    /** Rule: an upload the server refuses (the case was closed meanwhile) keeps the screen and stores nothing. */
    @Test
    public void refusedUploadKeepsTheScreen() throws Exception {
        CaseDetails details = firstCase(ADMIN, "admin-pass-1");
        // Attaching here starts from the details screen's own menu.
        CreateAttachment attach = menu(details, R.id.menuAttachPhoto, CreateAttachment.class);
        pickPicture(attach);
        // Closing the case now, after the picture is picked but before the upload, makes the
        // server refuse it.
        closeInStore("680000101", 0);
        attach.findViewById(R.id.attachButton).performClick();
        String failed = attach.getString(R.string.attach_create_failed);
        // The refusal is shown in a dialog; the wait looks for the failure text anywhere in the
        // latest dialog's views.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed), 20000);
        // The screen stays open, so the picked picture and comment are kept.
        assertFalse(attach.isFinishing());
        // Only the one attachment the case already had is stored.
        assertEquals(1, AppDriver.storeRows("attachments", "caseId", "680000101").size());
    }

    // --- from the home tile to a screen ---

    private SupportCasesList hub(String user, String password) throws Exception {
        // One process keeps one external storage directory, which the app took once (FrameworkConstants).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FrameworkConstants.SDCARD_ROOT_DIRECTORY));
        // The home activity is launched outside the screens map, so next never pauses it.
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, user, password);
        // The manage-cases tile on home opens the hub.
        return tap(home, R.id.ll_manage_cases, SupportCasesList.class);
    }

    /**
     * row is the view id of the hub row to tap, such as the own-open or all-open cases row.
     */
    private Cases list(String user, String password, int row) throws Exception {
        return tap(hub(user, password), row, Cases.class);
    }

    /**
     * The first row of the admin's own open cases, which is on the customer-pending tab.
     */
    private CaseDetails firstCase(String user, String password) throws Exception {
        return caseAt(list(user, password, R.id.rl_my_open_cases), 0);
    }

    /** Opens the case of that row once the list is in, and waits for its details. */
    private CaseDetails caseAt(Cases cases, int index) {
        // Waiting for more rows than index keeps the tap in range: index 1 needs at least two
        // rows.
        AppDriver.waitUntil(() -> AppDriver.rowCount(cases) > index, 20000);
        CaseDetails details = rowTap(cases, index, CaseDetails.class);
        // The notes link being shown marks the case's details as loaded.
        AppDriver.waitUntil(() -> details.findViewById(R.id.tv_cd_notes).isShown(), 20000);
        return details;
    }

    // --- driving screens as the system does ---

    private <T extends Activity> T tap(Activity from, int view, Class<T> type) {
        // Any view tap that starts the wanted screen.
        return next(from, type, () -> from.findViewById(view).performClick());
    }

    private <T extends Activity> T menu(Activity from, int item, Class<T> type) {
        // Options-menu items are clicked through the shadow, with no menu on screen.
        return next(from, type, () -> Shadows.shadowOf(from).clickMenuItem(item));
    }

    private <T extends Activity> T rowTap(Activity from, int index, Class<T> type) {
        // Row taps go through AppDriver.clickRow, which works on the screen's list.
        return next(from, type, () -> AppDriver.clickRow(from, index));
    }

    /**
     * Runs the action, then starts the activity of that class that the app started (other
     * intents, e.g. permission requests, are passed over); the screen it came from is paused.
     */
    private <T extends Activity> T next(Activity from, Class<T> type, Runnable action) {
        // The action only asks for the screen; the intent is caught afterwards, and
        // AppDriver.started fails after 20000 ms if none arrives.
        action.run();
        Intent found = AppDriver.started(type, 20000);
        // The caller is paused only if it was built here; the home screen is not.
        if (screens.containsKey(from)) {
            screens.get(from).pause();
        }
        // setup runs create, start and resume, so the screen has loaded its views and begun its
        // requests on return.
        ActivityController<T> screen = Robolectric.buildActivity(type, found).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Leaves a screen (by back unless it finished itself) and hands its result to the one below, which resumes. */
    private void back(Activity screen, Activity below) {
        // A screen that finished itself (after a save) would get a back press it does not need.
        if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        // The screen below may have started other activities for result first; the queue is
        // drained until the entry for this screen's class is found.
        ShadowActivity.IntentForResult started;
        do {
            started = Shadows.shadowOf(below).getNextStartedActivityForResult();
        } while (started != null && (started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().equals(screen.getClass().getName())));
        // If no entry matches, no result is delivered, but the screen is still torn down.
        if (started != null) {
            // The result goes back with the request code the screen below used, as the system
            // would do.
            Shadows.shadowOf(below).callOnActivityResult(started.requestCode, Shadows.shadowOf(screen).getResultCode(),
                    Shadows.shadowOf(screen).getResultIntent());
        }
        // The closed screen is taken out of the map and run through pause, stop and destroy.
        screens.remove(screen).pause().stop().destroy();
        if (screens.containsKey(below)) {
            // Resuming the screen below lets it reload, as the close and count checks rely on.
            screens.get(below).resume();
        }
        // A short settle lets requests started by the resume get going before the test reads
        // anything.
        AppDriver.settle(300);
    }

    /** The intent that tapping the row hands to another app (a viewer). */
    private static Intent rowIntent(Activity from, int index) {
        // The tap hands the intent to another app instead of starting an app screen, so it is read
        // from what was sent out.
        AppDriver.clickRow(from, index);
        return AppDriver.sentOut(20000);
    }

    /**
     * Menu items that hand work to another app, such as the reopen mail.
     */
    private static Intent menuIntent(Activity from, int item) {
        Shadows.shadowOf(from).clickMenuItem(item);
        return AppDriver.sentOut(20000);
    }

    /**
     * The gallery's part of "attach a picture": a JPEG file in the device's media store, picked
     * through the app's chooser, and a comment. Returns the file's bytes.
     */
    private static byte[] pickPicture(CreateAttachment attach) throws Exception {
        // The add button offers a dialog; its photo-library choice starts a chooser for result.
        attach.findViewById(R.id.addAttachmentButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photoLibrary).performClick();
        ShadowActivity.IntentForResult chooser;
        // Other activities started for result before the chooser are drained until the chooser
        // entry comes up.
        do {
            chooser = Shadows.shadowOf(attach).getNextStartedActivityForResult();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction()));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "front.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media store entry gives a content URI; Tools.getImagePath resolves it to the file
        // path that the app will read.
        Uri picked = attach.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File file = new File(Tools.getImagePath(attach.getContentResolver(), picked));
        // The path's folders may not exist yet, so they are made before the image is written.
        file.getParentFile().mkdirs();
        // A 16 by 12 image with no pixels set is enough for a JPEG file.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The picked URI is delivered with the chooser's request code, as the gallery's result
        // would be.
        attach.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) attach.findViewById(R.id.commentEdit)).setText("Front panel");
        // The bytes are read back from the file, since the JPEG encoder decides them.
        return Files.readAllBytes(file.toPath());
    }

    /** The case's details again (the Refresh action), once they show the close date daysAgo. */
    private static void refresh(CaseDetails details, int daysAgo) {
        // The date is formatted in GMT with US month names, matching what the details screen is
        // expected to show.
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The long literal keeps the product from overflowing int: 25 days is 2160000000 ms, above
        // the int maximum.
        String closed = day.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        // The Refresh action reloads the case; the wait ends once the updated field contains that
        // day.
        Shadows.shadowOf(details).clickMenuItem(R.id.action_refresh);
        AppDriver.waitUntil(() -> text(details, R.id.tv_cd_updated).contains(closed), 20000);
    }

    // --- menus ---

    /** The screen's options menu as it would show now. */
    private static Menu menu(Activity screen) {
        // A PopupMenu supplies an empty Menu into which the screen's own menu code can inflate its
        // items.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        // Create then prepare, as the system does, so the visibility rules in onPrepareOptionsMenu
        // apply.
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static boolean shown(Activity screen, int item) {
        MenuItem found = menu(screen).findItem(item);
        // An item missing from the menu counts as not shown.
        return found != null && found.isVisible();
    }

    private static String title(Activity screen, int item) {
        // The title is rebuilt from a fresh menu on each call, so it reflects the screen's current
        // state.
        return String.valueOf(menu(screen).findItem(item).getTitle());
    }

    // --- readers ---

    private static String text(Activity screen, int id) {
        // Lookups start at the decor view, so any view in the window can be read.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The view must be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // --- the stand-in store ---

    private static JsonObject row(String table, String caseId) {
        // Looks up a row in one of the store's tables by caseId.
        return AppDriver.storeRow(table, "caseId", caseId);
    }

    /** Closes the case in the store as the engineer's side would, daysAgo days ago. */
    private static void closeInStore(String number, int daysAgo) {
        // Holding the store's monitor keeps both properties of each row changing together for any
        // code that locks the same object.
        synchronized (StubServer.store()) {
            // Every row with this request number is closed, in case the number appears in more
            // than one row.
            for (JsonObject row : StubServer.store().findAll("cases", "requestNumber", number)) {
                row.addProperty("status", "Closed");
                // modified is stored in epoch milliseconds; 14 days back is 1209600000 ms before
                // now.
                row.addProperty("modified", System.currentTimeMillis() - daysAgo * 86400000L);
            }
        }
    }
}
