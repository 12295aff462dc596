/*
 * Shows the account contacts of one case as a list and lets the user email, call or
 * instant-message a contact. initialize takes the contact list and case id from the launching
 * intent and loads them into CustomAccountContactsAdapter. The adapter's getItemViewType splits
 * String title rows from AccountContactInfoDao rows, and the activity's getView builds each row
 * through CaseDetailsContactsViewholder. Each button gets an AccountContactClickListener whose
 * constructor picks email, IM or phone mode. The SIM check runs once and is kept in callPossible,
 * which governs phone button visibility.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.dataobjects.AccountContactInfoDao;
import com.cisco.swtg_android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountContacts extends SRMBase {
    /**
     * Values returned by getItemViewType; they must stay inside 0..getViewTypeCount()-1, which
     * here is 0 and 1.
     */
    private static final int LIST_VIEW_TYPE_ROW = 0;
    private static final int LIST_VIEW_TYPE_TITLE = 1;
    private ListView lvContactsList;
    private CustomAccountContactsAdapter adapter;
    private List<Object> accountContactsList;
    private String caseID;
    /**
     * Shared by every IM listener as the request code passed when the IM activity is started.
     */
    private static final int jabberImRequestCode = 147;
    /**
     * Read only once in initialize, so a SIM change while the screen is open does not change which
     * phone buttons appear.
     */
    private boolean callPossible;

    @Override
    public void initialize() {
        super.initialize();

        setHeaderText(getResources().getString(R.string.case_detail_account_contacts));
        setRefreshEnabled(false);

        callPossible = Tools.isCurrentSIMStateValid(this); //Check if sim card state is not equal to absent

        Bundle bundle = getIntent().getExtras();
        // The list mixes String title rows and AccountContactInfoDao rows, and getView and the
        // adapter tell them apart by type. A missing "caseID" extra leaves caseID as an empty
        // string, which then goes into the email body and the IM metrics.
        accountContactsList = (List<Object>) bundle.getSerializable("accountContacts");
        caseID = getIntent().getExtras().getString("caseID", "");

        LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.case_detail_account_contacts, null);
        getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        lvContactsList = (ListView) llInflated.findViewById(R.id.lv_case_detail_ac);
        lvContactsList.setVerticalScrollBarEnabled(false);
        lvContactsList.setCacheColorHint(0);
        lvContactsList.setDividerHeight(0);
        lvContactsList.setFooterDividersEnabled(false);
        lvContactsList.setHeaderDividersEnabled(false);

        // Copied element by element into a Vector, which adapter.refresh takes; order is kept, so
        // each title stays above the contacts it heads.
        Vector<Object> vector = new Vector<Object>();
        for (int i = 0; i < accountContactsList.size(); i++) {
            vector.add(accountContactsList.get(i));
        }

        // The adapter starts with no items and gets its data through refresh two lines below,
        // after it is attached to the list.
        adapter = new CustomAccountContactsAdapter(AccountContacts.this, null);
        lvContactsList.setAdapter(adapter);
        adapter.refresh(vector);

    }

    @Override
    public void sendGAInfo() {
        super.sendGAInfo(getString(R.string.account_team_list_screen));
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {

        // String items are title rows; anything else is cast to AccountContactInfoDao. This
        // matches getItemViewType, so a recycled convertView always comes from the same branch.
        // Example: for ["Title", dao], position 0 is type 1 and gets a TextView, and position 1 is
        // type 0 and gets the inflated cell.
        if (item instanceof String) {

            // Styling is applied on every bind, so a recycled view takes the style chosen for
            // the text it now shows.
            if (convertView == null) {
                convertView = new TextView(AccountContacts.this);
            }
            {
                TextView tv = (TextView) convertView;

                // The no-contacts message is centered, smaller and gray; any other string becomes
                // a vertically centered section title with larger text.
                if (item.equals("No External Contacts Found")) {
                    tv.setText((String) item);
                    tv.setPadding(0, 30, 0, 30);
                    tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    tv.setSingleLine(true);
                    tv.setTextSize(15);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.no_cases_gray));
                    tv.layout(0, 5, 0, 10);
                    tv.setTypeface(Tools.getCustomTypeface(0));
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundColor(ContextCompat.getColor(this, R.color.cisco_standard_background_white));
                } else {
                    tv.setText((String) item);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.navbar_grey_text));
                    tv.setTextSize(18);
                    tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    tv.setSingleLine(true);
                    tv.layout(0, 0, 0, 0);
                    tv.setTypeface(Tools.getCustomTypeface(5));
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setBackgroundColor(ContextCompat.getColor(this, R.color.cisco_standard_background_white));
                    tv.setPadding(0, 15, 0, 15);
                }
                convertView = tv;
            }

            ((TextView) convertView).setText((String) item);

        } else {

            AccountContactInfoDao acDao = (AccountContactInfoDao) item;

            if (convertView == null) {

                convertView = (LinearLayout) inflater.inflate(R.layout.case_detail_account_contacts_cell, null);
            }

            // Child lookups and typefaces happen only the first time a cell is inflated. The
            // holder is stored as the view's tag and reused on every later bind of that cell.
            CaseDetailsContactsViewholder cdcViewholder = (CaseDetailsContactsViewholder) convertView.getTag();

            if (cdcViewholder == null) {
                cdcViewholder = new CaseDetailsContactsViewholder();
                cdcViewholder.btnEmail = (ImageButton) convertView.findViewById(R.id.btn_case_details_ac_internal_email);
                cdcViewholder.spacer = convertView.findViewById(R.id.spacer_case_details_ac_btns);
                cdcViewholder.btnPhone = (ImageButton) convertView.findViewById(R.id.btn_case_details_ac_internal_phone);
                cdcViewholder.spacer2 = convertView.findViewById(R.id.spacer_case_details_ac_btns2);
                cdcViewholder.btnJabberIm = (ImageButton) convertView.findViewById(R.id.btn_case_details_ac_internal_jabber_im);
                cdcViewholder.tvFullName = (TextView) convertView.findViewById(R.id.tv_case_details_ac_full_name);
                cdcViewholder.tvRole = (TextView) convertView.findViewById(R.id.tv_case_details_ac_role);
                cdcViewholder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_case_details_ac_company_name);
                cdcViewholder.tvEmail = (TextView) convertView.findViewById(R.id.tv_case_details_ac_email);
                cdcViewholder.tvPhone = (TextView) convertView.findViewById(R.id.tv_case_details_ac_phone);
                cdcViewholder.divider = convertView.findViewById(R.id.v_case_detail_ac_divider);

                cdcViewholder.tvFullName.setTypeface(Tools.getCustomTypeface(5));
                cdcViewholder.tvFullName.setTextColor(ContextCompat.getColor(this, R.color.navbar_grey_text));
                cdcViewholder.tvRole.setTypeface(Tools.getCustomTypeface(0));
                cdcViewholder.tvEmail.setTypeface(Tools.getCustomTypeface(0));
                cdcViewholder.tvPhone.setTypeface(Tools.getCustomTypeface(0));

                convertView.setTag(cdcViewholder);
            }

            // The phone button needs both a number and a usable SIM, while the number text below
            // shows whenever a number exists. The email block runs after this one and may hide
            // spacer again. Trace: with a valid number, callPossible true and an email without
            // '@', spacer is made visible here and then set GONE in the email else branch.
            if (Tools.isValidString(acDao.telephoneNumber) && callPossible) {
                cdcViewholder.btnPhone.setVisibility(View.VISIBLE);
                cdcViewholder.spacer.setVisibility(View.VISIBLE);
                cdcViewholder.btnPhone.setOnClickListener(new AccountContactClickListener(AccountContacts.this, acDao.telephoneNumber, callPossible));
            } else {
                cdcViewholder.btnPhone.setVisibility(View.GONE);
                cdcViewholder.spacer.setVisibility(View.GONE);
            }
            if (!Tools.isValidString(acDao.telephoneNumber)) {
                cdcViewholder.tvPhone.setVisibility(View.GONE);

            } else {
                cdcViewholder.tvPhone.setVisibility(View.VISIBLE);
                cdcViewholder.tvPhone.setText(acDao.telephoneNumber);
            }

            // The trimmed address must contain '@' for the email button to show; onClick repeats
            // the same test, so a listener built for an address that fails it does nothing.
            if (Tools.isValidString(acDao.email) && acDao.email.trim().contains("@")) {
                cdcViewholder.btnEmail.setVisibility(View.VISIBLE);
                cdcViewholder.tvEmail.setText(acDao.email);

                // spacer2 belongs to the Jabber button. Every path through this block sets it, so
                // its visibility follows the Jabber button.
                if (FrameworkConstants.isCiscoEmployee && acDao.email.trim().contains("vendor.example")) {
                    cdcViewholder.spacer2.setVisibility(View.VISIBLE);
                    cdcViewholder.btnJabberIm.setVisibility(View.VISIBLE);
                } else {
                    cdcViewholder.spacer2.setVisibility(View.GONE);
                    cdcViewholder.btnJabberIm.setVisibility(View.GONE);
                }
            } else {
                cdcViewholder.btnEmail.setVisibility(View.GONE);
                cdcViewholder.btnJabberIm.setVisibility(View.GONE);
                cdcViewholder.spacer.setVisibility(View.GONE);
                cdcViewholder.spacer2.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on every bind, even for hidden buttons, so a recycled cell
            // never keeps the previous contact's address or case id.
            cdcViewholder.btnEmail.setOnClickListener(new AccountContactClickListener(AccountContacts.this, acDao.email, getString(R.string.unable_to_email_account_contact) + " " + acDao.email, caseID));
            cdcViewholder.btnJabberIm.setOnClickListener(new AccountContactClickListener(AccountContacts.this, acDao.email, caseID));

            // The company line shows only when both checks pass; otherwise it is hidden so a
            // recycled cell does not show another contact's company.
            if (Tools.isValidString(acDao.companyName) && !acDao.companyName.equals("")) {
                cdcViewholder.tvCompanyName.setVisibility(View.VISIBLE);
                cdcViewholder.tvCompanyName.setText(acDao.companyName);
            } else {
                cdcViewholder.tvCompanyName.setVisibility(View.GONE);
            }

            if (Tools.isValidString(acDao.role)) {
                cdcViewholder.tvRole.setText(acDao.role);
                cdcViewholder.tvRole.setVisibility(View.VISIBLE);
            } else {
                cdcViewholder.tvRole.setVisibility(View.GONE);
            }

            // The full name is set on every bind with no visibility check, unlike role and
            // company.
            cdcViewholder.tvFullName.setText(acDao.fullName);
        }
        return convertView;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings entry on this screen. Returning true lets the menu show, and a null
        // menu returns false.
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        }
        return false;
    }

    /**
     * One listener class serves three buttons, and the constructor used sets the mode. The IM
     * constructor sets im. The email constructor stores the error text passed on to Tools. The
     * phone constructor leaves email null, so onClick falls through to the phone branch.
     */
    static class AccountContactClickListener extends WeakBaseContext implements View.OnClickListener {
        /**
         * Default request codes; the setters below let a caller change the codes passed to the
         * email and phone start calls.
         */
        private int emailRequestCode = 142;
        private int phoneCallRequestCode = 141;
        private String email;
        private String phoneNumber;
        private String caseID;
        private boolean im = false;
        private String emailErrorMsg;
        private boolean callPossible;


        public AccountContactClickListener(Base context, String email, String caseID) {
            super(context);
            this.email = email;
            this.im = true;
            this.caseID = caseID;
        }

        public AccountContactClickListener(Base context, String email, String emailErrorMsg, String caseNumber) {
            super(context);
            this.email = email;
            this.emailErrorMsg = emailErrorMsg;
            this.caseID = caseNumber;
        }

        public AccountContactClickListener(Base context, String phoneNumber, boolean callPossible) {
            super(context);
            this.phoneNumber = phoneNumber;
            this.callPossible = callPossible;
        }

        @Override
        public void onClick(View v) {

            // Email and IM are chosen first, by a non-empty address containing '@'. Only when that
            // test fails is the phone number tried, and a listener with neither does nothing.
            if (Tools.isValidString(email) && email.trim().contains("@")) {
                Context context = getContext();

                if (im) {
                    // Metrics are posted only when starting the IM activity reports success. The
                    // cast needs the listener's context to be an AccountContacts, which holds for
                    // listeners built in getView.
                    boolean bool= Tools.startJabberImActivityForResult(getContext(), email, jabberImRequestCode);
                    if(bool) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("param1", "Launch Jabber");
                        params.put("srid", caseID);
                        ((AccountContacts) getContext()).postClientActivityMetrics(GlobalWebServices.getImMetricsURL(getContext()), params);
                    }
                } else {

                    // Builds an HTML body: blank lines at the top, a separator, a note, then an
                    // in-app link that opens the case details and a web link to the same case. For
                    // caseID "X" the in-app link query reads type=caseDetails&cid=X. 1000 is only
                    // the builder's starting capacity.
                    StringBuilder sb = new StringBuilder(1000);

                    sb.append("<br/><br/><br/><br/><br/><br/>");
                    sb.append("-----------");
                    sb.append("<br/>");

                    sb.append(context.getString(R.string.account_contacts_email));

                    sb.append("<br/><br/>");
                    sb.append("<a href=\"cts://com.cisco.cts?" + "type=caseDetails&" + "cid=" + caseID + "\"> ");
                    sb.append(context.getString(R.string.Technical_Support));
                    sb.append("</a>&nbsp ");
                    sb.append(" " + context.getString(R.string.mobile_app));
                    sb.append(" <br/><br/>");

                    sb.append("<a href=\"http://tools.vendor.example/ServiceRequestTool/scm/mgmt/caseDetail/SRNumber?sr=" + caseID + "\"> ");
                    sb.append(context.getString(R.string.support_case_manager_text));
                    sb.append("</a>&nbsp");
                    sb.append(" " + context.getString(R.string.on_the_web));
                    sb.append(" <br/>");

                    // The subject is the reference text, a space and the case id, and the body is
                    // sent as text/html. emailErrorMsg, built in getView as the failure text plus
                    // the address, goes to Tools with emailRequestCode.
                    Tools.startEmailActivityForResult(getContext(), email, context.getString(R.string.reference_sr) + " " + caseID, null, null, sb.toString(), "text/html", true, emailRequestCode, emailErrorMsg);
                }
            } else if (Tools.isValidString(phoneNumber)) {
                // When no call can be placed, a dialog shows the formatted number instead; its
                // Call button only reports that the contact can't be called, and Cancel just
                // closes it.
                if (callPossible) {
                    Tools.startPhoneCallActivityForResult(getContext(), phoneNumber, phoneCallRequestCode);
                } else {
                    AlertDialog.Builder callDialog = new AlertDialog.Builder(getContext());
                    // The two-argument formatNumber, given the default locale's country code,
                    // exists from Lollipop on; older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        callDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry()));
                    } else {
                        callDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber));
                    }
                    callDialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getContext().showDialog(getContext(), getContext().getString(R.string.Error), getContext().getString(R.string.unable_to_call_account_contact) + " " + phoneNumber);
                        }
                    });
                    callDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    callDialog.show();
                }
            }
        }

        public int getEmailRequestCode() {
            return emailRequestCode;
        }

        public void setEmailRequestCode(int emailRequestCode) {
            this.emailRequestCode = emailRequestCode;
        }

        public int getPhoneCallRequestCode() {
            return phoneCallRequestCode;
        }

        public void setPhoneCallRequestCode(int phoneCallRequestCode) {
            this.phoneCallRequestCode = phoneCallRequestCode;
        }
    }

    public static class CustomAccountContactsAdapter extends WeakReferencedBaseAdapter<Object> {
        public CustomAccountContactsAdapter(AccountContacts context, Vector<Object> vecObjects) {
            super(context, vecObjects);
        }


        /**
         * Two view types, title and contact row, so the list keeps separate recycling pools and a
         * title TextView is never handed to a contact row.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A row is the default, so a null item is treated as a contact row; only a String item
            // becomes a title.
            int viewType = LIST_VIEW_TYPE_ROW;

            Object obj = getItem(position);
            if (obj != null && obj instanceof String) {
                viewType = LIST_VIEW_TYPE_TITLE;
            }
            return viewType;
        }
    }

    /**
     * Caches a contact cell's child views so each one is looked up once per inflated cell; divider
     * is found but not changed per bind.
     */
    static class CaseDetailsContactsViewholder {
        ImageButton btnEmail;
        ImageButton btnJabberIm;
        View spacer;
        View spacer2;
        ImageButton btnPhone;
        TextView tvFullName;
        TextView tvRole;
        TextView tvCompanyName;
        TextView tvEmail;
        TextView tvPhone;
        View divider;
    }

}
