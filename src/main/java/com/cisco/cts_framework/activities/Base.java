/*
 * Shared activity base that builds a toolbar-backed action bar, a content area and an overflow
 * menu with optional search, refresh, login and server-settings items, then calls the subclass's
 * initialize() to fill the screen. It records which activity class is in front through a static
 * class name. It carries the login flow through FrameworkConstants.vecSavedExtras, which
 * loginIfRequired fills and loadIntentFromCache replays after the service-contract check. It
 * listens on EventSupport for login-complete and finish events. Dialogs are built from the
 * empty_popup layout inside CustomDialog, and a set of permission request codes links
 * permissionsGranted to onRequestPermissionsResult. Login and settings state live in static
 * FrameworkConstants fields shared by every screen, so the order in which lifecycle, menu and
 * event callbacks run matters.
 */
package com.cisco.cts_framework.activities;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cisco.cia.LoginHandler;
import com.cisco.cts_framework.business.AuthenticationBL;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.business.SettingsBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.RobotoTypefaceSpan;
import com.cisco.cts_framework.common.ShowProgressDialog;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.common.UpdateSettingsUtility;
import com.cisco.cts_framework.controls.CTSJavascriptInterface;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ServiceContractDao;
import com.cisco.cts_framework.dataobjects.ServiceContractRequestDao;
import com.cisco.cts_framework.events.DialogCompleteEvent;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventListenerInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.LoginCompleteEvent;
import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.LoginParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.activities.PushNotifications;
import com.cisco.swtg.cts.srm.activities.CreateAttachment;
import com.cisco.swtg_android.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Base parent class for all activities in the CTS Framework.
 */
public abstract class Base extends AppCompatActivity implements EventListenerInterface {

    public static final int LOGIN_REQUEST = 1;
    /**
     * Request codes that permissionsGranted passes to ActivityCompat.requestPermissions and that
     * onRequestPermissionsResult matches; REQUEST_CAMERA_DIALOG and REQUEST_CAMERA_JAVASCRIPT are
     * only matched in this class, never requested by it.
     */
    public static final int REQUEST_ACCESS_FINE_LOCATION = 908;
    public static final int REQUEST_CALL_PHONE = 909;
    public static final int REQUEST_CAMERA = 905;
    public static final int REQUEST_CAMERA_DIALOG = 906;
    public static final int REQUEST_CAMERA_JAVASCRIPT = 907;
    public static final int REQUEST_READ_CALENDAR = 903;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 902;
    public static final int REQUEST_READ_PHONE_STATE = 910;
    public static final int REQUEST_WRITE_CALENDAR = 904;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 901;
    /**
     * Read once at class initialization, so it keeps whatever default handler existed before any
     * Base activity installed CTSUncaughtExceptionHandler.
     */
    private static final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Combined with FrameworkConstants.isProduction to decide whether the server settings menu
     * item is offered and honored.
     */
    public static final boolean SERVER_SETTINGS_ENABLED = true;

    /**
     * Static and shared by every Base instance; read and written only through the synchronized
     * static accessors below.
     */
    private static String classOnTopOfStack;
    /**
     * Set in onDestroy and checked by RunShowDialog so no dialog is shown on a destroyed activity.
     */
    public Boolean isDestroyed = false;
    protected ActionBar actionBar;
    protected String searchHintText;
    protected MenuItem refreshMenu;
    protected MenuItem searchMenu;
    public LinearLayout contentLayout;
    public LayoutInflater inflater;
    public String strLoadingMsg;
    public String strAuthenticateMsg;
    public GestureDetector detector;
    /**
     * Log separator of 35 dashes, also cut to length by permissionsLogEntry.
     */
    public static String dashes = "-----------------------------------";
    /**
     * Set by subclasses and read when the options menu is created, so they must be set before the
     * menu is built to take effect there.
     */
    protected boolean searchEnabled = false;
    protected boolean refreshEnabled = false;
    /**
     * Kept in step with the search action view by SearchExpandListener.
     */
    protected boolean searchViewExpanded = false;
    /**
     * Id for the server settings item that onPrepareOptionsMenu adds at runtime outside
     * production.
     */
    public static final int SERVER_SETTINGS_MENU_ID = 5001;
    /**
     * Resource id of the platform title view, looked up only by addTitleClickHandler and compared
     * in onClick.
     */
    private int titleId = -1;

    /**
     * Runs setup in a fixed order: the top-of-stack name is recorded before super.onCreate, the
     * base layout is set before any findViewById, and inflater and actionBar exist before
     * initialize() so subclass code can inflate into contentLayout and set titles.
     */
    public void onCreate(Bundle savedInstanceState) {
        CTSLogger.logMessage("Base onCreate() ", getClass().getName());
        // Resets AuthenticationBL's dialog-thread state for each new screen, the same call
        // onResume makes when a different activity was on top.
        AuthenticationBL.getInstance().resetDialogThreads();
        setClassNameOnTopOfStack();
        super.onCreate(savedInstanceState);
        // An intent with the exit extra set shows a non-cancelable dialog with the passed title
        // and message whose OK button exits the application, see showModalDialogAndDismiss.
        if (getIntent().getBooleanExtra(getString(R.string.exit), false))
            showModalDialogAndDismiss(this, getIntent().getStringExtra(getString(R.string.title)), getIntent().getStringExtra(getString(R.string.message)));
        setContentView(R.layout.base);
        inflater = getLayoutInflater();

        // Stores the default preferences in a static field shared by all screens; each onCreate
        // replaces it with the same default store.
        FrameworkConstants.appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        contentLayout = (LinearLayout) findViewById(R.id.contentView);
        strLoadingMsg = getString(R.string.Loading);
        strAuthenticateMsg = getString(R.string.Authenticating);

        // setupActionView needs inflater already set, because the home screen path inflates a
        // custom action bar view.
        setupActionView();
        showOverflowMenuAlways();

        // Subclass hook; it runs after contentLayout and the action bar exist and before
        // addTitleClickHandler, so a searchEnabled flag set here is seen there.
        initialize();
        Tools.loadMsdkProperties(this);

        // getGestureDetector may be overridden; the double-tap listener set next replaces the
        // detector's own double-tap callbacks, so a double tap toggles the action bar.
        detector = getGestureDetector();
        detector.setOnDoubleTapListener(new CTSDoubleTapListener(this));

        // Set Uncaught Exception handler
        Thread.setDefaultUncaughtExceptionHandler(new CTSUncaughtExceptionHandler());

        // Only has an effect on API 16 and lower when search is enabled.
        addTitleClickHandler();

    }

    /**
     * Uses the action bar title as the screen name for GA
     */
    public void sendGAInfo() {
        // Passes no name so the action bar title becomes the screen name.
        sendGAInfo(null);
    }

    /**
     * Uses the given name as the screen name for GA
     *
     * @param screenName
     */
    public void sendGAInfo(String screenName) {
        // Falls back to the action bar title when no name is given. If there is no name and no
        // action bar title (none, or hidden as on LoadingRMA), nothing is sent.
        if (screenName == null && actionBar != null && actionBar.getTitle() != null)
            screenName = actionBar.getTitle().toString();

        // Nothing is reported without a valid tracking ID in AppSettingsDao; otherwise the screen
        // name is handed to the application's getTracker.
        if (screenName != null) {
            if (!Tools.isValidString(AppSettingsDao.trackingId)) {
                CTSLogger.logErrorMessage("sendGAInfo - do not have valid tracking ID - will not send screen");
            } else {
                // add screen-tracking for Google Analytics
                ((CTSApplication) getApplication()).getTracker(screenName);
            }
        }
    }

    /**
     * methods for changing font to roboto in various textviews on the activity
     */
    protected void setRobotoTypeface(View v) {
        // Walks the view tree depth-first; ViewGroups are only traversed, and every TextView
        // beneath, including Buttons and EditTexts since they extend TextView, gets the custom
        // typeface.
        if (v instanceof ViewGroup) {
            int children = ((ViewGroup) v).getChildCount();
            for (int child = 0; child < children; child++) {
                setRobotoTypeface(((ViewGroup) v).getChildAt(child));
            }
        } else if (v instanceof TextView) {
            // Keeps the current style so only the family changes: with no typeface set the style
            // is 0 (normal), and a bold label passes Typeface.BOLD to getCustomTypeface.
            int oldStyle = 0;
            Typeface currentType = ((TextView) v).getTypeface();
            if (currentType != null) {
                oldStyle = currentType.getStyle();
            }
            ((TextView) v).setTypeface(Tools.getCustomTypeface(oldStyle));
        }
    }

    /**
     * Default detector built on HeaderFooterMoverGestureDetector; subclasses may return another
     * one.
     */
    protected GestureDetector getGestureDetector() {
        return new GestureDetector(this, new HeaderFooterMoverGestureDetector());
    }

    /**
     * Hook for subclasses; the base adds nothing to the intent.
     */
    public void fillIntentExtra(Intent intent) {
        return;
    }

    public boolean isSearchViewExpanded() {
        return searchViewExpanded;
    }

    public void setSearchBoxHint(String hintText) {
        searchHintText = hintText;
    }

    /**
     * Moves to the home screen class from Tools.getHomeScreenClass: with none configured this
     * activity just finishes, and when the home class is this class or extends it nothing moves.
     */
    public void continueToHomeScreen(String dataUri, String uriScheme) {
        if (Tools.getHomeScreenClass(this) == null) {
            finish();
            return;
        }

        hideLoader(true);
        if (!this.getClass().isAssignableFrom(Tools.getHomeScreenClass(this))) {
            CTSLogger.logDebugMessage("Base continueToHomeScreen() - transitioning to home screen");
            Intent intent = new Intent(this, Tools.getHomeScreenClass(this));
            // Marks the launch as coming from the URI scheme only when both strings are non-null
            // and equal.
            if ((dataUri != null) && (uriScheme != null) && (dataUri.equals(uriScheme))) {
                intent.putExtra("classpurpose", "CTSLauncherFromScheme");
            }

            // CLEAR_TOP brings an existing home instance forward and closes the activities above
            // it, and finish() ends this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
            finish();
        } else {
            CTSLogger.logDebugMessage("Base continueToHomeScreen() - No need to transition to home screen needed");
        }
    }

    /**
     * Default no-op for parsed API results; subclasses handle their own calls.
     */
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
    }

    public void updateMenu() {
        return;
    }

    /**
     * Alias of setSearchEnabled kept for callers that think in terms of the icon.
     */
    public void setSearchIconVisible(boolean value) {
        setSearchEnabled(value);
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * Only stored: prepareSearchView reads it when the options menu is created, and getSearchView
     * reads it on each call.
     */
    public void setSearchEnabled(boolean searchEnabled) {
        CTSLogger.logDebugMessage("Base.setSearchEnabled - " + searchEnabled);
        this.searchEnabled = searchEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Read by updateRefreshMenu when the menu is built; false hides the refresh item.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Both menu items are null until onCreateOptionsMenu has run, hence the null checks.
     */
    public void headerFooterButtonsSetEnabled(boolean enable) {
        CTSLogger.logDebugMessage("Base.headerFooterButtonsSetEnabled - " + enable);
        if (refreshMenu != null)
            refreshMenu.setEnabled(enable);
        if (searchMenu != null) {
            searchMenu.setEnabled(enable);
        }
    }

    /**
     * The stored value is just a class name, so two instances of the same activity class cannot be
     * told apart.
     */
    public static synchronized String getClassNameOnTopOfStack() {
        return classOnTopOfStack;
    }

    /**
     * True when the given activity's class name equals the recorded one; two stacked instances of
     * the same screen both report true.
     */
    public static synchronized boolean isContextOntopOfStack(Base baseObj) {
        boolean ontop = baseObj.getClass().getName().equals(getClassNameOnTopOfStack());
        return ontop;
    }

    /**
     * Called from onCreate and onResume, so the name follows the most recently created or resumed
     * activity.
     */
    public synchronized void setClassNameOnTopOfStack() {
        classOnTopOfStack = getClass().getName();
    }

    public LinearLayout getContentView() {
        return contentLayout;
    }

    public abstract String getFriendlyName();

    /**
     * Override for screen initialization
     */
    public abstract void initialize();

    public abstract void setSearchBoxHint(boolean show);

    public void setHomeScreenButtonVisible(Boolean value) {
        //empty implementation

        return;
    }

    /**
     * The whole title is wrapped in a span carrying the custom typeface for style 4; a null title
     * becomes empty, so the span covers zero characters.
     */
    public void setHeaderText(String title) {
        if (actionBar != null) {
            if (title == null)
                title = "";
            SpannableString s = new SpannableString(title);
            RobotoTypefaceSpan typefaceSpan = new RobotoTypefaceSpan(Tools.getCustomTypeface(4));
            s.setSpan(typefaceSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
    }

    public void setSubHeaderText(String s) {
        if (actionBar != null) {
            // Null clears the subtitle rather than setting an empty span; onSearchExpanded relies
            // on this to remove the filter text.
            if (s == null) {
                actionBar.setSubtitle(null);
            } else {
                SpannableString text = new SpannableString(s);
                RobotoTypefaceSpan typefaceSpan = new RobotoTypefaceSpan(Tools.getCustomTypeface(4));
                text.setSpan(typefaceSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                actionBar.setSubtitle(text);
            }
        }
    }

    public void setFooterText(String value) {
        //All	FooterTextView have been replaced by ActionBar SubTitle
        setSubHeaderText(value);

    }

    /**
     * No-op when there is no action bar.
     */
    public void setHeaderVisible(boolean headerSetVisible) {
        if (actionBar != null) {
            if (headerSetVisible)
                actionBar.show();
            else
                actionBar.hide();
        }
    }

    /**
     * Returns true when the user was logged out and login was started, false when already logged
     * in. Before starting login, earlier saved extras are dropped and the target class plus the
     * key/value pairs are queued in FrameworkConstants.vecSavedExtras, which loadIntentFromCache
     * replays after login.
     */
    public boolean loginIfRequired(Class<? extends Activity> nextActivityToCall, Object... extras) {
        boolean loggedOut = false;
        if (!FrameworkConstants.isLoggedIn) {
            FrameworkConstants.vecSavedExtras.clear();
            if (nextActivityToCall != null) {
                FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", nextActivityToCall));
            }
            // Extras must come as key, value pairs: an odd count skips all of them, so ("a", x,
            // "b") saves nothing, while ("a", x, "b", y) saves two entries keyed by toString().
            if (extras != null && extras.length > 0 && ((extras.length % 2) == 0))
                for (int index = 0; index < extras.length; index += 2) {
                    FrameworkConstants.vecSavedExtras.add(new KeyValuesDao(extras[index].toString(), extras[index + 1]));
                }
            // Returns true even when sendIntentToOAuthLogin shows the no-network dialog instead of
            // starting login.
            sendIntentToOAuthLogin();
            loggedOut = true;
        }
        return loggedOut;
    }

    /**
     * Each id is looked up under the given view; a missing id is logged and skipped rather than
     * stopping the loop.
     */
    public void setTypefaceOnview(View view, int[] ids, int style) {
        for (int id : ids) {
            TextView tv = (TextView) view.findViewById(id);
            if (tv != null)
                tv.setTypeface(Tools.getCustomTypeface(style));
            else
                CTSLogger.logErrorMessage("Cannot find text view for id :" + id);
        }
    }

    /**
     * Starts the target with no result code, so startActivity is used.
     */
    protected void callActivity(Base callingContext, Class<? extends Activity> targetActivityClass, Serializable... extras) {
        callActivityForResult(callingContext, targetActivityClass, null, extras);
    }

    /**
     * Extras follow the same even-count key/value rule as loginIfRequired. String values are added
     * as String extras and everything else as Serializable, so receivers can read text with
     * getStringExtra. A null code uses startActivity, any other value startActivityForResult, and
     * both slide in from the side.
     */
    public void callActivityForResult(Base callingContext, Class<? extends Activity> targetActivityClass, Integer activityResultCode1, Serializable... extras) {

        Intent targetIntent = new Intent(callingContext, targetActivityClass);
        if (extras != null && extras.length > 0 && ((extras.length % 2) == 0))
            for (int index = 0; index < extras.length; index += 2) {
                Serializable extra = extras[index + 1];
                if(extra instanceof String) {
                    targetIntent.putExtra(extras[index].toString(), extra.toString());
                }else {
                    targetIntent.putExtra(extras[index].toString(), extra);
                }
            }
        if (activityResultCode1 != null) {
            startActivityForResult(targetIntent, activityResultCode1);
        } else {

            startActivity(targetIntent);
        }

        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    /**
     * The settings update timer runs only while the screen is in front; onResume restarts it for
     * every screen except BaseLauncher.
     */
    protected void onPause() {
        super.onPause();
        UpdateSettingsUtility.getInstance(this).stopSettingsUpdateTimer();
    }

    protected void onResume() {
        super.onResume();
        CTSLogger.logMessage("Base", "onResume:" + getClass());
        // A different class recorded on top means the user came back to an existing screen, so
        // dialog threads are reset as onCreate does.
        if (!getClassNameOnTopOfStack().equals(getClass().getName())) {
            CTSLogger.logMessage("Base", "onResume transitioned to a new activity already in the stack");
            AuthenticationBL.getInstance().resetDialogThreads();
        }
        setClassNameOnTopOfStack();
        // BaseLauncher skips the login button refresh and the settings fetch. Every other screen
        // refreshes them on each resume, and checks them once more a minute later while it stays
        // on top.
        if (!(this instanceof BaseLauncher)) {
            updateLogInButton();
            SettingsBL settingsBL = new SettingsBL(this);
            settingsBL.onlyGetSettings();
            UpdateSettingsUtility.getInstance(this).startSettingsUpdateTimer();
        }

        // Reports the screen on every resume, using the action bar title as its name.
        sendGAInfo();

        // one time prompt to review the push notification settings
        oneTimePushNotificationSetup();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes FrameworkConstants.DEVICE_WIDTH and DEVICE_HEIGHT from the display size, so a
        // rotation delivered here swaps them, for example 1080 by 1920 becomes 1920 by 1080.
        super.onConfigurationChanged(newConfig);
        // store the new dimensions in global variables
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        FrameworkConstants.DEVICE_WIDTH = size.x;
        FrameworkConstants.DEVICE_HEIGHT = size.y;
    }

    /**
     * Search hook called by QueryTextListener; returning false leaves the SearchView to its
     * default submit handling.
     */
    protected boolean onSearchQuerySubmit(String newText) {
        return false;
    }

    /**
     * Called for each text change in the SearchView; the base does not consume it.
     */
    protected boolean onSearchQueryChange(String newText) {
        return false;
    }

    /**
     * Uses reflection to clear ViewConfiguration's private permanent-menu-key flag so the overflow
     * button shows even on devices with a hardware menu key; if the field cannot be reached the
     * exception is logged at debug level and the device default stays.
     */
    protected void showOverflowMenuAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            CTSLogger.logDebugMessage(e.getMessage());
        }
    }

    /**
     * The toolbar is optional; if there is no action bar at all, actionBar stays null, which the
     * header methods check.
     */
    protected void setupActionView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_topbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE |
                            ActionBar.DISPLAY_HOME_AS_UP);

            // Non-home screens get an up arrow with the padded indicator; the home screen, whose
            // class is this one or extends it, swaps title and up for a custom view.
            if (!this.getClass().isAssignableFrom(Tools.getHomeScreenClass(this))) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.home_as_up_indicator_w_padding);
            } else {
                setupHomeScreenCustomActionBar();
            }
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    /**
     * Called only from setupActionView and needs inflater already set; the inflated
     * home_action_bar title gets typeface style 4.
     */
    protected void setupHomeScreenCustomActionBar() {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = inflater.inflate(R.layout.home_action_bar, null);

        TextView title = (TextView)v.findViewById(R.id.home_title);
        title.setTypeface(Tools.getCustomTypeface(4));
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Only a collapse changes anything: a non-empty query shows the filtered_on text as subtitle,
     * an empty one clears the subtitle.
     */
    public void onSearchExpanded(boolean expanded) {
        CTSLogger.logDebugMessage("Base.onSearchExpanded  expanded=" + expanded + ", query=" + getSearchView().getQuery());
        if (!expanded) {
            SearchView searchView = getSearchView();
            if (searchView != null) {
                String query = searchView.getQuery().toString();
                if (Tools.isValidString(query))
                    setSubHeaderText(String.format(getString(R.string.filtered_on), query));
                else
                    setSubHeaderText(null);
            }
        }
    }

    /**
     * Null when search is disabled or the menu has not been created yet.
     */
    public SearchView getSearchView() {
        return searchEnabled && searchMenu != null ? (SearchView) searchMenu.getActionView() : null;
    }

    /**
     * With search on, the search item's SearchView is linked to this activity's searchable info
     * and starts iconified. Expand and collapse are reported through SearchExpandListener and
     * queries through QueryTextListener. With search off the item is hidden.
     */
    protected void prepareSearchView(Menu menu) {
        CTSLogger.logDebugMessage("Base.prepareSearchView() search Enabled=" + searchEnabled);
        if (searchEnabled) {
            actionBar.setIcon(android.R.color.transparent); //set the home button icon: during search start the home button is removed to increase real estate available

            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchMenu = menu.findItem(R.id.action_search);
            if (searchMenu != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE |
                        ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
                SearchView searchView =
                        (SearchView) searchMenu.getActionView();
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getComponentName()));
                searchView.setIconifiedByDefault(true);
                MenuItemCompat.setOnActionExpandListener(searchMenu, new SearchExpandListener(this));

                // The plate, text field and close button are found by AppCompat's internal
                // SearchView ids; any that are missing are left unstyled.
                View searchView1 = searchView.findViewById(R.id.search_plate);
                if (searchView1 != null) {
                    searchView1.setBackgroundResource(R.drawable.textfield_searchview);
                    TextView textView1 = (TextView) searchView1.findViewById(R.id.search_src_text);
                    if (textView1 != null) {
                        textView1.setTextColor(ContextCompat.getColor(this,R.color.navbar_grey_text));
                        textView1.setHintTextColor(ContextCompat.getColor(this,R.color.hint));
                        textView1.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
                        // Uses the hint set before the menu was built; a later setSearchBoxHint
                        // call does not reach an existing SearchView.
                        textView1.setHint(searchHintText);

                        textView1.setPadding(0, 0, 0, 0);
                    }
                    ImageView imageView1 = (ImageView) searchView1.findViewById(R.id.search_close_btn);
                    if (imageView1 != null) {
                        imageView1.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_clear));
                    }
                }
                searchView.setOnQueryTextListener(new QueryTextListener(this, searchMenu));
            }
        } else {
            MenuItem item = menu.findItem(R.id.action_search);
            if (item != null)
                item.setVisible(false);
        }
    }

    /**
     * Hides the refresh icon unless refresh is enabled
     *
     * @param menu
     */
    protected void updateRefreshMenu(Menu menu) {
        // refreshMenu is kept even when hidden so headerFooterButtonsSetEnabled can still toggle
        // it.
        refreshMenu = menu.findItem(R.id.action_refresh);
        if (!refreshEnabled) {
            if (refreshMenu != null) {
                refreshMenu.setVisible(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is inflated for every screen, then trimmed: search and refresh show only
        // when their flags are set.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        prepareSearchView(menu);
        updateRefreshMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show, so the login item is refreshed at that point.
        MenuItem menuItem = menu.findItem(R.id.menuLogin);
        if (menuItem != null) {
            updateLogInButton();
        }
        MenuItem menuItemServerSetting = menu.findItem(SERVER_SETTINGS_MENU_ID);
        // The item is added under id 5001 only if absent, since this runs on every menu display,
        // and removed again in production.
        if (!FrameworkConstants.isProduction && SERVER_SETTINGS_ENABLED) {
            //app is in non production mode
            if (menuItemServerSetting == null) {
                //add the server settings menu item
                menu.add(0, SERVER_SETTINGS_MENU_ID, 0, getString(R.string.ServerSettings));
            }
        } else {
            //in production mode
            if (menuItemServerSetting != null) {
                //remove the server settings menu item
                menu.removeItem(SERVER_SETTINGS_MENU_ID);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Home or up on a non-home screen acts like Back; on the home screen only the loader is
     * hidden.
     */
    private void homeAndUpClicked() {
        if (Tools.getHomeScreenClass(this) == null)
            finish();

        hideLoader(true);
        if (!this.getClass().isAssignableFrom(Tools.getHomeScreenClass(this))) {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not matched here fall through to AppCompat; the server settings item is only
        // honored outside production.
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {
            homeAndUpClicked();
        } else if (item.getItemId() == R.id.menuLogin) {
            checkAuthentication();
        } else if (!FrameworkConstants.isProduction && SERVER_SETTINGS_ENABLED &&
                item.getItemId() == SERVER_SETTINGS_MENU_ID) {
            Intent intentSettings = new Intent(this, ServerSettings.class);
            startActivity(intentSettings);
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } else if (item.getItemId() == R.id.action_refresh) {
            updateDataFromFooter();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Loader Functions
     */
    public void showLoader(String loaderMsg, boolean cancelable) {
        // Loader calls delegate to ShowProgressDialog with this activity as the owner.
        ShowProgressDialog.showLoader(this, loaderMsg, cancelable);
    }

    public void showLoader(String loaderMsg) {
        ShowProgressDialog.showLoader(this, loaderMsg);
    }

    public void hideLoader(boolean force) {
        // force is passed through to ShowProgressDialog.hideLoader.
        ShowProgressDialog.hideLoader(this, force);
    }

    public void showDialog(Context context, String strTitle, String strMsg) {
        // Posts RunShowDialog to the UI thread so this can be called from worker threads; the
        // dialog has one OK button and fires a DialogCompleteEvent when it closes.
        runOnUiThread(new RunShowDialog(context, strTitle, strMsg));
    }

    /**
     * Login toggle for the menu: when logged out, loginIfRequired starts login with no target;
     * when logged in, a confirmation dialog offers logout.
     */
    public void checkAuthentication() {
        if (!loginIfRequired(null)) {
            //user is logged in: confirm the logout
            String logoutMsg = FrameworkConstants.authUserName;
            if (!FrameworkConstants.isProduction) {
                String remoteServer = GlobalWebServices.baseWebServiceUrl.substring("https://".length());
                int urlEndIndex = remoteServer.indexOf('/');
                logoutMsg += "\n" + "@" + remoteServer.substring(0, urlEndIndex) + "\n";
            }
            logoutMsg += "\n" + getString(R.string.are_you_sure_you_want_to_log_out) + "\n";
            Runnable r1 = new Runnable() {
                @Override
                public void run() {
                    //cancel was clicked
                    AuthenticationBL.getInstance().updateLogoutCancelledClientActivityMetrics(Base.this);
                }
            };
            Runnable r2 = new Runnable() {
                @Override
                public void run() {
                    //logout confirmed
                    FrameworkConstants.vecSavedExtras.clear();
                    AuthenticationBL.getInstance().updateLogoutClientActivityMetrics(Base.this);
                    AuthenticationBL.getInstance().logout(Base.this);

                }
            };
            // Argument order here is negative text, positive text, negative action, positive
            // action. Traced through showAlertMessage and showDialog, Yes lands on btnCancel and
            // runs r2 (logout), No lands on btnOk and runs r1 (cancel metrics), and back is
            // ignored because the dialog is not cancelable.
            showAlertMessage(getString(R.string.Log_Out), logoutMsg,
                    getString(R.string.No),
                    getString(R.string.Yes),
                    r1, r2);
        }
    }

    /**
     * The first text and runnable go to the btnCancel view and the second to btnOk.
     */
    public void showAlertMessage(String title, String msg, String positiveButtonText, String negativeButtonText, Runnable positive, Runnable negative, boolean cancelable) {
        showDialog(this, title, msg, positiveButtonText, negativeButtonText, positive, negative, cancelable);
    }

    /**
     * Swaps the pairs into positive-first order and makes the dialog non-cancelable.
     */
    public void showAlertMessage(String title, String message, String negativeButtonTitle, String positiveButtonTitle, Runnable negativeAction, Runnable positiveAction) {
        boolean cancelable = false;
        showAlertMessage(title, message, positiveButtonTitle, negativeButtonTitle, positiveAction, negativeAction, cancelable);
    }

    public void showDialog(Context context, String title, String msg, String positiveBtnText, String negativeBtnText, Runnable r1, Runnable r2) {
        // Same dialog, cancelable by default.
        showDialog(context, title, msg, positiveBtnText, negativeBtnText, r1, r2, true);
    }

    /**
     * positiveBtnText labels the view with id btnCancel and negativeBtnText the one with id btnOk,
     * and a null text hides that button. Each button dismisses the dialog before running its
     * runnable, and a null runnable only dismisses.
     */
    public void showDialog(final Context context, String title, String msg, String positiveBtnText, String negativeBtnText, final Runnable r1, final Runnable r2, final boolean cancelable) {
        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);

        // Without a title the title view is removed and a spacer is shown in its place.
        if (Tools.isValidString(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            popup.findViewById(R.id.noTitleAddedSpace).setVisibility(View.VISIBLE);
        }
        // Below API 21 the extra spacer is hidden.
        if (Build.VERSION.SDK_INT < 21) {
            View postKitKatAddedSpace = popup.findViewById(R.id.postKitKatAddedSpace);
            postKitKatAddedSpace.setVisibility(View.GONE);
        }

        tvText.setText(msg);
        Button btnYes = (Button) popup.findViewById(R.id.btnCancel);
        if (positiveBtnText != null) {
            btnYes.setText(positiveBtnText);
            btnYes.setVisibility(View.VISIBLE);
        } else {
            btnYes.setVisibility(View.GONE);
        }
        Button btnNo = (Button) popup.findViewById((R.id.btnOk));
        if (negativeBtnText != null) {
            btnNo.setText(negativeBtnText);
            btnNo.setVisibility(View.VISIBLE);
        } else {
            btnNo.setVisibility(View.GONE);
            // With only the first button left, its START_OF rule is cleared with anchor 0 and it
            // is aligned to the parent end so it takes the right-hand slot.
            if (btnYes.getVisibility() == View.VISIBLE) {
                //moving the Yes button to the end since there is no No button
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnYes.getLayoutParams();
                rlp.addRule(RelativeLayout.START_OF, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }
        // Back is swallowed when not cancelable; setCancelable below applies the same setting to
        // the dialog itself.
        final CustomDialog cancelOpenCaseCustomDialog = new CustomDialog(context, popup) {
            @Override
            public void onBackPressed() {
                if (cancelable) {
                    super.onBackPressed();
                } else {
                    //ignore Back press
                }
            }
        };
        if (positiveBtnText != null) {
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancelOpenCaseCustomDialog.dismiss();
                    if (r1 != null)
                        r1.run();
                }
            });
        }
        if (negativeBtnText != null) {
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancelOpenCaseCustomDialog.dismiss();
                    if (r2 != null)
                        r2.run();
                }
            });
        }
        cancelOpenCaseCustomDialog.setCancelable(cancelable);
        cancelOpenCaseCustomDialog.show();
    }

    /**
     * Returns false and shows the network error dialog through RunShowDialog when Tools reports no
     * connection; true otherwise.
     */
    public boolean isNetworkAvailable() {
        boolean networkAvailable = true;
        if (!Tools.isNetworkConnected(this)) {
            Resources resources = getResources();
            String strMsg = resources.getString(R.string.Network_Connection_Error_Desc);
            String strTitle = resources.getString(R.string.Network_Connection_Error);
            networkAvailable = false;
            showDialog(this, strTitle, strMsg);
        }
        return networkAvailable;
    }

    /**
     * Starts SSO login only with a network, then registers this activity for event type 1, which
     * handleEvent treats as a LoginCompleteEvent; without a network nothing is registered, and
     * onDestroy removes the registration.
     */
    public void sendIntentToOAuthLogin() {
        //send an intent to the SSO lib to start the OAuth based authentication
        if (isNetworkAvailable()) {

            LoginHandler.startOAuthSSO(this, MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD,
                    MsdkSSLUtil.CLIENT_ID_LOGIN,
                    "cts://com.cisco.cts/",
                    "%20mobileauth",
                    "+session");
            EventSupport.getInstance().addEventListener(this, 1);
        }
    }

    /**
     * Only a result with request type 7 sends the user home; other types are ignored.
     */
    public void afterLogoutParsingCompleted(ObjectForAPICall[] objAPICalls) {
        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 7:
                    continueToHomeScreen(null, null);
                    break;
            }
        }
    }

    public void authenticationFailureLoginParsingCompleted(ObjectForAPICall[] objAPICalls) {
        return;
    }

    /**
     * A logged-in user with no valid user name gets the contract-required alert and no lookup;
     * otherwise AuthenticationBL.loadServiceContractAtLogin is called with both flags.
     */
    public void getServiceContractStatus(boolean afterlogin, boolean showDialog) {
        CTSLogger.logInfoMessage("Checking for service contract");
        if (FrameworkConstants.isLoggedIn && !Tools.isValidString(FrameworkConstants.authUserName)) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
            confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
            confirmDialog.setTitle(getString(R.string.service_contract_required_title));
            confirmDialog.setMessage(getString(R.string.service_contract_required_text));
            confirmDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = confirmDialog.create();
            alertDialog.show();
            // Button colors are set after show(), because AlertDialog buttons only exist once the
            // dialog has been created and shown.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(alertDialog.getContext(), R.color.atlantic_dialog_link));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(alertDialog.getContext(), R.color.atlantic_dialog_link));
        } else {
            AuthenticationBL.getInstance().loadServiceContractAtLogin(this, afterlogin, showDialog);
        }
    }

    /**
     * Handles results of request type 71. It restores the target activity and extras that
     * loginIfRequired saved, decides from the saved flags and the account state whether to open
     * the target, show a dialog, or do neither, and opens the target for result 91 with CLEAR_TOP.
     * Saved flags take precedence in this order: createRequired, checkCaseManagementMode,
     * contractRequired; none of them set means the target opens directly.
     */
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICalls) {
        CTSLogger.logDebugMessage("Base afterServiceContractParsingCompleted()");
        // Login state may have just changed, so the button is refreshed first.
        updateLogInButton();
        for (ObjectForAPICall objAPICall : objAPICalls) {
            if (objAPICall.reqForAPI == 71) {
                ServiceContractDao myRetObj = (ServiceContractDao) objAPICall.getResponseObject();
                // A null response ends the whole method, skipping any later results in the array.
                if (myRetObj == null) {
                    CTSLogger.logErrorMessage("Base afterServiceContractParsingCompleted() data is null");
                    return;
                }

                ServiceContractRequestDao payload = (ServiceContractRequestDao) objAPICall.payLoad;
                boolean showDialog = false;
                // The dialog flag starts from the request payload; the saved extras can only turn
                // it on, never off.
                if (payload != null) {
                    showDialog = payload.showServiceContractDialog;
                }

                boolean startNextActivity = false;
                boolean dialogNeeded = false;
                boolean contractRequired = false;
                boolean checkCaseManagementMode = false;
                boolean createRequired = false;
                Intent intent = new Intent();
                // loadIntentFromCache empties the saved list, so the target is replayed once; a
                // second type 71 result finds no target.
                Class<? extends Activity> nextActivity = loadIntentFromCache(intent);
                if (nextActivity != null) {
                    Boolean contract = intent.getBooleanExtra("contractRequired", false);
                    Boolean checkCase = intent.getBooleanExtra("checkCaseManagementMode", false);
                    Boolean showD = intent.getBooleanExtra("showDialog", false);
                    Boolean createReq = intent.getBooleanExtra("createRequired", false);
                    if (contract != null) {
                        contractRequired = contract;
                    }
                    if (checkCase != null) {
                        checkCaseManagementMode = checkCase;
                    }
                    if (createReq != null) {
                        createRequired = createReq;
                    }
                    if (showD != null && showD) {
                        showDialog = true;
                    }
                }
                // Creating cases needs a non-employee account with caseManagementMode of at least
                // 8: mode 8 opens the target, while mode 4 with the dialog flag set asks for a
                // dialog.
                if (createRequired) {
                    CTSLogger.logDebugMessage("check case management mode (create)");
                    if (!FrameworkConstants.isCiscoEmployee && (FrameworkConstants.caseManagementMode >= 8)) {
                        //account can create cases, can open cases
                        startNextActivity = true;
                    } else if (showDialog) {
                        dialogNeeded = true;
                    }
                } else if (checkCaseManagementMode) {
                    // Querying needs caseManagementMode of at least 2. Below that, the target is
                    // matched on its class name text. With the dialog flag set, a SupportCasesList
                    // target still opens when userType is null or contains GUEST, and anything
                    // else needs a dialog. Without the flag, only a GUEST user headed to MyDevices
                    // gets the target.
                    CTSLogger.logDebugMessage("check case management mode (bugsearch)");
                    if (FrameworkConstants.caseManagementMode >= 2) {
                        //account can query cases then start next activity
                        startNextActivity = true;
                    } else if (showDialog) {
                        //show dialog
                        if ((myRetObj.userType == null)
                                &&
                                (nextActivity.toString().contains("class com.cisco.swtg.cts.srm.activities.SupportCasesList"))) {
                            dialogNeeded = false;
                            startNextActivity = true;
                        } else if (myRetObj.userType != null) {
                            if (myRetObj.userType.contains("GUEST")
                                    &&
                                    (nextActivity.toString().contains("class com.cisco.swtg.cts.srm.activities.SupportCasesList"))
                                    ) {
                                dialogNeeded = false;
                                startNextActivity = true;
                            } else {
                                dialogNeeded = true;
                            }
                        } else {
                            dialogNeeded = true;
                        }
                    } else {
                        //do the guest user or other similar checks
                        if (myRetObj.userType != null && myRetObj.userType.contains("GUEST")
                                &&
                                (nextActivity.toString().contains("class com.cisco.swtg.cts.srm.activities.MyDevices"))
                                ) {
                            startNextActivity = true;
                        }
                    }
                } else if (contractRequired) {
                    // An account with a service contract opens the target; without one a dialog is
                    // shown only when the dialog flag is set.
                    CTSLogger.logDebugMessage("service contract required (cases & contracts");
                    if (FrameworkConstants.hasServiceContract) {
                        //account has service contract
                        startNextActivity = true;
                    } else if (showDialog) {
                        //show dialog
                        dialogNeeded = true;
                    }
                } else {
                    CTSLogger.logDebugMessage("no service contract required (tac support docs)");
                    startNextActivity = true;
                }
                // An account that has a contract but was refused case creation gets the
                // create-required notice; everyone else gets the contract-required dialog, after a
                // metrics update.
                if (dialogNeeded) {
                    //if a case is to be created
                    if (FrameworkConstants.hasServiceContract && createRequired) {
                        launchCreateRequiredDialog(this);
                    } else {
                        //at this point either Guest or no contract but case creation is not required show standard
                        // dialog.
                        AuthenticationBL.getInstance().updateUserLacksCaseUpdateMetrics(this);
                        launchCaseManagementDialog(this);
                    }
                }
                // The target opens only while still logged in; request code 91 is the same one the
                // learn-more web view uses.
                if (startNextActivity && FrameworkConstants.isLoggedIn && nextActivity != null) {
                    CTSLogger.logDebugMessage("Base.afterServiceContractParsingCompleted starting activity :" + nextActivity.getName());
                    intent.setClass(this, nextActivity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 91);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                } else {
                    CTSLogger.logDebugMessage("Base.afterServiceContractParsingCompleted startNextActivity=" + startNextActivity);
                }
            }
        }
    }

    /**
     * Single-button, non-cancelable notice whose text differs for employees; with no second text,
     * showDialog moves the Ok button to the end and it only dismisses.
     */
    public void launchCreateRequiredDialog(Base context) {
        showDialog(context, getString(R.string.case_open_error),
                FrameworkConstants.isCiscoEmployee ? getString(R.string.case_open_error_employee) : getString(R.string.case_open_error_no_create),
                getString(R.string.Ok), null, null, null, false);
    }

    public void launchCaseManagementDialog(Base context) {
        launchCaseManagementDialog(context, null, null);
    }

    /**
     * Non-cancelable contract-required dialog with Learn More on btnCancel and Ok on btnOk, both
     * of which dismiss first. A null learnMoreAction opens ShowWebView on
     * AppSettingsDao.SRMContractRequired for result 91 with a slide up from the bottom, which
     * ShowWebView's back animation reverses; a null okAction only dismisses.
     */
    public void launchCaseManagementDialog(Base context, Runnable learnMoreAction, Runnable okAction) {
        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        if (Build.VERSION.SDK_INT < 21) {
            View postKitKatAddedSpace = popup.findViewById(R.id.postKitKatAddedSpace);
            postKitKatAddedSpace.setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(context.getString(R.string.service_contract_required_title));
        tvText.setText(context.getString(R.string.service_contract_required_text));
        Button btnContractOk = (Button) popup.findViewById(R.id.btnOk);
        btnContractOk.setText(context.getString(R.string.Ok));
        btnContractOk.setVisibility(View.VISIBLE);
        Button btnLearnMore = (Button) popup.findViewById(R.id.btnCancel);
        btnLearnMore.setText(context.getString(R.string.btn_learn_more));
        btnLearnMore.setVisibility(View.VISIBLE);
        final CustomDialog contractCustomDialog = new CustomDialog(context, popup);
        contractCustomDialog.setCancelable(false);
        btnLearnMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contractCustomDialog.dismiss();//Added to dismiss the contract required dialog when user clicks learn more
                if (learnMoreAction != null) {
                    learnMoreAction.run();
                } else {
                    Intent intent = new Intent(context, ShowWebView.class);
                    intent.putExtra("LoadUrl", AppSettingsDao.SRMContractRequired);
                    // PageTitle is passed as a string resource id, not as text.
                    intent.putExtra("PageTitle", R.string.webpage_title_home);
                    context.startActivityForResult(intent, 91);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            }
        });

        btnContractOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contractCustomDialog.dismiss();
                if (okAction != null) {
                    okAction.run();
                }
            }
        });
        contractCustomDialog.show();
    }

    /**
     * Fires a LoginCompleteEvent with the current login flag; activities registered by
     * sendIntentToOAuthLogin react in handleEvent.
     */
    protected void notifyListenersLoginComplete() {
        LoginCompleteEvent loginEvent = new LoginCompleteEvent(this);
        loginEvent.setIsLoggedIn(FrameworkConstants.isLoggedIn);
        EventSupport.getInstance().fireEvent(loginEvent);
    }

    /**
     * Replays vecSavedExtras into the given intent and returns the queued activity class, or null
     * if none was queued. A Class value becomes the target, the last one winning; a Uri under the
     * key data, in any case, becomes the intent data; anything else is added as a Serializable
     * extra, so queued values must be Serializable. The list is cleared afterwards.
     */
    public Class<? extends Activity> loadIntentFromCache(Intent intent) {
        Class<? extends Activity> nextActivity = null;
        for (int index = 0; FrameworkConstants.vecSavedExtras != null && index < FrameworkConstants.vecSavedExtras.size(); index++) {
            KeyValuesDao keyValue = FrameworkConstants.vecSavedExtras.get(index);
            if (keyValue.value instanceof Class) {
                nextActivity = (Class<? extends Activity>) (keyValue.value);
                CTSLogger.logDebugMessage("Next Activity:" + nextActivity.getName());
            } else {
                if(keyValue.key.equalsIgnoreCase("data") && keyValue.value instanceof Uri) {
                    intent.setData((Uri)keyValue.value);
                } else {
                    intent.putExtra(keyValue.key, (java.io.Serializable) keyValue.value);
                    CTSLogger.logDebugMessage("loading Extra:" + keyValue.key + ":" + keyValue.value);
                }
            }
        }
        //clear the vecSavedExtras after loading them into the intent
        if(FrameworkConstants.vecSavedExtras != null) {
            FrameworkConstants.vecSavedExtras.clear();
        }
        return nextActivity;
    }


    /**
     * Request 90 carries a barcode scan for the JavaScript bridge: success passes the scan result
     * with no error, and any other result code passes an empty result plus the error type and
     * message when data exists. For other requests a null intent is ignored and the login result
     * keys are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //evaluate Javascript scan result
        if (requestCode == 90) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("scan result");
                CTSLogger.logDebugMessage("BarCodeScannerActivity SCANNED: " + result);
                CTSJavascriptInterface.setResult(result, null, null);
            } else {
                CTSLogger.logErrorMessage("Base.onActivityResult  Javascript scan failed- ");
                String type = null;
                String message = null;
                if (data != null) {
                    type = data.getStringExtra("error_type");
                    message = data.getStringExtra("error_message");
                }
                CTSJavascriptInterface.setResult("", type, message);
            }
        } else if (data == null) {
            return;
        } else {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.size() > 0) {
                if (bundle.containsKey("code")) {
                    String code = bundle.getString("code");
                    CTSLogger.logDebugMessage("Login ResultCode: " + code);
                }
                if (bundle.containsKey("content")) {
                    String content = bundle.getString("content");
                    CTSLogger.logDebugMessage("Login Content: " + content);
                }
                if (bundle.containsKey("tsmap_exception")) {
                    String exception = bundle.getString("tsmap_exception");
                    CTSLogger.logDebugMessage("Login Exception: " + exception);
                }
            }
        }
    }

    /**
     * Parses the login JSON and takes the parser's Boolean as the login state. An
     * AuthorizationException also calls loginReset, and any other exception, including a
     * non-Boolean result, is only logged; both leave the user logged out. On success the login
     * settings are saved, on failure they are removed, and the return value always matches
     * FrameworkConstants.isLoggedIn.
     */
    public boolean saveOAuth2LoginResponse(String userObJsonDataStr, String newSSOCookie, Boolean isNewSsoCookieReceived) {
        Vector vecResult = null;
        boolean loginSuccessful = false;
        LoginParser loginParser = new LoginParser();
        try {
            StringBuffer jsonData = new StringBuffer(userObJsonDataStr);
            loginParser.parse(jsonData);
            FrameworkConstants.isLoggedIn = (Boolean) loginParser.getObject();
        } catch (AuthorizationException ae) {
            CTSLogger.logDebugMessage("Authorization Error - logging out " + ae.getLocalizedMessage());
            FrameworkConstants.isLoggedIn = false;
            AuthenticationBL.getInstance().loginReset(this);
        } catch (Exception e) {
            CTSLogger.logErrorMessage("saveOAuth2LoginResponse", e);
            FrameworkConstants.isLoggedIn = false;
        }

        if (FrameworkConstants.isLoggedIn) {
            loginSuccessful = true;

            vecResult = loginParser.getVector();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();

            //set the transfer license key when the login result contains the transfer license entry
            for (int i = 0; i < vecResult.size(); i++) {
                // The preference is only ever set to true here; a later login without the
                // transfer-license entry leaves it as it was.
                if (vecResult.get(i) != null && vecResult.get(i).equals(FrameworkConstants.RMA_TRANSFER_LICENSE_STRING)) {
                    editor.putBoolean("transferLicenseKey", true);
                    editor.commit();
                    break;
                }
            }

            AuthenticationBL.getInstance().saveLoginSettings(Base.this, vecResult, newSSOCookie, isNewSsoCookieReceived);
        } else {
            AuthenticationBL.getInstance().removeLoginSettings(this);
        }
        return loginSuccessful;
    }

    public void updateLogInButton() {
    }

    /**
     * Used to call option menu programatically
     */
    public void showOverflowMenu() {
         return;
    }

    /**
     * Default refresh only shows the checking-for-updates subtitle; it runs when the refresh item
     * is picked and needs the action bar.
     */
    public void updateDataFromFooter() {
        CTSLogger.logDebugMessage("Base.updateDataFromFooter()");
        actionBar.setSubtitle(R.string.footer_checking_for_updates);
    }

    /**
     * Called by CTSDoubleTapListener on a double tap; needs an action bar to exist.
     */
    public void toggleHeaderFooterVisibility() {
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    public void applicationError() {
        return;
    }

    public void loadItemData(int item) {
        //default - no implementation
    }

    public void loadTopOfListNotification() {
        //default - no implementation
    }

    public void loadBottomOfListNotification() {
        //default - no implementation
    }

    /**
     * Type 1 is treated as a LoginCompleteEvent and, after a successful login, starts the contract
     * check with afterlogin true and no dialog; type 2 closes this activity; other types are only
     * logged.
     */
    public void handleEvent(EventInterface ev) {
        CTSLogger.logMessage("Base", this.getClass().getName() + " Event: " + ev.getMessage());
        if (ev.getType() == 1) {
            LoginCompleteEvent loginEvent = (LoginCompleteEvent) ev;
            if (loginEvent.getIsLoggedIn()) {
                getServiceContractStatus(true, false);
            }
        } else if (ev.getType() == 2) {
            finish();
        }
    }

    /**
     * Shows a non-cancelable dialog whose only OK button exits the application. It can run on a
     * thread without a Looper: one is prepared for the dialog, and Looper.loop() then blocks that
     * thread, running its messages until the loop is quit.
     */
    public static void showModalDialogAndDismiss(final Base context, String title, String message) {
        boolean addQuit = false;
        if(Looper.myLooper() == null) {
            Looper.prepare();
            addQuit = true;
        }
        LinearLayout popup = (LinearLayout) context.getLayoutInflater().inflate(R.layout.empty_popup, null);
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);

        if (Tools.isValidString(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            popup.findViewById(R.id.noTitleAddedSpace).setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT < 21) {
            View postKitKatAddedSpace = popup.findViewById(R.id.postKitKatAddedSpace);
            postKitKatAddedSpace.setVisibility(View.GONE);
        }

        tvText.setText(message);
        Button btnCancel = (Button) popup.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        Button btnNo = (Button) popup.findViewById((R.id.btnOk));
        btnNo.setText(context.getResources().getString(R.string.Ok));
        btnNo.setVisibility(View.VISIBLE);

        final CustomDialog cancelOpenCaseCustomDialog = new CustomDialog(context, popup);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelOpenCaseCustomDialog.dismiss();
                Tools.exitApplication(context);
            }
        });
        cancelOpenCaseCustomDialog.setCancelable(false);
        cancelOpenCaseCustomDialog.show();

        if(addQuit){
            Looper.loop();
            Looper.myLooper().quit();
        }
    }

    /**
     * Stops outstanding BaseBL service calls before leaving; ShowWebView, which is opened with a
     * slide from the bottom, leaves vertically, and every other screen slides sideways.
     */
    @Override
    public void onBackPressed() {
        CTSLogger.logDebugMessage("Base.onBackPressed() taskRoot=" + isTaskRoot());
        BaseBL.stopAllServiceCalls();
        super.onBackPressed();
        if (this.getClass().getSimpleName().equals("ShowWebView")) {
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        } else {
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        }
    }

    @Override
    protected void onDestroy() {
        // isDestroyed stops RunShowDialog from showing on this activity, and removing every
        // registration keeps events from reaching a destroyed screen.
        isDestroyed = true;
        EventSupport.getInstance().removeAllMyEvents(this);
        super.onDestroy();
    }

    /**
     * Only on API 16 and lower, and only when searchEnabled was set during initialize(), the
     * platform action bar title view is found by its android id and given a click listener.
     */
    protected void addTitleClickHandler() {
        //search-bar is not visible on older OS's
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            if (searchEnabled) {
                //set click handler on title - used to change search view back to title bar
                titleId = getResources().getIdentifier("android:id/action_bar_title", null, null);
                View titleView = findViewById(titleId);
                if (titleView != null)
                    titleView.setOnClickListener(new DefaultClickListener(this));
            }
        }
    }

    public void onClick(View v) {
        // A click on the title view stored by addTitleClickHandler acts like home or up.
        if (v.getId() == titleId)
            homeAndUpClicked();
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets touches continue to normal handling.
        return false;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //default - do nothing
    }

    /**
     * Default row hook hands back the given view unchanged.
     */
    public View getView(Object listItem, int itemPosition, View itemUiView, ViewGroup itemUiParentLayout) {
        //default - do nothing
        return itemUiView;
    }

    /**
     * Shows at most once per installation: only for a logged-in user outside CTSLauncher with no
     * queued login redirect, and only while the adjustPushNotificationSettings flag in the app
     * preference file is false.
     */
    private void oneTimePushNotificationSetup() {
        //once per installation, offer the logged in user to review the push notification settings

        if (FrameworkConstants.isLoggedIn && !(this instanceof CTSLauncher) && FrameworkConstants.vecSavedExtras.isEmpty()) {
            SharedPreferences applicationPreference = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
            boolean push_pref_check = applicationPreference.getBoolean("adjustPushNotificationSettings", false);
            if (!push_pref_check) {
                // Traced through the seven-argument showAlertMessage, the cancel label goes on
                // btnCancel with no action and the update label on btnOk, which runs this; back is
                // ignored since the dialog is not cancelable.
                Runnable launchCustomScreen = new Runnable() {
                    @Override
                    public void run() {
                        //user wants to edit push notification settings
                        Intent i = new Intent(Base.this, PushNotifications.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                    }
                };
                //show popup to user and let them make updates
                showAlertMessage(getString(R.string.oneTime_PushNotif_title), getString(R.string.oneTime_PushNotif_body)
                        , getString(R.string.cancel), getString(R.string.oneTime_PushNotif_response_update), null, launchCustomScreen, false);

                //preference file
                SharedPreferences.Editor  appPrefEditor = applicationPreference.edit();
                //remember that the prompt was shown so it is not shown again
                appPrefEditor.putBoolean("adjustPushNotificationSettings", true);
                // The flag is stored as soon as the prompt is shown, whichever button the user
                // later picks; apply() writes it in the background.
                appPrefEditor.apply();
            }
        }
    }

    /**
     * Returns true when already granted. Otherwise returns false and, for an Activity context,
     * requests the permission with its matching code so the answer arrives in
     * onRequestPermissionsResult. WRITE_CALENDAR also asks for READ_CALENDAR and CALL_PHONE also
     * for READ_PHONE_STATE; a permission not listed here returns false with no request.
     */
    public static boolean permissionsGranted(Context theActivity, String permission) {
        boolean permissionGranted = true;
        if (ActivityCompat.checkSelfPermission(theActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            //Check to see if code has Activity context
            if (theActivity instanceof Activity) {
                //determine which permissions you wish to ask
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE);
                }
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE);
                }

                if (permission.equals(Manifest.permission.READ_CALENDAR)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.READ_CALENDAR},
                            REQUEST_READ_CALENDAR);

                }
                if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                            REQUEST_WRITE_CALENDAR);
                }
                if (permission.equals(Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA);
                }
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_ACCESS_FINE_LOCATION);
                }
                // Call Requesting permission be needed along with detecting phone state
                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                            REQUEST_CALL_PHONE);
                }

                //Reading phone state
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions((Activity) theActivity,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_READ_PHONE_STATE);
                }
            } else {
                //unable to detect Activity context
                CTSLogger.logErrorMessage("permissionsNotGranted: passed context is not an Activity");
            }
            permissionGranted = false;
        }
        return permissionGranted;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        String blurbLaymanExplainPermissionsPopup = "";
        String permissionRequested = "";


        // Storage codes decide file logging: exactly one granted result initializes it, and
        // anything else shows a permission dialog whose Ok finishes the activity. For the other
        // codes only the first result is checked, so a CALL_PHONE request granted for the call but
        // denied for phone state counts as granted.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE || requestCode == REQUEST_READ_EXTERNAL_STORAGE) { //behavior for logs
            //Requesting permissions to initialize logging writing to file
            if ((grantResults.length == 1) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                CTSBase._initializeLogging((Context) this);
            } else {
                CTSLogger.logDebugMessage("CTS initialize log  " + dashes);
                CTSLogger.logDebugMessage("CTS initialize log  Logging was denied; not initialized");
                CTSLogger.logDebugMessage("CTS initialize log  " + dashes);

                Runnable quitApp = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                showAlertMessage(getString(R.string.permission_needed)
                        , getString(R.string.base_reason_for_permissions) + getString(R.string.log_reason_for_permissions) + getString(R.string.please_allow) + getString(R.string.app_has_to_exit)
                        , null, getString(R.string.Ok), null, quitApp, false);
            }
            return;
        } else if (requestCode == REQUEST_CAMERA_JAVASCRIPT) {
            CTSJavascriptInterface.setResult("", null, null);
            //fall thru to default settings below
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A camera-dialog grant tells an open CreateAttachment image source dialog and shows a
            // granted notice with an empty body; plain and JavaScript camera grants show nothing;
            // any other grant asks the user to click again.
            if (requestCode == REQUEST_CAMERA_DIALOG) {
                if (this instanceof CreateAttachment &&
                        ((CreateAttachment) this).getImageSourceDialog() != null) {
                    ((CreateAttachment) this).getImageSourceDialog().permittedActivity();
                }
                showAlertMessage(getString(R.string.permission_granted),
                        blurbLaymanExplainPermissionsPopup,
                        null, getString(R.string.Ok), null, null, false);

            } else if ((requestCode == REQUEST_CAMERA) || (requestCode == REQUEST_CAMERA_JAVASCRIPT)) {
                //popup is not needed, user can be taken to barcode scanner
            } else {
                //User just allowed the feature
                blurbLaymanExplainPermissionsPopup = getString(R.string.please_click_again_to_proceed);
                showAlertMessage(getString(R.string.permission_granted),
                        blurbLaymanExplainPermissionsPopup,
                        null, getString(R.string.Ok), null, null, false);
            }
            permissionsLogEntry(true);
        } else {//if permissions are not granted
            // The reason text is chosen by request code; an unlisted code gives an empty reason
            // between the base text and please_allow.
            if (requestCode == REQUEST_READ_CALENDAR) {
                permissionRequested = getString(R.string.contentResolver_reason_for_permissions);
            } else if (requestCode == REQUEST_WRITE_CALENDAR) {
                permissionRequested = getString(R.string.contentResolver_reason_for_permissions);
            } else if ((requestCode == REQUEST_CAMERA_DIALOG) || (requestCode == REQUEST_CAMERA) || (requestCode == REQUEST_CAMERA_JAVASCRIPT)) {
                permissionRequested = getString(R.string.camera_reason_for_permissions);
            } else if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
                permissionRequested = getString(R.string.fine_location_reason_for_permissions);
            } else if (requestCode == REQUEST_CALL_PHONE) {
                permissionRequested = getString(R.string.call_phone_reason_for_permissions);
            } else if (requestCode == REQUEST_READ_PHONE_STATE) {
                permissionRequested = getString(R.string.read_phone_state_reason_for_permissions);
            }
            blurbLaymanExplainPermissionsPopup = getString(R.string.base_reason_for_permissions) + permissionRequested + getString(R.string.please_allow);

            permissionsLogEntry(false);
            showAlertMessage(getString(R.string.permission_needed)
                    , blurbLaymanExplainPermissionsPopup
                    , null, getString(R.string.Ok), null, null, false);
        }
    }

    /**
     * Frames the result between two separator lines: the tag is 21 characters, so each framing
     * line is the tag followed by 35 plus 21 dashes, 56 in all.
     */
    public static void permissionsLogEntry(boolean granted) {
        //Function add entry to logger for permission granted or denied
        String logTag = "CTS init Perm grant: ";
        CTSLogger.logDebugMessage(logTag + dashes + dashes.substring(0, logTag.length()));
        CTSLogger.logDebugMessage(logTag + (granted ? "granted" : "denied"));
        CTSLogger.logDebugMessage(logTag + dashes + dashes.substring(0, logTag.length()));
        return;
    }

    /**
     * Logs the crash, then hands it to the handler captured in the static field, so the earlier
     * default behavior still runs; installing this again on each onCreate chains to that same
     * handler, not to an earlier copy of this one.
     */
    private static class CTSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            CTSLogger.logErrorMessage(ex.getMessage(), ex);
            handler.uncaughtException(thread, ex);
        }
    }

    /**
     * Reaches the activity through WeakBaseContext's getContext(); a double tap toggles the action
     * bar without consuming the event, while confirmed single taps are reported as consumed.
     */
    private static class CTSDoubleTapListener extends WeakBaseContext implements GestureDetector.OnDoubleTapListener {
        CTSDoubleTapListener(Base context) {
            super(context);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            getContext().toggleHeaderFooterVisibility();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    /**
     * Submitting collapses the search item, which runs SearchExpandListener's collapse path and
     * updates the subtitle, then passes the text to onSearchQuerySubmit; every text change goes to
     * onSearchQueryChange.
     */
    private static class QueryTextListener extends WeakBaseContext implements SearchView.OnQueryTextListener {

        MenuItem searchMenuItem;

        QueryTextListener(Base context, MenuItem searchItem) {
            super(context);
            searchMenuItem = searchItem;
        }

        @Override
        public boolean onQueryTextSubmit(String newText) {
            CTSLogger.logDebugMessage("Base.QueryTextListener.onQueryTextSubmit:" + newText);
            searchMenuItem.collapseActionView();
            return getContext().onSearchQuerySubmit(newText);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            CTSLogger.logDebugMessage("Base.QueryTextListener.onQueryTextChange:" + newText);
            return getContext().onSearchQueryChange(newText);
        }
    }

    /**
     * Keeps searchViewExpanded in step with the action view and forwards to onSearchExpanded;
     * returning true lets the expand or collapse go ahead.
     */
    private static class SearchExpandListener extends WeakBaseContext implements MenuItemCompat.OnActionExpandListener {

        SearchExpandListener(Base context) {
            super(context);
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            CTSLogger.logDebugMessage("Base.SearchExpandListener.onMenuItemActionExpand");
            getContext().searchViewExpanded = true;
            getContext().onSearchExpanded(true);
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            CTSLogger.logDebugMessage("Base.SearchExpandListener.onMenuItemActionCollapse :" + getContext().getSupportActionBar().getDisplayOptions());
            getContext().searchViewExpanded = false;
            getContext().onSearchExpanded(false);
            return true;
        }
    }

    /**
     * Default gesture listener; its double-tap callbacks are replaced by the
     * setOnDoubleTapListener call in onCreate, and the other gestures keep
     * SimpleOnGestureListener's no-op defaults.
     */
    static class HeaderFooterMoverGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /**
     * Builds a one-button message dialog inside a ScrollView so long text can scroll, and fires a
     * DialogCompleteEvent once when it closes by Ok or by Back.
     */
    static class RunShowDialog implements Runnable {
        private String strTitle;
        private String strMsg;
        /**
         * Held through a WeakReference and cast to Base in run(), so callers must pass a Base.
         */
        private WeakReference<Context> context;
        private CustomDialog customDialog;

        public RunShowDialog(Context context, String strTitle, String strMsg) {
            this.strTitle = strTitle;
            this.strMsg = strMsg;
            this.context = new WeakReference<>(context);
        }

        Context getContext() {
            return context.get();
        }

        @Override
        public void run() {

            // Skips showing when this runner's dialog is already up or the activity has been
            // destroyed.
            if ( ( customDialog == null || !customDialog.isShowing() ) && !((Base)context.get()).isDestroyed ) {

                LayoutInflater inflater = LayoutInflater.from(getContext());
                ScrollView scroll = new ScrollView(context.get());
                scroll.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
                scroll.addView(popup);
                if (Build.VERSION.SDK_INT < 21) {
                    View postKitKatAddedSpace = popup.findViewById(R.id.postKitKatAddedSpace);
                    postKitKatAddedSpace.setVisibility(View.GONE);
                }

                customDialog = new CustomDialog(context.get(), scroll) {

                    @Override
                    public void onBackPressed() {
                        CTSLogger.logMessage("Base", "User pressed back to clear dialog");
                        DialogCompleteEvent ev = new DialogCompleteEvent(RunShowDialog.this.context.get());
                        // Back fires a DialogCompleteEvent here. The dismiss listener is cleared
                        // first, so dismiss() does not fire another.
                        EventSupport.getInstance().fireEvent(ev);
                        RunShowDialog.this.customDialog.setOnDismissListener(null);
                        RunShowDialog.this.customDialog.dismiss();
                    }
                };

                TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
                TextView tvText = (TextView) popup.findViewById(R.id.tvText);
                Button cancelBut = (Button) popup.findViewById((R.id.btnCancel));
                cancelBut.setVisibility(View.GONE);
                tvTitle.setText(strTitle);
                tvText.setText(strMsg);

                Button btnOk = (Button) popup.findViewById((R.id.btnOk));
                // Fires the completion event for Ok and for any dismissal other than the Back
                // path, which clears this listener first.
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        CTSLogger.logMessage("Base", "Dialog Dismissed");
                        DialogCompleteEvent ev = new DialogCompleteEvent(RunShowDialog.this.context.get());
                        EventSupport.getInstance().fireEvent(ev);
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CTSLogger.logMessage("Base", "User pressed ok to clear dialog");
                        RunShowDialog.this.customDialog.dismiss();
                    }
                });
                // Checked again just before show() in case the activity was destroyed while the
                // dialog was being built.
                if ( !customDialog.isShowing() && !((Base)context.get()).isDestroyed) {
                    customDialog.show();
                }
            }
        }
    }
}
