/*
 * Shows the user's saved shortcuts (feeds, podcasts, videos, support cases and bugs) as one
 * sectioned list, and lets the user open or delete them. initialize builds the list view and calls
 * getShortcuts, which first migrates older shortcuts if the stored status is still null and then
 * asks ShortcutsBL to load the list. The results come back through afterParsingCompleted, keyed by
 * request code. Response 123 rebuilds vecObjects with a String header before each run of one type,
 * and fills the static vecWatchedCases and vecBugs in the same order. When a case or bug row is
 * first bound, getView requests its details, and responses 89 and 105 merge those details into the
 * row and into the matching static vector. Row taps rely on listViewReady to block a second launch
 * until onResume, and the edit toggle exposes delete buttons whose clicks arrive in onClick with
 * the shortcut as the view tag.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.exceptions.CaseDataUACException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.BaseShortcutsDao;
import com.cisco.swtg.cts.dataobjects.BugsShortcutsDao;
import com.cisco.swtg.cts.dataobjects.CasesShortcutsDao;
import com.cisco.swtg.cts.dataobjects.FeedPodcastShortcutsDao;
import com.cisco.swtg.cts.dataobjects.TypeShortcuts;
import com.cisco.swtg.cts.dataobjects.VideosShortcutsDao;
import com.cisco.swtg.cts.media.business.FeedsBL;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.media.dataobjects.FeedsDao;
import com.cisco.swtg.cts.media.dataobjects.VideosListDao;
import com.cisco.swtg.cts.srm.activities.BugDetails;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.util.CaseSeverityLevel;
import com.cisco.swtg.cts.srm.business.BSSBL;
import com.cisco.swtg.cts.srm.business.CaseDetailBL;
import com.cisco.swtg.cts.srm.business.WatchesBL;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MyDataShortcuts extends CTSMediaBase {

    /**
     * Root of the inflated my_media_shortcuts layout; it holds both the list and the empty-state
     * panel.
     */
    private LinearLayout llInflated;
    /**
     * Backing list of the adapter, mixing two kinds of entry: String section headers and
     * BaseShortcutsDao rows. It stays null until the first response 123, and every delete or
     * update path edits it in place and then calls feedsAdapter.refresh.
     */
    private Vector<Object> vecObjects;
    private ListView lvFeeds;
    private CustomShortcutsAdapter feedsAdapter;
    /**
     * Edit mode. When true, getView shows delete controls on each row and onItemClick ignores
     * taps; showEditShortcuts flips it.
     */
    private boolean isEdit = false;
    private ShortcutsBL myShortcutBL;
    private LinearLayout noShortcuts;
    /**
     * View type for feed and podcast rows, and the default for anything not matched in
     * getItemViewType.
     */
    private static final int LIST_VIEW_TYPE_ROW = 0;
    /**
     * View type for the String section headers.
     */
    private static final int LIST_VIEW_TYPE_TITLE = 1;
    /**
     * Click guard: cleared when a row launches another screen and set again in onResume, so a fast
     * double tap cannot open two detail screens.
     */
    private boolean listViewReady = true;
    /**
     * Replaced each time getView starts a case-detail request, so it only ever refers to the
     * latest request.
     */
    private CaseDetailBL watchCaseDetailBL;
    private BSSBL bssbl;
    /**
     * Static so that other classes can reach it through getCaseDetailVector. It holds one
     * CaseDetailDao per case shortcut, in list order. Entries start with only requestNumber set
     * and are swapped for full details by response 89. The vector is nulled in onDestroy.
     */
    private static Vector<CaseDetailDao> vecWatchedCases;
    /**
     * Bug counterpart of vecWatchedCases. It is reachable through getBugDetailVector, filled in
     * list order with stub entries by response 123 and replaced by response 105. It is also nulled
     * in onDestroy.
     */
    private static Vector<BugDetailsDao> vecBugs;
    /**
     * Case ids handed back by the case-details screen; cullWatchlist removes each of them from
     * both lists.
     */
    private List<String> listCasesRemovedFromWatchlist;
    /**
     * Menu saved in onCreateOptionsMenu so that the edit button's icon and visibility can be
     * changed later from code that has no menu argument.
     */
    private Menu _menu;
    private FeedsBL feedsBL;

    /**
     * Reads the migration status first, so the dialog about shortcut changes is shown again on
     * every launch until its OK button writes "shortcutMigrateNotNeeded". It then builds the view
     * and ends with getShortcuts, which starts the asynchronous load.
     */
    @Override
    public void initialize() {
        super.initialize();

        String ret = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE)
                            .getString("shortcutMigratedStatus", null);
        CTSLogger.logMessage("initialize", " dataMigrated == "+ret);
        if (ret != null && ret.equals("shortcutMigratedComplete"))
            showMyShortcutsChangesDialog();

        // Clears the error name that getView reads through the static getErrorName, so a "913"
        // left over from an earlier screen does not hide the progress text of case rows.
        new CaseDataUACException().setErrorName("");
        setHeaderText(getResources().getString(R.string.My_Shortcuts));

        // A caller can set the "shortcuts" extra to show the watch-list-moved notice on arrival.
        boolean msg = getIntent().getBooleanExtra("shortcuts", false);
        if (msg)
            showShortcutsDialog();

        llInflated = (LinearLayout) inflater.inflate(R.layout.my_media_shortcuts, null);
        noShortcuts = (LinearLayout)llInflated.findViewById(R.id.no_shortcuts);
        llInflated.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setSearchIconVisible(false);
        setRefreshEnabled(true);

        lvFeeds = (ListView) llInflated.findViewById(R.id.lvFeeds);
        lvFeeds.setVisibility(View.VISIBLE);
        lvFeeds.setDividerHeight(0);
        lvFeeds.setCacheColorHint(0);
        // vecObjects is still null here on a first start; the populated vector reaches the adapter
        // later through refresh once response 123 has been parsed.
        feedsAdapter = new CustomShortcutsAdapter(this, vecObjects);
        lvFeeds.setAdapter(feedsAdapter);
        lvFeeds.setOnItemClickListener(new DefaultListItemClickListener(MyDataShortcuts.this));

        myShortcutBL = new ShortcutsBL(this);
        feedsBL = new FeedsBL(this);

        // Reports the screen access only when metrics are switched on globally.
        if (AppConstants.isMetricsEnabled)
            myShortcutBL.updateMyShortcutsAccessedMetrics(this);

        // Fresh vectors for each creation of the activity: onDestroy sets these statics to null,
        // and response 123 only adds to them when they are non-null.
        vecWatchedCases = new Vector<CaseDetailDao>();
        vecBugs = new Vector<BugDetailsDao>();

        getShortcuts();
    }

    /**
     * Footer-triggered refresh reloads the whole list through the same path as the first load.
     */
    @Override
    public void updateDataFromFooter() {
        super.updateDataFromFooter();
        getShortcuts();
    }

    /**
     * One-off notice with a single OK button that only closes the dialog; nothing is stored, so it
     * appears each time the "shortcuts" extra is true.
     */
    @SuppressLint("InflateParams")
    private void showShortcutsDialog() {

        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(getString(R.string.watch_list_has_moved));
        tvText.setText(getString(R.string.watch_list_has_moved_msg));
        final Button btnOk = (Button) popup.findViewById(R.id.btnOk);
        btnOk.setText(R.string.Ok);
        btnOk.setVisibility(View.VISIBLE);
        final CustomDialog SerialNumberErrorDialog = new CustomDialog(this, popup);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SerialNumberErrorDialog.dismiss();
            }
        });
        SerialNumberErrorDialog.show();
    }

    /**
     * Notice shown after a successful migration. Its OK button also writes
     * "shortcutMigrateNotNeeded", which stops initialize from showing it again, because initialize
     * only matches "shortcutMigratedComplete".
     */
    @SuppressLint("InflateParams")
    private void showMyShortcutsChangesDialog() {
        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(getString(R.string.my_shortcuts_changes));
        tvText.setText(getString(R.string.my_shortcuts_changes_msg));
        final Button btnOk = (Button) popup.findViewById(R.id.btnOk);
        btnOk.setText(R.string.Ok);
        btnOk.setVisibility(View.VISIBLE);
        final CustomDialog SerialNumberErrorDialog = new CustomDialog(this, popup);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SerialNumberErrorDialog.dismiss();
                SharedPreferences applicationPreference = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
                SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
                appPrefEditor.putString("shortcutMigratedStatus", "shortcutMigrateNotNeeded");
                appPrefEditor.commit();
            }
        });
        SerialNumberErrorDialog.show();
    }

    /**
     * Starts a reload of the shortcut list. The three vectors are cleared first because response
     * 123 appends to vecWatchedCases and vecBugs without clearing them, so without this step a
     * reload would leave duplicate entries. The null checks matter because vecObjects is null
     * before the first response and the static vectors are null after onDestroy.
     */
    private void getShortcuts(){
        if (vecObjects != null)
            vecObjects.clear();
        if (vecBugs != null)
            vecBugs.clear();
        if (vecWatchedCases != null)
            vecWatchedCases.clear();

        ShortcutsBL bl = new ShortcutsBL(this);
        String ret = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE)
                .getString("shortcutMigratedStatus", null);
        // Shortcuts not migrated yet: the migration response triggers the load instead
        if (ret == null) {
            // If migrateShortcuts returns false, the local shortcut store is deleted and the list
            // is loaded directly. If it returns true, response 122 later deletes the store, marks
            // the status complete and loads the list itself.
            if (bl.migrateShortcuts())
                return;
            else
                bl.deleteShortcutsDB();
        }
        bl.getShortcuts();
    }

    /**
     * Runs only when the guard is free and edit mode is off. A tap on a section header finds a
     * String and does nothing. For a shortcut row, the guard is taken before dispatching on type.
     * Each branch that does not open a screen releases the guard again, because onResume, which
     * normally releases it, would not run.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listViewReady && !isEdit) {
            Object obj = vecObjects.get(position);
            if (obj != null && obj instanceof BaseShortcutsDao) {
                BaseShortcutsDao objFeed = (BaseShortcutsDao)obj;

                if (objFeed != null) {
                    listViewReady = false;
                    if (objFeed.type == TypeShortcuts.FEEDS) {
                        FeedPodcastShortcutsDao dao = (FeedPodcastShortcutsDao)objFeed;
                        if (AppConstants.isMetricsEnabled)
                            feedsBL.updateRSSFeedCategorySelectedMetrics(this, dao.url, dao.title);
                        // The detail screen receives a new FeedsDao copied from the shortcut; the
                        // shortcut itself is not passed on.
                        FeedsDao feedDao = new FeedsDao();
                        feedDao.group = dao.group;
                        feedDao.url = dao.url;
                        feedDao.lastAccessedDate = dao.lastAccessedDate;
                        feedDao.newCategory = dao.newCategory;
                        feedDao.name = dao.title;
                        callActivity(this, FeedsList.class, "objFeeds", feedDao, "shortcuts", true);
                        // Clearing the new-content flag after launch hides the row's blue dot;
                        // onResume's notifyDataSetChanged redraws the row when the user comes
                        // back.
                        dao.newCategory = false;
                    } else if (objFeed.type == TypeShortcuts.CASES){
                        // The access dialog appears only when all three hold: the management mode
                        // is below 2, isGuestUser is non-null, and isGuestUser is not "GUEST". For
                        // example, mode 1 with isGuestUser "GUEST" opens the case, and so does any
                        // mode of 2 or more.
                        if ( (FrameworkConstants.caseManagementMode < 2) &&
                                ((AppConstants.isGuestUser == null) || (!AppConstants.isGuestUser.equals("GUEST"))) && (AppConstants.isGuestUser != null)) {
                            launchCaseAccessDialog(this);
                            listViewReady = true;
                        } else {
                            CasesShortcutsDao dao = (CasesShortcutsDao)objFeed;
                            // The position in vecWatchedCases travels as DaoVectorIndex and comes
                            // back in onActivityResult under the same key. This is why
                            // vecWatchedCases must stay in the same order as the case rows.
                            int pos = findCaseById(dao.caseId);
                            Intent theIntent = new Intent(this, CaseDetails.class);
                            theIntent.putExtra("fromActivity", CaseDetails.FromActivity.MY_DATA_SHORTCUTS);
                            theIntent.putExtra("DaoVectorIndex", pos);
                            theIntent.putExtra("casedetailfromwatchlist", true);
                            // The request code 125 is matched again in onActivityResult to apply
                            // push-notification changes and removals made on the case screen.
                            startActivityForResult(theIntent, 125);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        }
                     } else if (objFeed.type == TypeShortcuts.BUGS) {
                         BugsShortcutsDao bug = (BugsShortcutsDao)objFeed;
                         // Bugs also open by position, here in vecBugs under "currentIndex", and
                         // with request code 128. onActivityResult only acts on that code when the
                         // "shortcuts" extra is returned.
                         int pos = findBugById(bug.bugId);
                         callActivityForResult(this, BugDetails.class, 128, "currentIndex", pos, "shortcuts", true);
                     } else if (objFeed.type == TypeShortcuts.VIDEOS) {
                        VideosShortcutsDao dao = (VideosShortcutsDao)objFeed;
                        VideosListDao feedDao = new VideosListDao();
                        feedDao.videoURL = dao.url;
                        feedDao.title = dao.title;
                        feedDao.lastAccessedDate = dao.lastAccessedDate;
                        feedDao.newCategory = dao.newCategory;
                        feedDao.searchFlag = dao.searchflag;
                        callActivity(this, Videos.class, "objFeeds", feedDao, "shortcuts", true, "videoListName", feedDao);
                        dao.newCategory = false;
                    } else {
                        // PODCASTS and any other type end up here: nothing is opened, so the guard
                        // is released at once.
                        listViewReady = true;
                    }
                }
            }
        }
    }

    /**
     * Handles results only when the code is RESULT_OK. A true "shortcuts" extra takes priority and
     * reloads everything. Otherwise the case-screen result (request 125) is merged locally without
     * a reload.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CTSLogger.logDebugMessage("CaseDetails.onActivityResult()" + "-Request Code = " + requestCode + ", result code = " + resultCode);
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (data.getBooleanExtra("shortcuts", false))
                getShortcuts();
            else if (requestCode == 125) {
                boolean pushNotification = data.getBooleanExtra("pushNotification", false);
                int index = data.getIntExtra("DaoVectorIndex", 0);
                // The push flag is written to both the list row and the watched-case entry at the
                // returned index, so the list icon and the vector shared with other screens stay
                // in step.
                updateVecObjectById(vecWatchedCases.get(index).requestNumber, pushNotification);
                vecWatchedCases.get(index).pushNotification = pushNotification;
                // Ids returned in this list are pruned from both lists by cullWatchlist, which
                // runs next.
                listCasesRemovedFromWatchlist = (List<String>) data.getExtras().getSerializable("notdeletedfromwatchbycasedetails");
                cullWatchlist();
            }
        }
    }

    /**
     * Finds the first case row whose caseId equals the given id and sets its push flag. The row is
     * written back in the same slot, and the adapter is refreshed even when no row matched.
     */
    private void updateVecObjectById(String id, boolean pushNotification) {
        for (int i=0; i<vecObjects.size(); i++) {
            if (vecObjects.elementAt(i) instanceof CasesShortcutsDao){
                CasesShortcutsDao dao = (CasesShortcutsDao)vecObjects.elementAt(i);
                if (dao.caseId.equals(id)) {
                    dao.pushNotification = pushNotification;
                    vecObjects.setElementAt(dao, i);
                    break;
                }
            }
        }
        feedsAdapter.refresh(vecObjects);
    }

    @SuppressLint("InflateParams")
    public void launchCaseAccessDialog(Base context) {
        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(context.getString(R.string.service_contract_required_title));
        tvText.setText(context.getString(R.string.service_contract_no_longer_have_access_text));
        final Button btnContractOk = (Button) popup.findViewById(R.id.btnOk);
        btnContractOk.setText(context.getString(R.string.Ok));
        btnContractOk.setVisibility(View.VISIBLE);
        final CustomDialog contractCustomDialog = new CustomDialog(context, popup);
        contractCustomDialog.setCancelable(false);
        btnContractOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contractCustomDialog.dismiss();
            }
        });
        contractCustomDialog.show();
    }

    /**
     * For every returned id that matches a watched case, the row is removed from vecObjects
     * (together with the Cases header if it was the last case) and the entry is removed from
     * vecWatchedCases. An empty list does nothing.
     */
    private void cullWatchlist(){
        if (!listCasesRemovedFromWatchlist.isEmpty()) {
            for (int i = 0; i < listCasesRemovedFromWatchlist.size(); i++) {
                for (int k = 0; k < vecWatchedCases.size(); k++) {
                    if (vecWatchedCases.get(k).requestNumber.contentEquals(listCasesRemovedFromWatchlist.get(i))) {
                        deleteVecObjByCaseId(listCasesRemovedFromWatchlist.get(i));
                        vecWatchedCases.remove(k);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first row with this case id. checkCasesHeader runs before the refresh so
     * that the list is never redrawn with a Cases header that has no rows under it.
     */
    private void deleteVecObjByCaseId(String id) {
        for (int i=0; i<vecObjects.size(); i++) {
            if (vecObjects.elementAt(i) instanceof CasesShortcutsDao){
                CasesShortcutsDao dao = (CasesShortcutsDao)vecObjects.elementAt(i);
                if (dao.caseId.equals(id)) {
                    vecObjects.remove(i);
                    checkCasesHeader();
                    break;
                }
            }
        }
        feedsAdapter.refresh(vecObjects);
    }

    /**
     * Looks for any shortcut of type CASES still in the list. If none is left, it removes each
     * String header equal to CASES.toString(), so an empty section does not stay on screen.
     */
    private void checkCasesHeader() {
        boolean hasType = false;
        String type;
        BaseShortcutsDao dao;

        for (int i = 0; i < vecObjects.size(); i++) {
            if (vecObjects.elementAt(i) instanceof BaseShortcutsDao) {
                dao = (BaseShortcutsDao) vecObjects.elementAt(i);
                if (dao.type == TypeShortcuts.CASES) {
                    hasType = true;
                    break;
                }
            }
        }
        if (!hasType) {
            for (int i = 0; i < vecObjects.size(); i++) {
                if (vecObjects.elementAt(i) instanceof String) {
                    type = (String) vecObjects.elementAt(i);

                    if (type.equals(TypeShortcuts.CASES.toString())) {
                        vecObjects.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Releases the tap guard set in onItemClick and redraws the rows, for example to hide blue
     * dots that were cleared when a feed or video was opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listViewReady = true;
        feedsAdapter.notifyDataSetChanged();
    }


    /**
     * Delete-button handler. The tag set in getView supplies the shortcut to delete. Nothing
     * changes until the user confirms, and then positiveTask runs. The row leaves vecObjects first
     * (Vector.remove drops the first equal element). Each kind is then removed from its own store:
     * feeds, podcasts and videos by title and type, cases by removing the watch and the
     * vecWatchedCases entry, and bugs from vecBugs and then by id and severity.
     */
    @Override
    public void onClick(View v) {
        final com.cisco.swtg.cts.dataobjects.BaseShortcutsDao obj = (com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) v.getTag();
        final Runnable positiveTask = new Runnable() {

            @Override
            public void run() {
                boolean hasType = false;
                ShortcutsBL bl = new ShortcutsBL(MyDataShortcuts.this);
                vecObjects.remove(obj);

                if (obj instanceof com.cisco.swtg.cts.dataobjects.FeedPodcastShortcutsDao) {
                    FeedPodcastShortcutsDao old = (com.cisco.swtg.cts.dataobjects.FeedPodcastShortcutsDao) obj;
                    bl.deleteShortcut(old.title, old.type);
                } else if (obj instanceof com.cisco.swtg.cts.dataobjects.VideosShortcutsDao) {
                    VideosShortcutsDao objVideos = (com.cisco.swtg.cts.dataobjects.VideosShortcutsDao) obj;
                    bl.deleteShortcut(objVideos.title, objVideos.type);
                }

                 if (obj instanceof com.cisco.swtg.cts.dataobjects.CasesShortcutsDao) {
                    CasesShortcutsDao objCases = (com.cisco.swtg.cts.dataobjects.CasesShortcutsDao) obj;
                    WatchesBL watchesBL = new WatchesBL(MyDataShortcuts.this);
                    watchesBL.deleteAWatch(objCases.caseId);
                    deleteCaseById(objCases.caseId);
                }

                 if (obj instanceof com.cisco.swtg.cts.dataobjects.BugsShortcutsDao) {
                    BugsShortcutsDao objBug = (com.cisco.swtg.cts.dataobjects.BugsShortcutsDao) obj;
                    deleteBugById(objBug.bugId);
                    bl.deleteBugShortcut(objBug.bugId, objBug.severity);
                }

                // Checks whether any row of the deleted row's type is left; the scan stops at the
                // first one found.
                if (obj instanceof com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) {
                    BaseShortcutsDao dao;
                    for (int i = 0; i < vecObjects.size(); i++) {
                        if (vecObjects.elementAt(i) instanceof com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) {
                            dao = (BaseShortcutsDao) vecObjects.elementAt(i);
                            if (dao.type == obj.type) {
                                hasType = true;
                                break;
                            }
                        }
                    }
                }
                // No shortcut of this type left: drop its section header
                if (!hasType) {
                    String type;
                     for (int i = 0; i < vecObjects.size(); i++) {
                        if (vecObjects.elementAt(i) instanceof String) {
                            type = (String) vecObjects.elementAt(i);
                            if (type.equals(obj.type.toString())) {
                                vecObjects.remove(i);
                            }
                        }
                    }
                }
                feedsAdapter.refresh(vecObjects);
            }
        };
        // The confirmation dialog takes no action on No, so the row and the stored shortcut stay
        // untouched.
        showAlertMessage(null, getString(R.string.My_Shortcut_Delete_Confirmation_Msg), getString(R.string.Yes), getString(R.string.No),
                positiveTask, null, true);
    }

    /**
     * Binds one list entry. A String becomes a capitalized section header. A shortcut row uses a
     * cell layout that depends on its type and a holder kept in the view's tag. Recycling is only
     * safe because getItemViewType gives cases, bugs and the other rows separate types. Without
     * that, a recycled cell could carry a holder of another class and the tag cast would fail.
     */
    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        Object obj = item;
            if (obj instanceof String) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.section_header, parent, false);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_section_header);
                // capitalizeWord turns the header text into a title, so for example "CASES" is
                // shown as "Cases".
                tv.setText(capitalizeWord((String)obj));
                tv.setTypeface(Tools.getCustomTypeface(5));

            } else if(obj instanceof com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) {
                com.cisco.swtg.cts.dataobjects.BaseShortcutsDao objShortcut = (com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) obj;
                FeedPodcastShortcutsDao objFeed;
                VideosShortcutsDao objVideos;
                CasesShortcutsDao objCases ;
                BugsShortcutsDao objBugs ;
                ShortcutListViewHolder feedListViewHolder;
                CaseListViewholder casesListViewHolder;
                BugListViewHolder bugListViewHolder;
                ShortcutListViewHolder videoListViewHolder;

                switch (objShortcut.type) {

                    // Podcasts and feeds share one cell layout and one holder type, and both cast
                    // to FeedPodcastShortcutsDao.
                    case PODCASTS:
                    case FEEDS:
                        objFeed = (FeedPodcastShortcutsDao)objShortcut;
                        if(convertView == null ){
                            convertView = (LinearLayout)inflater.inflate(R.layout.shortcuts_feed_podcast_cell, null);
                        }
                        feedListViewHolder = (ShortcutListViewHolder) convertView.getTag();
                        if(feedListViewHolder == null){
                            feedListViewHolder = new ShortcutListViewHolder();
                            feedListViewHolder.title = (TextView)convertView.findViewById(R.id.tvFeedPodcastName);
                            feedListViewHolder.title.setTypeface(Tools.getCustomTypeface(0));
                            feedListViewHolder.deleteButtonLayout = (RelativeLayout)convertView.findViewById(R.id.rl_feed_podcast_edit);
                            feedListViewHolder.title.setSingleLine(true);
                            feedListViewHolder.blueDot = (ImageView)convertView.findViewById(R.id.ivBlueDot);
                            feedListViewHolder.divider = (View)convertView.findViewById(R.id.fp_shortcuts_divider);
                            convertView.setTag(feedListViewHolder);
                        }
                        feedListViewHolder.title.setText(objFeed.title);
                        if (objFeed.newCategory) {
                            feedListViewHolder.blueDot.setVisibility(View.VISIBLE);
                        } else {
                            feedListViewHolder.blueDot.setVisibility(View.INVISIBLE);
                        }
                        // In edit mode the delete area gets the shortcut as its tag, which onClick
                        // reads back to know which row to delete.
                        if (isEdit) {
                            feedListViewHolder.deleteButtonLayout.setVisibility(View.VISIBLE);
                            feedListViewHolder.deleteButtonLayout.setTag(objFeed);
                            feedListViewHolder.deleteButtonLayout.setOnClickListener(new DefaultClickListener(MyDataShortcuts.this));
                        } else {
                            feedListViewHolder.deleteButtonLayout.setVisibility(View.GONE);
                        }
                        break;

                    case VIDEOS:
                        objVideos = (VideosShortcutsDao)objShortcut;
                        if(convertView == null ){
                            convertView = (LinearLayout)inflater.inflate(R.layout.shortcuts_feed_podcast_cell, null);
                        }
                        videoListViewHolder = (ShortcutListViewHolder)convertView.getTag();
                        if(videoListViewHolder == null){
                            videoListViewHolder = new ShortcutListViewHolder();
                            videoListViewHolder.title = (TextView)convertView.findViewById(R.id.tvFeedPodcastName);
                            videoListViewHolder.title.setTypeface(Tools.getCustomTypeface(0));
                            videoListViewHolder.deleteButtonLayout = (RelativeLayout)convertView.findViewById(R.id.rl_feed_podcast_edit);
                            videoListViewHolder.title.setSingleLine(true);
                            videoListViewHolder.blueDot = (ImageView)convertView.findViewById(R.id.ivBlueDot);
                            videoListViewHolder.divider = (View)convertView.findViewById(R.id.fp_shortcuts_divider);
                            convertView.setTag(videoListViewHolder);
                        }
                        videoListViewHolder.title.setText(objVideos.title);
                        if (objVideos.newCategory) {
                            videoListViewHolder.blueDot.setVisibility(View.VISIBLE);
                        } else {
                            videoListViewHolder.blueDot.setVisibility(View.INVISIBLE);
                        }
                        if (isEdit) {
                            videoListViewHolder.deleteButtonLayout.setVisibility(View.VISIBLE);
                            videoListViewHolder.deleteButtonLayout.setTag(objVideos);
                            videoListViewHolder.deleteButtonLayout.setOnClickListener(new DefaultClickListener(MyDataShortcuts.this));
                        } else {
                            videoListViewHolder.deleteButtonLayout.setVisibility(View.GONE);
                        }
                        break;

                    // A case row goes through three states. The first bind sends one detail
                    // request and shows the progress text. After response 89 sets dataRetrieved,
                    // the full details are shown. If a request was sent but no data arrived, the
                    // row keeps its current views unless the stored error name is "913".
                    case CASES:
                        objCases =  (CasesShortcutsDao)objShortcut;
                        if(convertView == null ){
                            convertView = (LinearLayout)inflater.inflate(R.layout.shortcuts_cases_cell, null);
                        }
                        casesListViewHolder = (CaseListViewholder)convertView.getTag();
                        if(casesListViewHolder==null) {
                            casesListViewHolder = new CaseListViewholder();
                            casesListViewHolder.caseTitle = (TextView) convertView.findViewById(R.id.tv_case_title);
                            casesListViewHolder.progress = (TextView) convertView.findViewById(R.id.progress_id);
                            casesListViewHolder.divider = (View) convertView.findViewById(R.id.cases_shortcuts_divider);
                            casesListViewHolder.latestUpdateDateTimeLabel = (TextView) convertView.findViewById(R.id.tv_case_updated_datetime);
                            casesListViewHolder.latestUpdateDateTimeValue = (TextView) convertView.findViewById(R.id.tv_case_updated_time_value);
                            casesListViewHolder.statusLabel = (TextView) convertView.findViewById(R.id.tv_case_status_label);
                            casesListViewHolder.statusValue = (TextView) convertView.findViewById(R.id.tv_case_status_value);
                            casesListViewHolder.dataView = (LinearLayout) convertView.findViewById(R.id.ll_data);
                            casesListViewHolder.severityLevel = (TextView) convertView.findViewById(R.id.tv_case_severity_level);
                            casesListViewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
                            casesListViewHolder.caseId = (TextView) convertView.findViewById(R.id.tv_case_number);
                            casesListViewHolder.caseTitle.setSingleLine(true);

                            casesListViewHolder.latestUpdateDateTimeLabel.setTypeface(Tools.getCustomTypeface(5));
                            casesListViewHolder.statusLabel.setTypeface(Tools.getCustomTypeface(5));
                            convertView.setTag(casesListViewHolder);
                        }

                        if (isEdit) {
                            casesListViewHolder.deleteButton.setVisibility(View.VISIBLE);
                            casesListViewHolder.deleteButton.setTag(objCases);
                            casesListViewHolder.deleteButton.setOnClickListener(new DefaultClickListener(MyDataShortcuts.this));
                        } else
                            casesListViewHolder.deleteButton.setVisibility(View.GONE);

                        casesListViewHolder.caseId.setText(objCases.caseId);
                        casesListViewHolder.caseTitle.setText(objCases.title);
                        casesListViewHolder.statusValue.setText(objCases.openCaseStatus);
                        if ((!objCases.alreadyCalled) && (!objCases.dataRetrieved)) {

                            // Setting alreadyCalled before the request means later rebinds of this
                            // row, for example while scrolling, do not send the request again.
                            objCases.alreadyCalled = true;
                            casesListViewHolder.dataView.setVisibility(View.VISIBLE);
                            casesListViewHolder.progress.setVisibility(View.VISIBLE);

                            CaseSeverityLevel.getInstance(this).setSeverity(casesListViewHolder.severityLevel, objCases.severity);
                            casesListViewHolder.caseId.setText(objCases.caseId);

                            // The detail request is asynchronous; its result comes back through
                            // afterParsingCompleted as response 89, and
                            // afterCaseDetailsParsingCompleted matches it to the row by case id.
                            watchCaseDetailBL = new CaseDetailBL(MyDataShortcuts.this, objCases.caseId);
                            CTSLogger.logMessage("getView", " calling loadCaseDetails for "+objCases.caseId);
                            watchCaseDetailBL.loadCaseDetailsForWatch(0);

                        }
                        else if (objCases.alreadyCalled && objCases.dataRetrieved) {

                            casesListViewHolder.progress.setVisibility(View.GONE);
                            casesListViewHolder.dataView.setVisibility(View.VISIBLE);

                                casesListViewHolder.caseId.setText(objCases.caseId);
                                casesListViewHolder.caseTitle.setText(objCases.title);
                                String dateLabel = getDatePrefix(objCases);
                                String dateValue = objCases.updateDateTime;

                                casesListViewHolder.latestUpdateDateTimeValue.setVisibility(View.VISIBLE);
                                casesListViewHolder.latestUpdateDateTimeLabel.setText(dateLabel + " ");
                                casesListViewHolder.latestUpdateDateTimeValue.setText(dateValue);

                                String statusLabel = getString(R.string.status_title) + " ";
                                String statusValue = objCases.openCaseStatus;
                                casesListViewHolder.statusLabel.setText(statusLabel);
                                casesListViewHolder.statusValue.setText(statusValue);

                                // The bell icon on the case number is only managed when SRM
                                // notifications are allowed; otherwise the drawable is left as it
                                // is.
                                if (Utils.allowSRMNotification())
                                    if (objCases.pushNotification)
                                        casesListViewHolder.caseId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.notification_active, 0);
                                    else
                                        casesListViewHolder.caseId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                                CaseSeverityLevel.getInstance(this).setSeverity(casesListViewHolder.severityLevel, objCases.severity);
                            } else {
                                if (CaseDataUACException.getErrorName().equals("913"))
                                    casesListViewHolder.progress.setVisibility(View.GONE);
                            }
                        break;
                // Bug rows follow the same request-once pattern as cases. The first bind hides the
                // data block, shows the loading text and requests details; response 105 sets
                // dataRetrieved so the next bind shows the headline, severity and date.
                case BUGS:
                    objBugs = (BugsShortcutsDao) objShortcut;
                    if (convertView == null) {
                        convertView = (LinearLayout) inflater.inflate(R.layout.shortcuts_bugs_cell, null);
                    }
                    bugListViewHolder = (BugListViewHolder) convertView.getTag();
                    if (bugListViewHolder == null) {
                        bugListViewHolder = new BugListViewHolder();
                        bugListViewHolder.bugId = (TextView) convertView.findViewById(R.id.bugListBugId);
                        bugListViewHolder.bugId.setTypeface(Tools.getCustomTypeface(0));
                        bugListViewHolder.headLine = (TextView) convertView.findViewById(R.id.bugListHeadLine);
                        bugListViewHolder.modifiedLabel = (TextView) convertView.findViewById(R.id.bugListModifiedLabel);
                        bugListViewHolder.modifiedDate = (TextView) convertView.findViewById(R.id.bugListModifiedDate);
                        bugListViewHolder.severity = (TextView) convertView.findViewById(R.id.bugListSeverity);
                        bugListViewHolder.loadingView = (TextView) convertView.findViewById(R.id.loadingViewId);
                        bugListViewHolder.dataView = (LinearLayout) convertView.findViewById(R.id.dataViewId);
                        bugListViewHolder.severity.setTypeface(Tools.getCustomTypeface(0));
                        bugListViewHolder.headLine.setTypeface(Tools.getCustomTypeface(5));
                        bugListViewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
                        bugListViewHolder.divider = (View) convertView.findViewById(R.id.bugs_shortcuts_divider);

                        bugListViewHolder.modifiedLabel.setTypeface(Tools.getCustomTypeface(5));
                        bugListViewHolder.modifiedDate.setTypeface(Tools.getCustomTypeface(0));
                        bugListViewHolder.loadingView.setTypeface(Tools.getCustomTypeface(0));
                        convertView.setTag(bugListViewHolder);
                    }
                    bugListViewHolder.bugId.setText(objBugs.bugId);

                    if (isEdit) {
                        bugListViewHolder.deleteButton.setVisibility(View.VISIBLE);
                        bugListViewHolder.deleteButton.setTag(objBugs);
                        bugListViewHolder.deleteButton.setOnClickListener(new DefaultClickListener(MyDataShortcuts.this));
                    } else
                        bugListViewHolder.deleteButton.setVisibility(View.GONE);
                    if ((!objBugs.alreadyCalled) && (!objBugs.dataRetrieved)) {

                        objBugs.alreadyCalled = true;
                        bugListViewHolder.dataView.setVisibility(View.GONE);
                        bugListViewHolder.loadingView.setVisibility(View.VISIBLE);
                        bssbl = new BSSBL(this);
                        // The row position is passed along with the bug id, but the response is
                        // matched back by bug id in afterBugDetailsParsingCompleted.
                        bssbl.getBugDetails(objBugs.bugId, position, false);
                     } else if (objBugs.alreadyCalled && objBugs.dataRetrieved) {
                        bugListViewHolder.loadingView.setVisibility(View.GONE);
                        bugListViewHolder.dataView.setVisibility(View.VISIBLE);
                        bugListViewHolder.bugId.setText(objBugs.bugId);
                        bugListViewHolder.headLine.setText(objBugs.title);
                        // Severity and modified date are shown only when the details report
                        // canAccess; otherwise both are blanked so that values from a recycled
                        // cell do not remain.
                        if (objBugs.canAccess) {
                            // Severity text with a name looks like "Name (3) "; without a valid
                            // name only " (3) " is shown.
                            if (Tools.isValidString(objBugs.severityName))
                                bugListViewHolder.severity.setText(objBugs.severityName + " (" + objBugs.severity + ") ");
                            else
                                bugListViewHolder.severity.setText(" (" + objBugs.severity + ") ");
                            bugListViewHolder.modifiedDate.setText(objBugs.modifiedDate);
                        } else {
                            bugListViewHolder.severity.setText("");
                            bugListViewHolder.modifiedDate.setText("");
                        }
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * The label reads "closed" when the status matches the localized closed string, ignoring case;
     * any other status gets the "updated" label.
     */
    private String getDatePrefix(CasesShortcutsDao caseDetails) {
        return (caseDetails.openCaseStatus.equalsIgnoreCase(getString(R.string.status_closed)) ? getString(R.string.case_details_closed) : getString(R.string.case_details_updated));
    }

    /**
     * Fills the owner label and value, and falls back to the localized n/a text when the owner is
     * not a valid string.
     */
    protected void updateExtendedView(CaseListViewholder casesViewholder, CasesShortcutsDao caseDetails) {
        String ownerValue = Tools.isValidString(caseDetails.caseOwner) ? caseDetails.caseOwner : getString(R.string.n_a);
        String ownerLabel = getString(R.string.open_case_owner) + " ";
        casesViewholder.caseOwnerLabel.setText(ownerLabel);
        casesViewholder.caseOwnerValue.setText(ownerValue);
    }

    /**
     * Looks up and shows the two owner views on an inflated case cell; these holder fields stay
     * null until this runs.
     */
    protected void loadExtendedView(View convertView, CaseListViewholder viewholder) {
           viewholder.caseOwnerLabel = (TextView) convertView.findViewById(R.id.tv_case_owner_label);
        viewholder.caseOwnerLabel.setTypeface(Tools.getCustomTypeface(5));
        viewholder.caseOwnerLabel.setVisibility(View.VISIBLE);

        viewholder.caseOwnerValue = (TextView) convertView.findViewById(R.id.tv_case_owner_value);
        viewholder.caseOwnerValue.setVisibility(View.VISIBLE);
    }

    /**
     * Holder stored in the tag of a case cell so that rebinding does not repeat the findViewById
     * lookups.
     */
    private static class CaseListViewholder {
        TextView caseTitle;
        TextView caseOwnerLabel;
        TextView caseOwnerValue;
        TextView caseId;
        TextView severityLevel;
        TextView latestUpdateDateTimeLabel;
        TextView latestUpdateDateTimeValue;
        TextView statusLabel;
        TextView statusValue;
        TextView progress;
        LinearLayout dataView;
        ImageView deleteButton;
        View divider;
    }

    /**
     * Holder shared by feed, podcast and video cells, which all use the same layout.
     */
    private static class ShortcutListViewHolder {
        TextView title;
        RelativeLayout deleteButtonLayout;
        ImageView blueDot;
        View divider;
    }

    /**
     * Holder for bug cells, with separate loading and data views for the two states of a bug row.
     */
    private static class BugListViewHolder {
        TextView bugId;
        TextView headLine;
        TextView modifiedDate;
        TextView severity;
        LinearLayout dataView;
        TextView loadingView;
        TextView modifiedLabel;
        ImageView deleteButton;
        View divider;
    }

    /**
     * Upper-cases the first character and lower-cases the rest; an empty string is returned
     * unchanged. Example: "VIDEOS" gives "Videos".
     */
    private String capitalizeWord(String string) {
        if (!string.isEmpty()) {
            String returnString = "" + Character.toUpperCase(string.charAt(0));
           if (string.length() >= 1)
               returnString += string.substring(1).toLowerCase();
            string = returnString;
        }
        return string;
    }

     /**
      * Adapter over the mixed list. It provides five view types so that header, feed or podcast,
      * case, bug and video cells are recycled only into rows of the same kind. Row views come from
      * the activity's getView.
      */
     public static class CustomShortcutsAdapter extends WeakReferencedBaseAdapter<Object> {

        public CustomShortcutsAdapter(MyDataShortcuts context, Vector<Object> vecObjects) {
            super(context, vecObjects);
         }
        @Override
        public int getViewTypeCount() {
            // Must stay one more than the highest value returned by getItemViewType, which is 4,
            // or ListView recycling breaks.
            return 5;
          }

        @Override
        public int getItemViewType(int position) {

            // Feeds, podcasts and unmatched items use type 0, headers 1, cases 2, bugs 3 and
            // videos 4.
            int viewType = LIST_VIEW_TYPE_ROW;
            Object obj = getItem(position);
            if (obj != null && obj instanceof String)
                viewType = LIST_VIEW_TYPE_TITLE;
            else if (obj != null && obj instanceof CasesShortcutsDao)
                viewType = 2;
            else if (obj != null && obj instanceof BugsShortcutsDao)
                viewType = 3;
            else if (obj != null && obj instanceof VideosShortcutsDao)
                viewType = 4;
            return viewType;
        }
    }

    /**
     * Keeps a reference to the menu for showEditShortcuts and for afterParsingCompleted, which
     * hides the edit button when there are no shortcuts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shortcuts_edit, menu);
        _menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu is prepared: it hides the settings item and shows the edit button
     * with the edit icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            menu.findItem(R.id.editShortcutsMenuButton).setVisible(true);
            menu.findItem(R.id.editShortcutsMenuButton).setIcon(R.drawable.ic_edit_gray);
            return true;
        }
        return false;
    }

    /**
     * Toggles edit mode, swaps the button between the edit and done icons, and refreshes the
     * adapter so every visible row is rebound with delete controls shown or hidden.
     */
    public boolean showEditShortcuts(MenuItem menuItem) {
        isEdit = !isEdit;
        if (isEdit)
            _menu.findItem(R.id.editShortcutsMenuButton).setIcon(R.drawable.ic_done_gray);
        else
            _menu.findItem(R.id.editShortcutsMenuButton).setIcon(R.drawable.ic_edit_gray);
           lvFeeds.setVisibility(View.VISIBLE);
        feedsAdapter.refresh(vecObjects);
        return true;
    }

    /**
     * Only when the management mode is below 2, it reports a not-entitled metric for each watched
     * case, using the case number from vecWatchedCases.
     */
    public void checkCaseAccessForMetrics(){
        if (FrameworkConstants.caseManagementMode < 2) {
            for (CaseDetailDao caseShortcut : vecWatchedCases) {
                if (caseShortcut != null)
                    myShortcutBL.updateShortcutCaseNotEntitledMetrics(this, caseShortcut.requestNumber);
            }
        }
     }

    /**
     * Dispatches every completed API call by request code. 123 rebuilds the list, 76 and 125
     * report shortcut deletions, 122 finishes migration, 89 merges case details and 105 merges bug
     * details.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        for (ObjectForAPICall objApiCall:objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 123:
                    // The shortcuts arrive already ordered by type; the loop below relies on that
                    // order to group rows under headers.
                    Vector<BaseShortcutsDao> dao = (Vector<BaseShortcutsDao>) objApiCall.getResponseVector();
                    if (vecObjects == null)
                        vecObjects = new Vector<Object>();
                    else
                        vecObjects.clear();
                    String tempGroup = "";

                    // The footer time is updated even when the response is empty or null.
                    updateFooterText(new Date());
                    if (dao != null) {
                        // With no shortcuts, the list is hidden, the empty-state panel is shown
                        // and the edit button is hidden, since there is nothing to edit.
                        if (dao.size() == 0) {
                            lvFeeds.setVisibility(View.GONE);
                            noShortcuts.setVisibility(View.VISIBLE);
                            _menu.findItem(R.id.editShortcutsMenuButton).setVisible(false);
                        } else {
                            lvFeeds.setVisibility(View.VISIBLE);
                            noShortcuts.setVisibility(View.GONE);
                            if (_menu != null)
                                _menu.findItem(R.id.editShortcutsMenuButton).setVisible(true);
                            for (int integerVector = 0; integerVector < dao.size(); integerVector++) {
                                String type = dao.get(integerVector).type.toString();
                                CTSLogger.logMessage("afterParsingCompleted", " new == "+dao.get(integerVector).type.toString());
                                // Insert a section header whenever the shortcut type changes
                                if (!tempGroup.equalsIgnoreCase(type)) {
                                    tempGroup = type;
                                    vecObjects.add(type);
                                }

                                vecObjects.add(dao.get(integerVector));
                                // Each case and bug shortcut also adds a stub entry holding only
                                // its id to the shared vector, keeping it in the same order as the
                                // rows so that the positions found later line up.
                                if (dao.get(integerVector) instanceof com.cisco.swtg.cts.dataobjects.CasesShortcutsDao){
                                    CaseDetailDao daoCase = new CaseDetailDao();
                                    CasesShortcutsDao shortcutdao = (com.cisco.swtg.cts.dataobjects.CasesShortcutsDao)dao.get(integerVector);
                                    daoCase.requestNumber = shortcutdao.caseId;
                                    if (vecWatchedCases != null)
                                        vecWatchedCases.add(daoCase);
                                }

                                if (dao.get(integerVector) instanceof com.cisco.swtg.cts.dataobjects.BugsShortcutsDao){
                                    BugDetailsDao daoBug = new BugDetailsDao();
                                    BugsShortcutsDao bugshortcut = (BugsShortcutsDao)dao.get(integerVector);
                                    daoBug.bugId = bugshortcut.bugId;
                                    if (vecBugs != null)
                                        vecBugs.add(daoBug);
                                }
                            }

                            // A copy of the built list is stored in the offline cache under
                            // "Feeds" together with the download time, so later edits to
                            // vecObjects do not change the cached copy.
                            ResponseDao cacheData = new ResponseDao();
                            cacheData.downloadedTimeInMillis = (new Date()).getTime();
                            cacheData.vecObjects = (Vector<Object>)vecObjects.clone();
                            OfflineCacheManager.saveDataInCache("Feeds", cacheData);
                            feedsAdapter.refresh(vecObjects);
                            // Metrics are reported only after vecWatchedCases has been filled for
                            // this response.
                            checkCaseAccessForMetrics();
                        }
                    } else {
                        // A null vector means the call failed, and the user sees a connection
                        // error, with the server's message added when one is valid.
                        String serverMessage = Tools.isValidString(AppSettingsDao.serverMessage) ? "\n\n" + AppSettingsDao.serverMessage : "";
                        showDialog(this, getResources().getString(R.string.Server_Connection_Error),
                                getResources().getString(R.string.The_last_action_was_not_completed_successfully) + "\n\n" +
                                        getResources().getString(R.string.Server_Connection_Error_Desc) + serverMessage);
                    }
                    break;

                case 76:
                case 125:
                    // Only a false result is shown to the user. The row was already removed
                    // locally in onClick, so a failed delete leaves the list and the server out of
                    // step until the next reload.
                    boolean ret = objApiCall.getResponseBoolean();
                    if (!ret) {
                        String serverMessage = Tools.isValidString(AppSettingsDao.serverMessage) ? "\n\n" + AppSettingsDao.serverMessage : "";
                        showDialog(this, getResources().getString(R.string.Server_Connection_Error),
                                getResources().getString(R.string.The_last_action_was_not_completed_successfully) + "\n\n" +
                                        getResources().getString(R.string.Server_Connection_Error_Desc) + serverMessage);
                    }
                    CTSLogger.logMessage("afterParsingCompleted", " deleted shortcut == "+ret);
                    break;

                case 122:
                    boolean ret2 = objApiCall.getResponseBoolean();
                    CTSLogger.logMessage("afterParsingCompleted", " migrate response == "+ret2);
                    // After a successful migration the local store is deleted, the status is
                    // marked complete so later loads skip migration, the list is loaded and the
                    // changes notice is shown. A false result does nothing here.
                    if (ret2) {
                        ShortcutsBL bl = new ShortcutsBL(this);
                        bl.deleteShortcutsDB();
                        SharedPreferences applicationPreference = getBaseContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
                        appPrefEditor.putString("shortcutMigratedStatus", "shortcutMigratedComplete");
                        appPrefEditor.commit();
                        bl.getShortcuts();
                        showMyShortcutsChangesDialog();
                    }
                    // This returns rather than breaks, so any API calls after this one in the
                    // array are not handled.
                    return;
                case 89:
                    afterCaseDetailsParsingCompleted(objApiCall);
                    break;
                case 105:
                    afterBugDetailsParsingCompleted(objApiCall);
                    break;
            }
        }
    }

    /**
     * Finds the bug row whose id equals the returned bugId, copies the headline, severity, access
     * flag and date into it, and sets dataRetrieved so the next bind shows the data. The full
     * details also replace the stub at the same position in vecBugs. The refresh runs whether or
     * not a row matched.
     */
    private void afterBugDetailsParsingCompleted(ObjectForAPICall objApiCall) {
        BugDetailsDao bugDetails = (BugDetailsDao)objApiCall.getResponseObject();
        if (bugDetails != null) {
            for (int i = 0; i < vecObjects.size(); i++) {
                if (vecObjects.get(i) instanceof com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) {
                    BaseShortcutsDao baseDao = (com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) vecObjects.get(i);
                    if (baseDao.type == TypeShortcuts.BUGS) {
                        BugsShortcutsDao bugDao = (com.cisco.swtg.cts.dataobjects.BugsShortcutsDao) baseDao;
                        if (bugDetails.bugId.contentEquals(bugDao.bugId)) {
                            bugDao.dataRetrieved = true;
                            bugDao.title = bugDetails.headLine;
                            bugDao.severity = bugDetails.severityCode;
                            bugDao.severityName = bugDetails.severityName;
                            bugDao.canAccess = false;
                            bugDao.canAccess = bugDetails.canAccess;
                            bugDao.modifiedDate = bugDetails.bugLastModifiedDate;
                            vecObjects.set(i, bugDao);
                            CTSLogger.logMessage("afterBugDetailsParsingCompleted", " adding bug " + bugDetails.bugId);
                            // findBugById returns 0 when no entry matches, and vecBugs is checked
                            // for being non-empty before the set so the index is valid.
                            int pos = 0;
                            if (vecBugs != null) {
                                pos = findBugById(bugDao.bugId);
                            }
                            if ((vecBugs != null) && (vecBugs.size() != 0))
                                vecBugs.set(pos, bugDetails);
                            break;
                        }

                    }
                }
            }
            feedsAdapter.refresh(vecObjects);
        }
    }

    /**
     * Redraws the rows once the base class has processed the service-contract results.
     */
    @Override
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICalls) {
        super.afterServiceContractParsingCompleted(objAPICalls);
        feedsAdapter.notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
     public void afterCaseDetailsParsingCompleted(ObjectForAPICall objApiCall) {
        CaseDetailDao caseDetails = (CaseDetailDao)objApiCall.getResponseObject();
        if (caseDetails != null) {
            for (int i = 0; i < vecObjects.size(); i++) {
                if (vecObjects.get(i) instanceof com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) {
                    BaseShortcutsDao baseDao = (com.cisco.swtg.cts.dataobjects.BaseShortcutsDao) vecObjects.get(i);
                    if (baseDao.type == TypeShortcuts.CASES) {
                        CasesShortcutsDao caseDao = (com.cisco.swtg.cts.dataobjects.CasesShortcutsDao) baseDao;
                        if (caseDetails.requestNumber.contentEquals(caseDao.caseId)) {
                            caseDao.dataRetrieved = true;
                            caseDao.title = caseDetails.caseTitle;
                            caseDao.openCaseStatus = caseDetails.openCaseStatus;
                            caseDao.ccoId = caseDetails.caseOwner;
                            caseDao.severity = caseDetails.severityLevel;
                            caseDao.updateDateTime = caseDetails.updateDateTime;
                            caseDao.caseOwner = caseDetails.caseOwner;
                            caseDao.dataRetrieved = true;
                            caseDao.openCaseStatus = caseDetails.openCaseStatus;
                            caseDao.pushNotification = caseDetails.pushNotification;
                            vecObjects.set(i, caseDao);
                            CTSLogger.logMessage("afterCaseDetailsParsingCompleted", " adding case " + caseDetails.requestNumber);
                            int pos = 0;
                            if (vecWatchedCases != null) {
                                pos = findCaseById(caseDao.caseId);
                            }
                            if ((vecWatchedCases != null) && (vecWatchedCases.size() != 0))
                                vecWatchedCases.set(pos, caseDetails);

                            break;
                        }
                    }
                }
            }
            feedsAdapter.refresh(vecObjects);
        } else {
            // When no details come back, the rows are only redrawn. The row stays in its
            // requested-but-empty state, in which getView hides the progress only for the "913"
            // error name.
            CTSLogger.logDebugMessage("Watchlist's Open Case Detail Data NULL!!!");
            feedsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by case number. It returns the first match, or 0 when none is found, so a
     * missing id cannot be told apart from the first entry.
     */
    private int findCaseById(String id) {
        int i;
        for (i=0; i<vecWatchedCases.size(); i++) {
            if (vecWatchedCases.get(i).requestNumber.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Linear search by bug id, with the same rule as findCaseById: first match, or 0 when nothing
     * matches.
     */
    private int findBugById(String id) {
        int i;
        for (i=0; i<vecBugs.size(); i++) {
            if (vecBugs.get(i).bugId.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Removes at most one watched case with the given number; the rows in vecObjects are removed
     * separately by the caller.
     */
    private void deleteCaseById(String id) {
        for (int i=0; i<vecWatchedCases.size(); i++) {
            if (vecWatchedCases.get(i).requestNumber.equals(id)) {
                vecWatchedCases.remove(i);
                break;
            }
        }
    }

    /**
     * Removes at most one entry with the given bug id from vecBugs.
     */
    private void deleteBugById(String id) {
        for (int i=0; i<vecBugs.size(); i++) {
            if (vecBugs.get(i).bugId.equals(id)) {
                vecBugs.remove(i);
                break;
            }
        }
    }


    /**
     * Sets the shared static vectors to null, so the static getters return null after the activity
     * is destroyed and the null checks elsewhere skip them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CTSLogger.logInfoMessage("Destroyed MyDataShortcuts Activity");
        vecWatchedCases = null;
        vecBugs = null;
    }

    /**
     * Gives other classes access to the watched-case vector; the indexes sent as DaoVectorIndex
     * refer to positions in it.
     */
    public static Vector<CaseDetailDao> getCaseDetailVector() {
        return vecWatchedCases;
    }

    /**
     * Gives other classes access to the bug vector; the indexes sent as "currentIndex" refer to
     * positions in it.
     */
    public static Vector<BugDetailsDao> getBugDetailVector() {
        return vecBugs;
    }
}
