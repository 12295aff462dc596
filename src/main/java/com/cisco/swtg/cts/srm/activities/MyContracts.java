/*
 * Lists the user's contracts page by page, reusing the shared contracts screen with its own cell
 * layout and loading through ContractsBL.loadMyContracts.
 */
package com.cisco.swtg.cts.srm.activities;

import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.cisco.swtg.cts.srm.business.ContractsBL;
import com.cisco.swtg_android.R;

public class MyContracts extends BaseContracts {

    /**
     * Page requested on the first load; it starts at 1.
     */
    public int pageNumber = 1;
    @Override
    public void initialize() {
        super.initialize();
        setHeaderText(getString(R.string.my_contracts_title));
        activityLayoutId = R.layout.my_contracts_cell;
        loadContractsWithPAgeNumber(pageNumber);
    }

    @Override
    public void initializeIcons() {
        super.initializeIcons();
        setRefreshEnabled(true);
    }

    @Override
    public void initView(View convertView, MyContractViewholder viewholder) {
        super.initView(convertView, viewholder);
        viewholder.calendarLayout = (LinearLayout)convertView.findViewById(R.id.calendar_layout);
    }

    @Override
    protected void loadContractsWithPAgeNumber(int pageNumber) {
        // A new ContractsBL is created for each page request and stored in the inherited field.
        contractsBL = new ContractsBL(this);
        contractsBL.loadMyContracts(pageNumber);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean bRet = false;
        if (menu != null) {

            menu.findItem(R.id.menuSettings).setVisible(false);
            bRet = true;
        }
        return bRet;
    }
}
