/*
 * Shows a contact-information screen with two links, each opening the in-app ShowWebView screen at
 * its own AppSettingsDao URL under the contacts title. initialize() inflates the layout and wires
 * both links to onClick(). Back navigation returns to SupportCasesList rather than the previous
 * screen, and the options menu hides Settings.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg_android.R;

public class TechnicalSupportContactInformation extends SRMBase {

    private LinearLayout ll_contact_information;

    private TextView tv_link_enterprise;

    private TextView tv_link_small_business;

    /**
     * Both URLs are copied from AppSettingsDao once, when this class is initialized, and keep that
     * value from then on.
     */
    public static final String ENTERPRISE_URL = AppSettingsDao.contactInfoEspUrl;
    public static final String SMALL_BUSINESS_URL = AppSettingsDao.contactInfoSbUrl;


    @Override
    public void initialize() {
        super.initialize();

        /* Set Header */
        setHeaderText(getString(R.string.contact_information));

        /* inflate the contact layout and add it to the content view */
        ll_contact_information = (LinearLayout) inflater.inflate(R.layout.contact_information, null);
        getContentView().addView(ll_contact_information,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        /* get the links */
        tv_link_enterprise = (TextView) ll_contact_information.findViewById(R.id.tv_link_enterprise);
        tv_link_small_business = (TextView) ll_contact_information.findViewById(R.id.tv_link_small_business);
        // Each link gets a DefaultClickListener built on this activity, so taps arrive in
        // onClick() and are told apart by view id.
        tv_link_enterprise.setOnClickListener(new DefaultClickListener(this));
        tv_link_small_business.setOnClickListener(new DefaultClickListener(this));

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.tv_link_enterprise:
            intent = new Intent(this, ShowWebView.class);
            intent.putExtra("LoadUrl", ENTERPRISE_URL);
            intent.putExtra("PageTitle", getResources().getString(R.string.contacts));
            startActivity(intent);
            // The page slides in from the bottom; the small-business case repeats these steps with
            // its own URL.
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            break;
        case R.id.tv_link_small_business:
            intent = new Intent(this, ShowWebView.class);
            intent.putExtra("LoadUrl", SMALL_BUSINESS_URL);
            intent.putExtra("PageTitle", getResources().getString(R.string.contacts));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            break;
        }
    }

    @Override
    public void initializeIcons() {
        setSearchIconVisible(false);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(TechnicalSupportContactInformation.this, SupportCasesList.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing SupportCasesList in the
        // task, and finish() then drops this screen, so back lands on the case list.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false for a null menu keeps the options menu from being shown.
        if (menu != null) {
            // Settings
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        } else {
            return false;
        }
    }

}
