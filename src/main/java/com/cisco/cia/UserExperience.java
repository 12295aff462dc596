package com.cisco.cia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Opens URLs in a Custom Tabs browser. The browser package is chosen once and then reused for the
 * whole process.
 */
public class UserExperience {

    /**
     * Package names of common browsers.
     * This is NOT a complete list.
     */

    private static final String TAG = "CustomTabsHelper";
    private static final String EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    /**
     * Reused once non-null. A null result is recomputed on every call.
     */
    private static String sPackageNameToUse;


    static final String FF_STABLE_PACKAGE = "org.mozilla.firefox";
    static final String FF_BETA_PACKAGE = "org.mozilla.firefox_beta";
    static final String FF_DEV_PACKAGE = "org.mozilla.fennec_aurora";
    static final String BB_STABLE_PACKAGE = "com.brave.browser";
    static final String GC_STABLE_PACKAGE = "com.android.chrome";
    static final String GC_BETA_PACKAGE = "com.chrome.beta";
    static final String GC_DEV_PACKAGE = "com.chrome.dev";
    static final String GC_LOCAL_PACKAGE = "com.google.android.apps.chrome";

    /**
     *  browser launches the device browser on the authorization endpoint so the user
     *  can authenticate.
     */

        public static void browser(Activity act, String mobileEnvir, String clientID, String redirectURI, String mobileScope, String nonce){

            String oidcURL = "";
            String packageToUse = getPackageNameToUse(act);

            switch(mobileEnvir){

                // Prod environment selected.
                case "prod":

                    // Values are concatenated without URL encoding. mobileScope follows
                    // OIDC_VALUES directly and nonce follows mobileScope directly, so any
                    // separator must already be part of those values.
                    oidcURL = Constants.AUTHORIZATION_PROD + "?" +
                            Constants.CLIENT_ID_PARAM + clientID +
                            Constants.RESPONSE_TYPE_PARAM + "code" +
                            Constants.REDIRECT_URI_PARAM + redirectURI +
                            Constants.SCOPE_PARAM + Constants.OIDC_VALUES + mobileScope +
                            nonce;

                    break;

                // Nprd environment selected.
                case "nprd":

                    oidcURL = Constants.AUTHORIZATION_NPRD + "?" +
                            Constants.CLIENT_ID_PARAM + clientID +
                            Constants.RESPONSE_TYPE_PARAM + "code" +
                            Constants.REDIRECT_URI_PARAM + redirectURI +
                            Constants.SCOPE_PARAM + Constants.OIDC_VALUES + mobileScope +
                            nonce;

                    break;

                // Dev environment selcted.
                case "dev":

                    oidcURL = Constants.AUTHORIZATION_DEV + "?" +
                            Constants.CLIENT_ID_PARAM + clientID +
                            Constants.RESPONSE_TYPE_PARAM + "code" +
                            Constants.REDIRECT_URI_PARAM + redirectURI +
                            Constants.SCOPE_PARAM + Constants.OIDC_VALUES + mobileScope +
                            nonce;

                    break;

                // oidcURL stays empty, and an empty Uri is still launched.
                default:
                    System.out.println("Please choose an environment!");
                    break;
            }

            // Create the Builder
            CustomTabsIntent.Builder customTab = new CustomTabsIntent.Builder();

            CustomTabsIntent launchCustomTab = customTab.build();

            // Use the browser package chosen for CustomTabs.
            launchCustomTab.intent.setPackage(packageToUse);

            // packageToUse may be null. setPackage(null) then lets the system pick any handler for
            // the URL.
            launchCustomTab.launchUrl(act, Uri.parse(oidcURL));

        }

    /*
     *   The Logout browser method will provide a browser to perform a UI initiated logout.
     */

        public static void logoutBrowser(Activity act, String mobileEnvir, String SSO_LOGOUT_URL){

            String oidcURL = "";

            // Get default browser for CustomTabs.
            String packageToUse = getPackageNameToUse(act);



            switch(mobileEnvir){

                // Prod environment selected.
                case "prod":
                    // Logout URLs are fixed per environment.
                    oidcURL = "https://login.example/accountlink/logout.jsp";
                    break;

                // Nprd environment selected.
                case "nprd":
                    oidcURL = "https://login-test.example/accountlink/logout.jsp";
                    break;

                // Dev environment selcted.
                case "dev":
                    oidcURL = "https://login-dev.example/accountlink/logout.jsp";
                    break;

                default:
                    System.out.println("Please choose an environment!");
                    break;
            }

            // Create the Builder
            CustomTabsIntent.Builder customTab = new CustomTabsIntent.Builder();

            CustomTabsIntent launchCustomTab = customTab.build();

            // Use the browser package chosen for CustomTabs.
            launchCustomTab.intent.setPackage(packageToUse);
            launchCustomTab.launchUrl(act, Uri.parse(oidcURL));

        }

        /**
         * Opens any given link in the same preferred browser, with no environment choice.
         */
        public static void browser(Activity act, String SSO_Link){

            /**
             * Open the given SSO link in the preferred CustomTabs browser.
             */

            String browser = getPackageNameToUse(act); // Grab the preferred browser package

            // Create the Builder
            CustomTabsIntent.Builder customTab = new CustomTabsIntent.Builder();

            CustomTabsIntent launchCustomTab = customTab.build();

            // Use the browser package chosen for CustomTabs.
            launchCustomTab.intent.setPackage(browser);

            // Build a Uri object out of the SSO.
            Uri ssoURL = Uri.parse(SSO_Link);
            launchCustomTab.launchUrl(act, ssoURL);
        }

        /**
         * This method checks if the provided Intent would be handled by a specialized app
         * (such as an OAuth / OpenID Connect client), rather than a full webbrowser.
         */

        private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {

            try {

                PackageManager pm = context.getPackageManager();

                // GET_RESOLVED_FILTER fills resolveInfo.filter. Without it every filter would be
                // null and the loop would skip all handlers.
                List<ResolveInfo> handlers = pm.queryIntentActivities(
                        intent,
                        PackageManager.GET_RESOLVED_FILTER);

                if (handlers == null || handlers.size() == 0) {

                    return false;

                }

                for (ResolveInfo resolveInfo : handlers) {

                    IntentFilter filter = resolveInfo.filter;

                    if (filter == null) { continue; }

                    // A handler counts as specialized only if its filter declares both data
                    // authorities and data paths.
                    if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) { continue; }

                    if (resolveInfo.activityInfo == null) { continue; }

                    return true;
                }
            } catch (RuntimeException e) {

                // A failure here counts as no specialized handler.
                Log.e(TAG, "Runtime exception while getting specialized handlers");
            }
            return false;
        }

    /**
     * Checks which browser is currently set default on a device to omit any possible conflicts with OpenID.
     * If that fails, then a supported hierarchy is used - Chrome, Chrome Beta, Chrome Dev, local Chrome build.
     */

    public static String getPackageNameToUse(Context context) {
            // Later calls skip the package queries entirely, so browsers installed or removed
            // afterwards are not noticed.
            if (sPackageNameToUse != null) {
            return sPackageNameToUse;
        }

        // Get supported native browsers by the user.
        PackageManager pm = context.getPackageManager();

        // Get default VIEW intent handler.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));

        // Are any packages installed on the device that handle the Views intent?
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);

        String defaultViewHandlerPackageName = null;

        // resolveActivity returns null when nothing handles the intent. With no default chosen it
        // may return the system resolver, whose package is never in the Custom Tabs list, so it
        // cannot match below.
        if (defaultViewHandlerInfo != null) {

                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);

        List<String> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {

            // A package qualifies only if it also exports the Custom Tabs connection service.
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);

            if (pm.resolveService(serviceIntent, 0) != null) {

                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        // Check for a packagesSupportingCustomTabs. If there are no packages, null will be returned.
        if (packagesSupportingCustomTabs.isEmpty()) {

            // null is stored, so the next call queries again.
            sPackageNameToUse = null;

        } else if (packagesSupportingCustomTabs.size() == 1) {

            sPackageNameToUse = packagesSupportingCustomTabs.get(0);

        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {

            // The user's default wins only when it supports Custom Tabs and no specialized app
            // claims the test URL.
            sPackageNameToUse = defaultViewHandlerPackageName;

        } else if (packagesSupportingCustomTabs.contains(GC_STABLE_PACKAGE)) {

            // Fallback order is Chrome stable, beta, dev, then local build. With several
            // candidates and none of these, sPackageNameToUse stays null.
            sPackageNameToUse = GC_STABLE_PACKAGE;

        } else if (packagesSupportingCustomTabs.contains(GC_BETA_PACKAGE)) {

            sPackageNameToUse = GC_BETA_PACKAGE;

        } else if (packagesSupportingCustomTabs.contains(GC_DEV_PACKAGE)) {

            sPackageNameToUse = GC_DEV_PACKAGE;

        } else if (packagesSupportingCustomTabs.contains(GC_LOCAL_PACKAGE)) {

            sPackageNameToUse = GC_LOCAL_PACKAGE;
        }

        return sPackageNameToUse;

    }
}
