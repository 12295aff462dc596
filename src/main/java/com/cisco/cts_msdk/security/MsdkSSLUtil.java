package com.cisco.cts_msdk.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.cts_msdk.log.MsdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * MSDK settings, read from the properties asset of the environment (R.string.params_prd or
 * params_nprd) and kept in the default SharedPreferences, so a new process can restore them with
 * reConfigureInstance before the asset is read again. Property and preference keys are the field
 * names.
 */
public class MsdkSSLUtil {

    private static final String TAG = "MsdkSSLUtil";

    /**
     * "prod", "nprd" or "dev".
     */
    public static String ENVIRONMENT_PROD_OR_NON_PROD = null;
    public static String CLIENT_ID_LOGIN = null;
    public static String CLIENT_SECRET_LOGIN = null;
    /**
     * Where the authorization server sends the code.
     */
    public static String REDIRECT_URI = null;
    /**
     * Token endpoint (password, authorization-code, refresh and pre-login grants).
     */
    public static String OAUTH2_LOGIN_URL = null;
    /**
     * Authorization endpoint.
     */
    public static String OAUTH2_AUTHCODE_URL = null;
    public static String APP_TITLE = null;
    /**
     * Asset that the login screen reads at its next start after an environment change; it clears
     * the name once read.
     */
    public static String RUNTIME_CONFIG_FILE = null;

    /**
     * Takes the settings from properties; a missing key keeps the current value.
     */
    public static void configureInstance(Properties properties) {
        ENVIRONMENT_PROD_OR_NON_PROD = properties.getProperty("ENVIRONMENT_PROD_OR_NON_PROD", ENVIRONMENT_PROD_OR_NON_PROD);
        CLIENT_ID_LOGIN = properties.getProperty("CLIENT_ID_LOGIN", CLIENT_ID_LOGIN);
        CLIENT_SECRET_LOGIN = properties.getProperty("CLIENT_SECRET_LOGIN", CLIENT_SECRET_LOGIN);
        REDIRECT_URI = properties.getProperty("REDIRECT_URI", REDIRECT_URI);
        OAUTH2_LOGIN_URL = properties.getProperty("OAUTH2_LOGIN_URL", OAUTH2_LOGIN_URL);
        OAUTH2_AUTHCODE_URL = properties.getProperty("OAUTH2_AUTHCODE_URL", OAUTH2_AUTHCODE_URL);
        APP_TITLE = properties.getProperty("APP_TITLE", APP_TITLE);
        MsdkLog.d(TAG, "Configured for environment " + ENVIRONMENT_PROD_OR_NON_PROD);
    }

    /**
     * Takes the settings saved by setConfigFile; a missing key keeps the current value.
     */
    public static void reConfigureInstance(SharedPreferences prefs) {
        ENVIRONMENT_PROD_OR_NON_PROD = prefs.getString("ENVIRONMENT_PROD_OR_NON_PROD", ENVIRONMENT_PROD_OR_NON_PROD);
        CLIENT_ID_LOGIN = prefs.getString("CLIENT_ID_LOGIN", CLIENT_ID_LOGIN);
        CLIENT_SECRET_LOGIN = prefs.getString("CLIENT_SECRET_LOGIN", CLIENT_SECRET_LOGIN);
        REDIRECT_URI = prefs.getString("REDIRECT_URI", REDIRECT_URI);
        OAUTH2_LOGIN_URL = prefs.getString("OAUTH2_LOGIN_URL", OAUTH2_LOGIN_URL);
        OAUTH2_AUTHCODE_URL = prefs.getString("OAUTH2_AUTHCODE_URL", OAUTH2_AUTHCODE_URL);
        APP_TITLE = prefs.getString("APP_TITLE", APP_TITLE);
    }

    /**
     * Loads the settings from the named asset and saves them, with the MSDK log settings, in the
     * default SharedPreferences. runtime marks an environment change while the app runs: the
     * asset is then also kept as RUNTIME_CONFIG_FILE for the login screen's runtime reload.
     */
    public static void setConfigFile(String configFile, boolean runtime, Context context) {
        try {
            InputStream inputStream = context.getAssets().open(configFile);
            Properties properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            configureInstance(properties);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ENVIRONMENT_PROD_OR_NON_PROD", ENVIRONMENT_PROD_OR_NON_PROD);
            editor.putString("CLIENT_ID_LOGIN", CLIENT_ID_LOGIN);
            editor.putString("CLIENT_SECRET_LOGIN", CLIENT_SECRET_LOGIN);
            editor.putString("REDIRECT_URI", REDIRECT_URI);
            editor.putString("OAUTH2_LOGIN_URL", OAUTH2_LOGIN_URL);
            editor.putString("OAUTH2_AUTHCODE_URL", OAUTH2_AUTHCODE_URL);
            editor.putString("APP_TITLE", APP_TITLE);
            editor.commit();
            MsdkLog.configureLog(properties, prefs);

            if (runtime) {
                RUNTIME_CONFIG_FILE = configFile;
            }
        } catch (IOException e) {
            MsdkLog.e(TAG, "Failed to load MSDK settings from " + configFile);
        }
    }

    /**
     * Takes the title from the "APP_TITLE" extra when the caller gives one.
     */
    public static void setAppTitle(Bundle extras) {
        if (extras != null && extras.getString("APP_TITLE") != null) {
            APP_TITLE = extras.getString("APP_TITLE");
        }
    }

    public static boolean checkInternetConn(Context context) {
        return Tools.isNetworkConnected(context);
    }

    /**
     * Reads the whole stream; null when the stream is null or a read fails.
     */
    public static StringBuffer convertIsToStrBuff(InputStream inputStream) {
        return HttpHelper.getDataFromInputStream(inputStream);
    }
}
