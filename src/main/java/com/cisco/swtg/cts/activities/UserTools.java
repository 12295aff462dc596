/*
 * Builds the Tools screen: initialize inflates the tool list into the base content view, binds its
 * four rows and their fonts, and decides the Magic CLI row's visibility and text from
 * AppSettingsDao. Taps on the rows come back to onClick, which opens ShowWebView on a URL taken
 * from AppSettingsDao and records a usage metric through UserToolsBL. The Magic CLI row instead
 * saves extras and requests the service contract status when the user has no valid name or a case
 * management mode below 2. onResume recolours the Magic CLI title by that mode and fetches feed
 * counts.
 */
package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.business.UserToolsBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.business.SupportCountsBL;
import com.cisco.swtg_android.R;

public class UserTools extends CTSBase
{
	private LinearLayout llTools;
	private RelativeLayout ipSecOhcLayout, vcsToolLayout, ciscoResellerLayout, magicCLILabel;
	private TextView magicCLIStr, magicCLIDesc, ipSecOhcStr, ipSecOhcDesc, vcsToolStr, vcsToolDesc, ciscoResellerStr,
			ciscoResellerDesc;
	private ImageView magicCLISeparator;

	/**
	 * Initialize components to be used
	 */
	@Override
	public void initialize()
	{
		super.initialize();

		boolean hide = false;
		// Chooses which of the two AppSettingsDao hide flags applies below.
		boolean isTablet = Tools.isTablet(this);
		setHeaderText(getString(R.string.tools));

		// Inflated with a null parent and then added with MATCH_PARENT params, so the list fills
		// the content view whatever its root layout attributes say.
		llTools = (LinearLayout) inflater.inflate(R.layout.user_tools, null);
		getContentView().addView(llTools, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		ipSecOhcLayout = (RelativeLayout) llTools.findViewById(R.id.ll_ipsec_ohc);
		vcsToolLayout = (RelativeLayout) llTools.findViewById(R.id.ll_vcs_tool);
		ciscoResellerLayout = (RelativeLayout) llTools.findViewById(R.id.ll_cisco_reseller);
		magicCLILabel = (RelativeLayout) llTools.findViewById(R.id.ll_magic_cli);
		magicCLIStr = (TextView) llTools.findViewById(R.id.tv_magic_cli_label);
		magicCLIDesc = (TextView) llTools.findViewById(R.id.tv_magic_cli_description);
		ipSecOhcStr = (TextView) llTools.findViewById(R.id.tv_ipsec_ohc_label);
		ipSecOhcDesc = (TextView) llTools.findViewById(R.id.tv_ipsec_ohc_desc);
		vcsToolStr = (TextView) llTools.findViewById(R.id.tv_vcs_tool_label);
		vcsToolDesc = (TextView) llTools.findViewById(R.id.tv_vcs_tool_desc);
		ciscoResellerStr = (TextView) llTools.findViewById(R.id.tv_cisco_reseller_label);
		ciscoResellerDesc = (TextView) llTools.findViewById(R.id.tv_cisco_reseller_desc);
		magicCLISeparator = (ImageView) llTools.findViewById(R.id.iv_magic_cli_separator);

		// Each of the four rows gets a DefaultClickListener built on this activity, and onClick
		// tells them apart by view id, so these ids must match its cases.
		magicCLILabel.setOnClickListener(new DefaultClickListener(this));
		ipSecOhcLayout.setOnClickListener(new DefaultClickListener(this));
		vcsToolLayout.setOnClickListener(new DefaultClickListener(this));
		ciscoResellerLayout.setOnClickListener(new DefaultClickListener(this));

		magicCLIStr.setTypeface(Tools.getCustomTypeface(0));
		ipSecOhcStr.setTypeface(Tools.getCustomTypeface(0));
		vcsToolStr.setTypeface(Tools.getCustomTypeface(0));
		ciscoResellerStr.setTypeface(Tools.getCustomTypeface(0));
		magicCLIDesc.setTypeface(Tools.getCustomTypeface(4));
		ipSecOhcDesc.setTypeface(Tools.getCustomTypeface(4));
		vcsToolDesc.setTypeface(Tools.getCustomTypeface(4));
		ciscoResellerDesc.setTypeface(Tools.getCustomTypeface(4));

		if (isTablet)
			hide = AppSettingsDao.hideMagicCLItablet;
		else
			hide = AppSettingsDao.hideMagicCLIphone;

		// Below API 18 (JELLY_BEAN_MR2) the row is hidden whatever the settings say.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			hide = true;

		if (hide)
		{
			magicCLILabel.setVisibility(View.GONE);
			magicCLISeparator.setVisibility(View.GONE);
		}
		else
		{
			magicCLILabel.setVisibility(View.VISIBLE);
			magicCLISeparator.setVisibility(View.VISIBLE);

			// Title and subtitle are given as "title:subtitle"
			if (AppSettingsDao.apolloMagicCLITitleSubtitle != null)
			{
				String[] magicCLITitleSubtitle;

				// For example "Title:Sub" sets both texts; "Title" gives one part and sets only
				// the label; "A:B:C" uses A and B and drops C. String.split also drops trailing
				// empty parts, so "Title:" counts as one part.
				magicCLITitleSubtitle = AppSettingsDao.apolloMagicCLITitleSubtitle.split(":");
				if (magicCLITitleSubtitle.length >= 2)
				{
					magicCLIStr.setText(magicCLITitleSubtitle[0]);
					magicCLIDesc.setText(magicCLITitleSubtitle[1]);
				}
				else if (magicCLITitleSubtitle.length == 1)
					magicCLIStr.setText(magicCLITitleSubtitle[0]);
			}
		}

		// Refresh is turned off for this screen. Whatever the branches above chose, the next two
		// calls leave the Magic CLI row and its separator GONE, so any title text set above is not
		// shown.
		setRefreshEnabled(false);

		/*
		 * Disable Magic CLI
		 */
		magicCLILabel.setVisibility(View.GONE);
		magicCLISeparator.setVisibility(View.GONE);
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume()
	{
		SupportCountsBL BL;

		super.onResume();

		// The colour follows the same mode threshold of 2 that onClick uses to open Magic CLI
		// directly.
		if (AppConstants.caseManagementMode >= 2)
			magicCLIStr.setTextColor(ContextCompat.getColor(this, R.color.navbar_grey_text));
		else
			magicCLIStr.setTextColor(ContextCompat.getColor(this, R.color.tools_grey_title));

		// A new SupportCountsBL fetches feed counts on every resume, not only on first display.
		BL = new SupportCountsBL(this);
		BL.getFeedsCount();
	}

	/**
	 * On click of the items in this screen invokes a web view or checks the
	 * service contract status
	 */
	@Override
	public void onClick(View v)
	{
		UserToolsBL utBL;
		Intent intent;

		// One intent is prepared for all rows; each case adds its own LoadUrl and extras before
		// starting it, and an id outside the four cases starts nothing.
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, ShowWebView.class);
		intent.putExtra("useObssoCookie", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		utBL = new UserToolsBL(this);
		switch (v.getId())
		{
			case R.id.ll_magic_cli:
			{
				// Opens directly only with a valid user name and case management mode 2 or higher;
				// otherwise the contract status check runs instead.
				if (Tools.isValidString(AppConstants.authUserName)
						&& AppConstants.caseManagementMode >= 2)
				{
					intent.putExtra("LoadUrl", AppSettingsDao.apolloMagicCLIUrl);
					intent.putExtra("isMagicCLI", true);
					intent.putExtra("hideOptionsMenu", true);
					utBL.updateSshClientAccessedMetrics();
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
				}
				else
				{
					// vecSavedExtras is a shared static list, so it is cleared before these two
					// entries are added; otherwise entries from an earlier flow would remain
					// beside them.
					FrameworkConstants.vecSavedExtras.clear();
					FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", ShowWebView.class));
					FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("checkCaseManagementMode", true));
					getServiceContractStatus(false, true);
				}

				break;
			}

			case R.id.ll_ipsec_ohc:
			{
				intent.putExtra("LoadUrl", AppSettingsDao.ipSecCalcUrl);
				intent.putExtra("responsivePage", true);
				// The metric is recorded before the web view starts; the VCS and reseller cases
				// follow the same order with their own URL and metric.
				utBL.updateIpSecOverheadCalcAccessedMetrics();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
				break;
			}

			case R.id.ll_vcs_tool:
			{
				intent.putExtra("LoadUrl", AppSettingsDao.apolloVcsCheckerUrl);
				intent.putExtra("responsivePage", true);
				utBL.updateVcsSrvRecordAccessedMetrics();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
				break;
			}

			case R.id.ll_cisco_reseller:
			{
				intent.putExtra("LoadUrl", AppSettingsDao.partnerLocatorUrl);
				intent.putExtra("responsivePage", true);
				utBL.updatePartnerLocatorAccessedMetrics();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
				break;
			}
		}
	}

	/**
	 * Called when ever the menu is prepared for display <p/> Hide the settings
	 * icon
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returns true only when a menu exists, and the settings item is hidden each time the menu
		// is prepared.
		if (menu != null)
		{
			MenuItem settingsMenu = menu.findItem(R.id.menuSettings);
			settingsMenu.setVisible(false);
			return true;
		}
		return false;
	}
}
