/*
 * Shows the portfolios the user is subscribed to for notifications, with an empty-state prompt
 * when there are none and an edit menu to add portfolios, remove them or change alert severities.
 * initialize builds the list and the empty-state layout, then requestRefreshedView asks
 * NotificationBL for the subscriptions. The reply arrives in afterParsingCompleted, which swaps
 * the static vecHtAccounts and refreshes the adapter. The isRemove flag decides whether getView
 * shows delete icons on the rows and which icon the edit button shows. Child screens report back
 * through onActivityResult with request codes 138 and 143, which trigger a refetch or a redraw.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;
import com.cisco.swtg.cts.dataobjects.HTVectorsDao;
import com.cisco.swtg_android.R;

import java.util.Locale;
import java.util.Vector;

/**
 * Both layouts are inflated with a null root and sized afterwards, which is the lint warning this
 * suppresses.
 */
@SuppressLint("InflateParams")
public class HTPortfolioNotificationSettings extends CTSBase {
    /**
     * View type codes returned by the adapter's getItemViewType: String items count as titles and
     * any other item counts as a row.
     */
    private static final int            LIST_VIEW_TYPE_ROW     = 0;
    private static final int            LIST_VIEW_TYPE_TITLE   = 1;
    private LinearLayout         llInflated;
    /**
     * Static list shared by every instance of this screen and handed to the adapter on each
     * refresh. A non-null vector in a response replaces it, and onDestroy clears it in place.
     */
    public static Vector<Object>        vecHtAccounts          = new Vector<Object>();
    private ListView             lvAccountList;
    private CustomHTAccountSettingsAdapter adapter;
    /**
     * True while the screen is in remove mode: rows show their delete icon and the edit button
     * shows the done icon.
     */
    private boolean                     isRemove;
    private NotificationBL              htBL;
    private LinearLayout                blankPageLayout;
    private TextView                    noCompaniesSelected;
    private TextView                    linkToSelectCompanies;
    /**
     * View id given to the empty-state link so that onClick can tell it apart from the delete
     * icon.
     */
    private final int                   LINK_ID                = -1;
    private MenuItem                    editMenuItem;

    /**
     * Initialize the display elements of the view and set the events for the respective clicks.
     */
    @Override
    public void initialize() {
        setHeaderText(getString(R.string.ht_account_notifications_your_portfolios));
        // Inflated without a parent, so the match-parent params passed to addView are what size
        // it.
        llInflated = (LinearLayout) inflater.inflate(R.layout.ht_account_notifications_your_companies, null);
        getContentView().addView(llInflated, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lvAccountList = (ListView) llInflated.findViewById(R.id.lv_ht_account_list);
        isRemove = false;

        // The adapter starts with the current shared vector. Later data reaches it only through
        // refresh, because vecHtAccounts may be reassigned to a new vector.
        adapter = new CustomHTAccountSettingsAdapter(this, vecHtAccounts);
        lvAccountList.setAdapter(adapter);
        lvAccountList.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        blankPageLayout = new LinearLayout(this);
        blankPageLayout.setLayoutParams(params);
        blankPageLayout.setOrientation(LinearLayout.VERTICAL);
        blankPageLayout.setGravity(Gravity.CENTER_VERTICAL);
        noCompaniesSelected = new TextView(this);
        linkToSelectCompanies = new TextView(this);

        noCompaniesSelected.setText(getString(R.string.ht_account_notifications_no_selected_portfolios_message));
        noCompaniesSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        noCompaniesSelected.setTextColor(ContextCompat.getColor(this, R.color.no_cases_gray));

        // Converts 35 dp to pixels for the current screen; at density 2.0 this is 70 px of space
        // below the message.
        int bottomPaddingPX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                .getDisplayMetrics()));
        noCompaniesSelected.setPadding(0, 0, 0, bottomPaddingPX);

        linkToSelectCompanies.setText(getString(R.string.ht_account_notifications_select_portfolios_link));
        linkToSelectCompanies.setTextColor(ContextCompat.getColor(this, R.color.ht_account_empty_list_link));
        linkToSelectCompanies.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linkToSelectCompanies.setOnClickListener(new DefaultClickListener(this));
        linkToSelectCompanies.setId(LINK_ID);
        blankPageLayout.addView(noCompaniesSelected);
        blankPageLayout.addView(linkToSelectCompanies);
        noCompaniesSelected.setGravity(Gravity.CENTER);
        linkToSelectCompanies.setGravity(Gravity.CENTER);

        // Inserted at index 0 so that getChildAt(0) elsewhere always refers to this empty-state
        // layout. It stays hidden until a response returns an empty list.
        llInflated.addView(blankPageLayout, 0);
        llInflated.getChildAt(0).setVisibility(View.GONE);

        requestRefreshedView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ht_settings_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The edit item is cached for setEditMenuIcon and starts with the pencil icon. Returning
        // false when there is no menu means nothing is shown.
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            menu.findItem(R.id.editMenuButton).setVisible(true);
            editMenuItem = menu.findItem(R.id.editMenuButton);
            if (editMenuItem != null) {
                editMenuItem.setIcon(R.drawable.ic_edit_gray);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the done icon in remove mode and the pencil otherwise, and does nothing before the
     * menu has been prepared.
     */
    private void setEditMenuIcon() {
        if (editMenuItem != null) {
            if (isRemove) {
                editMenuItem.setIcon(R.drawable.ic_done_gray);
            } else {
                editMenuItem.setIcon(R.drawable.ic_edit_gray);
            }
        }
    }

    /**
     * In remove mode the edit button only leaves that mode. Otherwise it opens a popup anchored to
     * the same button.
     */
    public boolean showEditPopup(MenuItem item) {
        if (isRemove) {
            removeEditCues();
        } else {
            PopupMenu popup = new PopupMenu(this, findViewById(R.id.editMenuButton));
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_ht_portfolio_settings, popup.getMenu());

            // hide the edit severities and remove options if the list is empty
            if (vecHtAccounts.size() == 0) {
                popup.getMenu().findItem(R.id.menu_ht_edit_alert_severities).setVisible(false);
                popup.getMenu().findItem(R.id.menu_ht_remove_portfolios).setVisible(false);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Request codes 143 and 138 are matched again in onActivityResult when the
                    // child screens close.
                    switch (item.getItemId()) {
                    case R.id.menu_ht_edit_alert_severities:
                        Intent intent = new Intent(HTPortfolioNotificationSettings.this,
                                HTNotificationSettingsPortfolioSeverities.class);

                        intent.putExtra("ht_notify_edit_severities", 0);
                        startActivityForResult(intent, 143);
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                        break;

                    case R.id.menu_ht_add_portfolios:
                        // Leaves remove mode before opening portfolio selection, so the list is
                        // not still showing delete icons on return.
                        removeEditCues();
                        intent = new Intent(HTPortfolioNotificationSettings.this, HTSelectPortfolios.class);
                        startActivityForResult(intent, 138);
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                        break;
                    case R.id.menu_ht_remove_portfolios:
                        // The flag must be set before addEditCues, because that method only
                        // redraws from the current isRemove value.
                        isRemove = true;
                        addEditCues();
                        break;
                    default:
                        break;
                    }
                    return true;
                }
            });

            popup.show();

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The delete icon's tag holds the portfolio id set in getView. After unregistering, the
        // list is fetched again, and case 112 in afterParsingCompleted refreshes once more.
        int id = v.getId();
        if (id == R.id.iv_ht_delete_icon) {
            String portfolioId = v.getTag().toString();
            htBL.unregisterPortfolio(portfolioId);
            htBL.updatePortfolioDeletedMetrics();
            requestRefreshedView();
        } else if (id == LINK_ID) {
            Intent intent = new Intent(this, HTSelectPortfolios.class);
            startActivityForResult(intent, 138);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    /**
     * Does not change isRemove; the caller sets it first.
     */
    private void addEditCues() {
        setEditMenuIcon();
        adapter.refresh(vecHtAccounts);
    }

    /**
     * Clears remove mode, restores the pencil icon and redraws the rows without delete icons.
     */
    private void removeEditCues() {
        isRemove = false;
        setEditMenuIcon();
        adapter.refresh(vecHtAccounts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After portfolio selection the empty state is hidden and subscriptions are fetched again
        // whatever the result code was. If the list is still empty, the 110 response shows the
        // empty state again.
        if (requestCode == 138) {
            llInflated.getChildAt(0).setVisibility(View.GONE);
            htBL.getHTAccountPortfolioSubscribed();
        }
        // A non-zero "ht_notify_edited_severities" extra means the severities changed, so the list
        // is fetched again. Zero only redraws the current rows.
        if (requestCode == 143 && data != null
                && data.getExtras().containsKey("ht_notify_edited_severities")) {
            if (data.getExtras().getInt("ht_notify_edited_severities") != 0) {
                requestRefreshedView();
            } else if (adapter != null)
                adapter.refresh(vecHtAccounts);
        }
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {

        // Each parsed call is handled by its request code: 110 carries the subscription list and
        // 112 carries a boolean result.
        for (ObjectForAPICall objApiCall : objectForAPICalls) {

            switch (objApiCall.reqForAPI) {

            case 110:
                Object obj = objApiCall.getResponseObject();
                // With no response object the edit button is hidden, so the user cannot open the
                // popup.
                if (obj == null) {
                    View item = (View) findViewById(R.id.editMenuButton);
                    if (item != null)
                        item.setVisibility(View.INVISIBLE);
                } else {

                    // When the response has a vector, the shared list now refers to it. The
                    // adapter is given the shared list through refresh.
                    if (((HTVectorsDao) obj).subscribedAccounts != null) {
                        vecHtAccounts = ((HTVectorsDao) obj).subscribedAccounts;
                    }
                    if (vecHtAccounts != null) {
                        // An empty list hides the ListView, shows the empty-state layout and
                        // leaves remove mode. The non-empty branch does not hide the empty state;
                        // that happens in initialize and on return from portfolio selection.
                        if (vecHtAccounts.size() == 0) {
                            lvAccountList.setVisibility(View.GONE);
                            // If there are no companies, display the Page that shows the empty Portfolios screen
                            llInflated.getChildAt(0).setVisibility(View.VISIBLE);
                            removeEditCues();

                        } else {
                            if (adapter != null) {
                                adapter.refresh(vecHtAccounts);
                            }
                            lvAccountList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case 112:
                CTSLogger.logMessage("afterParsingCompleted ", "" + objApiCall.getResponseBoolean());

                // The list is requested again whether or not the call succeeded; only a false
                // result updates the error metrics.
                requestRefreshedView();
                if (!objApiCall.getResponseBoolean()) {
                    htBL.updatePortfolioErrorMetrics();
                }
                break;

            default:
                break;
            }
        }
    }

    /*
     * Request the subscribed portfolios and refresh the list adapter
     */
    public void requestRefreshedView() {
        // Creates a new NotificationBL on each call, replacing the one that onClick and
        // onActivityResult use. The immediate adapter refresh redraws the current vector, and the
        // fetched list is applied under request 110.
        htBL = new NotificationBL(this);
        htBL.getHTAccountPortfolioSubscribed();
        if (adapter != null) {
            adapter.refresh(vecHtAccounts);
        }
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates the cell layout only when there is
        // none.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ht_account_portfolio_notifications_cell, null);
        }

        HTAccountItemDao htDao = (HTAccountItemDao) item;

        // The holder is cached in the row's tag, so findViewById runs only the first time a row
        // view is built.
        HTAccountViewholder viewHolder = (HTAccountViewholder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new HTAccountViewholder();
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_ht_company_name);
            viewHolder.tvPortfolioID = (TextView) convertView.findViewById(R.id.tv_ht_portfolio_number);
            viewHolder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_ht_delete_icon);
            viewHolder.llAlerts = (LinearLayout) convertView.findViewById(R.id.ll_alerts);
            viewHolder.tvAlerts = (TextView) convertView.findViewById(R.id.tv_alerts);
            viewHolder.divider = convertView.findViewById(R.id.v_case_detail_ht_account_divider);
        }

        ViewGroup.LayoutParams params = viewHolder.divider.getLayoutParams();
        // The divider is the integer part of the device density plus one pixel, with one less on
        // the last row. At density 2.0 that is 3 px, or 2 px for the last row.
        params.height = (int) FrameworkConstants.deviceDensity + 1;
        if (position == vecHtAccounts.size() - 1)
            params.height = params.height - 1;
        viewHolder.divider.setLayoutParams(params);

        convertView.setTag(viewHolder);

        // A missing or invalid company name removes that line from the row rather than leaving it
        // blank.
        if (Tools.isValidString(htDao.companyName)) {
            viewHolder.tvCompanyName.setText(htDao.companyName);
            viewHolder.tvCompanyName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCompanyName.setVisibility(View.GONE);
        }
        if (htDao.portfolioId != null) {
            // Fills the portfolio id into the localized pattern using the default locale; a null
            // id hides the line.
            viewHolder.tvPortfolioID.setText(String.format(Locale.getDefault(), getString(R.string.ht_account_notifications_portfolio_id_text), htDao.portfolioId));
            viewHolder.tvPortfolioID.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPortfolioID.setVisibility(View.GONE);
        }

        // The alert line always shows and is built from the severity summary below.
        viewHolder.tvAlerts.setText(String.format(getString(R.string.alerts),
                                                            prettyParseTSMAPSeverity(htDao.severity)));
        viewHolder.llAlerts.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the icon's space when not in remove mode, so rows keep the same layout
        // when switching modes.
        if (isRemove) {
            viewHolder.ivRemove.setVisibility(View.VISIBLE);
            viewHolder.ivRemove.setOnClickListener(new DefaultClickListener(this));
        } else {
            viewHolder.ivRemove.setVisibility(View.INVISIBLE);
        }
        // The tag is set even when the icon is hidden, so every recycled row carries the id of its
        // current item.
        viewHolder.ivRemove.setTag(htDao.portfolioId);
        return convertView;
    }

    /**
     * Uses the last digit found in the string, with 1 as the default. For example, "S3" gives 3
     * and returns "Sev 1-3", and "12" gives 2 and returns "Sev 1-2". Null, a string with no
     * digits, or a digit of 0 or 5 and above all return "Sev 1".
     */
    private String prettyParseTSMAPSeverity(String strSeverity) {
        int intSeverity = 1;
        if(strSeverity != null) {
            for (char c : strSeverity.toCharArray()) {
                if (Character.isDigit(c))
                    intSeverity = Character.getNumericValue(c);
            }
        }
        switch (intSeverity) {
            case 2:
                return "Sev 1-2";

            case 3:
                return "Sev 1-3";

            case 4:
                return "Sev 1-4";

            default:
                return "Sev 1";
        }

    }

    /**
     * Holds the cell's child views so that getView does not look them up again when a row is
     * recycled.
     */
    static class HTAccountViewholder {
        TextView    tvCompanyName;
        CheckBox    cbSubscribe;
        ImageView   ivRemove;
        View        divider;
        TextView    tvAlerts;
        TextView    tvPortfolioID;
        LinearLayout llAlerts;
    }
    /**
     * Adapter over the shared vector that reports two view types, using the title and row codes
     * above.
     */
    public static class CustomHTAccountSettingsAdapter extends WeakReferencedBaseAdapter<Object> {
        public CustomHTAccountSettingsAdapter(HTPortfolioNotificationSettings context, Vector<Object> vecObjects) {
            super(context, vecObjects);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Null items and any item that is not a String are treated as ordinary rows.
            int viewType = LIST_VIEW_TYPE_ROW;
            Object obj = getItem(position);
            if (obj != null) {
                if (obj instanceof String) {
                    viewType = LIST_VIEW_TYPE_TITLE;
                }

            }
            return viewType;
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing the static vector empties it for every holder of the same reference, so the
        // next instance of the screen starts with an empty list until the fetch returns.
        adapter = null;
        if (vecHtAccounts != null) {
            vecHtAccounts.clear();
        }
        super.onDestroy();
    }

}
