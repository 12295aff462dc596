/*
 * Posts a "help viewed" metric, then opens the help page in ShowWebView and closes itself, so it
 * only acts as a launcher. The help source comes from AppSettingsDao, and
 * FrameworkConstants.blackBerryBuild chooses which of its two URLs is used. A null URL makes the
 * web view load the bundled HTML asset instead.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.SettingsBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg_android.R;

@SuppressLint("SetJavaScriptEnabled")
public class Help extends CTSBase
{

    /**
     * Left empty, so calls that set a search hint do nothing on this screen.
     */
    @Override
    public void setSearchBoxHint( boolean searchVisiblity ){}

    @Override
    public void initialize()
    {

        // ICE metrics for viewing the help file
        ObjectForAPICall clientActivity = new ObjectForAPICall(0, GlobalWebServices.getHelpFileViewedMetricsURL(this), "POST",null,null);       
        SettingsBL matricsBL=new SettingsBL(this); 
       
        //Post Metrics to server
        matricsBL.postActivityMetrics(this, clientActivity);
        
        // The choice is made once per launch; whichever field is picked decides on its own whether
        // the remote or the asset branch runs below.
        String helpDocumentationURL = FrameworkConstants.blackBerryBuild ? AppSettingsDao.helpDocumentationBBUrl
                : AppSettingsDao.helpDocumentationUrl;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass( this, ShowWebView.class );
                    
        intent.putExtra( "PageTitle", getString(R.string.help) );
        intent.putExtra( "contentViewed", getString(R.string.help) );
        intent.putExtra( "useObssoCookie", true );

        // Only null falls back to the asset; an empty string still goes down the URL branch.
        if (helpDocumentationURL != null)
        {
            // If Help Documentation URL is available.
            CTSLogger.logDebugMessage("Help: loading help from URL");
            intent.putExtra("LoadUrl", helpDocumentationURL);
        }
        else
        {
            // Load the Help Documentation from the asset file.
            CTSLogger.logDebugMessage("Help: loading help from assets");
            intent.putExtra("filename", AppConstants.helpDocumentationAssetFilename);
            intent.putExtra("isAsset", "true");
            intent.putExtra("mimeType", "text/html");
            intent.putExtra("encoding", "utf-8");
        }

        startActivity( intent );

        overridePendingTransition( R.anim.slide_in_bottom, R.anim.slide_out_top );
        // Finishing right after starting the web view keeps this activity off the back stack, so
        // leaving the help page does not land back here.
        finish();
    }
}
