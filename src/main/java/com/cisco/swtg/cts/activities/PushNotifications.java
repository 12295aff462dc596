/*
 * Shows a settings screen where the user switches push notifications on or off for support cases,
 * PSIRTs, EoX and field notices, and sends each change to a server. initialize builds the views,
 * hides or shows rows from global flags, attaches one listener per switch, and then sets each
 * switch from the stored FrameworkConstants flags. Each listener forwards to onCheckedChanged,
 * which updates the matching flag and asks NotificationBL to save it. afterParsingCompleted later
 * receives the server results by request code. It reverts a flag and its switch when the server
 * refuses, persists the flags to shared preferences and shows dialogs. The supportCaseBoolean
 * field carries state from a user's change to the later server result.
 */
package com.cisco.swtg.cts.activities;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.Utils.ContentWatchTypes;
import com.cisco.swtg_android.R;

public class PushNotifications extends CTSBase
{
    private TextView tvEmployeeMessage;
    private TextView tvRegularMessage;
    private Switch tvHTNotificationsSetting;
    private Switch tvPsirtNotificationsSetting;
    private RelativeLayout rlPsirtNotifications;

    private RelativeLayout rlEoxNotifications;
    private TextView tvPsirtText;
    private TextView tvEoxText;
    private Switch tvEoxNotificationsSetting;
    private ImageView ivPsirtDivider;
    private ImageView ivEoxDivider;

    private RelativeLayout rlFieldNoticesNotifications;
    private TextView tvFieldNoticesText;
    private Switch tvFieldNoticesNotificationsSetting;
    private ImageView ivFieldNoticesDivider;

    /**
     * Starts true and is set false only when the user turns support cases off on this screen.
     * afterParsingCompleted reads it to decide on the one-time support case dialog, and sets it
     * back to true once that dialog has been shown.
     */
    private Boolean supportCaseBoolean = true;

    @Override
    public void initialize()
    {
        setHeaderText(getString(R.string.push_notifications));
        LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.push_notifications, null);
        getContentView().addView(llInflated, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tvEmployeeMessage = (TextView) llInflated.findViewById(R.id.tv_employee_message);
        tvRegularMessage = (TextView) llInflated.findViewById(R.id.tv_regular_message);
        rlPsirtNotifications = (RelativeLayout) llInflated.findViewById(R.id.rl_psirt_notification);
        tvPsirtText = (TextView) llInflated.findViewById(R.id.tv_psirt_text);
        ivPsirtDivider = (ImageView) llInflated.findViewById(R.id.iv_psirt_divider);

        rlEoxNotifications = (RelativeLayout) llInflated.findViewById((R.id.rl_eox_notification));
        tvEoxText = (TextView) llInflated.findViewById(R.id.tv_eox_message);
        ivEoxDivider = (ImageView) llInflated.findViewById(R.id.iv_eox_divider);

        rlFieldNoticesNotifications = (RelativeLayout) llInflated.findViewById(R.id.rl_field_notices_notification);
        tvFieldNoticesText = (TextView) llInflated.findViewById(R.id.tv_field_notices_notifications_label);
        ivFieldNoticesDivider = (ImageView) llInflated.findViewById(R.id.iv_field_notices_divider);

        // With the local notification server flag set, the PSIRT, EoX and field notice rows, their
        // dividers and labels are hidden, so only the support cases switch stays reachable.
        if (AppSettingsDao.useLocalNotifServer) {
            rlPsirtNotifications.setVisibility(View.GONE);
            ivPsirtDivider.setVisibility(View.GONE);
            tvPsirtText.setVisibility(View.GONE);
            rlEoxNotifications.setVisibility(View.GONE);
            ivEoxDivider.setVisibility(View.GONE);
            tvEoxText.setVisibility(View.GONE);
            rlFieldNoticesNotifications.setVisibility(View.GONE);
            ivFieldNoticesDivider.setVisibility(View.GONE);
            tvFieldNoticesText.setVisibility(View.GONE);
        } else {
            rlPsirtNotifications.setVisibility(View.VISIBLE);
            ivPsirtDivider.setVisibility(View.VISIBLE);
            tvPsirtText.setVisibility(View.VISIBLE);
            rlEoxNotifications.setVisibility(View.VISIBLE);
            ivEoxDivider.setVisibility(View.VISIBLE);
            tvEoxText.setVisibility(View.VISIBLE);
            rlFieldNoticesNotifications.setVisibility(View.VISIBLE);
            ivFieldNoticesDivider.setVisibility(View.VISIBLE);
            tvFieldNoticesText.setVisibility(View.VISIBLE);
        }

        // Exactly one of the two messages is shown, chosen by whether the user is an employee. The
        // logged-out branch below can still hide both.
        if(!FrameworkConstants.isCiscoEmployee)
        {
            tvEmployeeMessage.setVisibility(View.GONE);
            tvRegularMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            tvEmployeeMessage.setVisibility(View.VISIBLE);
            tvRegularMessage.setVisibility(View.GONE);
        }

        // Listeners are attached before setChecked runs in the logged-in branch, so that initial
        // sync does reach onCheckedChanged. It is a no-op there. For example, with watchCases
        // true, the switch goes from unchecked to checked and fires isChecked true, which equals
        // the flag, so no save is sent.
        tvHTNotificationsSetting = (Switch) llInflated.findViewById(R.id.cb_ht_account_notification_settings);
        tvHTNotificationsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_CASES));

        tvPsirtNotificationsSetting = (Switch) llInflated.findViewById(R.id.cb_psirt_notifications_settings);
        tvPsirtNotificationsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_PSIRTS));

        tvEoxNotificationsSetting = (Switch) llInflated.findViewById(R.id.cb_eox_notifications_settings);
        tvEoxNotificationsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_EOX));

        tvFieldNoticesNotificationsSetting = (Switch) llInflated.findViewById(R.id.cb_field_notices_notifications_settings);
        tvFieldNoticesNotificationsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_FIELD_NOTICES));

        // When logged out, the messages and the PSIRT and EoX rows are hidden, and all switches
        // keep their unchecked state. The cases and field notice rows are not hidden by this
        // branch.
        if(!AppConstants.isLoggedIn)
        {
            tvEmployeeMessage.setVisibility(View.GONE);
            tvRegularMessage.setVisibility(View.GONE);
            rlPsirtNotifications.setVisibility(View.GONE);
            tvPsirtText.setVisibility(View.GONE);
            ivPsirtDivider.setVisibility(View.GONE);
            rlEoxNotifications.setVisibility(View.GONE);
            tvEoxText.setVisibility(View.GONE);
            ivEoxDivider.setVisibility(View.GONE);
        }
        else
        {
            tvHTNotificationsSetting.setChecked(FrameworkConstants.watchCases);
            tvPsirtNotificationsSetting.setChecked(FrameworkConstants.watchPsirts);
            tvEoxNotificationsSetting.setChecked(FrameworkConstants.watchEox);
            tvFieldNoticesNotificationsSetting.setChecked(FrameworkConstants.watchFieldNotices);
        }
    }

    /**
     * Forwards switch changes to the owning screen together with the notification type it was
     * built for. getContext() is cast to PushNotifications, so the listener must be constructed
     * with that activity.
     */
    private static class ContentWatchCheckListener extends WeakBaseContext implements CompoundButton.OnCheckedChangeListener
    {
        private ContentWatchTypes watchType;
        public ContentWatchCheckListener(Base context, ContentWatchTypes wType)
        {
            super(context);
            watchType = wType;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            ((PushNotifications)getContext()).onCheckedChanged(isChecked, watchType);
        }
    }

    /**
     * A save is requested only when the new switch state differs from the stored flag. This keeps
     * programmatic setChecked calls from sending duplicate requests. The flag is changed before
     * the save is requested, so a refusal handled in afterParsingCompleted flips it back to its
     * earlier value. Example: watchCases true, user turns it off; watchCases becomes false,
     * saveHTSettings runs, and supportCaseBoolean becomes false.
     */
    public void onCheckedChanged(boolean isChecked, ContentWatchTypes watchType)
    {
        // A fresh business object is created on every call, even when no branch matches and
        // nothing is saved.
        NotificationBL htBL = new NotificationBL(this);
        if(watchType == ContentWatchTypes.WATCH_CASES &&  isChecked != FrameworkConstants.watchCases)
        {
            FrameworkConstants.watchCases = isChecked;
            htBL.saveHTSettings();
            if(!isChecked)
                supportCaseBoolean = false;
        }
        else if(watchType == ContentWatchTypes.WATCH_PSIRTS &&  isChecked != FrameworkConstants.watchPsirts)
        {
            FrameworkConstants.watchPsirts = isChecked;
            htBL.savePsirtSettings();
        }
        else if(watchType == ContentWatchTypes.WATCH_EOX &&  isChecked != FrameworkConstants.watchEox)
        {
            FrameworkConstants.watchEox = isChecked;
            htBL.saveEoxSettings();
        }
        else if(watchType == ContentWatchTypes.WATCH_FIELD_NOTICES &&  isChecked != FrameworkConstants.watchFieldNotices)
        {
            FrameworkConstants.watchFieldNotices = isChecked;
            htBL.saveFieldNoticesSettings();
        }
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
    {
        // The signed-in user name doubles as a preference key. Its boolean records whether that
        // user has already seen the support case dialog.
        SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName, MODE_PRIVATE);
        String userName = applicationPreference.getString("authUserName", null);
        Boolean supportCaseDialogBoolean = applicationPreference.getBoolean(userName, false);

        SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
        // Starts true, so if the first result has an unrecognised request code, no error dialog is
        // shown for it.
        boolean returnedTrue = true;
        for(ObjectForAPICall objApiCall : objAPICalls)
        {
            switch (objApiCall.reqForAPI)
            {
                case 109: // watch support cases
                    returnedTrue = objApiCall.getResponseBoolean();
                    if(!returnedTrue)
                    {
                        // A false response undoes the user's change. Example: the user turned
                        // cases on (flag true) and the server refused, so the flag goes back to
                        // false and the switch is unchecked. The listener then sees isChecked
                        // equal to the flag and sends no new request.
                        FrameworkConstants.watchCases = !FrameworkConstants.watchCases;
                        tvHTNotificationsSetting.setChecked(FrameworkConstants.watchCases);
                    }
                    // The stored value is the flag after any revert, so the preference holds the
                    // state the server accepted or the prior state.
                    appPrefEditor.putBoolean("caseNotifications", FrameworkConstants.watchCases);
                    CTSLogger.logMessage("afterParsingCompleted ", "" + returnedTrue);
                    // The dialog shows only if the user just turned cases off in this screen, the
                    // server accepted it, and the user has not seen it before. The per-user marker
                    // is written before the dialog is shown.
                    if(returnedTrue && !supportCaseBoolean && !supportCaseDialogBoolean)
                    {
                        appPrefEditor.putBoolean(userName, true);
                        showDialog(this,
                                getResources().getString(R.string.tll_ht_account_notifications),
                                getResources().getString(R.string.support_cases_notification_dialog));
                        // Reset so a later server result for cases does not show the dialog again
                        // without a new user change.
                        supportCaseBoolean = true;
                    }
                    // Both the case flag and the per-user dialog marker are committed with this
                    // single apply.
                    appPrefEditor.apply();
                    break;
                case 126: // watch PSIRTs
                    returnedTrue = objApiCall.getResponseBoolean();
                    if(!returnedTrue)
                    {
                        // Same revert-then-sync pattern as for cases. The switch update does not
                        // send a new save because the flag already matches.
                        FrameworkConstants.watchPsirts = !FrameworkConstants.watchPsirts;
                        tvPsirtNotificationsSetting.setChecked(FrameworkConstants.watchPsirts);
                    }
                    appPrefEditor.putBoolean("psirtNotifications", FrameworkConstants.watchPsirts);
                    appPrefEditor.apply();
                    CTSLogger.logMessage("afterParsingCompleted ", "" + returnedTrue);
                    break;
                case 128: // watch EoX
                    returnedTrue = objApiCall.getResponseBoolean();
                    if(!returnedTrue)
                    {
                        // Reverting EoX follows the same rule: flag first, then the switch, so the
                        // listener finds no difference.
                        FrameworkConstants.watchEox = !FrameworkConstants.watchEox;
                        tvEoxNotificationsSetting.setChecked(FrameworkConstants.watchEox);
                    }
                    appPrefEditor.putBoolean("eoxNotifications", FrameworkConstants.watchEox);
                    appPrefEditor.apply();
                    CTSLogger.logMessage("afterParsingCompleted ", "" + returnedTrue);
                    break;
                case 129: // watch field notices
                    returnedTrue = objApiCall.getResponseBoolean();
                    if(!returnedTrue)
                    {
                        // Field notice refusals are reverted the same way before the flag is
                        // persisted.
                        FrameworkConstants.watchFieldNotices = !FrameworkConstants.watchFieldNotices;
                        tvFieldNoticesNotificationsSetting.setChecked(FrameworkConstants.watchFieldNotices);
                    }
                    appPrefEditor.putBoolean("fieldNoticesNotifications", FrameworkConstants.watchFieldNotices);
                    appPrefEditor.apply();
                    CTSLogger.logMessage("afterParsingCompleted ", "" + returnedTrue);
                    break;
                default:
                    break;
            }
            // Runs once per result in the array, so several failed calls produce several error
            // dialogs. The server message is appended only when Tools.isValidString accepts it.
            if(!returnedTrue)
            {
                String s = "";
                if(Tools.isValidString(AppSettingsDao.serverMessage))
                    s = "\n\n" + AppSettingsDao.serverMessage;
                showDialog(this,
                        getResources().getString(R.string.Server_Connection_Error),
                        getResources().getString(R.string.The_last_action_was_not_completed_successfully) + "\n\n" +
                                getResources().getString(R.string.Server_Connection_Error_Desc) + s);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The settings item is hidden on this screen. Returning false when there is no menu means
        // no menu is displayed.
        if(menu != null)
        {
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        }
        return false;
    }
}
