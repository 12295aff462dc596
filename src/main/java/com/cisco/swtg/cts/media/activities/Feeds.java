/*
 * Lists feed categories under group headings and opens the tapped one in FeedsList, or goes to
 * OAuth login first when the feed needs a login and the user is not logged in. initialize shows a
 * list cached by OfflineCacheManager under "Feeds" when there is one, and otherwise calls
 * FeedsBL.loadFeeds. afterParsingCompleted builds the list from request 10, caches a copy and
 * redraws. Typing in the search box fills vecSearchResult with matching feeds and shows that
 * instead, and onItemClick picks its item from whichever list is shown, so both must stay in step
 * with the adapter.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.media.business.FeedsBL;
import com.cisco.swtg.cts.media.dataobjects.FeedsDao;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("InflateParams")
public class Feeds extends CTSMediaBase {
    private LinearLayout llFeedsList;
    private CustomFeedsAdapter adapter;
    private ListView lvFeeds;
    private FeedsBL feedsBL;
    /**
     * Full list: String group headings, each followed by the FeedsDao entries of that group.
     */
    private Vector<Object> vecObjects;
    /**
     * Filter result, holding FeedsDao items only; clicks index it while filterSearchKey is
     * non-empty.
     */
    private Vector<Object> vecSearchResult;
    /**
     * Current search text; empty means the full list is on screen.
     */
    private String filterSearchKey = "";

    private static final int LIST_VIEW_TYPE_ROW = 0;
    private static final int LIST_VIEW_TYPE_TITLE = 1;

    /**
     * Cleared when a feed is tapped and set again in onResume, so further taps are ignored until
     * this screen is back in front.
     */
    private boolean listViewReady = true;

    @Override
    public void initialize() {
        super.initialize();
        // Create data structures and place widget on the activity
        setHeaderText(getResources().getString(R.string.Feeds));
        setSearchBoxHint(getString(R.string.Filter_Feeds));
        llFeedsList = (LinearLayout) (inflater.inflate(R.layout.feeds_list, null));
        getContentView().addView(llFeedsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //Create the List view and format it

        lvFeeds = (ListView) (llFeedsList.findViewById(R.id.lv_feeds_list));
        adapter = new CustomFeedsAdapter(this, vecObjects);
        lvFeeds.setAdapter(adapter);
        lvFeeds.setOnItemClickListener(new DefaultListItemClickListener(this));

        // Load objects from cache if any
        Object cachedData = OfflineCacheManager.getDataFromCache("Feeds");
        if (cachedData != null) {
            // A non-empty cached list is shown at once and skips the network load below.
            vecObjects = (Vector<Object>) cachedData;
        }
        //Load the objects
        feedsBL = new FeedsBL(this);

        // Loads from the server only when neither the cache nor an earlier load gave any items.
        if (null == vecObjects || vecObjects.size() == 0) {
            feedsBL.loadFeeds();
        } else {
            adapter.refresh(vecObjects);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listViewReady) {
            // The position must index the same list the adapter was given: vecSearchResult while a
            // filter is active, vecObjects otherwise.
            Object obj = null;
            // Find out based on filtering if we rely on the complete list or filtered list
            if (!filterSearchKey.equalsIgnoreCase("")) {
                obj = vecSearchResult.get(position);
            } else {
                obj = vecObjects.get(position);
            }

            // Taps on headings do nothing and leave listViewReady true.
            if (obj != null && obj instanceof FeedsDao) {
                listViewReady = false;
                FeedsDao objFeed = (FeedsDao) obj;
                CTSLogger.logMessage("onItemClick", " last accessed date == " + objFeed.lastAccessedDate);
                //Update the feed selected matrics.
                if (AppConstants.isMetricsEnabled) {
                    feedsBL.updateRSSFeedCategorySelectedMetrics(this, objFeed.url,
                            objFeed.name);
                }
                // A feed is locked when it needs a login and the user is not logged in; getView
                // applies the same rule to the lock icon.
                boolean locked = false;
                if (objFeed != null) {
                    if (objFeed.loginRequired) {
                        if (AppConstants.isLoggedIn == false) {
                            locked = true;
                        }
                    }
                }
                if (locked) {
                    // Cleared first so the saved extras hold only the FeedsList destination and
                    // this feed when sendIntentToOAuthLogin runs.
                    FrameworkConstants.vecSavedExtras.clear();
                    FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", FeedsList.class));
                    FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("objFeeds", objFeed));
                    sendIntentToOAuthLogin();
                } else {
                    Intent intent = new Intent(this, FeedsList.class);
                    intent.putExtra("objFeeds", objFeed);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                    // Marked as seen after launching; the notifyDataSetChanged in onResume then
                    // hides this feed's blue dot.
                    objFeed.newCategory = false;
                    objFeed.lastAccessedDate = Utils.getCurrentDateString();
                }
            }
        }
    }

    @Override
    protected boolean onSearchQueryChange(String stringSearchKey) {
        boolean result = false;
        // Text changes outside search mode are ignored and false is returned.
        if (!isSearchViewExpanded()) {
            // Ignore the search query change, if we are in non-search mode.
            result = false;
            return result;
        }
        result = true;
        // Stored even when empty, which switches onItemClick back to vecObjects.
        filterSearchKey = stringSearchKey;
        if (!stringSearchKey.equalsIgnoreCase("")) {
            filterFeeds(stringSearchKey);
        } else {
            if (vecObjects != null) {
                adapter.refresh(vecObjects);
            }
        }
        return result;
    }

    @Override
    protected boolean onSearchQuerySubmit(String query) {
        // Filtering already follows each text change, so a submit adds nothing.
        return true;
    }

    /**
     * Splits headings from feed rows by view type, so a recycled heading view is only reused for
     * another heading and a cell only for another cell.
     */
    public static class CustomFeedsAdapter extends WeakReferencedBaseAdapter<Object> {

        public CustomFeedsAdapter(Feeds context, Vector<Object> vecObjects) {
            super(context, vecObjects);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a String, a null item included, counts as a feed row.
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
        // Re-enables taps and redraws rows, so a feed opened meanwhile loses its new-category dot.
        listViewReady = true;
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps the cell's child views in the view tag, so findViewById runs once per inflated cell.
     */
    private static class FeedListViewHolder {
        TextView title;
        ImageView lockIcon;
        ImageView blueDot;
        View divider;
    }

    /**
     * Builds one row: a String becomes a heading TextView with its first letter upper-cased, a
     * FeedsDao becomes a cell with a title, new-category dot and lock icon, and any other item
     * returns convertView unchanged.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        Object obj = (Object) (item);

        if (obj instanceof String) {

            String heading = (String) obj;

            // Capitalize 1st letter alone of each category
            String firstCapital = Character.toUpperCase(heading.charAt(0)) + heading.substring(1);

            // A heading TextView is built only when nothing is recycled; a recycled title-type
            // view is always such a TextView, so its text is reset below for the current heading.
            if (convertView == null) {
                TextView tv = new TextView(this);
                tv.setText(firstCapital);

                // Padding values are scaled by display density and truncated: a left value of 16
                // at density 2.0 gives 32 pixels.
                tv.setPadding((int) (getResources().getInteger(R.integer.content_item_label_left) * getResources()
                        .getDisplayMetrics().density), (int) (getResources().getInteger(R.integer.content_item_label_top) * getResources()
                        .getDisplayMetrics().density), (int) (getResources().getInteger(R.integer.content_item_label_right) * getResources()
                        .getDisplayMetrics().density), (int) (getResources().getInteger(R.integer.content_item_label_bottom) * getResources()
                        .getDisplayMetrics().density));
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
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
        } else if (obj instanceof FeedsDao) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.feeds_cell, null);
            }
            // Every visibility below is set on both branches, so a recycled cell never keeps the
            // dot or lock of its previous feed.
            FeedListViewHolder feedListViewHolder = (FeedListViewHolder) convertView.getTag();
            if (feedListViewHolder == null) {
                feedListViewHolder = new FeedListViewHolder();

                feedListViewHolder.title = (TextView) (convertView.findViewById(R.id.tvName));
                feedListViewHolder.title.setTypeface(Tools.getCustomTypeface(0));

                feedListViewHolder.title.setSingleLine(true);
                feedListViewHolder.lockIcon = (ImageView) (convertView.findViewById(R.id.ivLock));
                feedListViewHolder.blueDot = (ImageView) (convertView.findViewById(R.id.ivBlueDot));
                feedListViewHolder.divider = (View) (convertView.findViewById(R.id.feeds_cell_divider));
                convertView.setTag(feedListViewHolder);
            }
            FeedsDao objFeed = (FeedsDao) obj;
            feedListViewHolder.title.setText(objFeed.name);

            // INVISIBLE keeps the dot's space in the layout, while the lock below uses GONE and
            // frees its space.
            if (objFeed.newCategory) {
                CTSLogger.logMessage("getView", " new category == " + objFeed.name);
                feedListViewHolder.blueDot.setVisibility(View.VISIBLE);
            } else {
                feedListViewHolder.blueDot.setVisibility(View.INVISIBLE);
            }
            boolean locked = false;
            if (objFeed != null) {
                if (objFeed.loginRequired) {
                    if (AppConstants.isLoggedIn == false) {
                        locked = true;
                    }
                }
            }
            if (locked) {
                feedListViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                feedListViewHolder.lockIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Keeps each FeedsDao whose lower-cased name contains every space-separated word of searchKey;
     * headings never pass, so the result has no headings. For "sec news", "Security News" passes
     * and "Security Blog" fails on "news". Two spaces in a row give an empty word, which every
     * name contains. With vecObjects null the adapter keeps what it showed.
     */
    public void filterFeeds(String searchKey) {
        if (vecObjects == null) {
            CTSLogger.logMessage("Feeds", "No filtered feeds...");
        } else {
            vecSearchResult = new Vector<Object>();
            for (int integerVectorObjectsIteration = 0; integerVectorObjectsIteration < vecObjects.size(); integerVectorObjectsIteration++) {
                String[] splitSearchKey = searchKey.split(" ");
                int i = 0;
                boolean isFilterSatisfied = true;
                String currentFilterObject = "";
                if (vecObjects.get(integerVectorObjectsIteration) instanceof FeedsDao) {
                    currentFilterObject = ((FeedsDao) vecObjects.get(integerVectorObjectsIteration)).name
                            .toLowerCase(Locale.ENGLISH);
                }
                while (i < splitSearchKey.length) {
                    String s = splitSearchKey[i];
                    if ((vecObjects.get(integerVectorObjectsIteration) instanceof FeedsDao) && !currentFilterObject.contains(s
                            .toLowerCase(Locale.ENGLISH))) {
                        isFilterSatisfied = false;
                    }
                    if (!(vecObjects.get(integerVectorObjectsIteration) instanceof FeedsDao)) {
                        isFilterSatisfied = false;
                    }
                    i++;
                }
                if (isFilterSatisfied) {
                    vecSearchResult.add(vecObjects.get(integerVectorObjectsIteration));
                }
            }
            // The adapter now shows vecSearchResult, which onItemClick then indexes.
            adapter.refresh(vecSearchResult);
        }
    }

    /**
     * Only request 10, the feed list, is handled; other request types are ignored.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {

        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 10:
                    Vector<FeedsDao> vecFeeds = (Vector<FeedsDao>) objApiCall.getResponseVector();
                    if (vecFeeds != null) {
                        if (vecObjects == null) {
                            vecObjects = new Vector<Object>();
                        } else {
                            vecObjects.clear();
                        }
                        // A heading is added each time an item's group differs, ignoring case,
                        // from the previous heading. Because tempGroup starts empty, leading items
                        // with an empty group get no heading; items A, B, C with groups news,
                        // News, tech give [news, A, B, tech, C].
                        String tempGroup = "";

                        for (int integerVector = 0; integerVector < vecFeeds.size(); integerVector++) {
                            String group = vecFeeds.get(integerVector).group;
                            CTSLogger.logMessage("afterParsingCompleted", " new == " + vecFeeds.get(integerVector).newCategory);
                            if (!tempGroup.equalsIgnoreCase(group)) {
                                tempGroup = group;
                                vecObjects.add(group);
                            }
                            vecObjects.add(vecFeeds.get(integerVector));
                        }

                        // The cache gets a separate shallow copy of the Vector, so clearing
                        // vecObjects on the next load does not empty it; the timestamp records
                        // when the list was downloaded.
                        ResponseDao cacheData = new ResponseDao();
                        cacheData.downloadedTimeInMillis = new Date().getTime();
                        cacheData.vecObjects = (Vector<Object>) vecObjects.clone();
                        OfflineCacheManager.saveDataInCache("Feeds", cacheData);
                        // With a search active the new data is filtered again, keeping the screen
                        // and vecSearchResult in step for onItemClick.
                        if (!filterSearchKey.equalsIgnoreCase("")) {
                            filterFeeds(filterSearchKey);
                        } else {
                            adapter.refresh(vecObjects);
                        }
                    } else {
                        CTSLogger.logMessage("Feeds", "No feeds found");
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICalls) {
        super.afterServiceContractParsingCompleted(objAPICalls);
        // Redraws the rows once the base class has processed the service contract response.
        adapter.notifyDataSetChanged();
    }
}
