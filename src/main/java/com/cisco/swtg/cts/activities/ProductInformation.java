/*
 * A menu screen with three entries: a product information page in ShowWebView, the PolydorModels
 * list and CVDDocsCategory. initialize picks the page url from AppSettingsDao by tablet or phone
 * and falls back to defaultUrl when Tools.isValidString rejects it. It stores the url in a static
 * field that onClick reads later. onResume shows ivBlueDot only when AppConstants.isLoggedIn and
 * hasNewDocs are both true.
 */
package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.activities.CVDDocsCategory;
import com.cisco.swtg.cts.srm.business.ProductInformationBL;
import com.cisco.swtg_android.R;

public class ProductInformation extends CTSBase {
	private TextView cvd;
	private TextView productAndServices;
	private TextView productSelector;
	private ImageView ivBlueDot;
	/**
	 * Public static flag that this class only reads, each time the screen resumes.
	 */
	public static boolean hasNewDocs = false;

	/**
	 * Static, so it is shared by every instance. It is set in initialize and read when the product
	 * services entry is tapped.
	 */
	private static String productInfoUrl = null;
	private static final String defaultUrl = "http://products.vendor.example/en/US/products/";


	@Override
	public void initialize() {
		super.initialize();
		setHeaderText(getString(R.string.tll_product_info));

		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.product_info, null);
		getContentView().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		cvd = (TextView) root.findViewById(R.id.tv_product_information_validated_designs);
		productAndServices = (TextView) root.findViewById(R.id.tv_product_information_product_services);
		productSelector = (TextView) root.findViewById(R.id.tv_product_information_product_selector);
		ivBlueDot = (ImageView) root.findViewById(R.id.ivTZBlueDot_validated_designs);

		if (Tools.isTablet(this)) {
			productInfoUrl = AppSettingsDao.productInformationUrlTablet;
			CTSLogger.logDebugMessage("ProductInformationUrlTablet URL:" + productInfoUrl);
		} else {
			productInfoUrl = AppSettingsDao.productInformationUrlPhone;
			CTSLogger.logDebugMessage("ProductInformationUrlPhone URL:" + productInfoUrl);
		}

		// When the configured url fails the check, defaultUrl is used instead.
		if (!Tools.isValidString(productInfoUrl)) {
			productInfoUrl = defaultUrl;
			CTSLogger.logDebugMessage("ProductInformation: Default URL:" + productInfoUrl);
		}
		// Each entry gets its own DefaultClickListener over this activity; onClick below branches
		// on the view id.
		cvd.setOnClickListener(new DefaultClickListener(this));
		productAndServices.setOnClickListener(new DefaultClickListener(this));
		productSelector.setOnClickListener(new DefaultClickListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent theIntent;
		switch (v.getId()) {
			case R.id.tv_product_information_product_services:
				// The metrics update runs before the page opens and only when metrics are enabled.
				if (AppConstants.isMetricsEnabled) {
					ProductInformationBL bl = new ProductInformationBL(this);
					bl.updateProductInformationAccessedMetrics();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(this, ShowWebView.class);
				intent.putExtra("LoadUrl", productInfoUrl);
				intent.putExtra("contentViewed", getString(R.string.product_information_browser_screen));
				intent.putExtra("PageTitle", getString(R.string.web_original_product_page_title));
				intent.putExtra("responsivePage", true);
				// Login here is read from FrameworkConstants, while the blue dot in onResume reads
				// AppConstants.
				if (FrameworkConstants.isLoggedIn) {
					intent.putExtra("useObssoCookie", true);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

				break;
			case R.id.tv_product_information_product_selector:
				theIntent = new Intent(this, PolydorModels.class);
				startActivity(theIntent);
				// The two native screens slide sideways, while the web page above slides up from
				// the bottom.
				overridePendingTransition(R.anim.slide_left,
						R.anim.slide_right);
				break;
			case R.id.tv_product_information_validated_designs:
				theIntent = new Intent(this, CVDDocsCategory.class);
				startActivity(theIntent);
				overridePendingTransition(R.anim.slide_left,
						R.anim.slide_right);
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// INVISIBLE hides the dot but keeps its layout space, so the entry does not shift when the
		// dot appears.
		ivBlueDot.setVisibility(AppConstants.isLoggedIn && hasNewDocs ? View.VISIBLE : View.INVISIBLE);
	}

}
