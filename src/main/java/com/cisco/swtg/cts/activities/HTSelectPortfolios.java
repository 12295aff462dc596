package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;
import com.cisco.swtg.cts.dataobjects.HTVectorsDao;
import com.cisco.swtg_android.R;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the portfolios and lets the user filter them by company name or portfolio id<br>
 * Subscribing or unsubscribing a portfolio registers it with the server and posts ICE metrics
 */
public class HTSelectPortfolios extends CTSBase
{

    /** stores the filtered list of accounts */
    private Vector<HTAccountItemDao> filterList;
    /** stores the portfolioList of accounts */
    private Vector<HTAccountItemDao> portfolioList;
    /** stores the notification settings handler */
    private NotificationBL htBL;
    private String                searchKey               = "";

    /** binds data and view */
    private WeakReferencedBaseAdapter<HTAccountItemDao> adapter;
    /** stores the inflated layout */
    private LinearLayout     llInflated;
    /** stores the listview of portfolios */
    private ListView         htAccountsListView;
    /**stores the temp. check BOx Reference that is selected*/
    private CheckBox		 lastCheckBoxTouched;
    /**stores the temp. check Box State that is selected*/
    private boolean			 lastCheckBoxTouchedValue;
    /**stores the plain portfolio id of the check box that is selected*/
    private String			 lastPortfolioTouched;
    
    @SuppressLint("InflateParams")
    @Override
    public void initialize() {

        // Creates the shared vector when empty, so other screens that read it never see null.
        if (HTPortfolioNotificationSettings.vecHtAccounts == null)
            HTPortfolioNotificationSettings.vecHtAccounts = new Vector<Object>();

        setHeaderText(getString(R.string.ht_account_notifications_select_portfolios));

        setSearchEnabled(true);
        setSearchBoxHint(getString(R.string.ht_account_notifications_select_portfolios_filter_hint));

        // Inflate the layout
        llInflated = (LinearLayout) inflater.inflate(R.layout.ht_account_notifications_select_companies, null);
        // -1 is MATCH_PARENT for both width and height, so the list fills the content area.
        getContentView().addView(llInflated, new ViewGroup.LayoutParams(-1, -1));

        htAccountsListView = (ListView) llInflated.findViewById(R.id.lv_ht_account_select_companies_list);
        // The adapter starts with no data. The list appears once reply 110 arrives in
        // afterParsingCompleted.
        adapter = new WeakReferencedBaseAdapter<HTAccountItemDao>(this, null);
        htAccountsListView.setAdapter(adapter);

        // This also creates htBL, which onClick and afterParsingCompleted use. It must run before
        // either of them.
        requestRefreshedView();
    }// initialize ends here

    /**
     * Handles click on views<br> <br>
     * <ul>
     * <li>selecting the Portfolio item (subscribe / unsubscribe) and posting the metrics</li>
     * </ul>
     */
    @Override
    public void onClick(View v) {

        CheckBox cb = null;
        String portfolioId = "";
        switch (v.getId())
        {
            case R.id.cb_ht_subscribe_checkbox:
                cb = (CheckBox) v;
                // Remembers the box and its state after the click, so a failed register or
                // unregister reply can flip it back.
                this.lastCheckBoxTouched=cb;
                this.lastCheckBoxTouchedValue=cb.isChecked();
                portfolioId = cb.getTag().toString();
                // Rows built from filterList carry <b> highlight markup in their tag. It is
                // stripped so the server and portfolioList get the plain id.
                portfolioId = portfolioId.replaceAll("<b>", "");
                portfolioId = portfolioId.replaceAll("</b>", "");
                this.lastPortfolioTouched = portfolioId;
                if (cb.isChecked()) {
                    // request to register portfolio
                    htBL.registerPortfolio(portfolioId);

                    // Create object for ICE Metrics and post metrics to server
                    htBL.updatePortfolioAddedMetrics();
                }
                else {
                    // request to unregister portfolio
                    htBL.unregisterPortfolio(portfolioId);

                    // Create object for ICE Metrics and post metrics to server
                    htBL.updatePortfolioDeletedMetrics();
                }

                // update the respective item in portfolioList
                for (HTAccountItemDao dao : portfolioList) {

                    // portfolioList items hold plain ids, so they are compared with the stripped
                    // id.
                    if (dao.portfolioId.equals(portfolioId)) {

                        dao.subscribed = cb.isChecked();
                        break;
                    }
                }

                // update the respective item in filterList
                if (filterList != null) {

                    for (HTAccountItemDao dao : filterList) {

                        // filterList items hold the marked-up id, the same text set as the tag. So
                        // here the raw tag is compared, not the stripped id.
                        if (dao.portfolioId.equals(cb.getTag().toString())) {

                            dao.subscribed = cb.isChecked();
                            break;
                        }
                    }
                }
                break;
        }
    } // onClick() method ends

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.menuSettings);
            menuItem.setVisible(false);
            // Hides the settings item. Returns true so the menu is shown, and false when there is
            // no menu.
            actionBar.setHomeAsUpIndicator(R.drawable.home_as_up_indicator_w_padding_x);
            return true;
        }
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {

        if (convertView == null) convertView = inflater.inflate(R.layout.ht_account_portfolio_notifications_cell, null);

        HTAccountItemDao htDao = ((HTAccountItemDao) item);

        HTPortfolioNotificationSettings.HTAccountViewholder viewHolder = (HTPortfolioNotificationSettings.HTAccountViewholder) convertView.getTag();

        if (viewHolder == null) {

            viewHolder = new HTPortfolioNotificationSettings.HTAccountViewholder();

            viewHolder.cbSubscribe = (CheckBox) convertView.findViewById(R.id.cb_ht_subscribe_checkbox);
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_ht_company_name);
            viewHolder.tvPortfolioID = (TextView) convertView.findViewById(R.id.tv_ht_portfolio_number);
            viewHolder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_ht_delete_icon);
            convertView.findViewById(R.id.ll_alerts).setVisibility(View.GONE);

            // Handling 1dp devider and hiding last item's devider
            viewHolder.divider = convertView.findViewById(R.id.v_case_detail_ht_account_divider);

            convertView.setTag(viewHolder);
        }

            android.view.ViewGroup.LayoutParams params = viewHolder.divider.getLayoutParams();
            // Divider is device density plus one pixel. For example, density 2.0 gives 3 px, and
            // the last row gets 2 px.
            params.height = ((int) FrameworkConstants.deviceDensity) + 1;

            int listSize = 0;
            // Uses the same list the adapter shows: filterList while search text is present,
            // otherwise portfolioList.
            if (!searchKey.equalsIgnoreCase("") && filterList != null)
            {
                listSize = filterList.size();
            }
            else
            {
                if (portfolioList != null) listSize = portfolioList.size();
            }

            // Only the last position loses one pixel of divider height.
            if (position == listSize - 1) params.height = params.height - 1;

            viewHolder.divider.setLayoutParams(params);

        // set company name
        if (Tools.isValidString(htDao.companyName)) {
        	// FROM_HTML_MODE_LEGACY exists from API 24 (N). Older versions use the single-argument
        	// fromHtml. The name may contain <b> markup from filterItems.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		viewHolder.tvCompanyName.setText(Html.fromHtml(htDao.companyName, Html.FROM_HTML_MODE_LEGACY));
        	} else {
        		viewHolder.tvCompanyName.setText(Html.fromHtml(htDao.companyName));
        	}
            viewHolder.tvCompanyName.setVisibility(View.VISIBLE);

        }
        else {

            viewHolder.tvCompanyName.setVisibility(View.GONE);
        }
        // set portfolio Id
        if (htDao.portfolioId != null) {

            viewHolder.tvPortfolioID.setText(String.format(Locale.getDefault(),
                    getString(R.string.ht_account_notifications_portfolio_id_text), htDao.portfolioId));
            viewHolder.tvPortfolioID.setVisibility(View.VISIBLE);

        }
        else {

            viewHolder.tvPortfolioID.setVisibility(View.GONE);
        }
        // hide remove icon
        viewHolder.ivRemove.setVisibility(View.GONE);
        // check checkbox box as per the value in webservie response
        viewHolder.cbSubscribe.setChecked(htDao.subscribed);
        // set portfolioId as tag
        viewHolder.cbSubscribe.setTag(htDao.portfolioId);
        // Listener and tag are set on every bind because rows are reused. A recycled checkbox must
        // report the id of the row it now shows.
        viewHolder.cbSubscribe.setOnClickListener(new DefaultClickListener(this));
        viewHolder.cbSubscribe.setVisibility(View.VISIBLE);

        return convertView;
    }// getView() ends

    @Override
    protected boolean onSearchQueryChange(String stringSearchKey) {
    	
        // Kept so getView can tell which list's size decides the last row.
        this.searchKey = stringSearchKey;
        
        boolean isViewExpanded = isSearchViewExpanded();
        boolean queryResult = false;
        
        // When the search view is collapsed, the list is left as is and false is returned.
        if (isViewExpanded) {
            if (!stringSearchKey.equalsIgnoreCase("") && portfolioList != null) {

                // Local search on all added accounts
                filterList = filterItems(portfolioList, stringSearchKey.toLowerCase(Locale.ENGLISH));
                adapter.refresh(filterList);

            }
            else {

                if (portfolioList != null) {

                    // refresh with complete list if nothing typed in search box
                    adapter.refresh(portfolioList);
                    // Null means no filter is active, and onClick then skips filterList.
                    filterList = null;
                }
            }
            queryResult = true;
        }
        
        return queryResult;
    }

    @Override
    protected boolean onSearchQuerySubmit(String query) {
        // No need to handle anything on submit
        return true;
    }

    /**
     * filter the items, marking the matched text in bold
     * 
     * @param items
     * @param searchString
     * @return filtered list of items
     */
    @SuppressLint("DefaultLocale")
    public static Vector<HTAccountItemDao> filterItems(Vector<HTAccountItemDao> items, String searchString) {

        Vector<HTAccountItemDao> filteredItems = new Vector<HTAccountItemDao>();

        StringTokenizer tokens;
        for (HTAccountItemDao item : items) {

            tokens = new StringTokenizer(searchString);

            boolean match = false;
            boolean matchCompanyName = true;
            boolean matchPortfolio = true;
            int fIndex = 0;
            // One slot per search token, recording which field that token is highlighted in.
            String[] foundType = new String[tokens.countTokens()];

            while (tokens.hasMoreTokens()) {

                String t = tokens.nextToken();

                if (!item.companyName.toLowerCase().contains(t))
                    matchCompanyName = false;
                else
                    foundType[fIndex] = "companyName";

                // When a token is found in both fields, portfolioId wins because it is written
                // last.
                if (!item.portfolioId.toLowerCase().contains(t))
                    matchPortfolio = false;
                else
                    foundType[fIndex] = "portfolioId";

                fIndex++;
            }

            // Every token must be found in the company name, or every token in the portfolio id.
            // For example, "abc 12" does not match company "abc corp" with id "123", because the
            // tokens are split across the fields.
            if (matchCompanyName || matchPortfolio) match = true;

            if (match) {

                // A fresh tokenizer is needed because the first pass consumed all tokens.
                tokens = new StringTokenizer(searchString);
                // Copies the item so the <b> markup never touches the entries in portfolioList.
                HTAccountItemDao tempItem = new HTAccountItemDao();

                tempItem.companyName = item.companyName;
                tempItem.portfolioId = item.portfolioId;
                tempItem.subscribed = item.subscribed;

                fIndex = 0;
                while (tokens.hasMoreTokens()) {

                    String t = tokens.nextToken();

                    String lowerT = (foundType[fIndex].equals("companyName") ? t.toLowerCase() : t);

                    String lower = (foundType[fIndex].equals("companyName") ? tempItem.companyName.toLowerCase()
                            : tempItem.portfolioId.toLowerCase());

                    // Later tokens are located in text that already holds the markup added for
                    // earlier tokens.
                    int loc = indexOutsideMarkup(lower, lowerT);

                    // The bold text is cut from the original string, so the displayed casing is
                    // kept. For example, "ab" in "Abc Corp" gives "<b>Ab</b>".
                    String searchR = "<b>"
                            + (foundType[fIndex].equals("companyName") ?

                            tempItem.companyName.substring(loc, loc + t.length())
                                    : tempItem.portfolioId.substring(loc, loc + t.length()))
                            + "</b>";

                    // replace the match text at loc with the bold
                    // result

                    if (foundType[fIndex].equals("companyName"))
                        tempItem.companyName = tempItem.companyName.substring(0, loc) + searchR
                                + tempItem.companyName.substring(loc + t.length());
                    else
                        tempItem.portfolioId = tempItem.portfolioId.substring(0, loc) + searchR
                                + tempItem.portfolioId.substring(loc + t.length());

                    fIndex++;
                }

                filteredItems.add(tempItem);
            }

        }

        return filteredItems;
    }

    /** Returns the first index of text in source that does not overlap the bold markup, or -1 */
    private static int indexOutsideMarkup(String source, String text) {
        int loc = source.indexOf(text);
        while (loc >= 0) {
            boolean overlaps = false;
            for (String tag : new String[] { "<b>", "</b>" }) {
                int tagLoc = source.indexOf(tag);
                while (tagLoc >= 0 && !overlaps) {
                    overlaps = tagLoc < loc + text.length() && loc < tagLoc + tag.length();
                    tagLoc = source.indexOf(tag, tagLoc + 1);
                }
            }
            if (!overlaps) return loc;
            loc = source.indexOf(text, loc + 1);
        }
        return -1;
    }

    /** Restores the subscribed flag, as before the last click, of the item with the given plain id */
    private void revertSubscribed(Vector<HTAccountItemDao> list, String portfolioId) {
        if (list == null) return;
        for (HTAccountItemDao dao : list) {
            if (dao.portfolioId.replaceAll("<b>", "").replaceAll("</b>", "").equals(portfolioId))
                dao.subscribed = !lastCheckBoxTouchedValue;
        }
    }

    /**
     * Handles the server responses: fills the portfolio list, or on a failed register / unregister restores the
     * last touched checkbox and shows an error dialog
     */
    @Override
    public void afterParsingCompleted(final ObjectForAPICall[] objectForAPICalls) {

        // Stays true unless the list reply is null or a register or unregister reply is false. A
        // later register or unregister reply in the array overwrites an earlier one.
        boolean parserResponse = true;

        for (ObjectForAPICall objApiCall : objectForAPICalls) {

            switch (objApiCall.reqForAPI) {

                // portfolio list
                case 110:
                    // Reply 110 is the portfolio list. A null object counts as a failure.
                    HTVectorsDao dao = (HTVectorsDao) objApiCall.getResponseObject();
                    if (dao == null) {
                        parserResponse = false;
                        break;
                    }
                    portfolioList = dao.allAccounts;
                    adapter.refresh(portfolioList);
                    break;
                // register portfolio
                case 111:
                    // Replies 111 (register) and 112 (unregister) report success as a boolean. A
                    // false also posts error metrics.
                    parserResponse = objApiCall.getResponseBoolean();
                    CTSLogger.logMessage("afterParsingCompleted ", "" + objApiCall.getResponseBoolean());
                    if(!parserResponse){
                        /*Log ICE Metrics for the portfolio error*/
                        htBL.updatePortfolioErrorMetrics();
                    }
                    break;
                // unregister portfolio
                case 112:
                    parserResponse = objApiCall.getResponseBoolean();
                    CTSLogger.logMessage("afterParsingCompleted ", "" + objApiCall.getResponseBoolean());
                    if(!parserResponse){
                        /*Log ICE Metrics for the portfolio error*/
                        htBL.updatePortfolioErrorMetrics();
                    }
                    break;
                default:
                    break;
            }
        }
        if (!parserResponse) {
            if(lastCheckBoxTouched!=null)
            {
                // The saved value is the state after the click, so negating it restores the state
                // before the click.
                // The box is only flipped while it still shows the touched portfolio.
                if (String.valueOf(lastCheckBoxTouched.getTag()).replaceAll("<b>", "").replaceAll("</b>", "")
                        .equals(lastPortfolioTouched))
                    lastCheckBoxTouched.setChecked(!(lastCheckBoxTouchedValue));
                revertSubscribed(portfolioList, lastPortfolioTouched);
                revertSubscribed(filterList, lastPortfolioTouched);
            }    
            String messageToUser = "";
            // A server message, when present, is appended after a blank line.
            if (Tools.isValidString(AppSettingsDao.serverMessage)) {
                messageToUser = "\n\n" + AppSettingsDao.serverMessage;
            }

            showDialog(HTSelectPortfolios.this, getResources().getString(R.string.Server_Connection_Error), getResources()
                    .getString(R.string.The_last_action_was_not_completed_successfully)
                    + "\n\n"
                    + getResources().getString(R.string.Server_Connection_Error_Desc) + messageToUser);

        }
    }

    /**
     * fetch the portfolio list from the server
     */
    public void requestRefreshedView() {

        htBL = new NotificationBL(this);

        // send to server to fetch the portfolio list
        htBL.getHTAccountPortfolioList();

    }// requestRefreshedView ends

    @Override
    public void onBackPressed() {

        this.finish();
        // Runs after finish so the closing uses the slide animation.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
} // HTSelectPortfolios class ends
