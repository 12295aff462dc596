/*
 * Stores two separate token sets in one SharedPreferences: a post-login set, which includes the
 * user id, under plain keys, and a pre-login set under keys prefixed "prelogin_". read() and
 * readPreLoginToken() build new response objects, using empty-string and zero defaults for missing
 * keys. write() and writePreLoginToken() store every persisted field and commit synchronously.
 * clearCredentials() removes only the post-login set. A single lazily created instance keeps the
 * SharedPreferences it was first built with.
 */
package com.cisco.cts_msdk.secureinfo;

import android.content.SharedPreferences;

import com.cisco.cts_msdk.log.MsdkLog;

/**
 * Class for utility methods for access token
 *
 */
public class MSDKSharedPreferencesStore 
{
    private static final String TAG = "MSDKSharedPreferencesStore";

    private static MSDKSharedPreferencesStore instance = null;

    private SharedPreferences prefs;

    /**
     * These are key names in the preferences file, not token values; GRANT_TYPE names the key that
     * holds the grant type string.
     */
    private static final String GRANT_TYPE = "client.credentials";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXPIRES_IN = "expires_in";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String UPDATE_TIME = "update_time";
    private static final String USER_ID = "user_id";

    /**
     * Distinct keys keep the pre-login token from overwriting the post-login one, and
     * clearCredentials() leaves them in place.
     */
    private static final String PRELOGIN_GRANT_TYPE = "prelogin_client.credentials";
    private static final String PRELOGIN_ACCESS_TOKEN = "prelogin_access_token";
    private static final String PRELOGIN_EXPIRES_IN = "prelogin_expires_in";
     private static final String PRELOGIN_UPDATE_TIME = "prelogin_update_time";
    private static final String PRELOGIN_REFRESH_TOKEN = "prelogin_refresh_token";

    private MSDKSharedPreferencesStore(SharedPreferences _prefs)
    {
        this.prefs = _prefs;
    }

    /**
     * Only the first call's argument is used; later calls ignore _prefs and return the same store,
     * even if they pass a different preferences object.
     */
    public static MSDKSharedPreferencesStore getInstance(SharedPreferences _prefs) 
    {
        if(instance == null)
            instance = new MSDKSharedPreferencesStore(_prefs);

        return instance;
    }

    /**
     * Read access token
     *
     * @return access token
     *
     * */
    public AccessTokenResponse read()
    {
        MsdkLog.d(TAG, "Entering read()");

        AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
        accessTokenResponse.grantType = prefs.getString(GRANT_TYPE, "");
        accessTokenResponse.accessToken = prefs.getString(ACCESS_TOKEN, "");
        // Missing keys come back as "" or 0 rather than null, and getLong's result is autoboxed
        // into the Long field, so after read() expiresIn is never null.
        accessTokenResponse.expiresIn = prefs.getLong(EXPIRES_IN, 0);
        accessTokenResponse.updateTime = prefs.getLong(UPDATE_TIME, 0);
          accessTokenResponse.userId = prefs.getString(USER_ID, "");
        accessTokenResponse.refreshToken  = prefs.getString(REFRESH_TOKEN, "");
        
        MsdkLog.d(TAG, "Exiting read()");

        return accessTokenResponse;
    }

    public PreLoginAccessTokenResponse readPreLoginToken()
    {
        MsdkLog.d(TAG, "Entering read()");

        // The pre-login token has no user id, so only five keys are read here, and scope is left
        // null.
        PreLoginAccessTokenResponse accessTokenResponse = new PreLoginAccessTokenResponse();
        accessTokenResponse.grantType = prefs.getString(PRELOGIN_GRANT_TYPE, "");
        accessTokenResponse.accessToken = prefs.getString(PRELOGIN_ACCESS_TOKEN, "");
        accessTokenResponse.expiresIn = prefs.getLong(PRELOGIN_EXPIRES_IN, 0);
         accessTokenResponse.updateTime = prefs.getLong(PRELOGIN_UPDATE_TIME, 0);
        accessTokenResponse.refreshToken  = prefs.getString(PRELOGIN_REFRESH_TOKEN, "");
        
        MsdkLog.d(TAG, "Exiting read()");

        return accessTokenResponse;
    }

    /**
     * Save access token
     *
     * @param accessTokenResponse
     *
     * */
    public void write(AccessTokenResponse accessTokenResponse)
    {
        MsdkLog.d(TAG, "Entering write()");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GRANT_TYPE, accessTokenResponse.grantType);
        editor.putString(ACCESS_TOKEN, accessTokenResponse.accessToken);
        // putLong unboxes expiresIn, so a null value throws NullPointerException before commit and
        // nothing from this call is saved.
        editor.putLong(EXPIRES_IN, accessTokenResponse.expiresIn);
        editor.putLong(UPDATE_TIME, accessTokenResponse.updateTime);
        editor.putString(USER_ID, accessTokenResponse.userId);
        editor.putString(REFRESH_TOKEN, accessTokenResponse.refreshToken);
        // commit() writes synchronously, so the values are stored by the time write() returns.
        editor.commit();

        MsdkLog.d(TAG, "Exiting write()");
    }

    public void writePreLoginToken(PreLoginAccessTokenResponse accessTokenResponse)
    {
        MsdkLog.d(TAG, "Entering write()");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PRELOGIN_GRANT_TYPE, accessTokenResponse.grantType);
        editor.putString(PRELOGIN_ACCESS_TOKEN, accessTokenResponse.accessToken);
        // Like write(), a null expiresIn makes this call throw before commit, leaving the stored
        // pre-login token unchanged.
        editor.putLong(PRELOGIN_EXPIRES_IN, accessTokenResponse.expiresIn);
        editor.putLong(PRELOGIN_UPDATE_TIME, accessTokenResponse.updateTime);
        editor.putString(PRELOGIN_REFRESH_TOKEN, accessTokenResponse.refreshToken);
        editor.commit();

        MsdkLog.d(TAG, "Exiting write()");
    }

    /**
     * Remove saved access token
     *
     * */
    public void clearCredentials()
    {
        MsdkLog.d(TAG, "Entering clearCredentials()");

        SharedPreferences.Editor editor = prefs.edit();

        // Only the post-login keys are removed; after this, read() returns the "" and 0 defaults
        // while readPreLoginToken() still returns the saved pre-login token.
        editor.remove(GRANT_TYPE);
        editor.remove(ACCESS_TOKEN);
        editor.remove(EXPIRES_IN);
        editor.remove(UPDATE_TIME);
          editor.remove(USER_ID); 
        editor.remove(REFRESH_TOKEN);
        editor.commit();
        
        MsdkLog.d(TAG, "Exiting clearCredentials()");        
    }
}
