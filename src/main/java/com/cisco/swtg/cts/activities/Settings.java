/*
 * Builds the application settings screen, sends taps on its rows to other screens or web pages,
 * and keeps six on/off switches in step with static flags in FrameworkConstants, a
 * SharedPreferences file and the server. initialize must run first. It inflates the layout, caches
 * the views, hides sections by employee status, configured URLs and SDK level, and creates the
 * business objects that onResume and the switch handler use. A switch change goes through
 * ContentWatchCheckListener into onCheckedChanged, which updates the matching static flag and
 * starts a server update. Server results arrive in afterParsingCompleted, keyed by request code,
 * where flags are persisted, failed toggles are rolled back and the switches are refreshed.
 */
package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.LogSettings;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.activities.ContentWatchSettings;
import com.cisco.swtg.cts.media.business.ContentWatchBL;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchSettingsDao;
import com.cisco.swtg.cts.srm.business.FoosballBL;
import com.cisco.swtg_android.R;

/**
 * Application settings page. User will be able to configure application settings.
 */
public class Settings extends CTSBase {


	private TextView tvLogSettings;
	/**
	 * Each switch's checked state mirrors one static flag in FrameworkConstants, and
	 * swUseNewCheckCoverage mirrors useOldCheckCoverage. onCheckedChanged compares against that
	 * flag, so a setChecked call that matches it starts no server request.
	 */
	private Switch swContentVideosSetting, swContentFeedsSetting, swContentDocsSetting, swContentCvdSetting, swUseLocalTZSetting, swUseNewCheckCoverage;
	/**
	 * Row holding the coverage toggle; initialize hides it below SDK level 18.
	 */
	private LinearLayout llNewCheckDeviceCoverage;

	/**
	 * Tappable rows that each open ContentWatchSettings for one content type; the switches inside
	 * them have their own change listeners.
	 */
	private RelativeLayout rlVideoNotification, rlFeedsNotification, rlDocsNotification, rlCvdNotification;

	/**
	 * Created at the end of initialize, and used by onResume and onCheckedChanged, so neither may
	 * run before initialize.
	 */
	private ContentWatchBL watchBL;

	/**
	 * Sections whose visibility is decided once in initialize from employee status and configured
	 * URLs.
	 */
	private LinearLayout llContentNotificationSetting, llShowHTAccountNotifications, llHTAccountContent;

	private TextView tvNewContentHeader, tvAboutHeader, tvHTHeader, tvPushNotifications, tvHTAccountSubscribeByPortfolio, tvHTAccountSubscribeByContractNumber, tvAbout, tvSubscribeByAccount, tvCustomSubscriptions;
	/**
	 * Separator line, hidden when both account subscription entries are hidden.
	 */
	private ImageView ivManageByAccountNameSpace;

	/**
	 * Records subscription metrics before a web subscription page opens.
	 */
	private FoosballBL foosballBL = null;

	@Override
	public void initialize() {
		setHeaderText(getString(R.string.Settings));	
		
		// Load the view
		LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.settings, null);
		// Inflating with a null root drops the layout root's own layout parameters, so the view is
		// added with explicit fill-parent parameters.
		getContentView().addView(llInflated, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Grab all of the settings views
		tvLogSettings = (TextView) llInflated.findViewById(R.id.tvLogSettings);
		swUseNewCheckCoverage = (Switch) llInflated.findViewById(R.id.sw_new_check_device_coverage);
		
		// Grab all of the headers
		tvNewContentHeader = (TextView) llInflated.findViewById(R.id.tv_new_content_notification_header);
		tvAboutHeader = (TextView) llInflated.findViewById(R.id.tv_about_the_app_header);
		tvHTHeader = (TextView) llInflated.findViewById(R.id.tv_ht_header);
		
		tvNewContentHeader.setTypeface(Tools.getCustomTypeface(5));
		tvAboutHeader.setTypeface(Tools.getCustomTypeface(5));
		tvHTHeader.setTypeface(Tools.getCustomTypeface(5));
		
		// Content Watch relative layouts containing the text and checkbox
		rlVideoNotification = (RelativeLayout) llInflated.findViewById(R.id.rl_content_videos);
		rlFeedsNotification = (RelativeLayout) llInflated.findViewById(R.id.rl_content_feeds);
		rlDocsNotification = (RelativeLayout) llInflated.findViewById(R.id.rl_content_docs);
		rlCvdNotification = (RelativeLayout) llInflated.findViewById(R.id.rl_content_cvd);

		llContentNotificationSetting = (LinearLayout) llInflated.findViewById(R.id.llContentNotificationSetting);

		llShowHTAccountNotifications = (LinearLayout) llInflated.findViewById(R.id.ll_show_ht_account_notifications);
		
		llHTAccountContent = (LinearLayout) llInflated.findViewById(R.id.ll_ht_account_content);

		tvPushNotifications = (TextView) llInflated.findViewById(R.id.tv_push_notifications);
		tvHTAccountSubscribeByPortfolio = (TextView) llInflated.findViewById(R.id.tv_ht_account_subscribe_by_ht_portfolio);
		tvHTAccountSubscribeByContractNumber = (TextView) llInflated.findViewById(R.id.tv_ht_account_subscribe_by_contract_number);
		llNewCheckDeviceCoverage = (LinearLayout) llInflated.findViewById(R.id.ll_new_check_device_coverage);
		tvAbout = (TextView) llInflated.findViewById(R.id.tv_About);
		tvSubscribeByAccount = (TextView) llInflated.findViewById(R.id.tv_subscribe_by_account);
		tvCustomSubscriptions = (TextView) llInflated.findViewById(R.id.tv_custom_subscriptions);
		ivManageByAccountNameSpace = (ImageView) llInflated.findViewById(R.id.iv_sub_line);
		
		foosballBL = new FoosballBL(this);
		// Non-employees never see the account content section. The notifications section is hidden
		// for them only when the local notification server is in use; otherwise it keeps the
		// visibility set in the layout.
		if(!FrameworkConstants.isCiscoEmployee) {
			if(AppSettingsDao.useLocalNotifServer) {
				llShowHTAccountNotifications.setVisibility(View.GONE);
			}
			llHTAccountContent.setVisibility(View.GONE);
		}else {
			// Employees see both sections, and the subscription entries below are then pruned by
			// configured URL.
			llShowHTAccountNotifications.setVisibility(View.VISIBLE);
			llHTAccountContent.setVisibility(View.VISIBLE);
			
			// Remove containers with no data
			if(!Tools.isValidString(AppSettingsDao.apolloFoosballSubUrl)) {
				tvSubscribeByAccount.setVisibility(View.GONE);
			}
			if(!Tools.isValidString(AppSettingsDao.apolloFoosballCustomSubUrl)) {
				tvCustomSubscriptions.setVisibility(View.GONE);
			}
			
			// Tested after both URL checks so the line is hidden only when neither entry remains;
			// for example, a valid custom URL alone keeps the line visible.
			if(tvSubscribeByAccount.getVisibility() == View.GONE && tvCustomSubscriptions.getVisibility() == View.GONE) {
				ivManageByAccountNameSpace.setVisibility(View.GONE); // Hide the bridging line if both subscription routes are disabled
			}
		
		}
		
		
		
		// Attach the change listeners to the Content Watch toggles
		swContentVideosSetting = (Switch) llInflated.findViewById(R.id.sw_video_settings);

		// Each listener carries its content type so the single handler onCheckedChanged can tell
		// the switches apart. Nothing in initialize sets switch positions, so they show the layout
		// defaults until afterParsingCompleted sets them.
		swContentVideosSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_VIDEOS));
		
		swContentFeedsSetting = (Switch) llInflated.findViewById(R.id.sw_feeds_settings);
		
		swContentFeedsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_FEEDS));
		
		swContentDocsSetting = (Switch) llInflated.findViewById(R.id.sw_docs_settings);
		
		swContentDocsSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_TECHZONE));
		
		swContentCvdSetting = (Switch) llInflated.findViewById(R.id.sw_cvd_settings);
		
		swContentCvdSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_CVD));
		
		// Use local TZ
		swUseLocalTZSetting = (Switch) llInflated.findViewById(R.id.sw_use_local_tz_setting);
		
		// The time-zone and coverage toggles reuse the same listener class but are saved through
		// NotificationBL rather than ContentWatchBL.
		swUseLocalTZSetting.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_USE_LOCAL_TZ));
		
		// Device coverage check toggle
		swUseNewCheckCoverage = (Switch) llInflated.findViewById(R.id.sw_new_check_device_coverage);
				
		swUseNewCheckCoverage.setOnCheckedChangeListener(new ContentWatchCheckListener(this, Utils.ContentWatchTypes.WATCH_USE_NEW_CHECK_COVERAGE));
		
		// Reads the notification display flag, defaulting to true when the key was never written.
		// This uses AppConstants' preference name, while afterParsingCompleted writes under
		// FrameworkConstants' name.
		SharedPreferences appPreference = getSharedPreferences(AppConstants.appPreferenceName,MODE_PRIVATE);
		CTSLogger.logDebugMessage("Settings.initialize()"+"- SDk VER="+Build.VERSION.SDK_INT+", showNotif control="+ AppConstants.showNotificationControl);
		AppConstants.showNotifications = appPreference.getBoolean("showNotifications", true);
		
		CTSLogger.logDebugMessage("Settings.initialize()"+"- Show Notifs="+ AppConstants.showNotifications);
		// The coverage toggle row is shown only from SDK level 18 up.
		if(Build.VERSION.SDK_INT < 18) {
			llNewCheckDeviceCoverage.setVisibility(View.GONE);
		}else {
			llNewCheckDeviceCoverage.setVisibility(View.VISIBLE);
		}
		
		// Log the current content watch settings
		CTSLogger.logMessage("init ","watchFeeds == "+FrameworkConstants.watchFeeds+" watchVideos == "+FrameworkConstants.watchVideos+" watchTechzone == "+FrameworkConstants.watchTechzone+" watchCvd == "+FrameworkConstants.watchCvd);
		
		// Set the on click listeners
		tvLogSettings.setOnClickListener(new DefaultClickListener(this));
		// Each row gets its own DefaultClickListener bound to this activity; onClick below tells
		// the rows apart by view id.
		rlFeedsNotification.setOnClickListener(new DefaultClickListener(this));
		rlVideoNotification.setOnClickListener(new DefaultClickListener(this));
		rlDocsNotification.setOnClickListener(new DefaultClickListener(this));
		rlCvdNotification.setOnClickListener(new DefaultClickListener(this));
		
		tvHTAccountSubscribeByPortfolio.setOnClickListener(new DefaultClickListener(this));
		tvHTAccountSubscribeByContractNumber.setOnClickListener(new DefaultClickListener(this));
		tvSubscribeByAccount.setOnClickListener(new DefaultClickListener(this));
		tvCustomSubscriptions.setOnClickListener(new DefaultClickListener(this));
		tvAbout.setOnClickListener(new DefaultClickListener(this));
		tvPushNotifications.setOnClickListener(new DefaultClickListener(this));

		// Created last; watchBL is used only in onResume and on a switch change, both after
		// initialize returns.
		watchBL = new ContentWatchBL(this);
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; an id with no matching branch falls through and does nothing.
		int id = v.getId();
		if(id ==  R.id.tvLogSettings){
			Intent intent = new Intent(this, LogSettings.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.rl_content_feeds){
			// Every content row opens the same ContentWatchSettings screen, and the
			// contentNotificationType extra tells it which type to show.
			Intent intent = new Intent(this, ContentWatchSettings.class);
			intent.putExtra("contentNotificationType", Utils.ContentWatchTypes.WATCH_FEEDS);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.rl_content_videos){
			Intent intent = new Intent(this, ContentWatchSettings.class);
			intent.putExtra("contentNotificationType", Utils.ContentWatchTypes.WATCH_VIDEOS);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.rl_content_docs){
			Intent intent = new Intent(this, ContentWatchSettings.class);
			intent.putExtra("contentNotificationType", Utils.ContentWatchTypes.WATCH_TECHZONE);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.rl_content_cvd){
			Intent intent = new Intent(this, ContentWatchSettings.class);
			intent.putExtra("contentNotificationType", Utils.ContentWatchTypes.WATCH_CVD);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.tv_ht_account_subscribe_by_ht_portfolio){
			// When the live web flow is on, metrics are recorded first and the portfolio URL opens
			// in ShowWebView with useObssoCookie and externalBrowserDisabled set. Otherwise the
			// native portfolio settings screen opens.
			if(AppSettingsDao.apolloFoosballLive) {
				foosballBL.updateFoosballPorfolioSubscribeMetrics();
				
				Intent intent = new Intent(this, ShowWebView.class);
				intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballPortfoliosSubUrl);
				intent.putExtra("useObssoCookie", true);
				intent.putExtra("externalBrowserDisabled", true);
				startActivity(intent);
				// Web pages slide in from the bottom, while native screens slide sideways.
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}else {
				Intent intent = new Intent(this, HTPortfolioNotificationSettings.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		}else if(id ==  R.id.tv_ht_account_subscribe_by_contract_number){
			// Same split as the portfolio entry, using the contracts URL or
			// HTContractNumberNotificationSettings.
			if(AppSettingsDao.apolloFoosballLive) {
				foosballBL.updateFoosballContractSubscribeMetrics();
				
				Intent intent = new Intent(this, ShowWebView.class);
				intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballContractsSubUrl);
				intent.putExtra("useObssoCookie", true);
				intent.putExtra("externalBrowserDisabled", true);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}else {
				Intent intent = new Intent(this, HTContractNumberNotificationSettings.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		}else if(id ==  R.id.tv_push_notifications){
			Intent intent = new Intent(this, PushNotifications.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.tv_About){
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}else if(id ==  R.id.tv_subscribe_by_account){
			// These two entries always open a web page. They can only be tapped when initialize
			// left them visible, which requires a valid URL.
			foosballBL.updateFoosballSubscribeMetrics();
			
			Intent intent = new Intent(this, ShowWebView.class);
			intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballSubUrl);
			intent.putExtra("useObssoCookie", true);
			intent.putExtra("externalBrowserDisabled", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}else if(id ==  R.id.tv_custom_subscriptions){
			foosballBL.updateFoosballCustomSubscribeMetrics();
			
			Intent intent = new Intent(this, ShowWebView.class);
			intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballCustomSubUrl);
			intent.putExtra("useObssoCookie", true);
			intent.putExtra("externalBrowserDisabled", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}		
		
	}

	/**
	 * Left empty, and the base implementation is not called for this screen.
	 */
	@Override
	public void setSearchBoxHint(boolean searchVisibility) {
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the settings menu entry while this screen is showing. When the menu is null the
		// method returns false, so no menu is shown.
		boolean result = false;
		if (menu != null) {
			MenuItem menuItem = menu.findItem(R.id.menuSettings);
			menuItem.setVisible(false);
			
			result = true;
		}
		return result;
	}

	/**
	 * Requests the content watch settings so the switches get their correct states, and updates the menu items.
	 */
	@Override
	protected void onResume() {
		// Relies on watchBL created in initialize, and is called before super.onResume.
		watchBL.getContentWatchNotificationSettings();
		updateMenu();
		super.onResume();
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		ObjectForAPICall objApiCall = null;

		// One editor serves the whole batch; each case applies its own writes before the next
		// result is handled.
		SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName, MODE_PRIVATE);
		// Declared once for the whole batch and assigned only by the update cases, so case 23 and
		// unknown codes leave it at the previous result's value.
		boolean returnTrue = true;
		SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
		
		// Results are handled in array order; each may change flags, preferences and switches, and
		// may show the error dialog.
		for (int j = 0; j < objAPICalls.length; j++) {
			objApiCall = objAPICalls[j];

			switch (objApiCall.reqForAPI) {
			// Update cases share one pattern. On a false response the flag is flipped back before
			// setChecked, so when the listener fires, isChecked equals the flag and
			// onCheckedChanged sends no new request. For example, the user turns feeds on and
			// watchFeeds becomes true; the server returns false, watchFeeds goes back to false,
			// and the switch unchecks without a further call.
			case 20:
				/** Returns if an update to watchFeeds is successful */
				returnTrue =  objApiCall.getResponseBoolean();
				// if we fail to update watch feeds we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.watchFeeds = !FrameworkConstants.watchFeeds;
					swContentFeedsSetting.setChecked(FrameworkConstants.watchFeeds);
				}
				// The flag is written whether or not the update succeeded, so after a rollback the
				// preference matches the restored value.
				appPrefEditor.putBoolean("watchFeeds",
						FrameworkConstants.watchFeeds);

				CTSLogger.logMessage("afterParsingCompleted ", "" + returnTrue);
				appPrefEditor.apply();
				break;
			case 24:
				/** Returns if an update to watchVideos is successful */
				returnTrue =  objApiCall.getResponseBoolean();
				CTSLogger.logMessage("afterParsingCompleted ", "" + returnTrue);

				// if we fail to update watch videos we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.watchVideos = !FrameworkConstants.watchVideos;
					swContentVideosSetting.setChecked(FrameworkConstants.watchVideos);
				}
				appPrefEditor.putBoolean("watchVideos",
						FrameworkConstants.watchVideos);

				appPrefEditor.apply();
				break;
			case 26:
				/** Returns if an update to watchCvd is successful */
				returnTrue =  objApiCall.getResponseBoolean();
				CTSLogger.logMessage("afterParsingCompleted ", "" + returnTrue);

				// if we fail to update watch CVD we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.watchCvd = !FrameworkConstants.watchCvd;
					swContentCvdSetting.setChecked(FrameworkConstants.watchCvd);
				}
				appPrefEditor.putBoolean("watchCvd",
						FrameworkConstants.watchCvd);

				appPrefEditor.apply();
				break;
			case 25:
				/** Returns if an update to watchTechzone is successful */
				returnTrue =  objApiCall.getResponseBoolean();
				CTSLogger.logMessage("afterParsingCompleted ", "" + returnTrue);

				// if we fail to update watch techzone we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.watchTechzone = !FrameworkConstants.watchTechzone;
					swContentDocsSetting.setChecked(FrameworkConstants.watchTechzone);
				}
				appPrefEditor.putBoolean("watchTechzone",
						FrameworkConstants.watchTechzone);

				appPrefEditor.apply();
				break;
			case 27:
				/** Returns if an update to useLocalTZ is successful */
				returnTrue =  objApiCall.getResponseBoolean();

				// if we fail to update useLocalTZ we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.useLocalTZ = !FrameworkConstants.useLocalTZ;
					swUseLocalTZSetting.setChecked(FrameworkConstants.useLocalTZ);
				}
				appPrefEditor.putBoolean("useLocalTZ",
						FrameworkConstants.useLocalTZ);

				appPrefEditor.apply();
				CTSLogger.logMessage("afterParsingCompleted ", "" + returnTrue);
				
				break;
			// The coverage switch is driven by useOldCheckCoverage and persisted under the
			// oldCheckCoverage key.
			case 130:
				/** Returns if an update to the check coverage setting is successful */
				returnTrue =  objApiCall.getResponseBoolean();

				// if we fail to update useOldCheckCoverage we reset the setting to the opposite of the most current state
				if (!returnTrue) {
					FrameworkConstants.useOldCheckCoverage =  !FrameworkConstants.useOldCheckCoverage;
					swUseNewCheckCoverage.setChecked(FrameworkConstants.useOldCheckCoverage);
				}
				appPrefEditor.putBoolean("oldCheckCoverage",
						FrameworkConstants.useOldCheckCoverage);

				appPrefEditor.apply();
				break;
			case 23:

				// Full settings download: every flag is copied into FrameworkConstants, persisted,
				// and then the six switches are refreshed. Because the flags are set before
				// setChecked, the listener sees matching values and sends no update. A null
				// response is logged, and nothing else in this case changes.
				ContentWatchSettingsDao contentWatchSettingsDao =  (ContentWatchSettingsDao) objApiCall.getResponseObject();
				if (contentWatchSettingsDao != null) {
					FrameworkConstants.watchFeeds = contentWatchSettingsDao.watchFeeds;
					FrameworkConstants.watchVideos = contentWatchSettingsDao.watchVideos;
					FrameworkConstants.watchTechzone = contentWatchSettingsDao.watchTechzone;
					FrameworkConstants.watchCvd = contentWatchSettingsDao.watchCvd;
					// Case, PSIRT, EOX and field notice flags have no switch on this screen but
					// are still stored.
					FrameworkConstants.watchCases =  contentWatchSettingsDao.watchCases;
					FrameworkConstants.watchPsirts= contentWatchSettingsDao.watchPsirts;
					FrameworkConstants.useLocalTZ = contentWatchSettingsDao.useLocalTZ;
					FrameworkConstants.watchEox = contentWatchSettingsDao.watchEox;
					FrameworkConstants.watchFieldNotices = contentWatchSettingsDao.watchFieldNotices;
					FrameworkConstants.useOldCheckCoverage =  contentWatchSettingsDao.useOldCheckCoverage;

					appPrefEditor.putBoolean("watchFeeds",
							contentWatchSettingsDao.watchFeeds);
					appPrefEditor.putBoolean("watchVideos",
							contentWatchSettingsDao.watchVideos);
					appPrefEditor.putBoolean("watchTechzone",
							contentWatchSettingsDao.watchTechzone);
					appPrefEditor.putBoolean("watchCvd",
							contentWatchSettingsDao.watchCvd);
					appPrefEditor.putBoolean("caseNotifications",
							contentWatchSettingsDao.watchCases);
					appPrefEditor.putBoolean("psirtNotifications",
							contentWatchSettingsDao.watchPsirts);
					appPrefEditor.putBoolean("useLocalTZ",
							contentWatchSettingsDao.useLocalTZ);
					appPrefEditor.putBoolean("eoxNotifications",
							contentWatchSettingsDao.watchEox);
					appPrefEditor.putBoolean("fieldNoticesNotifications",
							contentWatchSettingsDao.watchFieldNotices);
					appPrefEditor.putBoolean("oldCheckCoverage",
							contentWatchSettingsDao.useOldCheckCoverage);

					appPrefEditor.apply();

					// Update the switches based on what was parsed from the server
					swContentVideosSetting.setChecked(FrameworkConstants.watchVideos);
					swContentFeedsSetting.setChecked(FrameworkConstants.watchFeeds);
					swContentDocsSetting.setChecked(FrameworkConstants.watchTechzone);
					swContentCvdSetting.setChecked(FrameworkConstants.watchCvd);
					swUseLocalTZSetting.setChecked(FrameworkConstants.useLocalTZ);
					swUseNewCheckCoverage.setChecked(FrameworkConstants.useOldCheckCoverage);

				} else {
					CTSLogger.logMessage("afterGetContentWatchSettingsParsingComplete", " failed to retrieve contentWatchSettings");
				}
				break;
			default:
				break;
			}
			// If not successful, display friendly message
			if (returnTrue == false) {
				// Append the server message when one is available
				String serverMessageSuffix= "";
				if(Tools.isValidString(AppSettingsDao.serverMessage)){
					serverMessageSuffix= "\n\n"+AppSettingsDao.serverMessage;
				}
				showDialog(this,getResources().getString(R.string.Server_Connection_Error),
						getResources().getString(R.string.The_last_action_was_not_completed_successfully) + "\n\n" + 
						getResources().getString(R.string.Server_Connection_Error_Desc)+
						serverMessageSuffix);
			} 
		} 
	}

	/**
	 * Updates the menu before continuing to the home screen.
	 */
	@Override
	public void continueToHomeScreen(String dataUri,String uriScheme) {
		updateMenu();
		super.continueToHomeScreen(dataUri,uriScheme);
	}

	@Override
	public void updateMenu() {
		super.updateMenu();
	}



	
	/**
	 * Static, so it holds no implicit reference to the enclosing activity and reaches it through
	 * getContext() instead. The context must be a Settings because onCheckedChanged casts it;
	 * every construction in initialize passes this.
	 */
	private static class ContentWatchCheckListener extends WeakBaseContext implements CompoundButton.OnCheckedChangeListener {

		private Utils.ContentWatchTypes watchType;

		public ContentWatchCheckListener(Base context, Utils.ContentWatchTypes wType) {
			super(context);
			this.watchType = wType;
		}

		/**
		 * Forwards only the new state and this listener's type; the button itself is not passed
		 * on.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((Settings)getContext()).onCheckedChanged(isChecked, watchType);
		}
	}

	/**
	 * Handles when switches states are changed, checking for the type of switch then making a server call based on type used.
	 */

	public void onCheckedChanged(boolean isChecked, Utils.ContentWatchTypes watchType) {

		// Built on every call, though only the time-zone and coverage branches use it.
		NotificationBL htBL = new NotificationBL(Settings.this);
		// Each branch acts only when the new state differs from the stored flag, which filters out
		// setChecked calls that mirror server state. The flag is set before the request, and
		// afterParsingCompleted flips it back if the server reports failure.
		if (watchType == Utils.ContentWatchTypes.WATCH_FEEDS
				&& isChecked != FrameworkConstants.watchFeeds){
			FrameworkConstants.watchFeeds = isChecked;
			// The four content types share one ContentWatchBL call that takes the type.
			watchBL.setContentNotification(watchType);
		} else if (watchType == Utils.ContentWatchTypes.WATCH_VIDEOS
				&& isChecked != FrameworkConstants.watchVideos) {
			FrameworkConstants.watchVideos = isChecked;
			watchBL.setContentNotification(watchType);
		} else if (watchType == Utils.ContentWatchTypes.WATCH_TECHZONE
				&& isChecked != FrameworkConstants.watchTechzone) {
			FrameworkConstants.watchTechzone = isChecked;
			watchBL.setContentNotification(watchType);
		} else if (watchType == Utils.ContentWatchTypes.WATCH_CVD
				&& isChecked != FrameworkConstants.watchCvd) {
			FrameworkConstants.watchCvd = isChecked;
			watchBL.setContentNotification(watchType);
		} else if (watchType == Utils.ContentWatchTypes.WATCH_USE_LOCAL_TZ
				&& isChecked != FrameworkConstants.useLocalTZ) {
			FrameworkConstants.useLocalTZ = isChecked;
			// The time-zone and coverage flags are saved through NotificationBL instead.
			htBL.saveUseLocalTZSettings();
		} else if (watchType == Utils.ContentWatchTypes.WATCH_USE_NEW_CHECK_COVERAGE
				&& isChecked != FrameworkConstants.useOldCheckCoverage) {
			// useOldCheckCoverage takes the switch state directly, so a checked switch stores
			// true.
			FrameworkConstants.useOldCheckCoverage = isChecked;
			htBL.saveUseNewCheckCoverage();
		}
	}


}
