package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg_android.R;

import java.util.Calendar;

public class About extends CTSBase {

    private TextView title1;
    private TextView app_version;
    private TextView app_copyright;
    private TextView title2;
    private TextView tv_termsofuse;
    private TextView tv_privacypolicy;
   
    @Override
    public void initialize() {
        setHeaderText(getString(R.string.about_label));
        RelativeLayout llInflated = (RelativeLayout) inflater.inflate(R.layout.about, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getContentView().addView(llInflated,lp);
        title1 = (TextView) llInflated.findViewById(R.id.titleLine1);
        app_version = (TextView) llInflated.findViewById(R.id.about_ver);
        app_copyright= (TextView)llInflated.findViewById(R.id.about_cpright);
        tv_termsofuse = (TextView)llInflated.findViewById(R.id.tv_termsofuse);
        tv_privacypolicy = (TextView)llInflated.findViewById(R.id.tv_privacypolicy);
          
        title1.setTypeface(Tools.getCustomTypeface(4));
        app_version.setTypeface(Tools.getCustomTypeface(4));
        app_copyright.setTypeface(Tools.getCustomTypeface(4));
        app_copyright.setText(getString(R.string.cts_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        tv_termsofuse.setTypeface(Tools.getCustomTypeface(0));
        tv_privacypolicy.setTypeface(Tools.getCustomTypeface(0));
        
        // Non-production builds append the build number to the version text, while production
        // shows only the version.
        if(!AppConstants.isProduction){
            app_version.setText(getString(R.string.version_name) + ": "
                    + getString(R.string.strVersion) + "  " + getString(R.string.build_name) + ": "
                    + getString(R.string.strBuildNumber));
        }else{
            app_version.setText(getString(R.string.version_name) + ": "
                    + getString(R.string.strVersion));
        }
        
        // The two labels get separate listener instances bound to this activity, and onClick below
        // branches on these two view ids.
        tv_termsofuse.setOnClickListener(new DefaultClickListener(this));
        tv_privacypolicy.setOnClickListener(new DefaultClickListener(this));
    }
    
    @Override
    public void onClick(View source) {
    	int id = source.getId();
    	// One intent is built up front and only its LoadUrl extra differs per link; a click from
    	// any other view id builds it but starts nothing.
    	Intent termsofuseIntent = new Intent(Intent.ACTION_VIEW);
    	termsofuseIntent.setClass(this, ShowWebView.class);
    	termsofuseIntent.putExtra("useObssoCookie", true);
    	termsofuseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    	if(id ==  R.id.tv_termsofuse) {		
    		termsofuseIntent.putExtra("LoadUrl", AppSettingsDao.termsOfUseUrl);
    		this.startActivity(termsofuseIntent);
    		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    	}
    	else if (id ==  R.id.tv_privacypolicy) {
			termsofuseIntent.putExtra("LoadUrl", AppSettingsDao.privacyPolicyUrl);
			this.startActivity(termsofuseIntent);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The settings item is looked up without a null check, so the menu must contain
		// menuSettings. A null menu returns false, which tells Android not to show the menu.
		if (menu != null){
			MenuItem item = menu.findItem(R.id.menuSettings);
			item.setVisible(false);
			return true;
		}
		return false;
	}
}
