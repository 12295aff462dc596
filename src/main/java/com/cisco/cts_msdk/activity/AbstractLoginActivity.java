/*
 * Reads the app's manifest meta-data to pick a properties asset, or on a runtime switch takes the
 * asset name handed over in a static field of MsdkSSLUtil, then loads that asset and passes the
 * properties to the SSL and log configuration. It also stores the login grant type in a static
 * field shared by every subclass. Two helpers show and remove a progress dialog fragment whose
 * numeric id doubles as its fragment tag, so each remove must pass the same id as the matching
 * show.
 */
package com.cisco.cts_msdk.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.cisco.cts_msdk.log.MsdkLog;
import com.cisco.cts_msdk.security.MsdkSSLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

abstract public class AbstractLoginActivity extends FragmentActivity {

    protected static String TAG = "AbstractLoginActivity";

    // grant type
    protected static String GRANT_TYPE = "";

    protected static boolean isInitialied = false;

    protected SharedPreferences prefs = null;

    protected Class<?> nextActivity = null;

    protected Thread t = null;
    protected ProgressDialogFragment dialogFragment = null;

    /**
     * With runTimeFlag false the asset name comes from manifest meta-data; with true it is taken
     * once from MsdkSSLUtil and cleared. Every failure is only logged, so callers get no error
     * signal.
     */
    protected void initializeEnvironmentSettings(boolean runTimeFlag) {
        MsdkLog.d(TAG, "Entering initialize() ");
        String cisco_life = null;
        try {
            // Load the config file name
            Context ctx = getApplicationContext();
            // GET_META_DATA is required for ai.metaData to be filled; if the bundle is still null,
            // the getString calls below throw a NullPointerException that the last catch handles.
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (!runTimeFlag) {
                cisco_life = bundle.getString("cisco.life");
                if ((cisco_life == null) || "".equals(cisco_life)) {
                    MsdkLog.d(TAG, "Cisco.life Not found");
                } else {
                    MsdkLog.d(TAG, "Cisco.life:" + cisco_life);
                }
            } else {
                // For runtime the config file is in MsdkSSLUtils
                MsdkLog.d(TAG, "runtime initialize");
                cisco_life = MsdkSSLUtil.RUNTIME_CONFIG_FILE;
                //clear the file name for next env change
                MsdkSSLUtil.RUNTIME_CONFIG_FILE = null;
            }

            // Obtain the grant type
            GRANT_TYPE = bundle.getString("login.granttype");
            if ((GRANT_TYPE == null) || "".equals(GRANT_TYPE)) {
                MsdkLog.d(TAG, "login.granttype Not found");
            } else {
                MsdkLog.d(TAG, "login.granttype: " + GRANT_TYPE);
            }

            // check if anonymous grant type is configured
            String anonymous_granttype = bundle.getString("anonymous.granttype");
            if ((anonymous_granttype == null) || "".equals(anonymous_granttype)) {
                MsdkLog.d(TAG, "anonymous.granttype Not found");
            } else {
                MsdkLog.d(TAG, "anonymous.granttype: " + anonymous_granttype);
            }

            Resources resources = getResources();
            AssetManager assetManager = resources.getAssets();

            try {
                MsdkLog.d(TAG, "Loading properties from:" + cisco_life);

                // Open microlog property file
                InputStream inputStream = assetManager.open(cisco_life);
                // The finally block closes the stream even when loading or either configure call
                // throws.
                try {
                    Properties properties = new Properties();
                    properties.load(inputStream);
                    MsdkLog.d(TAG, "The properties are now loaded");

                    // SSL settings are applied before log settings, both from the same Properties
                    // object.
                    MsdkSSLUtil.configureInstance(properties);
                    MsdkLog.configureLog(properties);
                } finally {
                    inputStream.close();
                }

            } catch (IOException e) {
                System.err.println("Failed to open microlog property file");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound");
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer");
        }
    }

    /**
     * The id becomes the fragment tag, e.g. id 1 gives tag "1", which removeProgressDialog(1)
     * looks up; executePendingTransactions commits the show at once so an immediate lookup finds
     * it.
     */
    protected void showProgressDialog(int id) {
        FragmentManager fm = getSupportFragmentManager();
        dialogFragment = ProgressDialogFragment.newInstance(id);
        dialogFragment.show(fm, "" + id);
        fm.executePendingTransactions();
    }

    protected void removeProgressDialog(int id) {
        try {
            // Removal is skipped while finishing, and commitAllowingStateLoss lets it run after
            // state is saved; any IllegalStateException is logged instead of crashing.
            if (!this.isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("" + id);
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Falied to Remove Progress Dialog", e);
        }
    }
}
