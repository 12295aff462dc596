/*
 * Shows the per-category notification switches for one content type, chosen by the
 * contentNotificationType intent extra. initialize builds the list and asks ContentWatchBL for the
 * settings. afterParsingCompleted handles request 19: it stores the four per-type watch flags in
 * FrameworkConstants and shared preferences. It then either shows an enable message or fills
 * vecObjects with group heading strings, each followed by its ContentWatchCategoryDao entries.
 * getView turns strings into heading TextViews and categories into Switch cells, and each switch's
 * CheckListener writes a change back to its dao and through ContentWatchBL.
 */
package com.cisco.swtg.cts.media.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.media.business.ContentWatchBL;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchCategoryDao;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchDao;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.Vector;

public class ContentWatchSettings extends CTSBase {

    /**
     * Static, so it holds the type set by the latest initialize of any instance. Its ordinal
     * indexes titleIDs, analyticsStrings, msgIDs and the watchlist in afterParsingCompleted, so it
     * must be set before sendGAInfo runs or a response is handled.
     */
    private static Utils.ContentWatchTypes contentWatchType;
    private LinearLayout llContentWatchSettings;
    private ListView lvContentWatchItems;
    private ContentWatchBL contentWatchBL;
    /**
     * Flat list for the adapter: a String is a group heading and a ContentWatchCategoryDao is one
     * switch row under the nearest heading before it. It is null until the first settings response
     * has been parsed.
     */
    private Vector<Object> vecObjects;
    /**
     * View type numbers from getItemViewType; they must stay below the count of 2 from
     * getViewTypeCount, because ListView needs types in the range 0 to count minus one.
     */
    private static final int LIST_VIEW_TYPE_ROW = 0;
    private static final int LIST_VIEW_TYPE_TITLE = 1;
    private WeakReferencedBaseAdapter<Object> adapter;
    private TextView tvEnableContentWatch;
    /**
     * String resource ID of the message shown when watching is off for this content type, picked
     * from msgIDs in initialize.
     */
    int enableMsg;
    /**
     * The three tables below are indexed by the Utils.ContentWatchTypes ordinal, so their four
     * entries must stay in the enum's order; ordinal 2 picks tech_zone_settings,
     * settings_tz_docs_screen and EnableContentWatchTechZone together.
     */
    private static int[] titleIDs = {R.string.FeedsSettings, R.string.VideosSettings, R.string.tech_zone_settings, R.string.cvd_settings};
    private static int[] analyticsStrings = {R.string.settings_feeds_screen, R.string.settings_videos_screen, R.string.settings_tz_docs_screen, R.string.settings_validated_designs_docs_screen};
    private static int[] msgIDs = {R.string.EnableContentWatchFeeds, R.string.EnableContentWatchVideos, R.string.EnableContentWatchTechZone, R.string.EnableContentWatchValidatedDesigns};

    @Override
    public void initialize() {
        super.initialize();
        // Create data structures and place widget on the activity
        contentWatchType = (Utils.ContentWatchTypes) (getIntent().getSerializableExtra("contentNotificationType"));
        // getSerializableExtra returns null when the extra is absent, and ordinal() would then
        // throw, so the starting intent must carry contentNotificationType.
        setHeaderText(getResources().getString(titleIDs[contentWatchType.ordinal()]));
        llContentWatchSettings = (LinearLayout) (inflater.inflate(R.layout.content_watch_setting_list, null));
        getContentView().addView(llContentWatchSettings, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        lvContentWatchItems = (ListView) (llContentWatchSettings.findViewById(R.id.lv_feeds_notification_list));
        tvEnableContentWatch = (TextView) (llContentWatchSettings.findViewById(R.id.tv_enable_content_watch_msg));
        enableMsg = msgIDs[contentWatchType.ordinal()];
        // vecObjects is null on a new instance, so the adapter starts empty until refresh hands it
        // a built list.
        adapter = new CustomContentWatchAdapter(this, vecObjects);
        lvContentWatchItems.setAdapter(adapter);
        lvContentWatchItems.setOnItemClickListener(new DefaultListItemClickListener(this));

        //Load the objects
        contentWatchBL = new ContentWatchBL(this);

        // Settings are requested only when there is nothing to show yet; otherwise the existing
        // list is pushed to the adapter again.
        if (null == vecObjects || vecObjects.size() == 0) {
            contentWatchBL.getContentNotificationData(contentWatchType);
        } else {
            adapter.refresh(vecObjects);
        }
    }

    @Override
    public void sendGAInfo() {
        super.sendGAInfo(getString(analyticsStrings[contentWatchType.ordinal()]));
    }

    /**
     * Splits headings from switch rows by view type, so ListView recycles a heading view only for
     * another heading and a cell only for another cell.
     */
    public static class CustomContentWatchAdapter extends WeakReferencedBaseAdapter<Object> {

        public CustomContentWatchAdapter(ContentWatchSettings context, Vector<Object> vecObjects) {
            super(context, vecObjects);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a String, a null item included, counts as a switch row.
            int returnType = LIST_VIEW_TYPE_ROW;

            // Group headings are stored as plain strings
            Object obj = getItem(position);
            if (obj != null) {
                if (obj instanceof String) {
                    returnType = LIST_VIEW_TYPE_TITLE;
                }
            }
            return returnType;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the visible rows so each switch matches its dao's current watch value.
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the cell's Switch in the view tag, so findViewById runs once per inflated cell.
     */
    private static class FeedListViewHolder {
        Switch switchNotification;
    }

    /**
     * Builds one row: a String becomes a heading TextView with its first letter upper-cased, a
     * ContentWatchCategoryDao becomes a cell with a Switch, and any other item returns convertView
     * unchanged, which may be null.
     */
    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        Object obj = (Object) (item);

        if (obj instanceof String) {
            String heading = (String) obj;
            // charAt(0) throws on an empty string. afterParsingCompleted never adds an empty
            // group as a heading.
            String firstCapital = Character.toUpperCase(heading.charAt(0)) + heading.substring(1);
            // A heading TextView is built only when there is nothing to recycle; a recycled view
            // of the title type is always such a TextView, so its text is set again below, e.g.
            // "security" shows as "Security".
            if (convertView == null) {
                TextView tv = new TextView(this);
                tv.setText(firstCapital);
                // Integer resources are multiplied by deviceDensity and truncated by the cast: a
                // top value of 8 plus a header margin of 8 at density 1.5 gives 24 pixels.
                tv.setPadding((int) (getResources().getInteger(R.integer.content_item_label_left) * FrameworkConstants.deviceDensity),
                        (int) ((getResources().getInteger(R.integer.content_item_label_top) + getResources()
                                .getInteger(R.integer.listview_48dp_header_top_margin)) * FrameworkConstants.deviceDensity),
                        (int) (getResources().getInteger(R.integer.content_item_label_right) * FrameworkConstants.deviceDensity),
                        (int) (getResources().getInteger(R.integer.content_item_label_bottom) * FrameworkConstants.deviceDensity));
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                tv.setSingleLine(true);

                tv.setTypeface(Tools.getCustomTypeface(5));

                tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
                tv.setTextColor(ContextCompat.getColor(this, R.color.atlantic_grey));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.section_header_text_size));
                tv.setBackgroundColor(ContextCompat
                        .getColor(this, R.color.cisco_standard_background_white));
                convertView = tv;
            }

            ((TextView) convertView).setText(firstCapital);
        } else if (obj instanceof ContentWatchCategoryDao) {
            if (convertView == null) {
                convertView = (LinearLayout) (inflater.inflate(R.layout.content_watch_setting_list_cell, null));
            }
            ContentWatchCategoryDao objFeed = (ContentWatchCategoryDao) obj;
            FeedListViewHolder feedListViewHolder = (FeedListViewHolder) convertView.getTag();
            if (feedListViewHolder == null) {
                feedListViewHolder = new FeedListViewHolder();
                feedListViewHolder.switchNotification = (Switch) (convertView.findViewById(R.id.cb_feeds));
                feedListViewHolder.switchNotification.setTypeface(Tools
                        .getCustomTypeface(0));
                convertView.setTag(feedListViewHolder);
            }
            // The listener is swapped before setChecked so a recycled switch can never write to
            // the dao of the row it showed before; the new one is bound to this row's objFeed.
            feedListViewHolder.switchNotification.setOnCheckedChangeListener(new CheckListener(this, objFeed));
            feedListViewHolder.switchNotification.setText(objFeed.itemName);
            // setChecked runs only when the state differs, and when it does fire the listener,
            // onCheckedChanged sees isChecked equal to watch and sends nothing.
            if (objFeed.watch != feedListViewHolder.switchNotification.isChecked()) {
                feedListViewHolder.switchNotification.setChecked(objFeed.watch);
            }
        }
        return convertView;
    }

    /**
     * Switch listener bound to a single category dao.
     */
    private static class CheckListener extends WeakBaseContext implements CompoundButton.OnCheckedChangeListener {
        Object daoObj = null;
        /**
         * Field initialisers run after super(context), so getContext() is called only once the
         * base constructor has received the context.
         */
        ContentWatchBL contentWatchBL = new ContentWatchBL(getContext());

        public CheckListener(Base context, Object daoObject) {
            super(context);
            daoObj = daoObject;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (daoObj == null) {
                CTSLogger.logMessage("onCheckChanged", " dao object could not be retrieved");
            } else {
                ContentWatchCategoryDao objDao = (ContentWatchCategoryDao) daoObj;
                // Only a real change is applied: watch is updated first, then
                // ContentWatchBL.setFeedsNotificationCategory sends the new state.
                if (isChecked != objDao.watch) {
                    objDao.watch = isChecked;
                    contentWatchBL.setFeedsNotificationCategory(objDao, isChecked);
                }
            }
        }
    }

    /**
     * Request 19 carries the watch flags and the category list; request 21 carries the result of a
     * category update, which is only logged.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objFeeds) {

        for (ObjectForAPICall objApiCall : objFeeds) {
            switch (objApiCall.reqForAPI) {
                case 19:
                    ContentWatchDao watchSettings = (ContentWatchDao) objApiCall.getResponseObject();
                    if (watchSettings == null) {
                        CTSLogger.logMessage("afterParsingCompleted", "Content Settings could not be obtained");
                        // Returning here ends the loop, so any later responses in objFeeds are not
                        // handled.
                        return;
                    }
                    //Update the preferences and also global values
                    SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
                    FrameworkConstants.watchFeeds = watchSettings.watchFeeds;
                    FrameworkConstants.watchVideos = watchSettings.watchVideos;
                    FrameworkConstants.watchTechzone = watchSettings.watchTechzone;
                    FrameworkConstants.watchCvd = watchSettings.watchCvd;
                    appPrefEditor.putBoolean("watchFeeds", watchSettings.watchFeeds);
                    appPrefEditor.putBoolean("watchVideos", watchSettings.watchVideos);
                    appPrefEditor.putBoolean("watchTechzone", watchSettings.watchTechzone);
                    appPrefEditor.putBoolean("watchCvd", watchSettings.watchCvd);
                    // commit writes synchronously, so the stored flags are saved before the method
                    // goes on.
                    appPrefEditor.commit();


                    // see if notifications are turned on for that content
                    boolean[] watchlist = {FrameworkConstants.watchFeeds, FrameworkConstants.watchVideos, FrameworkConstants.watchTechzone,
                            FrameworkConstants.watchCvd};
                    // watchlist follows the same enum order as the resource tables; when this
                    // type's flag is false the list is hidden, the enable message shown, and
                    // vecObjects left as it was.
                    if (!watchlist[contentWatchType.ordinal()]) {
                        lvContentWatchItems.setVisibility(View.GONE);
                        tvEnableContentWatch.setText(getString(enableMsg));
                        tvEnableContentWatch.setVisibility(View.VISIBLE);
                        return;
                    }
                    Vector<ContentWatchCategoryDao> vecContentWatch = watchSettings.contentWatchList;

                    // Cleared rather than replaced when it exists, so each settings response
                    // rebuilds the list from scratch.
                    if (vecObjects == null) {
                        vecObjects = new Vector<Object>();
                    } else {
                        vecObjects.clear();
                    }
                    // A heading is added when a group is non-empty and differs, ignoring case,
                    // from the last heading. Items A, B, C, D, E with groups news, news, Tech,
                    // tech, "" give [news, A, B, Tech, C, D, E]: the case-only change adds no
                    // heading and the empty group stays under Tech.
                    String tempGroup = "";

                    for (int integerVector = 0; integerVector < vecContentWatch.size(); integerVector++) {

                        String group = vecContentWatch.get(integerVector).itemGroup;
                        CTSLogger.logMessage("afterParsingCompleted", " new == " + vecContentWatch.get(integerVector).itemName);

                        if (null != group && group.length() > 0 && !tempGroup.equalsIgnoreCase(group)) {
                            tempGroup = group;
                            vecObjects.add(group);
                        }
                        vecObjects.add(vecContentWatch.get(integerVector));
                    }

                    if (vecObjects != null) {
                        ResponseDao responseDao = new ResponseDao();
                        responseDao.downloadedTimeInMillis = new Date().getTime();
                        responseDao.vecObjects = (Vector<Object>) vecObjects.clone();
                        // Hands the rebuilt list to the adapter so headings and switches are
                        // redrawn.
                        adapter.refresh(vecObjects);
                    } else {
                        CTSLogger.logMessage("Feeds", "No feeds found");
                    }
                    break;
                case 21:
                    boolean ret = objApiCall.getResponseBoolean();
                    CTSLogger.logMessage("afterParsingCompleted ", " category notification update" + ret);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objFeeds) {
        super.afterServiceContractParsingCompleted(objFeeds);
        // Redraws the rows once the base class has processed the service contract response.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings menu item on this screen; true is returned only when a menu exists,
        // which lets Android display it.
        boolean retVal = false;
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            retVal = true;
        }
        return retVal;
    }
}
