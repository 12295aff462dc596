/*
 * Shows either a remote URL or a local or asset HTML file in a WebView hosted by a Base activity,
 * choosing which from the launching intent's extras. MyWebViewClient sends every navigation back
 * through refreshLoginAndLoadUrl and handles mailto, tel and case-detail links with native
 * screens. When the useObssoCookie extra is set, session cookies are cleared and SetCookieTask
 * waits off the UI thread before writing an auth cookie for the page and any redirect domains,
 * then loads. onResume and onPause time each visit and count taps in static fields for metrics.
 * For the isMagicCLI extra, a local WebSocket server relays page messages to SSH or Telnet
 * sessions keyed by client address.
 */
package com.cisco.cts_framework.controls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.AuthRefreshTriggerBL;
import com.cisco.cts_framework.business.AuthenticationBL;
import com.cisco.cts_framework.business.MetricsBL;
import com.cisco.cts_framework.common.DownloadFileTask;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.RemoteConnection;
import com.cisco.cts_framework.common.SSHManager;
import com.cisco.cts_framework.common.SplitToolbar;
import com.cisco.cts_framework.common.TelnetManager;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.pocket.PocketApiHandler;
import com.cisco.cts_framework.pocket.PocketApiInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg_android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Activity screen that also receives PocketApiInterface callbacks once the PocketApiHandler
 * created by sendToPocket finishes.
 */
public class ShowWebView extends Base implements PocketApiInterface {
    /**
     * WebView subclass inflated from the show_webview layout; onCreate casts R.id.webview to this
     * type, so the layout must declare it.
     */
    public static class CTSWebView extends WebView {
        public CTSWebView(Context context) {
            super(context);
        }

        public CTSWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Counts each finger lift (ACTION_UP) as one tap in the static activityCount; the event is
         * still passed to WebView, so scrolling and clicks behave as usual.
         */
        public boolean onTouchEvent(MotionEvent me) {
            if (MotionEventCompat.getActionMasked(me) == MotionEvent.ACTION_UP) {
                activityCount++;
                CTSLogger.logDebugMessage("WebView Tapped, Total Taps: " + activityCount);
            }
            return super.onTouchEvent(me);
        }

        public void destroy() {
            super.destroy();
        }
    }

    /**
     * Static, so taps from every instance of this screen add up; onPause reports the total as
     * numTouches and then resets it to 0.
     */
    private static int activityCount = 0;
    // We keep start/stop values for purposes of tracking time spent on screen:
    private static long startView = 0, stopView = 0;
    /**
     * Last URL whose load finished, set from onPageFinished and sent as exitURL in the onPause
     * metrics. Static, so a later instance starts with the previous value until its first page
     * finishes.
     */
    private static String exitUrl = "";
    /**
     * Static flag so the masthead-height script in onPageFinished runs at most once; only
     * onBackPressed sets it back to false.
     */
    private static boolean reload = false;

    /**
     * The constants from here to SAMESITE build the cookie in generateObSSOCookieString and the
     * leading dot in getDomain.
     */
    private static final char PERIOD = '.';
    private static final String DOMAIN_PREFIX = ";domain=";
    private static final String PATH = ";path=/";
    private static final String SECURE = ";Secure";
    private static final String SAMESITE = ";SameSite=None";
    /**
     * Request code that onActivityResult matches to route the file chooser's result back to
     * mFilePathCallback.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Caps the polling loops in waitForSessionCookieToBeCleared and setObSSOCookie, which sleep
     * 500 ms between checks.
     */
    private static final int MAX_SET_COOKIE_TRIES = 10;
    private CTSWebView webView;
    /**
     * currentUrl is the URL the screen treats as shown; menu actions such as copy, email, external
     * browser and send read it, so it is updated before each load or history move.
     */
    private String strLoadUrl = "", strLoadFilename = "", strPageTitle = "",title ="",
                   strIsAsset = "false", strMimeType = "", strEncoding = "", currentUrl = "", strStatusBarText = "";
    private LinearLayout llShowWebView;
    /**
     * useObssoCookie turns on all the cookie handling; updateTitle lets the page's own title
     * replace the PageTitle extra in the header.
     */
    private boolean isAsset = false, useObssoCookie = false, updateTitle = false;
    /**
     * Pending callback from the page's file input; it must get exactly one onReceiveValue, from
     * onActivityResult or when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * menuBack and menuForward belong to the action bar menu, the Bottom pair to the bottom
     * toolbar; all stay null until onCreateOptionsMenu runs, hence the null checks in the client
     * callbacks.
     */
    private MenuItem menuBack, menuForward, menuBackBottom, menuForwardBottom;
    private Menu menu;
    private SplitToolbar bottomToolbar;
    /**
     * Comma-separated URLs from the RedirectUrls extra; SetCookieTask writes the auth cookie for
     * each of them as well as for the first URL.
     */
    private String redirectUrls = null;
    /**
     * Kept after sendToPocket so onNewIntent can finish authorization when the redirect URI comes
     * back to this activity.
     */
    private PocketApiHandler pocketApiHandler = null;
    private boolean disableSendToPocket = false;
    private boolean hideOptionsMenu = false;
    private String contentViewed = "";
    static final  int REQUEST_SELECT_FILE  = 1;
    private boolean  externalBrowserDisabled = false;

    /**
     * Static map from the client's socket address string to its SSH or Telnet session, shared by
     * all server callbacks; every access is synchronized on the map.
     */
    private static HashMap<String, RemoteConnection> magicCLIMap = new HashMap<>();
    /**
     * Static handle to the running server so onDestroy can stop it; startMagicCLIWebSocketServer
     * replaces it each time it runs.
     */
    private static WebSocketServer wsServer = null;
    private boolean isMagicCliWebView = false;
    private String magicCliWebSocketUri = "";
    private boolean responsivePage = false;


    /**
     * Holds the activity only weakly so the WebView's client does not keep a destroyed screen
     * alive; every callback reaches the activity through getContext().
     */
    private static class MyWebViewClient extends WebViewClient {
        private WeakReference<ShowWebView> contextRef;

        public MyWebViewClient(ShowWebView context) {
            contextRef = new WeakReference<>(context);
        }

        public ShowWebView getContext() {
            return contextRef.get();
        }

        /**
         * Always returns true, so the WebView never navigates by itself: special schemes open
         * native screens and every other URL is stored as currentUrl and loaded again through
         * refreshLoginAndLoadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CTSLogger.logDebugMessage("shouldOverrideUrlLoading URL:" + url);
            if (getContext().useObssoCookie && Tools.isValidString(getContext().strLoadUrl)
                    && getContext().getDomain(url).equalsIgnoreCase(getContext().getDomain(getContext().strLoadUrl))) {
                String currentCookie = CookieManager.getInstance().getCookie(url);
                if ((currentCookie == null) || (currentCookie.indexOf("ObSSOCookie") < 0)) {
                    CookieManager.getInstance().setCookie(url, getContext()
                            .generateObSSOCookieString(url));
                    // CookieManager.flush exists from API 21; older releases persist cookies
                    // through CookieSyncManager, which onCreate creates for those versions.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        CookieManager.getInstance().flush();
                    }  else {
                        CookieSyncManager.getInstance().sync();
                    }
                    CTSLogger.logDebugMessage("shouldOverrideUrlLoading Cookie set:" +
                                                (CookieManager.getInstance().getCookie(url) != null));
                }
            }
            view.getSettings().setBuiltInZoomControls(true);

            // The address, subject, cc and body come from MailTo.parse and go to the email screen;
            // a mailto whose address part starts with the installatlocationupdate prefix is handed
            // to Tools.parseMailUrl.
            if (url.startsWith("mailto:")) {
                String tmp = url.substring("mailto:".length());
                if (tmp.startsWith("installatlocationupdate")) {
                    Tools.parseMailUrl(getContext(), url);
                } else {
                    MailTo mailTo = MailTo.parse(url);
                    Tools.startEmailActivityForResult(getContext(), mailTo.getTo(), mailTo.getSubject(),
                            mailTo.getCc(), null, mailTo.getBody(), 0, null);
                }
            } else if (url.startsWith("tel:")) {
                // With a usable SIM the dialer opens at once; otherwise a dialog shows the
                // formatted number, using the device country from API 21.
                if (Tools.isCurrentSIMStateValid(getContext())) {
                    Tools.startPhoneCallActivityForResult(getContext(), url, 0);
                } else {
                    AlertDialog.Builder callDialog = new AlertDialog.Builder(getContext());
                    final String phoneNumber;
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        callDialog.setMessage(PhoneNumberUtils.formatNumber(url, Locale.getDefault().getCountry()));
                    } else {
                        callDialog.setMessage(PhoneNumberUtils.formatNumber(url));
                    }
                    phoneNumber = url;
                    // Pressing Call never dials here; it only shows an error dialog that says the
                    // device cannot place the call, followed by the raw tel: URL.
                    callDialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getContext().showDialog(getContext(), getContext().getString(R.string.Error),
                                    getContext().getString(R.string.webpage_device_cannot_place_phone_call) + " " +
                                            phoneNumber);
                        }
                    });
                    // Cancel has an empty handler; the dialog closes by default.
                    callDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    callDialog.show();
                }
            } else if (url.startsWith("cts://com.cisco.cts?type=caseDetails&cid=")) {
                try {
                    String cid = url.replace("cts://com.cisco.cts?type=caseDetails&cid=", "");
                    CTSLogger.logDebugMessage("cid == " + cid);
                    Intent intent = new Intent(getContext(), CaseDetails.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("fromIntentHandler", true);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    CTSLogger.logErrorMessage("failed building url", e);
                }
            } else {
                // currentUrl must be set first, because refreshLoginAndLoadUrl reads the URL from
                // it and not from the argument.
                getContext().setCurrentUrl(url);
                // Refreshes the login if the session expired, otherwise loads the URL
                getContext().refreshLoginAndLoadUrl();
            }
            return true;
        }

        /**
         * True for large and extra-large screen layouts; validateToolbars then keeps the
         * navigation actions in the top bar whatever the orientation.
         */
        public static boolean isTablet(Context context) {
            return (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        /**
         * Marks back and forward as active while a page loads and shows the loading indicator;
         * onPageFinished then sets their real state from the history.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CTSLogger.logDebugMessage("onPageStarted URL:" + url);

            if (getContext().useObssoCookie) {
                CTSLogger.logDebugMessage("onPageStarted Cookie set:" +
                        (CookieManager.getInstance().getCookie(url) != null));
            }
            super.onPageStarted(view, url, favicon);
            if (getContext().menuBackBottom != null)
                getContext().menuBackBottom.setIcon(R.drawable.ic_arrow_left_dk_background_white);
            if (getContext().menuForwardBottom != null)
                getContext().menuForwardBottom.setIcon(R.drawable.ic_arrow_right_dk_background_white);

            if (getContext().menuBack != null)
                getContext().menuBack.setIcon(R.drawable.ic_arrow_left_dkgray_active);
            if (getContext().menuForward != null)
                getContext().menuForward.setIcon(R.drawable.ic_arrow_right_dkgray_active);
            // The loader is skipped once the activity is finishing, so no dialog is shown for a
            // closing window.
            if (!getContext().isFinishing()) {
                getContext().showLoader(getContext().getResources().getString(R.string.Loading), true);
            } else {
                CTSLogger.logErrorMessage("ShowWebView.onCreate activity isFinishing == true");
            }


        }

        /**
         * After each load the header, cookies and back and forward buttons are updated, the
         * masthead script runs once, the loader is hidden and the URL is recorded for the exit
         * metric.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This local title shadows the activity field and decides below whether the masthead
            // script runs.
            String title = getContext().webView.getTitle();
            getContext().setHeaderText(title);

            boolean tablet = isTablet(getContext());

            CTSLogger.logDebugMessage("onPageFinished called");
            // Flushing here saves any cookies the page set during the load.
            if (getContext().useObssoCookie) {
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
                CTSLogger.logDebugMessage("onPageFinished url:"+url+
                        "Cookie set=" + (CookieManager.getInstance().getCookie(url) != null));
            }
            // Each arrow is enabled, and given an active or grey icon, from canGoBack or
            // canGoForward; the bottom toolbar and the top bar use different icon sets.
            if (getContext().menuBackBottom != null) {
                getContext().menuBackBottom.setEnabled(getContext().webView.canGoBack());
                getContext().menuBackBottom.setIcon(
                        getContext().webView.canGoBack() ? R.drawable.ic_arrow_left_dk_background_white
                                : R.drawable.ic_arrow_left_dk_background_inactive_gray);

            }

            if (getContext().menuForwardBottom != null) {
                getContext().menuForwardBottom.setEnabled(getContext().webView.canGoForward());
                getContext().menuForwardBottom.setIcon(
                        getContext().webView.canGoForward() ? R.drawable.ic_arrow_right_dk_background_white
                                : R.drawable.ic_arrow_right_dk_background_inactive_gray);
            }


            if (getContext().menuBack != null) {
                getContext().menuBack.setEnabled(getContext().webView.canGoBack());
                getContext().menuBack.setIcon(
                        getContext().webView.canGoBack() ? R.drawable.ic_arrow_left_dkgray_active
                                : R.drawable.ic_arrow_left_ltgray_inactive);

            }

            if (getContext().menuForward != null) {
                getContext().menuForward.setEnabled(getContext().webView.canGoForward());
                getContext().menuForward.setIcon(
                        getContext().webView.canGoForward() ? R.drawable.ic_arrow_right_dkgray_active
                                : R.drawable.ic_arrow_right_ltgray_inactive);
            }

            // Runs once, on the first page that has a title, and calls showHTML on the interface
            // registered as ctsapp in onCreate, passing the height of the element with id
            // fw-masthead.
            if(reload == false) {
                if(Tools.isValidString(title) == true) {
                    getContext().webView.loadUrl("javascript:ctsapp.showHTML(document.getElementById('fw-masthead').offsetHeight);");
                    reload = true;
                }
            }

            // updatePageTitle runs after the history is up to date, since it uses canGoBack to
            // choose between the default title and the page title.
            getContext().updatePageTitle();
            getContext().hideLoader(true);
            // Stored in the static exitUrl for the onPause metrics.
            getContext().setExitUrl(url);
        }

    }

    /**
     * Starts a DownloadFileTask for files the page links to, saving them in the shared Downloads
     * directory; like the client it holds the activity weakly.
     */
    private static class SWDownloadListener implements DownloadListener {
        private WeakReference<ShowWebView> contextRef;

        public SWDownloadListener(ShowWebView context) {
            contextRef = new WeakReference<>(context);
        }

        private ShowWebView getContext() {
            return contextRef.get();
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            CTSLogger.logDebugMessage("ShowWebView Download url:" + url);

            String filename;
            int index = url.lastIndexOf('/');

            filename = url.substring(index);

            // The Downloads directory is created when missing, before the file path is built.
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            if (!path.exists()) {
                path.mkdirs();
            }
            filename = path.toString() + filename ;
            // The target path is given to the task's constructor and the source URL to execute.
            new DownloadFileTask(getContext(), filename).
                    execute(new String[]{url});


        }

    }

    /**
     * Answers the page's file input: only INPUT_FILE_REQUEST_CODE with a pending callback is
     * handled here; other results go to Base.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Stays null unless the picker returns RESULT_OK with a data URI, so a cancelled pick
        // sends null to the page.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // The callback is cleared after use so a later chooser does not see a stale one.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * Reads the launch extras, configures the WebView, starts the first load in one of three modes
     * and then attaches the clients and the ctsapp JavaScript interface.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRefreshEnabled(true);
        // The inflated layout is added to the contentLayout that Base provides, filling it.
        llShowWebView = (LinearLayout) inflater.inflate(R.layout.show_webview, null);
        contentLayout.addView(llShowWebView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getExtras() is used without a null check, so this screen must be started with extras;
        // missing keys give null strings or false booleans.
        strLoadUrl = getIntent().getExtras().getString("LoadUrl");
        strPageTitle = getIntent().getExtras().getString("PageTitle");
        strLoadFilename = getIntent().getExtras().getString("filename");
        strStatusBarText = getIntent().getExtras().getString("status_bar_text");
        useObssoCookie = getIntent().getExtras().getBoolean("useObssoCookie");
        updateTitle = getIntent().getExtras().getBoolean("overrideTitle");
        redirectUrls = getIntent().getExtras().getString("RedirectUrls");
        disableSendToPocket = getIntent().getExtras().getBoolean("disableSendToPocket");
        hideOptionsMenu = getIntent().getExtras().getBoolean("hideOptionsMenu");
        contentViewed = getIntent().getExtras().getString("contentViewed");
        externalBrowserDisabled = getIntent().getExtras().getBoolean("externalBrowserDisabled");
        isMagicCliWebView = getIntent().getExtras().getBoolean("isMagicCLI");
        magicCliWebSocketUri = getIntent().getExtras().getString("magicCLIWebSocketURI");
        responsivePage = getIntent().getExtras().getBoolean("responsivePage");

        setHeaderText("");
        if (Tools.isValidString(strStatusBarText)) {
            setFooterText(strStatusBarText);
        }
        // Before API 21 cookies are persisted through CookieSyncManager, which must exist before
        // cookieSync and onResume use it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(ShowWebView.this);
            CookieSyncManager.getInstance().startSync();
        }
        webView = (CTSWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // set scrollbar style:
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // The wide viewport with overview mode shows desktop-width pages zoomed out to fit the
        // screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // Hardware layers from KitKat, software rendering before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }  else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Clears the cache and the session cookies before the first load so the auth cookie
        // written later is the only one present.
        if (useObssoCookie) {
            if (!isFinishing()) {
                showLoader(getResources().getString(R.string.Loading), true);
            } else {
                CTSLogger.logErrorMessage("ShowWebView.onCreate activity isFinishing == true");
            }

            // We want to make sure we have a fresh cookie before we load:
            webView.clearCache(true);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // Removing cookies is asynchronous, which is why SetCookieTask later polls until
                // the cookie for the URL is gone.
                cookieManager.removeSessionCookies(null);
            } else {
                cookieManager.removeSessionCookie();
            }

            cookieSync();
        }

        // Mode one loads a remote URL: with the cookie flag it waits for SetCookieTask, otherwise
        // it loads at once through refreshLoginAndLoadUrl.
        if (Tools.isValidString(strLoadUrl)) {
            setCurrentUrl(strLoadUrl);
            if (useObssoCookie) {
                // The task waits on a background thread, then sets the cookies and loads on the UI
                // thread.
                new SetCookieTask(this).execute();
            } else {
                CTSLogger.logDebugMessage("ShowWebView.onCreate() GoogleDocViewerUrl="
                        + AppSettingsDao.GoogleDocViewerUrl);
                refreshLoginAndLoadUrl();
            }

        } else if (Tools.isValidString(strLoadFilename)) {
            // Mode two shows a file: mimeType, encoding and isAsset are read only here, and
            // isAsset must be present because equalsIgnoreCase is called on it.
            strMimeType = getIntent().getExtras().getString("mimeType");
            strEncoding = getIntent().getExtras().getString("encoding");
            strIsAsset = getIntent().getExtras().getString("isAsset");
            if (strIsAsset.equalsIgnoreCase("true")) {
                isAsset = true;
            }
            try {
                setCurrentUrl(filenameToUrl(strLoadFilename));
                webView.loadDataWithBaseURL(null, getPageFromFile(strLoadFilename),
                        strMimeType, strEncoding, getCurrentUrl());
            } catch (Exception ex) {
                CTSLogger.logErrorMessage("Error loading URL: ", ex);
                return;
            }
        } else {
            // With neither URL nor filename, onCreate returns early and none of the clients,
            // download listener or JavaScript interface below are attached.
            CTSLogger.logDebugMessage("Error loading URL: invalid URL");
            return;
        }

        // Reached only after a load was requested in one of the two modes above.
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setDownloadListener(new SWDownloadListener(this));
        // Only onShowFileChooser is overridden; other chrome events use WebChromeClient defaults.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    // An older request still pending gets null so the page is not left waiting.
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }

                mFilePathCallback = filePathCallback;

                // The intent comes from the page's accept types through FileChooserParams.
                Intent intent = fileChooserParams.createIntent();
                boolean ret = false;
                try {
                    startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
                    ret = true;
                } catch (ActivityNotFoundException e) {
                    // Returning false with the callback cleared tells the WebView no chooser is
                    // open.
                    mFilePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    ret = false;
                }
                return ret;
            }
        });

        // Registered as ctsapp, the name used by the script injected in onPageFinished.
        webView.addJavascriptInterface(new CTSJavascriptInterface(this, webView, responsivePage), "ctsapp");

        // Only for the isMagicCLI extra; the server URI extra read above is not used in this file.
        if (isMagicCliWebView){
            startMagicCLIWebSocketServer();
        }
    }

    /**
     * Runs the slow cookie wait off the UI thread, then writes the cookies and loads the page on
     * it; the activity is held weakly.
     */
    static class SetCookieTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ShowWebView> contextRef;

        public SetCookieTask(ShowWebView context) {
            contextRef = new WeakReference<>(context);
        }

        private ShowWebView getContext() {
            return contextRef.get();
        }

        /**
         * Polls for up to about 5.5 seconds until no cookie is left for the current URL.
         */
        @Override
        protected Void doInBackground(Void... params) {
           getContext().waitForSessionCookieToBeCleared();
            return null;
        }

        /**
         * Writes the cookie for currentUrl and then for each redirect URL; each write can poll for
         * up to about 4.5 seconds on the UI thread before the page loads.
         */
        @Override
        protected void onPostExecute(Void response) {
            getContext().setObSSOCookie(getContext().getCurrentUrl(),
                    getContext().generateObSSOCookieString(getContext().getCurrentUrl()));
            // The list is split on commas as is, so a,b gives two URLs, each with the cookie
            // domain from its own host.
            if (getContext().redirectUrls != null) {
                String urls[] = getContext().redirectUrls.split(",");
                for (String url : urls) {
                    CTSLogger.logDebugMessage("Setting OBSSOCookie for URL " + url);
                    getContext().setObSSOCookie(url, getContext().generateObSSOCookieString(url));
                }
            }
            // With useObssoCookie set, this loads the URL directly without the login expiry check.
            getContext().refreshLoginAndLoadUrl();
        }
    }

    /**
     * Places the navigation actions: on tablets or in landscape they go in the top action bar with
     * the bottom toolbar hidden, and on a phone in portrait the bottom toolbar takes them and the
     * top items are hidden.
     */
    private void validateToolbars() {
        // getBaseContext() is used for the screen size check because isTablet needs only the
        // resources.
        if ((MyWebViewClient.isTablet(getBaseContext())) ||
                (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            if (menu != null) {
                menu.findItem(R.id.action_refresh).setVisible(true);
                menu.findItem(R.id.action_left).setVisible(true);
                menu.findItem(R.id.action_right).setVisible(true);
                if (bottomToolbar != null)
                    bottomToolbar.setVisibility(View.GONE);
                enableDisableMenuItems(menu);
            }
        } else {
            // The bottom toolbar menu is prepared here so its settings item is hidden, then the
            // link actions are shown or hidden by enableDisableMenuItems.
            if (bottomToolbar != null) {
                bottomToolbar.setVisibility(View.VISIBLE);
                Menu tbMenu = bottomToolbar.getMenu();
                if (tbMenu != null) {
                    onPrepareOptionsMenu(tbMenu);
                    enableDisableMenuItems(tbMenu);
                }
            }
            // In portrait the link actions are hidden from the top menu because the bottom
            // toolbar, which inflates the same menu, shows them.
            if (menu != null) {
                menu.findItem(R.id.action_refresh).setVisible(false);
                menu.findItem(R.id.action_left).setVisible(false);
                menu.findItem(R.id.action_right).setVisible(false);
                menu.findItem(R.id.menuOpenInExternalBrowser).setVisible(false);
                menu.findItem(R.id.menuEmailLink).setVisible(false);
                menu.findItem(R.id.menuCopyLink).setVisible(false);
                menu.findItem(R.id.menuSendToPocket).setVisible(false);
            }
        }
        // The up indicator is set on each pass, since each load and orientation change comes
        // through here.
        actionBar.setHomeAsUpIndicator(R.drawable.home_as_up_indicator_w_padding_x);
    }

    /**
     * With overrideTitle, a non-empty page title wins over the PageTitle extra; without it the
     * extra is always used.
     */
    public String getDefaultPageTitle() {
        return updateTitle ? (Tools.isValidString(webView.getTitle()) ? webView.getTitle() : strPageTitle)
                : strPageTitle;
    }

    public String getWebViewTitle(){
        return title;
    }

    /**
     * On the first history entry the default title is used, after that the page's own title; the
     * result is kept for getWebViewTitle even when the header is not changed.
     */
    public void updatePageTitle() {
        String title = !webView.canGoBack() ? getDefaultPageTitle() : webView.getTitle();
        this.title = title;
        if (updateTitle) {
            if (Tools.isValidString(title))
                setHeaderText(title);
            else {
                setHeaderText("");
            }
        }
    }

    @Override
    public void initialize() {
    }

    /**
     * Reports the contentViewed extra as the screen name, or WebView when that extra is empty.
     */
    @Override
    public void sendGAInfo() {
        super.sendGAInfo(Tools.isValidString(contentViewed) ? contentViewed : "WebView");
    }

    /**
     * Saves cookies, then posts the visit's length in whole seconds, the tap count and the first
     * and last URLs, then resets the count.
     */
    @Override
    protected void onPause() {
        if (useObssoCookie) {
            cookieSync();
        }
        // We keep start/stop values for purposes of tracking time spent on this screen:
        stopView = System.currentTimeMillis();
        // Integer division drops the remainder: a visit from 10,000 ms to 75,400 ms gives 65
        // seconds.
        long duration = (stopView - startView) / 1000;
        CTSLogger.logDebugMessage("duration == " + duration + " hits == " + activityCount);

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionTimeInSeconds", String.valueOf(duration));
        params.put("numTouches", String.valueOf(activityCount));
        params.put("entryURL", strLoadUrl);
        params.put("exitURL", exitUrl);

        // Post the above captured data to the metrics API:
        MetricsBL.postClientMetrics(this, GlobalWebServices.getInAppBrowserActivityURL(this), params);

        // Reset the activityCount for the next visit:
        activityCount = 0;

        super.onPause();
    }

    /**
     * The toolbars are recomputed so that a rotation moves the actions between the top bar and the
     * bottom toolbar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        validateToolbars();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * startView is set on every resume, so each foreground period is timed on its own.
     */
    @Override
    protected void onResume() {
        if (useObssoCookie && Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }
        // We keep start values so we can track when the user
        // spends time on this screen.
        startView = System.currentTimeMillis();
        CTSLogger.logDebugMessage("startView == " + startView);
        super.onResume();
    }

    /**
     * The WebView is detached before destroy so it is not left in the layout; cookies are cleared
     * only when this screen wrote them.
     */
    @Override
    protected void onDestroy() {
        if ((llShowWebView != null) && (webView != null)) {
            llShowWebView.removeView(webView);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Clearing then syncing persists the removal so the auth cookie does not remain for later
        // screens.
        if (useObssoCookie) {
            Utils.clearCookies();
            cookieSync();
        }

        // wsServer is static, so this stops whichever server was started last, along with all
        // sessions in the shared map.
        try {
            if(wsServer!=null)
                wsServer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * On APIs above 19 the WebView is destroyed before the activity finishes; the reload flag is
     * cleared so the next screen runs the masthead script again.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT > 19) {
            if ((llShowWebView != null) && (webView != null)) {
                llShowWebView.removeView(webView);
            }
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
        reload=false;
        super.onBackPressed();
    }

    public void setExitUrl(String url) {
        exitUrl = url;
    }

    /*
     * Flushes the webview cookie store.
     */
    @SuppressWarnings({"deprecation", "unused"})
    private void cookieSync() {
        // Older releases have no flush, so their sync goes through the CookieSyncManager created
        // in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Loads currentUrl in one of three ways: directly with the auth cookie, not at all while an
     * expired login is refreshed, or directly after the toolbars are updated.
     */
    private void refreshLoginAndLoadUrl() {

        if (useObssoCookie) {
            if ((AppSettingsDao.GoogleDocViewerUrl != null) &&
                    getCurrentUrl().toLowerCase(Locale.US).endsWith(".pdf")) {
                webView.loadUrl(AppSettingsDao.GoogleDocViewerUrl +
                        getCurrentUrl());
            } else {
                webView.loadUrl(getCurrentUrl());
            }
        } else if (FrameworkConstants.isLoggedIn && AuthenticationBL.isLogInSessionExpired()) {
            // No page loads in this branch; the URL stays in currentUrl, which
            // afterParsingCompleted loads when a parsed call has reqForAPI 9.
            CTSLogger.logDebugMessage("ShowWebView.shouldOverrideUrlLoading Refreshing Login credentials...");
            AuthRefreshTriggerBL refreshTrigger = new AuthRefreshTriggerBL(this);
            refreshTrigger.refreshTrigger();
        } else {
            // The toolbars are updated before loading so the menu matches the URL about to be
            // shown.
            validateToolbars();
            if ((AppSettingsDao.GoogleDocViewerUrl != null) &&
                    getCurrentUrl().toLowerCase(Locale.US).endsWith(".pdf")) {
                webView.loadUrl(AppSettingsDao.GoogleDocViewerUrl +
                        getCurrentUrl());
            } else {
                webView.loadUrl(getCurrentUrl());
            }
        }
    }

    /**
     * Calls Base first, then loads currentUrl once for the first parsed call whose reqForAPI is 9,
     * using the same PDF rule as refreshLoginAndLoadUrl.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        CTSLogger.logInfoMessage("ShowWebView.afterParsingCompleted curruentURL:"+getCurrentUrl());

        super.afterParsingCompleted(objAPICalls);
        for (ObjectForAPICall api : objAPICalls) {
            // Only request type 9 triggers the load; break stops a second matching entry from
            // loading the page again.
            if (api.reqForAPI == 9) {
                CTSLogger.logInfoMessage("ShowWebView.afterParsingCompleted - loading page");
                validateToolbars();
                if((AppSettingsDao.GoogleDocViewerUrl != null) &&
                        getCurrentUrl().toLowerCase(Locale.US).endsWith(".pdf"))
                {

                    webView.loadUrl(AppSettingsDao.GoogleDocViewerUrl + getCurrentUrl());
                }
                else
                {
                    webView.loadUrl(getCurrentUrl());
                }
                break;
            }
        }
    }

    public void updateDataFromFooter() {
        webView.reload();
    }

    private void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setSearchBoxHint(boolean searchVisiblity) {
    }

    public void showOverflowMenu() {
        openOptionsMenu();
    }


    /**
     * Shows the link actions (external browser, email, copy) only for non-file pages when
     * hideOptionsMenu is off; the send action follows only disableSendToPocket.
     */
    private void enableDisableMenuItems(Menu menu) {
        if (menu != null) {
            boolean enableSafeMenu = true;
            if (getCurrentUrl().startsWith("file://")) {
                enableSafeMenu = false;
            } else if (hideOptionsMenu == true) {
                enableSafeMenu = false;
                // hideOptionsMenu also turns off the send action for the rest of this screen's
                // life, because the flag is never set back.
                disableSendToPocket = true;
            }
            menu.findItem(R.id.menuOpenInExternalBrowser).setVisible(enableSafeMenu);
            // The externalBrowserDisabled extra hides that item even when the other link actions
            // are shown.
            if (externalBrowserDisabled)
                menu.findItem(R.id.menuOpenInExternalBrowser).setVisible(false);
            menu.findItem(R.id.menuEmailLink).setVisible(enableSafeMenu);
            menu.findItem(R.id.menuCopyLink).setVisible(enableSafeMenu);

            menu.findItem(R.id.menuSendToPocket).setVisible(!disableSendToPocket);
        }
    }


    /**
     * Fills both the action bar menu and the bottom toolbar from menu_show_webview, keeps
     * references to their back and forward items, then places the actions with validateToolbars.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_show_webview, menu);

        // Stored so validateToolbars can show or hide items on later orientation changes.
        this.menu = menu;

        if (menu != null) {
            menuBack = menu.findItem(R.id.action_left);
            menuForward = menu.findItem(R.id.action_right);
        }

        // The layout must contain toolbar_bottombar, since it is used without a null check.
        bottomToolbar = (SplitToolbar) findViewById(R.id.toolbar_bottombar);
        bottomToolbar.inflateMenu(R.menu.menu_show_webview);
        // Bottom toolbar clicks go through onOptionsItemSelected, so both menus run the same
        // actions.
        bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });

        bottomToolbar.setContentInsetsAbsolute(0,0);

        // Base's menu setup runs twice, once for each menu, and only the first result is returned.
        boolean ret = super.onCreateOptionsMenu(menu);

        // set same menu for bottom toolbar as action bar overflow:
        super.onCreateOptionsMenu(bottomToolbar.getMenu());
        // Settings is hidden in the bottom toolbar and its refresh icon is changed to the version
        // for a dark background.
        Menu bMenu = bottomToolbar.getMenu();
        // hide settings menu option on this screen:
        if (bMenu != null) {
            MenuItem settingsItem = bMenu.findItem(R.id.menuSettings);
            if (settingsItem != null)
                settingsItem.setVisible(false);
            bMenu.findItem(R.id.action_refresh).setIcon(R.drawable.ic_refresh_dk_background_white);
            menuBackBottom = bMenu.findItem(R.id.action_left);
            menuForwardBottom = bMenu.findItem(R.id.action_right);
        }

        // Runs after both menus exist so neither is skipped because of a null reference.
        validateToolbars();

        // Set the overflow icon
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The overflow button is found by its content description string, and its icon is replaced
        // when the first match is an ImageView.
        ArrayList<View> outViews = new ArrayList<>();
        decor.findViewsWithText(outViews, getString(org.solsalin.api.R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!outViews.isEmpty() && (outViews.get(0) instanceof ImageView)) {
            ((ImageView) outViews.get(0)).setImageResource(R.drawable.ic_more_vert_dk_background_white);
        }
        return ret;
    }

    /**
     * Hides the settings item in whichever menu is passed, including the bottom toolbar menu from
     * validateToolbars.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean ret = true;

        menu.findItem(R.id.menuSettings).setVisible(false);

        return ret;
    }

    /**
     * Sends currentUrl as the body and the page title as the subject, with no recipients; an empty
     * URL does nothing.
     */
    private boolean emailLink() {
        CTSLogger.logDebugMessage("Email URL " + getCurrentUrl());
        if (Tools.isValidString(getCurrentUrl())) {
            try {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getCurrentUrl());
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        webView.getTitle());
                startActivity(emailIntent);
            } catch (Exception e) {
                // Any failure to start the email activity, such as no app for the intent, shows a
                // toast.
                Toast.makeText(this, getString(R.string.email_not_config_toast),
                        Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /**
     * Puts currentUrl on the clipboard as plain text with no label.
     */
    private boolean copyUrl() {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, getCurrentUrl());
        clipboard.setPrimaryClip(clip);
        return true;
    }

    /**
     * Opens currentUrl with ACTION_VIEW in whatever app handles it; an empty URL does nothing.
     */
    private boolean openInExternalBrowser() {
        if (Tools.isValidString(getCurrentUrl())) {
            CTSLogger.logDebugMessage("Browser URL " + getCurrentUrl());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getCurrentUrl()));
            startActivity(intent);
        }
        return true;
    }

    /**
     * A new handler is made on each call and kept in the field so onNewIntent can finish
     * authorization when the redirect returns.
     */
    private boolean sendToPocket() {
        /**
         * Redirect the url to Pocket.
         */
        pocketApiHandler = new PocketApiHandler(this);
        pocketApiHandler.authorizeAndAddToPocket(getCurrentUrl(), null);
        return true;
    }

    /**
     * Runs the link actions here; back and forward move in the WebView history and then also call
     * Base, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item == null) {
            ret = false;
        } else if (item.getItemId() == R.id.menuOpenInExternalBrowser) {
            ret = openInExternalBrowser();
        } else if (item.getItemId() == R.id.menuEmailLink) {
            ret = emailLink();
        } else if (item.getItemId() == R.id.menuCopyLink) {
            ret = copyUrl();
        } else if (item.getItemId() == R.id.menuSendToPocket) {
            ret = sendToPocket();
        } else if (item.getItemId() == R.id.action_left) {
            // The target history item is read first so currentUrl and the menus reflect the page
            // being moved to before goBack starts.
            if (webView.canGoBack()) {
                WebBackForwardList history = webView.copyBackForwardList();
                // From index 3 the target is entry 2; going forward uses index plus 1.
                Integer index = history.getCurrentIndex();
                if (history.getItemAtIndex(index - 1) != null) {
                    WebHistoryItem historyItem = history.getItemAtIndex(index - 1);
                    setCurrentUrl(historyItem.getUrl());
                    validateToolbars();
                    CTSLogger.logDebugMessage("going to history index: " +
                            index.toString() + " URL: " + getCurrentUrl());
                    webView.goBack();
                }
            }
            ret = super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.action_right) {
            // Mirrors the back case with the next history entry.
            if (webView.canGoForward()) {
                WebBackForwardList history = webView.copyBackForwardList();
                Integer index = history.getCurrentIndex();
                if (history.getItemAtIndex(index + 1) != null) {
                    WebHistoryItem webHistoryItem = history.getItemAtIndex(index + 1);
                    setCurrentUrl(webHistoryItem.getUrl());
                    validateToolbars();
                    CTSLogger.logDebugMessage("going to history index: " +
                            index.toString() + " URL: " + getCurrentUrl());
                    webView.goForward();
                }
            }
            ret = super.onOptionsItemSelected(item);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Reads a whole local or asset file into a string; any error is logged and whatever was read
     * so far is returned, possibly an empty string.
     */
    private String getPageFromFile(String fileName) {
        InputStream fi = null;
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        if (fileName.startsWith("file://")) {
            fileName = fileName.substring("file://".length() - 1);
        }
        try {
            // Assets are opened by path relative to the assets folder, other files from the
            // filesystem.
            if (isAsset) {
                fi = getAssets().open(fileName);
            } else {
                fi = new FileInputStream(fileName);
            }

            int len;
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            do {
                len = fi.read(buffer);
                if (len > 0) {
                    builder.write(buffer, 0, len);
                }
            } while (len > 0);
        } catch (Exception ex) {
            // The close in finally also runs when opening failed; its exception is ignored.
            CTSLogger.logDebugMessage(ex.getLocalizedMessage());
        } finally {
            try {
                fi.close();
            } catch (Exception ex) {
                // ignore
            }
        }

        // The bytes are turned into text with the platform's default charset.
        return builder.toString();
    }

    private String filenameToUrl(String filename) {
        String rtnStr = null;
        if (filename != null) {
            rtnStr = filename;
            if (rtnStr.startsWith("file://")) {
                rtnStr = rtnStr.substring("file://".length() - 1);
            }
            while ((rtnStr.length() > 0) && rtnStr.startsWith("/")) {
                rtnStr = rtnStr.substring(1);
            }
            if (isAsset) {
                rtnStr = "file:///android_asset/" + rtnStr;
            } else {
                rtnStr = "file:///" + rtnStr;
            }
            CTSLogger.logDebugMessage("ShowWebView URL: " + rtnStr);
        }
        return rtnStr;
    }

    public String getFriendlyName() {
        return null;
    }

    /**
     * Builds the cookie string for a URL: named ObSSOCookie when IS_ObSSOCookieReceived is set,
     * cstoken otherwise, valued with OAuth_ObSSOCookie, for example
     * cstoken=<value>;domain=.example.com;path=/;Secure;SameSite=None.
     */
    private String generateObSSOCookieString(String url) {
        String cookieName = FrameworkConstants.IS_ObSSOCookieReceived ? "ObSSOCookie=" : "cstoken=";
        return cookieName + FrameworkConstants.OAuth_ObSSOCookie
                + DOMAIN_PREFIX + getDomain(url) + PATH + SECURE + SAMESITE;
    }

    /**
     * Turns a URL into a cookie domain with a leading dot; an invalid URL is used as the host
     * string itself.
     */
    private String getDomain(String url) {
        // Keep only the last two labels of the host name.
        URL tempUrl;
        String host = url;
        try {
            tempUrl = new URL(url);
            host = tempUrl.getHost();
        } catch (MalformedURLException e) {
            CTSLogger.logDebugMessage("Invalid URL" + e.getLocalizedMessage());
        }
        String domain = host;
        int index = 0;
        int next = host.indexOf(PERIOD);
        int last = host.lastIndexOf(PERIOD);
        while (next < last) {
            index = next + 1;
            next = host.indexOf(PERIOD, index);
        }
        if (index > 0) {
            domain = host.substring(index);
        }
        CTSLogger.logDebugMessage("DOMAIN=." + domain);
        // The dot lets the cookie match every subdomain of the returned domain.
        return PERIOD + domain;
    }

    /*
     * Wait for the session cookie infrastructure to clear cookies before
     * we write the fresh cookie
     */
    private void waitForSessionCookieToBeCleared() {
        // Polls every 500 ms while a cookie for currentUrl still exists and gives up after the
        // eleventh sleep, so it waits at most about 5.5 seconds.
        int numSetTries = 0;
        String cookieString = CookieManager.getInstance().getCookie(getCurrentUrl());
        while (cookieString != null) {
            SystemClock.sleep(500);
            cookieString = CookieManager.getInstance().getCookie(getCurrentUrl());
            if (++numSetTries > MAX_SET_COOKIE_TRIES) {
                break;
            }
        }
    }

    /**
     * Writes the cookie, syncs it, then checks up to 9 times, 500 ms apart, until the store
     * returns a cookie for the URL.
     */
    private void setObSSOCookie(String urlString, String cookieString) {
        int numSetTries = 0;
        CookieManager.getInstance().setCookie(urlString, cookieString);
        cookieSync();
        // Pre-increment makes the counter run 1 to 9, so at most 9 reads and 9 sleeps.
        while (++numSetTries < MAX_SET_COOKIE_TRIES) {
            String cookie = CookieManager.getInstance().getCookie(urlString);
            if (cookie != null) {
                break;
            }
            SystemClock.sleep(500);
        }
    }

    /**
     * Shows the message and, when metrics are on, posts a send event with no parameters.
     */
    @Override
    public void pocketApiSuccess(String successMessage, Object object) {
        // Display In toast message.
        Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show();
        if (FrameworkConstants.isMetricsEnabled) {
            MetricsBL.postClientMetrics(this, GlobalWebServices.
                    getSentToPocketMetricsURL(this), null);
        }
    }

    /**
     * Shows the message and, when metrics are on, posts the exception text as errorcode; with no
     * exception an empty string is sent.
     */
    @Override
    public void pocketApiError(String errorMessage, Exception e) {
        // Display In toast message.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        if (FrameworkConstants.isMetricsEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            String errorCode = "";
            if (e != null) {
                errorCode = e.getMessage();

            }
            params.put("errorcode", errorCode);
            MetricsBL.postClientMetrics(this, GlobalWebServices.
                    getPocketErrorMetricsURL(this), params);
        }
    }

    /**
     * Resumes the handler's authorization only when the returned URI equals
     * PocketApiHandler.redirectUri, ignoring case, and the handler is waiting for the user.
     */
    @Override
    public void onNewIntent(Intent intent) {
        String url;
        if (intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                url = uri.toString();
                if (url != null
                        && url.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(PocketApiHandler.redirectUri)
                        && pocketApiHandler != null
                        && pocketApiHandler.getPocketState() == PocketApiHandler.PocketState.AUTHORIZING_USER) {
                    pocketApiHandler.authorizeTokenOnResume();
                }
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * True only when the given origin equals, ignoring case, the origin of the first URL or of the
     * current URL; a null or empty origin is always false.
     */
    private boolean isPageOrigin(String origin) {
        if (!Tools.isValidString(origin)) {
            return false;
        }
        // Both origins are rebuilt on each call, so the check follows navigation through
        // currentUrl.
        String loadOrigin = originOf(strLoadUrl);
        String currentOrigin = originOf(getCurrentUrl());
        return (loadOrigin != null && loadOrigin.equalsIgnoreCase(origin))
                || (currentOrigin != null && currentOrigin.equalsIgnoreCase(origin));
    }

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            URL u = new URL(url);
            // getPort returns -1 when the URL has no port, which leaves the port out.
            int port = u.getPort();
            return u.getProtocol() + "://" + u.getHost()
                    + ((port != -1 && port != u.getDefaultPort()) ? ":" + port : "");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Starts a WebSocket server on port 8090 that turns JSON messages from the page into SSH or
     * Telnet actions; errors while creating or starting it are ignored.
     */
    public void startMagicCLIWebSocketServer() {
        try {
            // InetSocketAddress with only a port binds the wildcard address; onOpen then closes
            // clients that are not on this device.
            wsServer = new WebSocketServer(new InetSocketAddress(8090)) {

                @Override
                public void onMessage(WebSocket ws, String msg) {
                    CTSLogger.logDebugMessage("remote addr == "+ws.getRemoteSocketAddress().toString());
                    RemoteConnection session;
                    // The lookup is synchronized because onClose and stop change the same static
                    // map.
                    synchronized (magicCLIMap) {
                        session = magicCLIMap.get(ws.getRemoteSocketAddress().toString());
                    }
                    if(session==null){
                        CTSLogger.logDebugMessage("no session yet");
                    }else{
                        CTSLogger.logDebugMessage("session exists for "+ws.getRemoteSocketAddress().toString());
                    }
                    try {
                        JSONObject json = new JSONObject(msg);
                        // connect reads username and password as optional, host and type as
                        // required, and the port when given.
                        if (json.getString("request").equals("connect")) {
                            try {
                                String userName = json.optString("username");
                                String password = json.optString("password");
                                String connectionIp = json.getString("host");
                                RemoteConnection remoteConn = null;
                                String connectType = json.getString("type");
                                // Type ssh or 3 opens SSH with port 22 by default; any other type
                                // opens Telnet with port 23 by default.
                                if (connectType.equals("ssh") || connectType.equals("3")) {
                                    Integer port = json.has("port") ? json.getInt("port") : null;
                                    remoteConn = new SSHManager(userName, password, connectionIp, (port != null) ? port : 22, "", ws);
                                } else {
                                    Integer port = json.has("port") ? json.getInt("port") : null;
                                    remoteConn = new TelnetManager(connectionIp, (port != null) ? port : 23, userName, password, ws);
                                }
                                // The map keeps the first connection object for an address; when
                                // one is already stored it is that one, not the new object, that
                                // connects.
                                if (session == null) {
                                    session = remoteConn;
                                    synchronized (magicCLIMap) {
                                        magicCLIMap.put(ws.getRemoteSocketAddress().toString(),remoteConn);
                                    }
                                }
                                // A non-empty result from connect() sends connected 0 and closes
                                // the socket; a null or empty result sends connected 1 and keeps
                                // it open for commands.
                                if (Tools.isValidString(session.connect())) {
                                    String connectedStr = "{\"request\":\"onConnect\", \"connected\":0, \"reason\":null }";
                                    ws.send(connectedStr);
                                    ws.close();
                                } else {
                                    String connectedStr = "{\"request\":\"onConnect\", \"connected\":1, \"reason\":null }";
                                    ws.send(connectedStr);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (json.getString("request").equals("disconnect")) {
                            // Binds the session's output to the socket that sent the request, then
                            // disconnects; the map entry is removed later in onClose.
                            session.setWs(ws);
                            session.disconnect();
                        } else if (json.getString("request").equals("sendLine")) {
                            // Sends the whole text line to the remote shell.
                            session.setWs(ws);
                            try {
                                CTSLogger.logDebugMessage("got sendLine");
                                session.sendCommand(json.getString("text"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (json.getString("request").equals("sendChar")) {
                            // Sends a single key, given as an int code in key, for keystrokes that
                            // are not a full line.
                            session.setWs(ws);
                            try {
                                CTSLogger.logDebugMessage("got sendChar");
                                session.sendChar(json.getInt("key"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (json.getString("request").equals("windowResized")) {
                            session.setWs(ws);
                            try {
                                CTSLogger.logDebugMessage("Rows == "+json.getString("rows")+ " Columns == "+json.getString("columns"));
                                // rows and columns arrive as JSON strings, for example 24 and 80,
                                // and are parsed to ints.
                                session.windowResized(Integer.parseInt(json.getString("rows")), Integer.parseInt(json.getString("columns")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Closes the connection unless it comes from this device's own address and its
                // Origin header matches the page.
                @Override
                public void onOpen(WebSocket ws, ClientHandshake handshake) {
                    CTSLogger.logDebugMessage("WebSocket Opened! remote host == " + ws.getRemoteSocketAddress().toString());
                    String remoteaddr = ws.getRemoteSocketAddress().toString();
                    remoteaddr = remoteaddr.substring(1);
                    String address = remoteaddr.split(":")[0];

                    CTSLogger.logDebugMessage("remote ip == "+address);
                    CTSLogger.logDebugMessage("ws connection from localhost: "+ws.getRemoteSocketAddress().getAddress().equals(ws.getLocalSocketAddress().getAddress()));
                    // Only connections from this device, opened by the page shown in this view, are accepted
                    if (!ws.getRemoteSocketAddress().getAddress().equals(ws.getLocalSocketAddress().getAddress())) {
                        // A remote address unlike the local one means the client is on another
                        // host.
                        ws.close();
                    } else if (!isPageOrigin(handshake.getFieldValue("Origin"))) {
                        CTSLogger.logDebugMessage("ws connection from unexpected origin");
                        ws.close();
                    }
                }

                // Removes the client's session and disconnects it if it is still connected, so a
                // closed page leaves no remote shell open.
                @Override
                public void onClose(WebSocket ws, int i, String reason, boolean b) {
                    CTSLogger.logDebugMessage("Websocket Closed " + reason);
                    RemoteConnection rc;
                    synchronized (magicCLIMap) {
                        // String.valueOf gives the same key as the toString used when storing.
                        rc = magicCLIMap.remove(String.valueOf(ws.getRemoteSocketAddress()));
                    }
                    try {
                        if (rc != null && !rc.isDisconnected()) {
                            rc.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(WebSocket ws, Exception e) {
                    CTSLogger.logDebugMessage("Websocket Error " + e.getMessage());
                }

                // Disconnects and removes every stored session, then stops the server in finally
                // so it shuts down even when a disconnect throws.
                @Override
                public void stop() {
                    try {
                        // The map is static, so this ends sessions from every client of this
                        // server.
                        if(!(magicCLIMap==null) && magicCLIMap.size() > 0){
                          synchronized (magicCLIMap) {
                            Iterator<Map.Entry<String, RemoteConnection>> entries = magicCLIMap.entrySet().iterator();
                            while (entries.hasNext()) {
                                Map.Entry<String, RemoteConnection> entry = entries.next();
                                RemoteConnection rc = (RemoteConnection)entry.getValue();
                                if(rc.isDisconnected()==false){
                                    rc.disconnect();
                                }
                                // Removal goes through the iterator so the map can change while it
                                // is being walked.
                                entries.remove();
                            }
                          }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally{
                        try {
                            // Base WebSocketServer.stop shuts the listener down; its failure is
                            // only printed.
                            super.stop();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            // start runs the server on its own thread, so this returns at once.
            wsServer.start();
        } catch (Exception e) {

        }
    }

}
