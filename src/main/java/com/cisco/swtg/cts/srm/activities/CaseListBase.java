/*
 * Binds one support case to a reusable list cell. With no recycled cell, getView inflates the
 * cases_cell layout, looks up its text views once into a CaseListViewholder, applies typefaces,
 * lets loadExtendedView add the owner views, and stores the holder as the view tag; a recycled
 * cell just returns its tag. Each call then rebinds the data through updateView and
 * updateExtendedView, which subclasses can override as a pair because updateExtendedView writes to
 * the views that loadExtendedView looked up.
 */
package com.cisco.swtg.cts.srm.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.activities.util.CaseSeverityLevel;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg_android.R;

public class CaseListBase extends SRMBase {

    @Override
    public View getView(Object companyGroup, int childPosition, View childView, ViewGroup parent) {
        CaseDetailDao caseDetails = (CaseDetailDao) companyGroup;
        CaseListViewholder casesViewholder = null;

        // Lookups and typefaces run only on a fresh inflation; recycled cells skip them and reuse
        // the holder from the tag, so the tag must be set before returning.
        if (childView == null) {
            childView = (LinearLayout) inflater.inflate(R.layout.cases_cell, null);

            casesViewholder = new CaseListViewholder();

            casesViewholder.dataView = (LinearLayout) childView
                    .findViewById(R.id.ll_data);

            casesViewholder.severityLevel = (TextView) childView
                    .findViewById(R.id.tv_case_severity_level);

            casesViewholder.caseId = (TextView) childView
                    .findViewById(R.id.tv_case_number);

            casesViewholder.caseTitle = (TextView) childView
                    .findViewById(R.id.tv_case_title);

            // case_updated_datetime
            casesViewholder.latestUpdateDateTimeLabel = (TextView) childView
                    .findViewById(R.id.tv_case_updated_datetime);

            casesViewholder.latestUpdateDateTimeValue = (TextView) childView
                    .findViewById(R.id.tv_case_updated_time_value);

            // case status

            casesViewholder.statusLabel = (TextView) childView
                    .findViewById(R.id.tv_case_status_label);
            casesViewholder.statusValue = (TextView) childView
                    .findViewById(R.id.tv_case_status_value);

            // Labels use typeface 5 and values typeface 0, matching the owner views set up in
            // loadExtendedView.
            casesViewholder.severityLevel.setTypeface(Tools.getCustomTypeface(0));
            casesViewholder.caseId.setTypeface(Tools.getCustomTypeface(0));
            casesViewholder.caseTitle.setTypeface(Tools.getCustomTypeface(0));
            casesViewholder.latestUpdateDateTimeLabel.setTypeface(Tools.getCustomTypeface(5));
            casesViewholder.latestUpdateDateTimeValue.setTypeface(Tools.getCustomTypeface(0));
            casesViewholder.statusLabel.setTypeface(Tools.getCustomTypeface(5));
            casesViewholder.statusValue.setTypeface(Tools.getCustomTypeface(0));

            // Must run before setTag so the cached holder already carries the owner views that
            // updateExtendedView writes to.
            loadExtendedView(childView, casesViewholder);
            childView.setTag(casesViewholder);
        } else {
            casesViewholder = (CaseListViewholder) childView.getTag();
        }

        /* Notification indicator */

        if (Utils.allowSRMNotification()) {
            if (caseDetails.pushNotification == true) {
                casesViewholder.caseId.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.notification_active, 0);
            } else {
                casesViewholder.caseId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Rebinding happens on every call, fresh or recycled, so each text field is overwritten
        // with the current case's data.
        updateView(casesViewholder, caseDetails);
        updateExtendedView(casesViewholder, caseDetails);

        return childView;
    }

    protected void updateView(CaseListViewholder casesViewholder, CaseDetailDao caseDetails) {
        CaseSeverityLevel.getInstance(this).setSeverity(casesViewholder.severityLevel,
                caseDetails.severityLevel);

        casesViewholder.caseId.setText(caseDetails.requestNumber);

		/* Case title */
        casesViewholder.caseTitle.setText(caseDetails.caseTitle);

        // The label gets the prefix plus a trailing space, and the value shows updateDateTime
        // unformatted.
        String dateLabel = getDatePrefix(caseDetails);
        String dateValue = caseDetails.updateDateTime;
        casesViewholder.latestUpdateDateTimeValue.setVisibility(View.VISIBLE);
        casesViewholder.latestUpdateDateTimeLabel.setText(dateLabel + " ");
        casesViewholder.latestUpdateDateTimeValue.setText(dateValue);

		/* Status */
        String statusLabel = getString(R.string.status_title) + " ";
        String statusValue = caseDetails.openCaseStatus;

        casesViewholder.statusLabel.setText(statusLabel);
        casesViewholder.statusValue.setText(statusValue);
    }

    /**
     * Compares openCaseStatus with the closed status string ignoring letter case; openCaseStatus
     * must be non-null or equalsIgnoreCase throws.
     */
    private String getDatePrefix(CaseDetailDao caseDetails) {
        if (caseDetails.openCaseStatus.equalsIgnoreCase(getString(R.string.status_closed))) {
            return getString(R.string.case_details_closed);
        } else {
            return getString(R.string.case_details_updated);
        }
    }

    protected void updateExtendedView(CaseListViewholder casesViewholder,
                                      CaseDetailDao caseDetails) {
		/* Case owner */

        String caseOwner = caseDetails.caseOwner;
        // Owner strings that fail Tools.isValidString fall back to the n_a string resource.
        if (!Tools.isValidString(caseOwner)) {
            caseOwner = getString(R.string.n_a);
        }
        String caseOwnerLabel = getString(R.string.open_case_owner) + " ";
        casesViewholder.caseOwnerLabel.setText(caseOwnerLabel);
        casesViewholder.caseOwnerValue.setText(caseOwner);
    }// updateExtendedView

    protected void loadExtendedView(View childView, CaseListViewholder viewholder) {
        // Assigns the owner views into the holder and forces them visible; an override must still
        // assign caseOwnerLabel and caseOwnerValue unless it also overrides updateExtendedView,
        // which writes to both.
        viewholder.caseOwnerLabel = (TextView) childView.findViewById(R.id.tv_case_owner_label);

        viewholder.caseOwnerLabel.setTypeface(Tools.getCustomTypeface(5));
        viewholder.caseOwnerLabel.setVisibility(View.VISIBLE);

        viewholder.caseOwnerValue = (TextView) childView.findViewById(R.id.tv_case_owner_value);

        viewholder.caseOwnerValue.setTypeface(Tools.getCustomTypeface(0));
        viewholder.caseOwnerValue.setVisibility(View.VISIBLE);
    }// loadExtendedView

    /**
     * Caches view references per inflated cell in the view tag, so findViewById runs once per cell
     * rather than on every bind.
     */
    static class CaseListViewholder {
        LinearLayout dataView;
        TextView severityLevel;
        TextView caseId;
        TextView caseTitle;
        TextView latestUpdateDateTimeLabel;
        TextView latestUpdateDateTimeValue;
        TextView statusLabel;
        TextView statusValue;

        TextView daysOpenLabel;
        TextView daysOpenValue;
        TextView companyNameLabel;
        TextView companyNameValue;
        TextView progress;
        TextView caseOwnerLabel;
        TextView caseOwnerValue;
        ImageView deleteButton;
        CaseDetailDao objOpenCaseDao;
    }// CaseListViewholder
}
