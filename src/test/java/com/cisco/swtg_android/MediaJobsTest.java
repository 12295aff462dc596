/*
 * Robolectric tests that drive the app's content screens from the home tiles as a user would, and
 * check what they show against rows of the StubServer store or changes made to it mid-test. Each
 * test launches the home screen, often signs in, and moves between screens with open(), which runs
 * a tap and then starts the next activity the app asked for through AppDriver. open() also records
 * each started screen's controller, so back() can later pause and resume that screen as if the
 * user had returned to it. The readers rows, tapRow, list and page work on the first visible
 * ListView or WebView under a screen's decor view. The store helpers add documents or look up a
 * user's shortcut rows directly in the server's store.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.controls.AudioPlayer;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.databaseaccess.DatabaseHelper;
import com.cisco.cts_framework.youtube.YoutubePlayer;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.activities.Help;
import com.cisco.swtg.cts.activities.PolydorModels;
import com.cisco.swtg.cts.activities.ProductInformation;
import com.cisco.swtg.cts.media.activities.CVDDocs;
import com.cisco.swtg.cts.media.activities.CVDDocsCategory;
import com.cisco.swtg.cts.media.activities.Feeds;
import com.cisco.swtg.cts.media.activities.FeedsList;
import com.cisco.swtg.cts.media.activities.MyDataShortcuts;
import com.cisco.swtg.cts.media.activities.VideoChannelListView;
import com.cisco.swtg.cts.media.activities.Videos;
import com.cisco.swtg.cts.srm.activities.BugDetails;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.tz.activities.TechZoneDocCategory;
import com.cisco.swtg.cts.tz.activities.TechZoneDocs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The content jobs from the home tiles against the stand-in server's media area:
 * new-content counts, feeds, videos, documents, product information, shortcuts and the web pages
 * the settings name; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Used both as the sign-in name and as the ccoId value that the shortcut rows in the store are
     * keyed by.
     */
    private static final String ADMIN = "acme_admin";

    /**
     * Holds the controller of every screen started through open(), keyed by its activity, so
     * back() can drive that screen's lifecycle; JUnit makes a new instance for each test method,
     * so entries never carry over between tests.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** After sign-in the home tiles count what is new since the user last looked. */
    @Test
    public void homeCountsNewContent() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        int[] badges = { R.id.tv_feeds_count, R.id.tv_support_video_count, R.id.tv_tech_zone_count, R.id.tv_shortcuts_count,
                R.id.tv_my_notifs_count };
        // The counts arrive after the home screen is shown, so this waits until all five badges
        // have text; text() trims, so a badge holding only blanks still counts as empty.
        AppDriver.waitUntil(() -> Arrays.stream(badges).allMatch(badge -> !text(home, badge).isEmpty()), 20000);
        assertEquals("4", text(home, R.id.tv_feeds_count));
        assertEquals("5", text(home, R.id.tv_shortcuts_count));
        assertEquals("2", text(home, R.id.tv_support_video_count));
        assertEquals("2", text(home, R.id.tv_tech_zone_count));
        assertEquals("2", text(home, R.id.tv_my_notifs_count));
        // Product information has no new-content badge, so its count view stays hidden even after
        // the other counts have loaded.
        assertFalse(home.findViewById(R.id.tv_product_info_count).isShown());
        assertTrue(FrameworkConstants.watchFeeds && !FrameworkConstants.watchCvd);
    }

    /** A feed's items come from its RSS; an item opens as a page; the feed goes to the shortcuts. */
    @Test
    public void feedItemOpensAndFeedGoesToShortcuts() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        Feeds feeds = open(Feeds.class, () -> home.findViewById(R.id.ll_feeds).performClick());
        FeedsList items = open(FeedsList.class, () -> tapRow(feeds, "Security advisories"));
        // The feed's RSS holds three items, and rows() counts every adapter row, so this waits for
        // the whole feed rather than for the first item.
        AppDriver.waitUntil(() -> rows(items).size() == 3, 20000);
        assertTrue(rows(items).get(0).startsWith("Advisory: web management interface privilege escalation"));

        Shadows.shadowOf(items).clickMenuItem(R.id.menuAddShortcuts);
        // Waiting on the store row shows that the app really sent the shortcut to the server; the
        // toast is checked only after that, with a shorter wait.
        AppDriver.waitUntil(() -> shortcut(ADMIN, "Security advisories") != null, 20000);
        AppDriver.waitUntil(() -> items.getString(R.string.feed_added_to_shortcuts).equals(ShadowToast.getTextOfLatestToast()), 5000);

        ShowWebView item = open(ShowWebView.class,
                () -> tapRow(items, "Advisory: denial of service in the VPN service"));
        // page() returns the content the web view received, so the item's text is matched in the
        // page body rather than in a native view.
        assertTrue(page(item).contains("A crafted packet can reload the device."));
    }

    /** A channel's videos with their thumbnails; a video plays; the channel goes to the shortcuts. */
    @Test
    public void channelVideosPlayAndChannelGoesToShortcuts() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        VideoChannelListView channels = open(VideoChannelListView.class, () -> home.findViewById(R.id.ll_support_video).performClick());
        Videos videos = open(Videos.class, () -> tapRow(channels, "Routing"));
        ListView list = list(videos);
        // getChildAt(0) is a laid-out row, unlike the rows that rows() builds; its thumbnail
        // background turns into a BitmapDrawable only once the image has downloaded.
        AppDriver.waitUntil(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.ivVideoImage)).getBackground() instanceof BitmapDrawable, 20000);
        assertTrue(rows(videos).get(0).startsWith("Routing: configure OSPF areas"));

        Shadows.shadowOf(videos).clickMenuItem(R.id.menuAddShortcuts);
        // The channel is stored under its name, so shortcut() finds it by the title "Routing".
        AppDriver.waitUntil(() -> shortcut(ADMIN, "Routing") != null, 20000);

        YoutubePlayer player = open(YoutubePlayer.class, () -> tapRow(videos, "Routing: BGP neighbor troubleshooting"));
        assertTrue(page(player).contains("<h1>Routing: BGP neighbor troubleshooting</h1>"));
    }

    /** A TAC document opens as a page of the signed-in user. */
    @Test
    public void techDocumentOpensSignedIn() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        TechZoneDocCategory categories = open(TechZoneDocCategory.class, () -> home.findViewById(R.id.ll_tech_zone).performClick());
        TechZoneDocs docs = open(TechZoneDocs.class, () -> tapRow(categories, "Troubleshooting"));
        assertEquals(2, rows(docs).size());
        ShowWebView doc = open(ShowWebView.class, () -> tapRow(docs, "Troubleshoot interface errors"));
        String page = page(doc);
        // The page read for a document is expected to start with the document's address and then
        // carry the signed-in user's name.
        assertTrue(page.startsWith("https://www.pages.example/techzone/interface-errors"));
        assertTrue(page.contains("Signed in as acme_admin."));
    }

    /** The product page, a product model's page and a validated design, signed out. */
    @Test
    public void productPagesModelsAndDesigns() throws Exception {
        // No sign-in here: the product, model and design pages are expected to open for a
        // signed-out user.
        CTSHome home = AppDriver.launchHome();
        ProductInformation info = open(ProductInformation.class, () -> home.findViewById(R.id.ll_product_info).performClick());
        ShowWebView products = open(ShowWebView.class, () -> info.findViewById(R.id.tv_product_information_product_services).performClick());
        assertTrue(page(products).contains("<h1>Product information</h1>"));

        PolydorModels models = open(PolydorModels.class, () -> info.findViewById(R.id.tv_product_information_product_selector).performClick());
        ShowWebView model = open(ShowWebView.class, () -> tapRow(models, "Access Switch 2400 Series"));
        // A model's page is matched by its address prefix, so any path after the model's folder
        // passes.
        assertTrue(page(model).startsWith("http://products.vendor.example/en/US/products/switches/access-2400/"));

        CVDDocsCategory designs = open(CVDDocsCategory.class, () -> info.findViewById(R.id.tv_product_information_validated_designs).performClick());
        CVDDocs docs = open(CVDDocs.class, () -> tapRow(designs, "Data center"));
        ShowWebView guide = open(ShowWebView.class, () -> tapRow(docs, "Data center fabric design guide"));
        assertTrue(page(guide).contains("<h1>Validated design</h1>"));
    }

    /** Shortcuts of every kind are listed and open; edit mode deletes one. */
    @Test
    public void shortcutsListOpenAndDelete() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        MyDataShortcuts shortcuts = open(MyDataShortcuts.class, () -> home.findViewById(R.id.ll_my_shortcuts).performClick());
        // Shortcut rows arrive at different times, so the wait goes on until each of the three
        // titles is contained in some row, whatever its position.
        AppDriver.waitUntil(() -> Arrays.asList("Router reloads after software upgrade", "Packet loss on the uplink",
                "Router reloads on a watchdog timeout").stream().allMatch(t -> rows(shortcuts).stream().anyMatch(r -> r.contains(t))), 20000);
        // Rows are joined with " | ", so a row without the separator has a single text; here those
        // are the section headers, expected in exactly this order.
        assertEquals(Arrays.asList("Cases", "Bugs", "Videos", "Wireless", "Feeds", "Field notices"),
                rows(shortcuts).stream().filter(r -> !r.contains("|")).collect(Collectors.toList()));

        FeedsList feed = open(FeedsList.class, () -> tapRow(shortcuts, "Field notices"));
        AppDriver.waitUntil(() -> rows(feed).size() == 2, 20000);
        // Resuming the list screen stands for the user coming back to it, so the next tapRow reads
        // the shortcuts list again.
        back(shortcuts);
        Videos videos = open(Videos.class, () -> tapRow(shortcuts, "Wireless"));
        AppDriver.waitUntil(() -> rows(videos).size() == 2, 20000);
        back(shortcuts);
        // A watched case's row begins with its severity and case number, so the tap matches that
        // prefix rather than the case title.
        CaseDetails watched = open(CaseDetails.class, () -> tapRow(shortcuts, "Severity 2 | 680000101"));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(watched).contains("Router reloads after software upgrade"), 20000);
        back(shortcuts);
        BugDetails bug = open(BugDetails.class, () -> tapRow(shortcuts, "BG10001"));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(bug).contains("Router reloads on a watchdog timeout after an upgrade"), 20000);
        back(shortcuts);

        // Runs the tool bar's edit action as a tap on it would, which switches the list into edit
        // mode.
        toolbarMenu(shortcuts).performIdentifierAction(R.id.editShortcutsMenuButton, 0);
        ListView list = list(shortcuts);
        // Builds a fresh view of the Wireless row from the adapter and taps its edit control;
        // indexOf gives -1 if that row is missing, and getView then fails.
        list.getAdapter().getView(rows(shortcuts).indexOf("Wireless"), null, list).findViewById(R.id.rl_feed_podcast_edit).performClick();
        // The dialog's btnCancel button is the one pressed here, and the next line waits for the
        // shortcut row to leave the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        AppDriver.waitUntil(() -> shortcut(ADMIN, "Wireless") == null, 20000);
        // Wireless was the only video shortcut, so once it is deleted the Videos header is
        // expected to go as well.
        assertFalse(rows(shortcuts).contains("Videos"));
    }

    /** The communities page, signed out and then signed in with the SSO cookie. */
    @Test
    public void communitiesSignedOutAndIn() throws Exception {
        CTSHome home = AppDriver.launchHome();
        ShowWebView open = open(ShowWebView.class, () -> home.findViewById(R.id.ll_support_communities).performClick());
        assertTrue(page(open).contains("<h1>Support community</h1>"));
        AppDriver.signIn(home, ADMIN, "admin-pass-1");
        // Signing in starts a new home screen by itself, so the empty action only collects that
        // screen.
        CTSHome signedIn = open(CTSHome.class, () -> { });
        ShowWebView members = open(ShowWebView.class, () -> signedIn.findViewById(R.id.ll_support_communities).performClick());
        assertTrue(page(members).contains("Signed in as acme_admin."));
    }

    /** My notifications, a page of the signed-in user. */
    @Test
    public void myNotificationsSignedIn() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        ShowWebView inbox = open(ShowWebView.class, () -> home.findViewById(R.id.ll_my_notifs).performClick());
        String page = page(inbox);
        assertTrue(page.contains("<h1>My notifications</h1>") && page.contains("Signed in as acme_admin."));
    }

    /** Help opens the help page the settings name. */
    @Test
    public void helpPage() throws Exception {
        CTSHome home = AppDriver.launchHome();
        Help help = open(Help.class, () -> home.findViewById(R.id.ll_help).performClick());
        // Help starts the web page itself and finishes, so nothing needs tapping; the next line
        // checks that it has finished.
        ShowWebView page = open(ShowWebView.class, () -> { });
        assertTrue(help.isFinishing());
        assertTrue(page(page).contains("<h1>Help</h1>"));
    }

    /** Opening a category counts as having seen it: its items leave the home count. */
    @Test
    public void openedCategoryLeavesTheCount() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        AppDriver.waitUntil(() -> "4".equals(text(home, R.id.tv_feeds_count)), 20000);
        Feeds feeds = open(Feeds.class, () -> home.findViewById(R.id.ll_feeds).performClick());
        open(FeedsList.class, () -> tapRow(feeds, "Security advisories"));
        // Waits until the server's metrics show that the category was opened, so the counts that
        // home loads next already leave its items out.
        AppDriver.waitUntil(() -> StubServer.store().copy("metrics").toString().contains("3/rssCategorySelected"), 10000);
        // Resuming home makes it load its counts again: the feeds count drops from 4 to 2 once the
        // three-item category has been seen.
        back(home);
        AppDriver.waitUntil(() -> "2".equals(text(home, R.id.tv_feeds_count)), 20000);
    }

    /** A feed that needs sign-in goes through the browser's sign-in, then shows its items. */
    @Test
    public void lockedFeedOpensAfterSignIn() throws Exception {
        CTSHome home = AppDriver.launchHome();
        Feeds feeds = open(Feeds.class, () -> home.findViewById(R.id.ll_feeds).performClick());
        tapRow(feeds, "Security advisories");
        // An ACTION_VIEW intent with no component is the implicit one handed to an outside
        // browser, unlike the app's own explicit screen intents.
        Intent browser = AppDriver.started(i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getComponent() == null, 30000);
        String redirect = AppDriver.browserSignIn(browser.getData(), ADMIN, "admin-pass-1");
        FeedsList items = open(FeedsList.class,
                () -> Robolectric.buildActivity(CTSLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup());
        AppDriver.waitUntil(() -> rows(items).size() == 3, 20000);
        assertTrue(FrameworkConstants.isLoggedIn);
    }

    /** An audio item of a feed plays in the audio player, not the browser. */
    @Test
    public void podcastEpisodePlays() throws Exception {
        CTSHome home = AppDriver.launchHome();
        // The device's media engine knows the stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://feeds.pages.example/items/pc-22.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Feeds feeds = open(Feeds.class, () -> home.findViewById(R.id.ll_feeds).performClick());
        FeedsList episodes = open(FeedsList.class, () -> tapRow(feeds, "Support podcast"));
        AudioPlayer player = open(AudioPlayer.class, () -> tapRow(episodes, "Episode 22"));
        AppDriver.waitUntil(() -> player.getString(R.string.audio_player_playing).equals(text(player, R.id.tv_audio_player_status)), 10000);
    }

    /** Videos come ten to a page until the last; a search lists the channel's videos whose titles match. */
    @Test
    public void videoPagesEndAndSearchFinds() throws Exception {
        CTSHome home = AppDriver.launchHome();
        VideoChannelListView channels = open(VideoChannelListView.class, () -> home.findViewById(R.id.ll_support_video).performClick());
        Videos videos = open(Videos.class, () -> tapRow(channels, "Routing"));
        ListView list = list(videos);
        // The first page holds ten videos plus one row with the "more" button, giving a count of
        // 11.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 11, 20000);
        // Row 10 is the "more" row; its view is built fresh from the adapter so that its button
        // can be tapped.
        list.getAdapter().getView(10, null, list).findViewById(R.id.btn_more).performClick();
        // The count stays at 11, but row 10 is now a video: the last page added one video and
        // dropped the "more" row.
        AppDriver.waitUntil(() -> rows(videos).size() == 11 && rows(videos).get(10).startsWith("Routing: reading the routing table"), 20000);
        AppDriver.settle(500);
        // After settling, the count is still 11, showing that no further page or "more" row came
        // in.
        assertEquals(11, list.getAdapter().getCount());

        // Submits the query; the list then narrows to the two Routing videos whose titles match
        // "bgp".
        search(videos, "bgp", true);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2, 20000);
        assertTrue(rows(videos).get(1).startsWith("Routing: BGP route reflectors"));
    }

    /** A filtered document list stays filtered, with new matching documents, after a refresh. */
    @Test
    public void filteredDocumentsRefresh() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        TechZoneDocCategory categories = open(TechZoneDocCategory.class, () -> home.findViewById(R.id.ll_tech_zone).performClick());
        // The filter is typed but not submitted; the test expects it to stay on for the category
        // that is opened next.
        search(categories, "cpu", false);
        TechZoneDocs docs = open(TechZoneDocs.class, () -> tapRow(categories, "Troubleshooting"));
        // The document is added only after the list has loaded, so it can appear only through the
        // refresh below.
        addDoc("techzoneDocs", "Troubleshooting", "CPU spikes after an upgrade");
        Shadows.shadowOf(docs).clickMenuItem(R.id.action_refresh);
        // Two rows shows that the refresh kept the "cpu" filter and brought in the new matching
        // document.
        AppDriver.waitUntil(() -> rows(docs).size() == 2, 20000);

        ProductInformation info = open(ProductInformation.class, () -> home.findViewById(R.id.ll_product_info).performClick());
        CVDDocsCategory designs = open(CVDDocsCategory.class, () -> info.findViewById(R.id.tv_product_information_validated_designs).performClick());
        search(designs, "campus", false);
        CVDDocs guides = open(CVDDocs.class, () -> tapRow(designs, "Campus networks"));
        addDoc("cvdDocs", "Campus networks", "Campus branch design guide");
        Shadows.shadowOf(guides).clickMenuItem(R.id.action_refresh);
        AppDriver.waitUntil(() -> rows(guides).size() == 3, 20000);
    }

    /** Feed shortcuts kept on the device by an earlier version move to the server once, after sign-in. */
    @Test
    public void deviceShortcutsMigrateOnce() throws Exception {
        CTSHome home = AppDriver.launchHome();
        for (String feed : new String[] { "Security advisories", "Release notes" }) {
            // Writes shortcut rows of type 0 straight into the device database, with the feed
            // title as both ID and Name, as an earlier version of the app would have left them.
            DatabaseHelper.openDataBase().execSQL("INSERT INTO Shortcuts (ID, JsonString, Name, Type) VALUES (?, ?, ?, ?)",
                    new Object[] { feed, "{}", feed, 0 });
        }
        AppDriver.signIn(home, ADMIN, "admin-pass-1");
        open(CTSHome.class, () -> { });
        AppDriver.waitUntil(() -> shortcut(ADMIN, "Security advisories") != null && shortcut(ADMIN, "Release notes") != null, 20000);
        // The migration ends by writing this status to the app preferences; the wait ensures that
        // the local rows are cleared before the check below.
        AppDriver.waitUntil(() -> "shortcutMigratedComplete".equals(home.getSharedPreferences(FrameworkConstants.appPreferenceName,
                Context.MODE_PRIVATE).getString("shortcutMigratedStatus", null)), 10000);
        // The test expects null once no type-0 rows remain on the device.
        assertNull(DatabaseHelper.get("SELECT * from Shortcuts WHERE type = 0"));
    }

    /** Shortcuts all gone (removed elsewhere): a refresh shows the empty view, without the list or its edit button. */
    @Test
    public void noShortcutsLeftShowTheEmptyView() throws Exception {
        CTSHome home = signedInHome(ADMIN, "admin-pass-1");
        MyDataShortcuts shortcuts = open(MyDataShortcuts.class, () -> home.findViewById(R.id.ll_my_shortcuts).performClick());
        AppDriver.waitUntil(() -> rows(shortcuts).contains("Field notices"), 20000);
        StubServer.store().remove("shortcuts", "ccoId", ADMIN);
        // Watched cases are listed among the shortcuts too, so both tables must lose the user's
        // rows for the list to become empty.
        StubServer.store().remove("watchedCases", "ccoId", ADMIN);
        Shadows.shadowOf(shortcuts).clickMenuItem(R.id.action_refresh);
        AppDriver.waitUntil(() -> shortcuts.findViewById(R.id.no_shortcuts).isShown(), 20000);
        assertFalse(shortcuts.findViewById(R.id.lvFeeds).isShown());
        // The edit button is read from the tool bar's menu, so its visibility is the one the user
        // would see.
        assertFalse(toolbarMenu(shortcuts).findItem(R.id.editShortcutsMenuButton).isVisible());
    }

    /** A channel gone from the server: the call fails, the error is shown and no videos are listed. */
    @Test
    public void failedChannelCallShowsTheError() throws Exception {
        CTSHome home = AppDriver.launchHome();
        VideoChannelListView channels = open(VideoChannelListView.class, () -> home.findViewById(R.id.ll_support_video).performClick());
        AppDriver.waitUntil(() -> rows(channels).contains("Wireless"), 20000);
        // The channel is removed only after it has been listed, so tapping its row asks the server
        // for a channel it no longer has.
        StubServer.store().remove("videoChannels", "name", "Wireless");
        Videos videos = open(Videos.class, () -> tapRow(channels, "Wireless"));
        AppDriver.waitUntil(() -> AppDriver.dialogTitled(videos.getString(R.string.Server_Connection_Error)) != null, 20000);
        assertEquals(0, list(videos).getAdapter().getCount());
        AppDriver.dialogTitled(videos.getString(R.string.Server_Connection_Error)).findViewById(R.id.btnOk).performClick();
        // Pressing OK is expected to clear BaseBL's shared error-dialog flag, which this waits
        // for.
        AppDriver.waitUntil(() -> !BaseBL.getIsShowingErrorDialog(), 5000);
    }

    // --- from a tile to a screen ---

    private CTSHome signedInHome(String user, String password) throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, user, password);
        // Signing in starts a new home screen, so the one returned here is not the one launched
        // above.
        return open(CTSHome.class, () -> { });
    }

    /**
     * Runs the action, then starts the screen of that class that the app opened (other intents, e.g.
     * permission requests, are passed over).
     */
    private <T extends Activity> T open(Class<T> type, Runnable action) {
        action.run();
        // Waits up to 30 seconds for the app to start a screen of that class, then keeps its
        // controller so that back() can resume it.
        ActivityController<T> screen = AppDriver.open(type, 30000);
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Back on the screen from the one it opened: it resumes. */
    private void back(Activity screen) {
        // Pausing and then resuming mimics a return from the screen it opened; a screen not
        // started through open() has no controller and fails here.
        screens.get(screen).pause().resume();
    }

    /** Opens the screen's search box, once its list is in, and types the text (and submits it). */
    private static void search(Base screen, String text, boolean submit) {
        // The search box is opened only after the list has items, so the query applies to rows
        // that have loaded.
        AppDriver.waitUntil(() -> list(screen).getAdapter().getCount() > 0, 20000);
        toolbarMenu(screen).findItem(R.id.action_search).expandActionView();
        screen.getSearchView().setQuery(text, submit);
    }

    /** The menu of the screen's tool bar, as the user sees it. */
    private static Menu toolbarMenu(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar_topbar)).getMenu();
    }

    // --- lists ---

    /** The screen's (first shown) list. */
    private static ListView list(Activity screen) {
        // Searches the whole window from its decor view, so the first visible ListView wins,
        // whichever layout holds it.
        return find(screen.getWindow().getDecorView(), ListView.class);
    }

    /** The first view of that type under view that is not hidden. */
    private static <V extends View> V find(View view, Class<V> type) {
        // Only the view's own visibility is checked: a visible list inside a hidden parent still
        // matches.
        return type.cast(AppDriver.find(view, v -> type.isInstance(v) && v.getVisibility() == View.VISIBLE));
    }

    /** The texts of each row of the screen's list, laid out or not, joined by " | ". */
    private static List<String> rows(Activity screen) {
        ListView list = list(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView(i, null, list) builds each row anew from the adapter, so rows scrolled out
            // of sight are read too.
            rows.add(String.join(" | ", AppDriver.visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Taps the first row whose texts start with text, once the list shows it. */
    private static void tapRow(Activity screen, String text) {
        // A one-element array, because the lambda cannot assign a local; -1 means not found. For
        // example, with rows "Security advisories" and "Release notes", the text "Release" gives
        // index 1.
        int[] index = { -1 };
        AppDriver.waitUntil(() -> {
            List<String> rows = rows(screen);
            for (int i = 0; i < rows.size() && index[0] < 0; i++) {
                // The loop ends at the first match, so with two rows starting with the same text
                // the earlier one is tapped.
                index[0] = rows.get(i).startsWith(text) ? i : -1;
            }
            return index[0] >= 0;
        }, 20000);
        AppDriver.clickRow(list(screen), index[0]);
    }

    // --- readers ---

    private static String text(Activity screen, int id) {
        // Trimmed, so the badge checks in homeCountsNewContent treat a count made only of blanks
        // as empty.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** The page the screen's (first shown) web view shows, as the browser gets it. */
    private static String page(Activity screen) throws Exception {
        return AppDriver.page(find(screen.getWindow().getDecorView(), WebView.class));
    }

    /** A document published now, added to a category of the store's table. */
    private static void addDoc(String table, String category, String title) {
        JsonObject doc = new JsonObject();
        doc.addProperty("title", title);
        doc.addProperty("description", "Just published.");
        doc.addProperty("url", "https://www.pages.example/docs/new");
        // Stamped with the current time, so the document counts as just published.
        doc.addProperty("published", System.currentTimeMillis());
        // Finds the category's row by name and appends the document to its docs array, which the
        // next refresh reads.
        StubServer.store().find(table, "category", category).getAsJsonArray("docs").add(doc);
    }

    /** The user's shortcut row of that title, or null. */
    private static JsonObject shortcut(String user, String title) {
        for (JsonObject shortcut : AppDriver.storeRows("shortcuts", "ccoId", user)) {
            // Store.text reads the row's title; the first row of the user whose title is equal
            // wins.
            if (title.equals(Store.text(shortcut, "title"))) {
                return shortcut;
            }
        }
        return null;
    }
}
