/*
 * Shows the details of one bug out of a list and lets the user swipe between bugs, email the shown
 * bug or add it to shortcuts. initialize reads the intent extras and picks the list: the shortcuts
 * list, the shared list in BugListBase, or a one-entry list built from a single bug id. It then
 * asks BSSBL for details, and the parsed responses come back through afterParsingCompleted into
 * updateBugDetails, which replaces the list entry at the response's index. Swipes handled by
 * ViewFlipperator call loadItemData for the new position, and showDetails fills the views and
 * records what the email body is built from. The scroll position is saved as a fraction on
 * configuration changes and restored when the description web view next resizes.
 */
package com.cisco.swtg.cts.srm.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cisco.cts_framework.business.AuthRefreshTriggerBL;
import com.cisco.cts_framework.common.CTSGestureDetector;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.common.ViewFlipperator;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.activities.MyDataShortcuts;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.srm.business.BSSBL;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BugDetails extends SRMBase {
    /**
     * Pairs each on-screen field with a title label id and a value view id. A title id of -1 means
     * the field has no separate label, so initViews leaves it out of titleFields. Description's
     * value id points at the BugDetailsWebView, which is not a TextView, so Description never gets
     * an entry in textFields.
     */
    private enum BugDetailPageFields {
        BugId(-1, R.id.bugIdValue),
        Severity(-1, R.id.bugSeverity),
        HeadLine(-1, R.id.headLineValue),
        ModifiedDate(R.id.updatedTitle, R.id.modifiedDateValue),
        Status(R.id.bugStatusTitle, R.id.statusValue),
        Product(R.id.productTitle, R.id.productValue),
        AffectedReleases(R.id.affectedReleasesTitle, R.id.affectedReleasesValue),
        FixedReleases(R.id.fixedReleasesTitle, R.id.fixedReleasesValue),
        Description(R.id.descriptionTitle, R.id.descriptionValue);

        private int nameResId;
        private int valueResId;

        BugDetailPageFields(int nameResId, int valueResId) {
            this.nameResId = nameResId;
            this.valueResId = valueResId;
        }

        public int getValueResId() {
            return valueResId;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    private BSSBL bssbl = new BSSBL(this);
    /**
     * Position in bugs that is on screen now; every fetch, email, shortcut and metrics call
     * indexes bugs with it.
     */
    private int currentIndex = 0;
    /**
     * Entries may be placeholders holding only a bugId until updateBugDetails swaps in the parsed
     * object at the same index.
     */
    private List<BugDetailsDao> bugs = null;
    // text fields of the screen, keyed by the ordinal of their BugDetailPageFields entry
    private SparseArray<TextView> textFields = new SparseArray<TextView>();
    /**
     * Label views keyed by enum ordinal. Only fields with a title id are present, so BugId,
     * Severity and HeadLine have no entry, and lookups for them return null.
     */
    private SparseArray<TextView> titleFields = new SparseArray<TextView>();
    private String bugId;
    private String title;
    /**
     * Sent back to the caller on back press under "watchListDelete"; the watch-list responses in
     * afterParsingCompleted flip it.
     */
    private boolean inWatchlist;
    private BugDetailsWebView descriptionView;
    private ViewFlipper viewFlipper;
    private ViewFlipperator viewFlipperator;
    private ScrollView bugDetailsScroll;
    private TableLayout bugDetailsTableLayout;
    /**
     * Scroll offset as a fraction of content height, e.g. 300 px scrolled out of 1200 px gives
     * 0.25.
     */
    private float scrollViewPercent;
    /**
     * One-shot flag: set on a configuration change and cleared by the first
     * updateScrollViewPosition call, so later resizes do not jump the scroll view.
     */
    private boolean scrollViewNeedsScroll = false;
    /**
     * Last object passed to showDetails; createPlainTextBugDetails takes the release note text
     * from it.
     */
    private BugDetailsDao emailBugDetailsDao;
    /**
     * Overwritten in initialize from the "shortcuts" extra. When true, the bug list comes from
     * MyDataShortcuts and the add-to-shortcuts menu item stays hidden.
     */
    private boolean hideActionIcon = true;
    /**
     * Kept from onPrepareOptionsMenu so enableDisableMenuItems can change item visibility later.
     */
    private Menu mMenu;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CTSLogger.logDebugMessage("onConfigurationChanged");
        float scrollViewY = bugDetailsScroll.getScrollY();
        float scrollViewContentHeight = bugDetailsTableLayout.getHeight();
        scrollViewPercent = scrollViewY / scrollViewContentHeight;
        scrollViewNeedsScroll = true;
        debugScrollView();
    }

    /**
     * Called from BugDetailsWebView.onSizeChanged. It scales the saved fraction by the new content
     * height and keeps the horizontal offset. The flag is cleared first, so only the first resize
     * after a configuration change scrolls.
     */
    public void updateScrollViewPosition() {
        if (scrollViewNeedsScroll) {
            scrollViewNeedsScroll = false;
            float scrollViewContentHeight = bugDetailsTableLayout.getHeight();
            int scrollViewY = (int) (scrollViewPercent * scrollViewContentHeight);
            int scrollViewX = bugDetailsScroll.getScrollX();
            bugDetailsScroll.smoothScrollTo(scrollViewX, scrollViewY);
        }
    }

    public void debugScrollView() {
        CTSLogger.logDebugMessage("scrollView Offset:" + bugDetailsScroll.getScrollY());
        CTSLogger.logDebugMessage("scrollView content length:" + bugDetailsTableLayout.getHeight());
        CTSLogger.logDebugMessage("scrollView percentage: " + scrollViewPercent);
    }

    @SuppressLint("NewApi")
    @Override
    public void initialize() {
        // Order matters here. The flipper must be inflated and added to the content view before
        // initViews, because initViews finds views through the activity, and textFields must be
        // filled before the loading text is set below.
        super.initialize();

        viewFlipper = (ViewFlipper) inflater.inflate(R.layout.bug_details, null);
        bugDetailsScroll = (ScrollView) viewFlipper.findViewById(R.id.bug_details_scroll);
        bugDetailsTableLayout = (TableLayout) bugDetailsScroll.getChildAt(0);

        this.getContentView().addView(viewFlipper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Extras are read without a null check, so the starting intent must carry them.
        Bundle extras = getIntent().getExtras();
        setServiceRequestNumber(extras.getString("OwnerCase"));
        hideActionIcon = getIntent().getBooleanExtra("shortcuts", false);
        currentIndex = extras.getInt("currentIndex");
        bugId = extras.getString("relatedBugs");
        inWatchlist = getIntent().getBooleanExtra("isinwatchlist", false);

        initViews();

        // With no single bug id, the screen pages through an existing list starting at
        // currentIndex; otherwise it shows just the given bug.
        if (bugId == null) {
            if (hideActionIcon) {
                bugs = MyDataShortcuts.getBugDetailVector();
            } else {
                bugs = BugListBase.bugs;
            }
            if ((bugs != null) && (!bugs.isEmpty())) {
                // Finally show the details of the retrieved bug
                BugDetailsDao bugDetails = bugs.get(currentIndex);
                title = String.format(getString(R.string.bug_search_details_title), bugDetails.bugId);
                viewFlipperator = new ViewFlipperator(this, viewFlipper, bugDetailsScroll, currentIndex, bugs.size());
                // A cached entry is shown at once and still refetched, so the later response
                // refreshes it in place.
                if (bugDetails.loaded) {
                    showDetails(bugDetails);
                    bssbl.getBugDetails(bugDetails.bugId, currentIndex, true);
                } else {
                    textFields.get(BugDetailPageFields.BugId.ordinal()).setText(R.string.loading);
                    bssbl.getBugDetails(bugDetails.bugId, currentIndex, true);
                }
            } else {
                // An empty or missing list cannot be shown, so crash metrics are posted and the
                // activity closes.
                postClientActivityMetrics(GlobalWebServices.getAndroidAppCrashMetricsURL(this), null);
                finish();
            }

        } else {
            title = String.format(getString(R.string.bug_search_details_title), bugId);
            currentIndex = 0;
            // A one-entry list lets updateBugDetails, the menu actions and onActivityResult index
            // bugs at 0 exactly as in list mode. No flipperator is created in this case.
            bugs = new ArrayList<BugDetailsDao>();
            BugDetailsDao details = new BugDetailsDao();
            details.bugId = bugId;
            bugs.add(details);
            bssbl.getBugDetails(bugId, currentIndex, true);
            textFields.get(BugDetailPageFields.BugId.ordinal()).setText(R.string.loading);
        }

        // Touches on the description are forwarded to the flipperator so swipes over the web view
        // still change pages.
        descriptionView.setVerticalScrollBarEnabled(false);
        descriptionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CTSLogger.logDebugMessage("x: " + event.getRawX() + " y: " + event.getRawY());
                // a single bug is shown without a flipper
                return viewFlipperator != null && viewFlipperator.onTouchEvent(event);
            }
        });

        setHeaderText(title);
        postClientActivityMetrics(GlobalWebServices.getBugDetailsMetricsURL(this), null);
    }

    public void sendGAInfo() {
        super.sendGAInfo(getString(R.string.bug_details_screen));
    }

    @Override
    public void updateDataFromFooter() {
        // Refreshing from the footer refetches the bug currently on screen.
        postClientActivityMetrics(GlobalWebServices.getBugDetailsMetricsURL(this), null);
        super.updateDataFromFooter();
        BugDetailsDao bug = bugs.get(currentIndex);
        bssbl.getBugDetails(bug.bugId, currentIndex, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bug_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When the user is not logged in, a credential refresh is started. The add-to-shortcuts
        // item shows only when logged in and not opened from shortcuts, and enableDisableMenuItems
        // reapplies this rule when a response with request code 9 arrives.
        if (menu != null) {
            mMenu = menu;
            if (!AppConstants.isLoggedIn) {
                CTSLogger.logDebugMessage("BugDetails -- Refreshing User Credentials");
                AuthRefreshTriggerBL refreshTrigger = new AuthRefreshTriggerBL(this);
                refreshTrigger.refreshTrigger();
            }
            menu.findItem(R.id.menuSettings).setVisible(false);
            menu.findItem(R.id.menuAddBugToShortCuts).setVisible(
                    AppConstants.isLoggedIn && !hideActionIcon);
            return true;
        }
        return false;
    }

    public void enableDisableMenuItems() {
        // Needs mMenu, which is only set once onPrepareOptionsMenu has run.
        mMenu.findItem(R.id.menuAddBugToShortCuts).setVisible(
                AppConstants.isLoggedIn && !hideActionIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The body is the plain-text rendering of the shown fields plus a link to the bug.
            // Request code 148 is matched in onActivityResult to post the email-sent metric with
            // the bug id.
            case R.id.menuEmailBug:
                String bugId = bugs.get(currentIndex).bugId;
                String bugDetailsPlainText = createPlainTextBugDetails() + "\r\n" + "View Bug " + bugId
                        + " on acme.example\r\n\r\n" + "https://bugs.acme.example/bugsearch/bug/" + bugId;
                Tools.startEmailNoRecipientActivityForResult(this, "", "Details on Acme Bug " + bugId, null, null,
                        bugDetailsPlainText, "text/html", false, 148, "");

                postClientActivityMetrics(GlobalWebServices.getBugDetailsEmailSendRequestMetricsURL(this), null);
                break;
            case R.id.menuAddBugToShortCuts:
                // Uses the current entry's id and severity code; the server result comes back as
                // request code 124 in afterParsingCompleted.
                ShortcutsBL bl = new ShortcutsBL(this);
                BugDetailsDao bug = bugs.get(currentIndex);
                bl.addBugShortcut(bug.bugId, bug.severityCode);
                bl.updateMyShortcutsAddedMetrics(this, "bugs");
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void showOverflowMenu() {
        openOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // The result intent tells the caller whether the bug is now in the watch list before the
        // activity finishes.
        Intent inWatchlistIntent = new Intent();
        inWatchlistIntent.putExtra("watchListDelete", inWatchlist);
        setResult(RESULT_OK, inWatchlistIntent);

        super.onBackPressed();
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these three request codes marks the owning case number for refresh in
        // CaseDetails.
        if ((requestCode == 109)
                || (requestCode == 108)
                || (requestCode == 110)) {
            CaseDetails.addToRefreshList(getServiceRequestNumber());
        }
        if (requestCode == 148) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("bugid", bugs.get(currentIndex).bugId);
            postClientActivityMetrics(GlobalWebServices.getEmailSentMetricsURL(this), hashMap);
        }
    }

    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        // Each parsed call is handled by its reqForAPI code; unknown codes are ignored.
        for (ObjectForAPICall api : objAPICalls) {
            switch (api.reqForAPI) {

                case 105:
                    // Bug detail responses update the list entry at the response's index.
                    updateBugDetails(api);
                    break;

                case 9:
                    this.enableDisableMenuItems();
                    break;
                case 74:
                    CTSLogger.logDebugMessage("BugDetails.afterParsingCompleted receiving completed Parse forEQ_ADD_TO_WATCH_LIST");
                    Toast.makeText(this, R.string.add_to_watchlist_success, Toast.LENGTH_LONG).show();
                    // Watch-list state changes here only affect the value returned on back press.
                    inWatchlist = true;
                    break;
                case 76:
                    CTSLogger.logDebugMessage("BugDetails.afterParsingCompleted receiving completed Parse for DELETE FROM WATCH LIST");
                    Toast.makeText(this, R.string.remove_from_watchlist_success, Toast.LENGTH_LONG).show();
                    inWatchlist = false;
                    break;
                case 86:
                    CTSLogger.logDebugMessage("BugDetails.afterParsingCompleted receiving completed Parse for SRM STATUS UPDATE");
                    Toast.makeText(this, R.string.case_update_requested, Toast.LENGTH_LONG).show();
                    break;
                case 124: {
                    // On failure, a server message is appended to the dialog text when
                    // AppSettingsDao holds a valid one.
                    boolean success = api.getResponseBoolean();
                    if (success) {

                        Toast.makeText(this, R.string.bug_added_to_shortcuts, Toast.LENGTH_LONG).show();
                    } else {
                        String tempData = "";

                        if (Tools.isValidString(AppSettingsDao.serverMessage)) {
                            tempData = "\n\n" + AppSettingsDao.serverMessage;
                        }
                        showDialog(this,
                                getResources().getString(R.string.Server_Connection_Error),
                                getResources().getString(R.string.The_last_action_was_not_completed_successfully)
                                        + "\n\n"
                                        + getResources().getString(R.string.Server_Connection_Error_Desc) + tempData);
                    }
                    CTSLogger.logMessage("afterParsingCompleted", " added feed == " + success);
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void loadItemData(int position) {
        postClientActivityMetrics(GlobalWebServices.getBugDetailsMetricsURL(this), null);
        currentIndex = position;
        setHeaderText((position + 1) + " of " + bugs.size());
        BugDetailsDao details = bugs.get(position);

        showDetails(details, true);

        if (!details.loading) {
            bssbl.getBugDetails(details.bugId, currentIndex, true);
            details.loading = true;
        }
    }

    @Override
    public void loadTopOfListNotification() {
        if (bugs.size() > 1) {
            setHeaderText(getString(R.string.top));
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    setHeaderText(title);
                }
            }.start();
        }
    }

    @Override
    public void loadBottomOfListNotification() {
        // Same one-second header notice as the top case, for reaching the end of the list.
        if (bugs.size() > 1) {
            setHeaderText(getString(R.string.bottom));
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    setHeaderText(title);
                }
            }.start();
        }
    }

    /**
     * Overriding default Gesture Detector
     */
    protected GestureDetector getGestureDetector() {
        GestureDetector returnDetector = null;
        CTSLogger.logDebugMessage("BugDetails.getGestureDetector()");
        // Swipe handling through the flipper applies only in list mode, where a flipperator
        // exists; single-bug mode falls back to the base detector.
        if (viewFlipperator != null) {
            returnDetector = new GestureDetector(this, new CTSGestureDetector(viewFlipperator, viewFlipper));
        } else {
            returnDetector = super.getGestureDetector();
        }

        return returnDetector;
    }

    /**
     * Web view used for the description. Its size change is the signal to restore the saved scroll
     * fraction, and it casts its context to BugDetails, so it must be hosted by that activity.
     */
    public static class BugDetailsWebView extends WebView {

        private Context context;

        public BugDetailsWebView(Context context) {
            super(context);
            this.context = context;
        }

        public BugDetailsWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            CTSLogger.logDebugMessage("BugDetailsWebView.onSizeChanged");
            ((BugDetails) context).updateScrollViewPosition();
        }
    }

	/* ---------- Private Methods --------------- */

    private void initViews() {
        // Sets the typeface of every value view (style 0) and every title label (style 5), and
        // fills both sparse arrays keyed by enum ordinal. The web view font size is set before any
        // description is loaded.
        setHeaderText(title);

        descriptionView = (BugDetailsWebView) findViewById(R.id.descriptionValue);
        descriptionView.getSettings().setDefaultFontSize(13);

        // initialize text fields
        for (BugDetailPageFields bugDetailPageField : BugDetailPageFields.values()) {

            View valueTextView = findViewById(bugDetailPageField.getValueResId());
            if (valueTextView instanceof TextView) {
                ((TextView) valueTextView).setTypeface(Tools
                        .getCustomTypeface(0));
                textFields.put(bugDetailPageField.ordinal(), (TextView) valueTextView);
            }
            if (bugDetailPageField.getNameResId() != -1) {
                TextView nameTextView = (TextView) findViewById(bugDetailPageField.getNameResId());
                nameTextView.setTypeface(Tools
                        .getCustomTypeface(5));
                titleFields.put(bugDetailPageField.ordinal(), nameTextView);
            }
        }
        final TextView valueTextView = (TextView) findViewById(BugDetailPageFields.HeadLine.valueResId);
        valueTextView.setTypeface(Tools.getCustomTypeface(0));
    }

    private void updateBugDetails(ObjectForAPICall api) {
        // Guards against a response arriving when no list is held.
        if ((bugs != null) && (bugs.size() != 0)) {
            BugDetailsDao bugDetailsDao = (BugDetailsDao) api.getResponseObject();
            if (bugDetailsDao != null) {
                CTSLogger.logDebugMessage("BugDetails.updateBugDetails Loaded- " + api.url
                        + ", index = " + api.index);
                // The entry at api.index is replaced only when its bug id matches the response
                // (case ignored), so a response for a different entry cannot overwrite it. On a
                // mismatch or a null response, the entry's loading flag is cleared so loadItemData
                // can ask again.
                synchronized (bugs) {
                    if (bugs.get(api.index).bugId
                            .equalsIgnoreCase(bugDetailsDao.bugId)) {
                        bugDetailsDao.loaded = true;
                        bugDetailsDao.loading = false;
                        bugs.set(api.index, bugDetailsDao);

                        // Repaints only when the user is still on that index; otherwise the object
                        // is just stored in the list.
                        if (currentIndex == api.index) {
                            showDetails(bugDetailsDao);
                            title = String.format(
                                    getString(R.string.bug_search_details_title),
                                    bugDetailsDao.bugId);
                            setHeaderText(title);
                        }
                    } else {
                        CTSLogger.logErrorMessage("Error invalid INDEX :" + api.index);
                        bugs.get(api.index).loading = false;
                    }
                }
            } else {
                CTSLogger.logErrorMessage("BugDetails.updateBugDetails : Failed- " + api.url);
                bugs.get(api.index).loading = false;
            }
        } else {
            CTSLogger.logErrorMessage("Error vector array null or size is 0.");
        }
    }

    /**
     * Title labels and the description appear only when canAccess is set. The description is
     * loaded only for a loaded, accessible bug and not on a forced update; otherwise it shrinks to
     * 10 and gets an empty page. The release note is URI-encoded because WebView.loadData reads
     * non-base64 data as percent-encoded.
     */
    private void showDetails(BugDetailsDao bugDetails, boolean forcedUpdate) {
        showPropertyTitle(bugDetails.canAccess);
        //bugId text field should always have the bug id even if user is not eligible to access further bug details
        textFields.get(BugDetailPageFields.BugId.ordinal()).setText(bugDetails.bugId);
        textFields.get(BugDetailPageFields.Severity.ordinal()).setText(getSeverity(bugDetails));
        textFields.get(BugDetailPageFields.Status.ordinal()).setText(bugDetails.statusName);
        textFields.get(BugDetailPageFields.ModifiedDate.ordinal()).setText(
                bugDetails.bugLastModifiedDate);
        textFields.get(BugDetailPageFields.HeadLine.ordinal()).setText(bugDetails.headLine);
        textFields.get(BugDetailPageFields.Product.ordinal()).setText(
                bugDetails.mdfConceptName);
        textFields.get(BugDetailPageFields.FixedReleases.ordinal()).setText(
                bugDetails.knownFixedReleases);
        textFields.get(BugDetailPageFields.AffectedReleases.ordinal()).setText(
                bugDetails.knownAffectedReleases);
        if (bugDetails.canAccess && bugDetails.loaded && !forcedUpdate) {
            if (bugDetails.releaseNoteText != null) {
                adjustDescriptionViewHeight(true);
                descriptionView.loadData(Uri.encode(bugDetails.releaseNoteText),
                        "text/html", "utf-8");
            }
        } else {
            adjustDescriptionViewHeight(false);
            descriptionView.loadData("<html></html>",
                    "text/html", "utf-8");
        }

        // Updated on every call, so the email uses whatever was shown last, cached or fresh.
        emailBugDetailsDao = bugDetails;
    }

    /**
     * Builds the email text from the text views' current contents, so it mirrors the screen rather
     * than the data object. Labels come from titleFields where present, and a missing label
     * becomes an empty string. Returns an empty string when nothing has been shown yet.
     */
    private String createPlainTextBugDetails() {
        String bugDetailsPlainText = "";
        if (emailBugDetailsDao != null) {
            bugDetailsPlainText += getString(R.string.bug_id)
                    + ": "
                    + textFields.get(BugDetailPageFields.BugId.ordinal()).getText()
                    + "\n";
            bugDetailsPlainText += getString(R.string.severity_title)
                    + ": "
                    + ((titleFields.get(BugDetailPageFields.Severity.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.Severity.ordinal())
                    .getText()) + " ";
            bugDetailsPlainText +=
                    textFields.get(BugDetailPageFields.Severity.ordinal()).getText()
                            + "\n";
            bugDetailsPlainText += getString(R.string.bug_title_text)
                    + ": "
                    + textFields.get(BugDetailPageFields.HeadLine.ordinal()).getText()
                    + "\n";
            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.ModifiedDate.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.ModifiedDate.ordinal()).getText()) + " ";
            bugDetailsPlainText += textFields.get(BugDetailPageFields.ModifiedDate.ordinal()).getText() + "\n";
            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.Status.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.Status.ordinal()).getText()) + " ";
            bugDetailsPlainText += textFields.get(BugDetailPageFields.Status.ordinal()).getText() + "\r\n";
            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.Product.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.Product.ordinal()).getText()) + " ";
            bugDetailsPlainText += textFields.get(BugDetailPageFields.Product.ordinal()).getText() + "\r\n";
            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.AffectedReleases.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.AffectedReleases.ordinal()).getText()) + " ";
            bugDetailsPlainText += textFields.get(BugDetailPageFields.AffectedReleases.ordinal()).getText() + "\n";
            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.FixedReleases.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.FixedReleases.ordinal()).getText()) + " ";
            bugDetailsPlainText += textFields.get(BugDetailPageFields.FixedReleases.ordinal()).getText() + "\n\n";

            bugDetailsPlainText += ((titleFields.get(BugDetailPageFields.Description.ordinal()) == null) ? ""
                    : titleFields.get(BugDetailPageFields.Description.ordinal()).getText()) + "\n\n";
            // The release note HTML is turned into plain text. The flag-taking overload of
            // Html.fromHtml exists from API 24 on, and older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bugDetailsPlainText += Html.fromHtml(emailBugDetailsDao.releaseNoteText == null ? ""
                        : emailBugDetailsDao.releaseNoteText, Html.FROM_HTML_MODE_LEGACY);
            } else {
                bugDetailsPlainText += Html.fromHtml(emailBugDetailsDao.releaseNoteText == null ? ""
                        : emailBugDetailsDao.releaseNoteText);
            }
            bugDetailsPlainText += "\n";
        }
        return bugDetailsPlainText;
    }

    private void showDetails(BugDetailsDao bugDetails) {
        showDetails(bugDetails, false);
    }


    /**
     * INVISIBLE hides the labels but keeps their layout space, so the rows do not shift when
     * access is denied.
     */
    private void showPropertyTitle(boolean show) {
        for (int i = 0; i < titleFields.size(); i++) {
            TextView tv = titleFields.get(titleFields.keyAt(i));
            tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sets the height of the description view to wrap its content when there
     * is data to show, otherwise to a minimum of 10.
     *
     * @param hasData flag to check if we need to show data from Service response
     */
    private void adjustDescriptionViewHeight(boolean hasData) {
        CTSLogger.logDebugMessage("BugDetails.adjustDescriptionViewHeight() hasData=" + hasData);
        ViewGroup.LayoutParams layoutParams = descriptionView.getLayoutParams();
        layoutParams.height = (hasData) ? ViewGroup.LayoutParams.WRAP_CONTENT : 10;
        descriptionView.setLayoutParams(layoutParams);
    }

    private String getSeverity(BugDetailsDao bugDetailsDao) {
        // Examples: a name "Moderate" with code 3 gives "Moderate (3) "; no name but access gives
        // " (3) "; no name and no access gives "".
        String severity = "";

        if (Tools.isValidString(bugDetailsDao.severityName)) {
            severity = bugDetailsDao.severityName;
            severity += " (" + bugDetailsDao.severityCode + ") ";
        } else if (bugDetailsDao.canAccess) {
            severity = " (" + bugDetailsDao.severityCode + ") ";
        }

        return severity;
    }
}
