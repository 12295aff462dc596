/*
 * Builds and drives the app's home screen. initialize() inflates the home layout into the base
 * content view, finds each tile, icon and count badge, and gives each tile a click listener. A
 * tile's listener opens its activity directly, sends the user to OAuth login first, or starts a
 * service-contract check, with the destination saved in FrameworkConstants.vecSavedExtras. Lock
 * icons and badge visibility follow static login and contract flags in AppConstants,
 * FrameworkConstants and AppSettingsDao, and are refreshed on resume, after contract or logout
 * results, and when continuing to home. Server results come back through afterParsingCompleted,
 * which routes each one by request code to a handler that updates a badge, shortcut migration
 * state or stored notification settings.
 */
package com.cisco.swtg.cts.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.CTSApplication;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.business.AuthenticationBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.ShowProgressDialog;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.controls.TipOfTheDay;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.SupportCommunitiesBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.activities.Feeds;
import com.cisco.swtg.cts.media.activities.MyDataShortcuts;
import com.cisco.swtg.cts.media.activities.VideoChannelListView;
import com.cisco.swtg.cts.media.business.ContentWatchBL;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.media.business.SupportCountsBL;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchSettingsDao;
import com.cisco.swtg.cts.srm.activities.BugSearch;
import com.cisco.swtg.cts.srm.activities.MyDevices;
import com.cisco.swtg.cts.srm.activities.SupportCasesList;
import com.cisco.swtg.cts.srm.activities.TransferLicense;
import com.cisco.swtg.cts.tz.activities.TechZoneDocCategory;
import com.cisco.swtg_android.R;
import com.google.firebase.iid.FirebaseInstanceId;

public class CTSHome extends CTSBase {
    private LinearLayout manageCasesLayout;
    private LinearLayout myDevicesLayout;
    private LinearLayout manageLicenseLayout;
    private LinearLayout bugSearchLayout;
    private LinearLayout supportVideosLayout;
    private LinearLayout feedsLayout;
    /**
     * Root view inflated from R.layout.cts_home; every tile, icon and badge below is looked up
     * inside it, so it must be assigned before any of those lookups.
     */
    private LinearLayout topLevelListRootLayout;
    private LinearLayout settingsLayout;
    private LinearLayout helpLayout;
    private LinearLayout productInfoLayout;
    private LinearLayout techZoneLayout;
    private LinearLayout magicCLILayout;
    private LinearLayout communitiesLayout;
    private LinearLayout myNotificationLayout;

    /**
     * Count badges, one per tile; all six are hidden whenever the user is logged out or offline,
     * and are otherwise updated from the count results.
     */
    private TextView tvFeedsCount;
    private TextView tvVideoCount;
    private TextView tvTacdocsCount;
    private TextView tvProductInfoCvdCount;
    private TextView tvMyNotificationsCount;
    private LinearLayout myShortcutsLayout;
    private TextView tvShortcutsCount;
    /**
     * Business objects that start the count requests; their results arrive in
     * afterParsingCompleted rather than as return values.
     */
    private SupportCountsBL supportCountsBL;
    private ShortcutsBL shortcutsBL;
    private ImageView manageCasesIcon;
    private ImageView myDevicesIcon;
    private ImageView bugSearchIcon;
    private ImageView techZoneIcon;
    private ImageView settingsIcon;
    private ImageView magicCLIIcon;

    /**
     * Cached login item from the options menu, set once by updateLoginMenu and reused; stays null
     * until the menu has been created.
     */
    protected MenuItem loginMenu;
    /**
     * Action view of the login item; updateLogInButton does nothing while this is null.
     */
    protected ImageView loginMenuItem;

    private ImageView shortcutsIcon;
    private ImageView myNotifsIcon;
    /**
     * Divider shown and hidden together with the transfer-license tile.
     */
    private View dividerViewCaseAndTransfer;

    /**
     * Created only when logged in after contract parsing; it fetches the content watch settings.
     */
    private ContentWatchBL contentWatchBL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs the saved state so a recreated activity can be told apart from a fresh start.
        CTSLogger.logDebugMessage("CTSHome.onCreate bundle:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Paired with setHomeCreated(false) in onDestroy and onBackPressed.
        CTSApplication.setHomeCreated(true);
        // An incoming intent that Tools reports as handleable is passed on to CTSIntentHandler
        // once the base activity is created.
        if (Tools.canHandleIntent(this)) {
            CTSIntentHandler.handleIntent(this, false);
        }
    }

    /**
     * Builds the screen; everything here runs once per activity instance and depends on the base
     * class having set up inflater and the content view.
     */
    @Override
    public void initialize() {
        super.initialize();
        AppConstants.previousCscDisplayMode = AppSettingsDao.CSCDisplayMode;

         // Inflated with a null parent, so the root's own layout parameters are not applied; the
         // explicit MATCH_PARENT parameters on the next line make it fill the content view.
         topLevelListRootLayout = (LinearLayout) inflater.inflate(R.layout.cts_home, null);
         getContentView().addView(topLevelListRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

         setHeaderText(getString(R.string.cisco_support));

        setHomeScreenButtonVisible(false);

        // Looked up through the activity rather than the root; this works only because the root
        // was added to the content view just before.
        dividerViewCaseAndTransfer = (View) findViewById(R.id.divider_case_transfer_license);

        manageCasesIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.icon_manage_cases);
        myDevicesIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.icon_my_devices);
        bugSearchIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.bugSearchIcon);
        techZoneIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.techZoneIcon);
        shortcutsIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.iv_shortcuts_icon);
        settingsIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.icon_settings);
        magicCLIIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.icon_magic_cli);
        myNotifsIcon = (ImageView) topLevelListRootLayout.findViewById(R.id.iv_notification_icon);

        myShortcutsLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_my_shortcuts);

        manageCasesLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_manage_cases);
        myDevicesLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_my_devices);
        manageLicenseLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_transfer_license);
        bugSearchLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_search_bugs);
        supportVideosLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_support_video);
        feedsLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_feeds);
        settingsLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_settings);
        helpLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_help);
        productInfoLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_product_info);
        techZoneLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_tech_zone);
        magicCLILayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_magic_cli);
        communitiesLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_support_communities);
        myNotificationLayout = (LinearLayout) topLevelListRootLayout.findViewById(R.id.ll_my_notifs);

        tvFeedsCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_feeds_count);
        tvVideoCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_support_video_count);
        tvTacdocsCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_tech_zone_count);
        tvProductInfoCvdCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_product_info_count);
        tvShortcutsCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_shortcuts_count);
        tvMyNotificationsCount = (TextView) topLevelListRootLayout.findViewById(R.id.tv_my_notifs_count);

        // The license tile starts hidden; updateLockedIcons shows it again only for a logged-in
        // user whose "transferLicenseKey" preference is true.
        manageLicenseLayout.setVisibility(View.GONE);
        dividerViewCaseAndTransfer.setVisibility(View.GONE);

        supportCountsBL = new SupportCountsBL(this);

        shortcutsBL = new ShortcutsBL(this);

        // Must run after every icon and layout field above is assigned, since it sets images and
        // visibility on them.
        updateLockedIcons();

        // Cases, devices and bug search use the SCM listener, which also checks the case
        // management mode before opening the activity.
        manageCasesLayout.setOnClickListener(new HomeScreenSCMItemClickListener(this, SupportCasesList.class));
        myDevicesLayout.setOnClickListener(new HomeScreenSCMItemClickListener(this, MyDevices.class));
        manageLicenseLayout.setOnClickListener(new HomeScreenItemClickListener(this, TransferLicense.class, true));
        bugSearchLayout.setOnClickListener(new HomeScreenSCMItemClickListener(this, BugSearch.class));
        supportVideosLayout.setOnClickListener(new HomeScreenItemClickListener(this, VideoChannelListView.class));
        feedsLayout.setOnClickListener(new HomeScreenItemClickListener(this, Feeds.class));
        productInfoLayout.setOnClickListener(new HomeScreenItemClickListener(this, ProductInformation.class));
        techZoneLayout.setOnClickListener(new HomeScreenItemClickListener(this, TechZoneDocCategory.class, true));
        magicCLILayout.setOnClickListener(new HomeScreenItemClickListener(this, UserTools.class, true));

        // When notification control is off, Settings requires login; this matches
        // updateLockedIcons, which shows a locked settings icon in that case.
        if(!FrameworkConstants.showNotificationControl){
            settingsLayout.setOnClickListener(new HomeScreenItemClickListener(this, Settings.class, true));

        } else {
            settingsLayout.setOnClickListener(new HomeScreenItemClickListener(this, Settings.class));
        }

        helpLayout.setOnClickListener(new HomeScreenItemClickListener(this, Help.class));

        // The notifications tile opens ShowWebView; its listener adds the notifications URL
        // because it recognises this view's id.
        myNotificationLayout.setOnClickListener(new HomeScreenItemClickListener(this, ShowWebView.class, true));

        // Communities open in a web view; the URL depends on the login state
        if(AppConstants.isLoggedIn){
            // The URL passed here only marks the listener as a web tile; the listener reads the
            // URL for the login state current at click time. If the URL for the current state is
            // null, the tile gets no listener.
            if (AppSettingsDao.communitiesAuthUrl != null)
                communitiesLayout.setOnClickListener(new HomeScreenItemClickListener(this, AppSettingsDao.communitiesAuthUrl));
        }else{
            if (AppSettingsDao.communitiesUnauthUrl != null)
                communitiesLayout.setOnClickListener(new HomeScreenItemClickListener(this, AppSettingsDao.communitiesUnauthUrl));
        }

        TipOfTheDay.show(this);

        // Runs on every initialize, so the current FCM token is sent again each time the home
        // screen is built.
        registerForFCM();

        // The notifications tile and its separator are shown only when a notifications URL is
        // configured.
        if (!Tools.isValidString(AppSettingsDao.apolloMyNotificationsUrl)) {
            myNotificationLayout.setVisibility(View.GONE);
            topLevelListRootLayout.findViewById(R.id.my_notifs_separator).setVisibility(View.GONE);
        }else{
            myNotificationLayout.setVisibility(View.VISIBLE);
            topLevelListRootLayout.findViewById(R.id.my_notifs_separator).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void sendGAInfo() {
        super.sendGAInfo(getString(R.string.home_screen));
    }

    /**
     * Badges can only be filled when logged in and online; for example, logged in with no network
     * hides all six, and logged out delegates to updateUserCountIcons, which also hides all six.
     */
    private void updateUserCounts() {
        if (AppConstants.isLoggedIn) {
            if (Tools.isNetworkConnected(getBaseContext())) {
                getUserCounts();
            } else {
                // Hide the counts
                tvFeedsCount.setVisibility(View.GONE);
                tvVideoCount.setVisibility(View.GONE);
                tvTacdocsCount.setVisibility(View.GONE);
                tvProductInfoCvdCount.setVisibility(View.GONE);
                tvShortcutsCount.setVisibility(View.GONE);
                tvMyNotificationsCount.setVisibility(View.GONE);

            }
        } else {
            updateUserCountIcons();
        }
    }

    /**
     * Only ever hides badges and only when logged out; it never makes a badge visible again.
     */
    private void updateUserCountIcons() {
        if (!AppConstants.isLoggedIn) {
            tvFeedsCount.setVisibility(View.GONE);
            tvVideoCount.setVisibility(View.GONE);
            tvTacdocsCount.setVisibility(View.GONE);
            tvProductInfoCvdCount.setVisibility(View.GONE);
            tvShortcutsCount.setVisibility(View.GONE);
            tvMyNotificationsCount.setVisibility(View.GONE);
        }

    }

    /**
     * Fires six independent count requests; each result is handled in afterParsingCompleted by its
     * request code.
     */
    private void getUserCounts() {
            supportCountsBL.getFeedsCount();
            supportCountsBL.getVideoCount();
            supportCountsBL.getTacdocsCount();
            supportCountsBL.getProductInformationCvdCount();
            shortcutsBL.getShortcutsCount();
            supportCountsBL.getMyNotificationsCount();
    }

    /**
     * The token is read without waiting; the log line only reports whether one exists, and the
     * token is passed on unchanged even when it is null or empty.
     */
    private void registerForFCM() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null && !refreshedToken.isEmpty()) {
            Log.d("CTSHOMERefreshToken", "FCM token available");
        }
        Utils.registerFCMTokenOverServer(this, refreshedToken);

    }

    /**
     * Called after the service contract is parsed; the content watch settings fetched here come
     * back through afterParsingCompleted, and updateMenu then refreshes the lock icons for the new
     * contract state.
     */
    @Override
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICall) {
        super.afterServiceContractParsingCompleted(objAPICall);
        if(FrameworkConstants.isLoggedIn){
            contentWatchBL = new ContentWatchBL(this);
            contentWatchBL.getContentWatchSettings();
        }
        updateMenu();
    }

    @Override
    protected void onResume() {
        // The reset is done before super.onResume() so the base resume already sees zero when this
        // screen was not on top of the stack.
        if (!Base.isContextOntopOfStack(this))
            FrameworkConstants.lastSettingsTimeInMillis = 0L;
        super.onResume();
        setupShortcuts();
        setupCommunities();
        // Migrate locally stored shortcuts until the migration has completed once
        String ret = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName,
                Context.MODE_PRIVATE).getString("shortcutMigratedStatus", null);
        CTSLogger.logMessage("onResume", " migrate status == " + ret);
        // Retried on every resume while logged in until request 122 reports success and stores
        // "shortcutMigratedStatus"; a false result from migrateShortcuts deletes the local
        // shortcut database instead.
        if ((ret == null) && FrameworkConstants.isLoggedIn) {
            ShortcutsBL bl = new ShortcutsBL(this);
            if (!bl.migrateShortcuts())
                bl.deleteShortcutsDB();
        }
        // Icons and badges are refreshed on every resume, as login state can change while another
        // screen is in front.
        updateMenu();
        updateUserCounts();
    }

    /**
     * Needs both URLs, although initialize sets a listener with only one; for example, an auth URL
     * with a null unauth URL hides the tile.
     */
    private void setupCommunities() {
        if (AppSettingsDao.communitiesAuthUrl != null && AppSettingsDao.communitiesUnauthUrl != null)
            communitiesLayout.setVisibility(View.VISIBLE);
        else
            communitiesLayout.setVisibility(View.GONE);
    }

    /**
     * The item's action view is a custom view, so it gets its own click listener that forwards the
     * tap to the menu item.
     */
    protected void updateLoginMenu(Menu menu) {
        if (loginMenu == null)
            loginMenu = menu.findItem(R.id.menuLogin);
        if (loginMenu != null) {
            loginMenu.getActionView().setOnClickListener(new LoginMenuClicked(menu));
            loginMenuItem = (ImageView) loginMenu.getActionView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Home items are inflated after the base menu so they are added to whatever the base class
        // put in.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        updateLoginMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns false for a null menu. Outside production the base behaviour applies; in
        // production the settings item is hidden, the login icon is refreshed, and true keeps the
        // menu shown.
        boolean result = false;
        if (menu != null) {
            if (!AppConstants.isProduction)
                result = super.onPrepareOptionsMenu(menu);
            else {
                MenuItem settings = menu.findItem(R.id.menuSettings);
                settings.setVisible(false);
                MenuItem login = menu.findItem(R.id.menuLogin);
                if (login != null) {
                    updateLogInButton();
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CTSLogger.logDebugMessage("CTSHome.onNewIntent :" + intent);
        super.onNewIntent(intent);

        // A "classpurpose" extra containing "CTSLauncherFromScheme" marks a launch from a URI
        // scheme; this screen is then recorded as top of stack and a non-cancelable loader is
        // shown.
        String classPurpose = intent.getStringExtra("classpurpose");
        if (classPurpose != null) {
            if (classPurpose.contains("CTSLauncherFromScheme")) {
                setClassNameOnTopOfStack();
                showLoader("Loading", false);
            }
        }
    }

    @Override
    public void showLoader(String msg, boolean cancelable) {
        ShowProgressDialog.showLoader(this, msg, cancelable);
    }

    @Override
    public void updateMenu() {
        // On the home screen, refreshing the menu means redrawing the locked and unlocked tile
        // icons.
        updateLockedIcons();
    }

    @Override
    protected void onDestroy() {
        CTSApplication.setHomeCreated(false);
        super.onDestroy();
    }

    /**
     * Left empty, so the home screen does not change any search box hint.
     */
    @Override
    public void setSearchBoxHint(boolean searchVisiblity) {

    }

    @Override
    public void onBackPressed() {
        CTSLogger.logDebugMessage("CTSHome.onBackPressed() - exiting app");
        CTSApplication.setHomeCreated(false);

        // Finish only once no authentication is in progress
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                AuthenticationBL bl = AuthenticationBL.getInstance();
                if (bl.isAuthIdle())
                    finish();
            }
        }, 1000);
    }

    /**
     * Sets each tile icon to its normal or locked image. Logged out, every icon is locked except
     * settings when notification control is on, and the license tile and its preference are
     * cleared. Logged in, cases and bugs unlock at caseManagementMode 2 or more; below that, a
     * null or "GUEST" isGuestUser unlocks cases but leaves the bug icon as it was, and any other
     * value locks both.
     */
    private void updateLockedIcons() {

        CTSLogger.logDebugMessage("Updating locked Icons - hasServiceContract = " + AppConstants.hasServiceContract + ", isLoggedIn="
                + AppConstants.isLoggedIn);

        CTSLogger.logDebugMessage("Updating locked Icons - caseManagementMode = " + AppConstants.caseManagementMode);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // While logged in, the license tile is only ever shown here, never hidden; if the
        // preference is false it keeps its previous visibility.
        if (AppConstants.isLoggedIn) {
            if (prefs.getBoolean("transferLicenseKey", false)) {
                manageLicenseLayout.setVisibility(View.VISIBLE);
                dividerViewCaseAndTransfer.setVisibility(View.VISIBLE);
            }
            if (AppConstants.caseManagementMode >= 2) {
                manageCasesIcon.setImageResource(R.drawable.ic_home_cases);
                bugSearchIcon.setImageResource(R.drawable.ic_home_bugs);
            } else {
                // Example: mode 1 with isGuestUser "GUEST" or null gives the normal cases icon;
                // mode 1 with any other value locks both cases and bugs.
                if (((AppConstants.isGuestUser!=null) && AppConstants.isGuestUser.equals("GUEST")) || (AppConstants.isGuestUser==null))
                    manageCasesIcon.setImageResource(R.drawable.ic_home_cases);
                else {
                    manageCasesIcon.setImageResource(R.drawable.ic_home_cases_lock);
                    bugSearchIcon.setImageResource(R.drawable.ic_home_bugs_lock);
                }
            }

            myDevicesIcon.setImageResource(R.drawable.ic_home_device);
            magicCLIIcon.setImageResource(R.drawable.ic_home_tools);
            techZoneIcon.setImageResource(R.drawable.ic_home_tac_docs);
            settingsIcon.setImageResource(R.drawable.ic_home_settings);
            shortcutsIcon.setImageResource(R.drawable.ic_home_shortcuts);
            myNotifsIcon.setImageResource(R.drawable.ic_home_notifications);
        } else {
            manageCasesIcon.setImageResource(R.drawable.ic_home_cases_lock);
            myDevicesIcon.setImageResource(R.drawable.ic_home_device_lock);
            bugSearchIcon.setImageResource(R.drawable.ic_home_bugs_lock);
            techZoneIcon.setImageResource(R.drawable.ic_home_tac_docs_lock);
            shortcutsIcon.setImageResource(R.drawable.ic_home_shortcuts_lock);
            magicCLIIcon.setImageResource(R.drawable.ic_home_tools_lock);
            myNotifsIcon.setImageResource(R.drawable.ic_home_notifications_lock);

            if(!AppConstants.showNotificationControl)
                settingsIcon.setImageResource(R.drawable.ic_home_settings_lock);
            else
                settingsIcon.setImageResource(R.drawable.ic_home_settings);
            manageLicenseLayout.setVisibility(View.GONE);
            dividerViewCaseAndTransfer.setVisibility(View.GONE);
            // The license flag is removed on logout so it has to be set again before the tile
            // reappears; commit() writes synchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("transferLicenseKey");
            editor.commit();
        }
    }

    /**
     * The shortcuts tile always requires login; the listener is reset on every resume and after
     * each parsed result except the migration result.
     */
    public void setupShortcuts() {
        myShortcutsLayout.setOnClickListener(new HomeScreenItemClickListener(this, MyDataShortcuts.class, true));
    }

    /**
     * Request code 7 is the logout result; the login icon, tile icons and badges are then redrawn
     * for the logged-out state.
     */
    @Override
    public void afterLogoutParsingCompleted(ObjectForAPICall[] objAPICalls) {
        super.afterLogoutParsingCompleted(objAPICalls);
        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 7:
                    updateLogInButton();
                    updateMenu();
                    updateUserCounts();
                    break;
            }
        }
    }

    @Override
    public String getFriendlyName() {
        return "Home";
    }

    @Override
    public void continueToHomeScreen(String dataUri, String uriScheme) {
        super.continueToHomeScreen(dataUri, uriScheme);
        updateLockedIcons();
        updateUserCountIcons();

    }

    /**
     * Routes each parsed result by request code. Code 122 returns at once, so later results in the
     * same array and the setupShortcuts call are skipped; for example, codes [15, 122, 16] handle
     * 15 and 122 but not 16.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        super.afterParsingCompleted(objAPICalls);
        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 15:
                    afterFeedsCountParsingComplete(objApiCall);
                    break;
                case 16:
                    afterVideoCountParsingComplete(objApiCall);
                    break;
                case 17:
                    afterTacdocsCountParsingComplete(objApiCall);
                    break;
                case 18:
                    afterProductInfoCvdCountParsingComplete(objApiCall);
                    break;
                case 28:
                    afterMyNotificationsParsingComplete(objApiCall);
                    break;

                case 127:
                    afterShortcutsCountParsingComplete(objApiCall);
                    break;
                case 122:
                    // Migration result: on success the local shortcut database is removed and
                    // "shortcutMigratedStatus" is stored, which stops onResume from migrating
                    // again; on failure nothing is stored, so the next resume retries.
                    boolean ret = objApiCall.getResponseBoolean();
                    CTSLogger.logMessage("afterParsingCompleted", " migrate response == " + ret);
                    if (ret) {
                        ShortcutsBL bl = new ShortcutsBL(this);
                        bl.deleteShortcutsDB();
                        SharedPreferences applicationPreference = getBaseContext().getSharedPreferences(
                                FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);

                        SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
                        appPrefEditor.putString("shortcutMigratedStatus", "shortcutMigratedComplete");
                        appPrefEditor.commit();
                    }
                    return;

                    // Content watch settings result, requested in
                    // afterServiceContractParsingCompleted.
                    case 22:
                        afterGetContentWatchSettingsParsingComplete(objApiCall);
                        break;
                default:
            }

        }
        setupShortcuts();
    }

    /**
     * Copies the fetched settings into the static FrameworkConstants flags and saves them in app
     * preferences; several preference keys differ from the field names, e.g. watchCases is stored
     * as "caseNotifications". A null response is only logged, and nothing is changed or committed.
     */
    private void afterGetContentWatchSettingsParsingComplete(ObjectForAPICall objApiCall) {
        SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
        ContentWatchSettingsDao contentWatchSettingsDao =  (ContentWatchSettingsDao) objApiCall.getResponseObject();
        if(contentWatchSettingsDao == null) {
            CTSLogger.logMessage("afterGetContentWatchSettingsParsingComplete", " failed to retrieve contentWatchSettings");
        }
        else {
            FrameworkConstants.watchFeeds = contentWatchSettingsDao.watchFeeds;
            FrameworkConstants.watchVideos = contentWatchSettingsDao.watchVideos;
            FrameworkConstants.watchTechzone = contentWatchSettingsDao.watchTechzone;
            FrameworkConstants.watchCvd = contentWatchSettingsDao.watchCvd;
            FrameworkConstants.watchCases = contentWatchSettingsDao.watchCases;
            FrameworkConstants.watchPsirts = contentWatchSettingsDao.watchPsirts;

            FrameworkConstants.useLocalTZ = contentWatchSettingsDao.useLocalTZ;
            FrameworkConstants.watchEox = contentWatchSettingsDao.watchEox;
            FrameworkConstants.watchFieldNotices = contentWatchSettingsDao.watchFieldNotices;
            FrameworkConstants.useOldCheckCoverage = contentWatchSettingsDao.useOldCheckCoverage;

            appPrefEditor.putBoolean("watchFeeds", contentWatchSettingsDao.watchFeeds);
            appPrefEditor.putBoolean("watchVideos", contentWatchSettingsDao.watchVideos);
            appPrefEditor.putBoolean("watchTechzone", contentWatchSettingsDao.watchTechzone);
            appPrefEditor.putBoolean("watchCvd", contentWatchSettingsDao.watchCvd);
            appPrefEditor.putBoolean("caseNotifications", contentWatchSettingsDao.watchCases);
            appPrefEditor.putBoolean("psirtNotifications", contentWatchSettingsDao.watchPsirts);

            appPrefEditor.putBoolean("useLocalTZ", contentWatchSettingsDao.useLocalTZ);
            appPrefEditor.putBoolean("eoxNotifications", contentWatchSettingsDao.watchEox);
            appPrefEditor.putBoolean("fieldNoticesNotifications", contentWatchSettingsDao.watchFieldNotices);
            appPrefEditor.putBoolean("oldCheckCoverage", contentWatchSettingsDao.useOldCheckCoverage);

            appPrefEditor.commit();
        }
    }

    /**
     * Each count handler casts the response to Integer and passes it, possibly null, to
     * Utils.setVisibilityCheck together with its badge.
     */
    private void afterVideoCountParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();
        Utils.setVisibilityCheck( tvVideoCount, count);
    }

    private void afterFeedsCountParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();
        Utils.setVisibilityCheck( tvFeedsCount, count);
    }

    private void afterTacdocsCountParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();
        Utils.setVisibilityCheck( tvTacdocsCount, count);
    }

    /**
     * Also sets ProductInformation.hasNewDocs: a null count or 0 gives false, and 3 gives true.
     */
    private void afterProductInfoCvdCountParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();

        if (count == null) {
            ProductInformation.hasNewDocs = false;
        } else {
            ProductInformation.hasNewDocs = count > 0;
        }
        Utils.setVisibilityCheck( tvProductInfoCvdCount, count);
    }

    private void afterShortcutsCountParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();
        Utils.setVisibilityCheck( tvShortcutsCount, count);
    }

    private void afterMyNotificationsParsingComplete(ObjectForAPICall objApiCall) {
        Integer count = (Integer) objApiCall.getResponseObject();
        Utils.setVisibilityCheck( tvMyNotificationsCount, count);
    }

    /**
     * Besides the base header and footer buttons, the login menu item is enabled or disabled with
     * them.
     */
    @Override
    public void headerFooterButtonsSetEnabled(boolean enable) {
        super.headerFooterButtonsSetEnabled(enable);
        if (loginMenu != null) {
            loginMenu.setEnabled(enable);
        }
    }

    /**
     * Does nothing until updateLoginMenu has stored the action view. In production it adds 10
     * pixels of right padding; the icon shows log-out when FrameworkConstants.isLoggedIn is true
     * and log-in otherwise.
     */
    @Override
    public void updateLogInButton() {
        if (loginMenuItem != null) {

            if (AppConstants.isProduction)
                loginMenuItem.setPadding(0, 0, 10, 0);
            if (FrameworkConstants.isLoggedIn)
                loginMenuItem.setImageResource(R.drawable.ic_log_out_gray);
            else
                loginMenuItem.setImageResource(R.drawable.ic_login_gray);
        }

    }

    /**
     * Forwards taps on the login item's custom action view to the menu, so the tap is handled like
     * a selection of that item.
     */
    private static class LoginMenuClicked implements View.OnClickListener {
        Menu menu;

        LoginMenuClicked(Menu menu) {
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            MenuItem loginMenu = menu.findItem(R.id.menuLogin);
            menu.performIdentifierAction(loginMenu.getItemId(), 0);
        }
    }

    /**
     * One listener type for three kinds of tile: a non-null webViewUrl opens communities in
     * ShowWebView, loginRequired routes through OAuth when logged out, and otherwise intentClass
     * is started directly.
     */
    private static class HomeScreenItemClickListener extends WeakBaseContext implements View.OnClickListener {
        protected Class<?> intentClass;
        private boolean loginRequired = false;
        private String webViewUrl = null;
        private SupportCommunitiesBL supportCommunitiesBL = null;

        /**
         * Only this constructor creates supportCommunitiesBL, which the web branch of onClick
         * needs to record the communities metric.
         */
        public HomeScreenItemClickListener(Base context, String webViewUrl) {
            super(context);
            supportCommunitiesBL = new SupportCommunitiesBL(context);
            this.webViewUrl = webViewUrl;
        }

        public HomeScreenItemClickListener(Base context, Class<?> intentClass, boolean loginRequired) {
            super(context);

            this.intentClass = intentClass;
            this.loginRequired = loginRequired;
        }

        public HomeScreenItemClickListener(Base context, Class<?> intentClass) {
            this(context, intentClass, false);
        }

        @Override
        public void onClick(View v) {

            // The URL and flags are chosen from the login state at click time: logged in loads the
            // auth URL with the cookie flag and records a logged-in metric, logged out loads the
            // unauth URL and records the other metric. Both open with a vertical slide.
            if (webViewUrl != null) {
                Intent webviewIntent = new Intent(getContext(), ShowWebView.class);
                if (AppConstants.isLoggedIn) {
                    webviewIntent.putExtra("LoadUrl", AppSettingsDao.communitiesAuthUrl);
                    webviewIntent.putExtra("useObssoCookie", true);
                    webviewIntent.putExtra("externalBrowserDisabled", true);
                    supportCommunitiesBL.updateSupportCommunitiesMetric(true);
                } else {

                    webviewIntent.putExtra("LoadUrl", AppSettingsDao.communitiesUnauthUrl);
                    webviewIntent.putExtra("externalBrowserDisabled", true);
                    supportCommunitiesBL.updateSupportCommunitiesMetric(false);
                }
                getContext().startActivity(webviewIntent);
                getContext().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            } else if (loginRequired) {
                // Inside this branch loginRequired is true, so the test comes down to whether the
                // user is logged out.
                if (!loginRequired || !AppConstants.isLoggedIn) {
                    // Remember the target so it can be opened after login
                    FrameworkConstants.vecSavedExtras.clear();
                    // The saved destination is what the login flow reads after OAuth; the
                    // notifications tile also saves its URL and cookie flag so the web view can be
                    // opened with them.
                    FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", intentClass));
                    if (v.getId() == R.id.ll_my_notifs) {
                        FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("LoadUrl", AppSettingsDao.apolloMyNotificationsUrl));
                        FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("useObssoCookie", true));
                    }
                    getContext().sendIntentToOAuthLogin();
                } else {
                    // Logged in: the notifications tile gets its URL and flags and a vertical
                    // slide, and every other tile opens with a horizontal slide.
                    Intent theIntent = new Intent(getContext(), intentClass);
                    if(v.getId() == R.id.ll_my_notifs) {
                        theIntent.putExtra("LoadUrl", AppSettingsDao.apolloMyNotificationsUrl);
                        theIntent.putExtra("useObssoCookie", true);
                        theIntent.putExtra("externalBrowserDisabled", true);
                        getContext().startActivity(theIntent);
                        getContext().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                    }
                    else {

                        getContext().startActivity(theIntent);
                        getContext().overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                    }
                }
            } else {
                Intent theIntent = new Intent(getContext(), intentClass);
                getContext().startActivity(theIntent);
                getContext().overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
        }
    }

    /**
     * Listener for case management tiles; it ignores loginRequired and applies its own rules from
     * login state and caseManagementMode.
     */
    private static class HomeScreenSCMItemClickListener extends HomeScreenItemClickListener {

        public HomeScreenSCMItemClickListener(Base context, Class<?> intentClass) {
            super(context, intentClass);
        }

        @Override
        public void onClick(View v) {
            // Logged in, MyDevices opens directly. Other tiles open only with a valid authUserName
            // and a caseManagementMode of 2 or more; otherwise the destination is saved and a
            // service contract check runs first. For example, mode 1 with a valid name still
            // triggers the check.
            if (AppConstants.isLoggedIn) {

                if (intentClass.toString().contains(MyDevices.class.toString())) {
                    Intent theIntent = new Intent(getContext(), intentClass);
                        getContext().startActivity(theIntent);
                        getContext().overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                } else {
                        // Without a user name or case management access, check the service contract first
                        if (!Tools.isValidString(AppConstants.authUserName) || AppConstants.caseManagementMode < 2) {
                            FrameworkConstants.vecSavedExtras.clear();
                            FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", intentClass));
                            FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("checkCaseManagementMode", true));
                            getContext().getServiceContractStatus(false, true);
                        } else {
                            Intent theIntent = new Intent(getContext(), intentClass);
                            getContext().startActivity(theIntent);
                            getContext().overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        }
                }
            } else {
                // Logged out, the destination and the case management check flag are saved so the
                // flow after OAuth login can apply the same checks.
                FrameworkConstants.vecSavedExtras.clear();
                FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", intentClass));
                FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("checkCaseManagementMode", true));
                getContext().sendIntentToOAuthLogin();
            }
        }
    }

}
