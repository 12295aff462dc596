/*
 * Shows the contracts subscribed for notifications and lets the user add them, edit their alert
 * severities or remove them. requestRefreshedView builds a NotificationBL and asks it for the
 * subscribed contracts. The response comes back to afterParsingCompleted as request 113, which
 * replaces the shared static vector and switches between the list and the empty-state view. Remove
 * mode, toggled from the edit menu, makes getView show delete icons tagged with contract numbers.
 * onClick unregisters the tagged contract and fetches again. Results from the add (144) and
 * severity (143) screens either re-render the current vector or fetch again.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * Manage the notification settings - list of account subscribed,
 * delete and update options available here
 */

@SuppressLint("InflateParams")
public class HTContractNumberNotificationSettings extends CTSBase {

    /**
     * Values returned by getItemViewType: 0 for contract rows, 1 for String title items.
     */
    private static final int LIST_VIEW_TYPE_ROW = 0;
    private static final int LIST_VIEW_TYPE_TITLE = 1;

    /**
     * Static, so every instance and the adapter share one list; afterParsingCompleted swaps in the
     * response's vector and onDestroy clears it.
     */
    public static Vector<Object> vecHtAccounts = new Vector<>();

    private LinearLayout llInflated;
    private ListView lvAccountList;

    private TextView tvAddContractsLink;
    private LinearLayout llnoCompanies;


    private MenuItem editMenuItem;
    /**
     * Recreated by every requestRefreshedView call, so onClick and the 115 handler depend on
     * initialize having run one first.
     */
    private NotificationBL htBL;
    /**
     * Read by getView to decide whether each row's delete icon is visible and clickable.
     */
    private boolean removeMode;
    private CustomHTAccountSettingsAdapter adapter;


    /**
     * @return the removeMode
     */
    private boolean getRemoveMode() {
        return removeMode;
    }

    /**
     * @param mode the removeMode to set
     */
    private void setRemoveMode(boolean mode) {
        // Needs adapter to exist, so this only works after initialize has set it; the refresh
        // re-renders rows so delete icons appear or disappear at once.
        removeMode = mode;
        setEditMenuIcon();
        adapter.refresh(vecHtAccounts);
    }

    /*
     * (non-Javadoc)
     * @see com.cisco.swtg.cts.activities.CTSBase#initialize()
     */
    @Override
    public void initialize() {

        setHeaderText(getString(R.string.ht_account_notifications_your_contracts));
        // Inflated without a parent (hence the lint suppression); the layout params come from the
        // addView call that follows.
        llInflated = (LinearLayout) inflater.inflate(R.layout.ht_account_notifications_your_contracts, null);
        getContentView().addView(llInflated, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lvAccountList = (ListView) llInflated.findViewById(R.id.lv_ht_account_list_of_contracts);
        // Looked up on the activity rather than llInflated; this works because llInflated was
        // attached to the content view just above.
        llnoCompanies = (LinearLayout) findViewById(R.id.ll_no_contracts);
        tvAddContractsLink = (TextView) llInflated.findViewById(R.id.tv_add_contacts_link);
        tvAddContractsLink.setOnClickListener(new DefaultClickListener(this));
        removeMode = false;
        // The adapter starts with whatever the static vector holds now; later responses are pushed
        // in through adapter.refresh.
        lvAccountList.setAdapter(adapter = new CustomHTAccountSettingsAdapter(this,vecHtAccounts));
        lvAccountList.setVisibility(View.VISIBLE);
        requestRefreshedView();

    }

    /*
     * (non-Javadoc)
     *
     * @see com.cisco.swtg.cts.activities.CTSBase#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_ht_settings_edit, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returns false when there is no menu, so nothing is shown; otherwise the global settings
        // item is hidden and the edit item is kept for setEditMenuIcon.
        boolean ret = false;
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            menu.findItem(R.id.editMenuButton).setVisible(true);
            editMenuItem = menu.findItem(R.id.editMenuButton);
            if (editMenuItem != null)
                editMenuItem.setIcon(R.drawable.ic_edit_gray);

            ret = true;
        }

        return ret;
    }

    /**
     * Done icon while in remove mode, edit icon otherwise; does nothing until onPrepareOptionsMenu
     * has captured the item.
     */
    private void setEditMenuIcon() {
        if (editMenuItem != null) {
            if (removeMode) {
                editMenuItem.setIcon(R.drawable.ic_done_gray);
            } else {
                editMenuItem.setIcon(R.drawable.ic_edit_gray);
            }
        }
    }

    /**
     * In remove mode the edit button acts as "done" and just leaves that mode; otherwise it opens
     * a popup anchored on the edit button. Always reports the click as handled.
     */
    public boolean showEditPopup(MenuItem item) {
        if (getRemoveMode()) {
            setRemoveMode(false);
        } else {
            PopupMenu popup = new PopupMenu(this, findViewById(R.id.editMenuButton));
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_ht_contracts_settings, popup.getMenu());

            // With no contracts, only the add option stays visible, since there is nothing to edit
            // or remove.
            if(vecHtAccounts.size()==0){
                popup.getMenu().findItem(R.id.menu_ht_edit_alert_severities).setVisible(false);
                popup.getMenu().findItem(R.id.menu_ht_remove_contracts).setVisible(false);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.menu_ht_add_contracts:
                            setRemoveMode(false);
                            Intent intent = new Intent(HTContractNumberNotificationSettings.this, HTAddContracts.class);
                            // Request code 144 is matched in onActivityResult to re-render the
                            // list.
                            startActivityForResult(intent, 144);
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                            break;
                        case R.id.menu_ht_edit_alert_severities:
                            intent = new Intent(HTContractNumberNotificationSettings.this, HTNotificationSettingsContractSeverities.class);
                            // Request code 143; the reply's ht_notify_edited_severities extra
                            // decides whether onActivityResult fetches again.
                            intent.putExtra("ht_notify_edit_contract_severities", 0);
                            startActivityForResult(intent,143);
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                            break;
                        case R.id.menu_ht_remove_contracts:
                            setRemoveMode(true);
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
        switch (v.getId()) {
            case R.id.tv_add_contacts_link:
                Intent intent = new Intent(this, HTAddContracts.class);
                startActivityForResult(intent, 144);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                break;
            // The tag is the contract number set in getView; a row without a contract number
            // carries a null tag and the click is ignored.
            case R.id.iv_ht_delete_icon:
                if (v.getTag() == null) break;
                String contract = v.getTag().toString();
                htBL.unregisterContract(contract);
                // After the unregister call, metrics are updated and the list is fetched again, so
                // the removed row disappears.
                htBL.updateContractDeletedMetrics();
                requestRefreshedView();
                break;
            default:break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result except cancel re-renders the current vector without a new fetch and swaps in
        // the empty-state view when it holds nothing.
        if (requestCode == 144 && resultCode != Activity.RESULT_CANCELED) {
            adapter.refresh(vecHtAccounts);
            if (vecHtAccounts.size() == 0) {
                lvAccountList.setVisibility(View.GONE);
                llnoCompanies.setVisibility(View.VISIBLE);
            } else {
                lvAccountList.setVisibility(View.VISIBLE);
                llnoCompanies.setVisibility(View.GONE);
            }
        }

        // A nonzero edited-severities value means a new fetch; zero only re-renders the rows
        // already held.
        if (requestCode == 143 && data != null) {
            if (data.getExtras().containsKey("ht_notify_edited_severities")) {
                if (data.getExtras().getInt("ht_notify_edited_severities") != 0) {
                    requestRefreshedView();
                } else {
                    if (adapter != null) {
                        adapter.refresh(vecHtAccounts);
                    }
                }
            }
        }
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {
        for (ObjectForAPICall objApiCall : objectForAPICalls) {

            switch (objApiCall.reqForAPI) {

                // Subscribed-contracts response. A null response hides the edit button (4 is
                // View.INVISIBLE); a null list inside the response keeps the previous vector.
                case 113: {
                    Object obj = objApiCall.getResponseObject();
                    if (obj != null) {
                        // Replaces the shared static vector with the response's list when it has
                        // one, so the adapter is refreshed with this new reference rather than the old one.
                        if (((HTVectorsDao) obj).subscribedAccounts != null)
                            vecHtAccounts = ((HTVectorsDao) obj).subscribedAccounts;
                        if (vecHtAccounts != null) {
                            if (vecHtAccounts.size() == 0) {
                                lvAccountList.setVisibility(View.GONE);
                                llnoCompanies.setVisibility(View.VISIBLE);
                                // With nothing left to remove, remove mode is dropped;
                                // setRemoveMode also refreshes the adapter and resets the menu
                                // icon.
                                setRemoveMode(false);

                            } else {
                                if (adapter != null) {
                                    adapter.refresh(vecHtAccounts);
                                }
                                lvAccountList.setVisibility(View.VISIBLE);
                                llnoCompanies.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        View item = findViewById(R.id.editMenuButton);
                        if (item != null) {
                            item.setVisibility(4);
                        }
                    }
                    break;
                }

                // Response carrying a boolean; the list is fetched again either way, and a false
                // value also records error metrics.
                case 115:
                    CTSLogger.logMessage("afterParsingCompleted ", objApiCall.getResponseBoolean() + "");
                    requestRefreshedView();
                    if (!objApiCall.getResponseBoolean())
                        htBL.updateContractErrorMetrics();
                    break;
            }

        }

    }

    /**
     * The adapter is refreshed with the vector as it stands now; the 113 handler refreshes it
     * again once the response is parsed.
     */
    public void requestRefreshedView() {

        htBL = new NotificationBL(this);
        htBL.getHTAccountContractSubscribed();
        if (adapter != null) {
            adapter.refresh(vecHtAccounts);
        }
    }

    /**
     * Reuses convertView and caches its child views in a holder stored as the view's tag, so
     * findViewById runs once per inflated cell.
     */
    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ht_account_contract_notifications_cell, null);
        }
        HTAccountItemDao htDao = (HTAccountItemDao) item;
        HTAccountViewholder viewHolder = (HTAccountViewholder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new HTAccountViewholder();
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_ht_company_name);
            viewHolder.tvContractNumber = (TextView) convertView.findViewById(R.id.tv_ht_contract_number);
            viewHolder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_ht_delete_icon);
            viewHolder.tvAlerts = (TextView) convertView.findViewById(R.id.tv_alerts);
            viewHolder.divider = convertView.findViewById(R.id.v_case_detail_ht_account_divider);
        }

        ViewGroup.LayoutParams params = viewHolder.divider.getLayoutParams();
        // Divider height is the device density truncated to an int, plus one; the last row is one
        // pixel thinner. With density 2.0, rows get 3 and the last row 2. The last-row test uses
        // the static vector's size.
        params.height = (int) FrameworkConstants.deviceDensity + 1;
        if (position == vecHtAccounts.size() - 1) {
            params.height -= 1;
        }

        viewHolder.divider.setLayoutParams(params);
        convertView.setTag(viewHolder);
        if (htDao.contractNumber != null) {
            viewHolder.tvContractNumber.setText(htDao.contractNumber);
            viewHolder.tvContractNumber.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContractNumber.setVisibility(View.GONE);
        }
        // The company line appears only when the name passes Tools.isValidString; otherwise it is
        // hidden.
        if (Tools.isValidString(htDao.companyName)) {
            viewHolder.tvCompanyName.setText(String.format(Locale.getDefault(), getString(R.string.ht_account_notifications_company_name_text), htDao.companyName));
            viewHolder.tvCompanyName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCompanyName.setVisibility(View.GONE);
        }
        String strSeverity = prettyParseTSMAPSeverity(htDao.severity);
        viewHolder.tvAlerts.setText(String.format(getString(R.string.alerts), strSeverity));
        // The listener is attached only in remove mode; a recycled view keeps an older listener
        // but its icon is invisible then.
        if (removeMode) {
            viewHolder.ivRemove.setVisibility(View.VISIBLE);
            viewHolder.ivRemove.setOnClickListener(new DefaultClickListener(this));
        } else {
            viewHolder.ivRemove.setVisibility(View.INVISIBLE);
        }
        // Set on every bind so a recycled cell always carries its current contract number for
        // onClick.
        viewHolder.ivRemove.setTag(htDao.contractNumber);
        return convertView;
    }


    /**
     * The last digit anywhere in the string wins; null or no digit gives 1. "S3" gives "Sev 1-3",
     * "12" gives "Sev 1-2", and a digit outside 1–4 such as "7" falls to default and gives "Sev
     * 1".
     */
    private String prettyParseTSMAPSeverity(String strSeverity){
        int intSeverity = 1;
        if(strSeverity!=null){
            for(char c : strSeverity.toCharArray()){
                if(Character.isDigit(c)){
                    intSeverity = Character.getNumericValue(c);
                }
            }
        }

        switch (intSeverity) {
            default:
            case 1:
                strSeverity = "Sev 1";
                break;
            case 2:
                strSeverity = "Sev 1-2";
                break;
            case 3:
                strSeverity = "Sev 1-3";
                break;
            case 4:
                strSeverity = "Sev 1-4";
                break;
        }
        return strSeverity;

    }
    /**
     * Child views of one contract cell, kept in the cell's tag by getView.
     */
    static class HTAccountViewholder {
        TextView tvContractNumber;
        TextView tvCompanyName;
        TextView tvAlerts;
        ImageView ivRemove;
        View divider;
    }

    /**
     * Declares two view types: items that are Strings report the title type and all other items
     * report the row type (0).
     */
    public static class CustomHTAccountSettingsAdapter extends WeakReferencedBaseAdapter<Object> {

        public CustomHTAccountSettingsAdapter(HTContractNumberNotificationSettings context, Vector<Object> vecObjects) {
            super(context, vecObjects);
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two LIST_VIEW_TYPE constants.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            Object obj = getItem(position);
            if (obj != null) {
                if (obj instanceof String) {
                    ret = LIST_VIEW_TYPE_TITLE;
                }
            }
            return ret;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing empties the same vector object taken from the last response, not a copy, so the
        // next screen starts with an empty shared list.
        adapter = null;
        if(vecHtAccounts!=null){
            vecHtAccounts.clear();
        }
        super.onDestroy();
    }
}
