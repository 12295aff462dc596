/*
 * Builds authenticated HTTP and HTTPS connections that carry an OAuth2 bearer token, and keeps two
 * token records fresh in shared preferences: a user token and a pre-login token. Callers get the
 * single shared factory through getInstance, then ask for a connection; each connection request
 * first checks the stored user token's age and, when it has lapsed, calls the security controller
 * to refresh it and writes the result back before the Authorization header is set. The pre-login
 * token follows the same flow, but it falls back to a fresh pre-login when no token is stored.
 * Login state, logout and the user id are read from, or cleared in, the same credential store.
 */
package com.cisco.cts_msdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cisco.cts_msdk.exception.RefreshTokenException;
import com.cisco.cts_msdk.log.MsdkLog;
import com.cisco.cts_msdk.secureinfo.AccessTokenResponse;
import com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore;
import com.cisco.cts_msdk.secureinfo.PreLoginAccessTokenResponse;
import com.cisco.cts_msdk.security.AndroidOAuth2Controller;
import com.cisco.cts_msdk.security.MSDKSecurityAPIFactory;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.cts_msdk.security.OAuth2Response;
import com.cisco.cts_msdk.security.PreLoginOAuth2Controller;
import com.cisco.cts_msdk.security.PreLoginOAuth2Response;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OAuth2ServiceConnectionFactory {
	public final static String AUTHORIZATION_HEADER = "Authorization";
	public final static String GET_METHOD = "GET";
	public final static String POST_METHOD = "POST";
	private static final String TAG = "OAuth2ServiceConnectionFactory";

	Context context;
	/**
	 * Connect timeout in milliseconds: 60 * 1000 = 60000, or one minute; no read timeout is set.
	 */
	final int DEFAULT_TIMEOUT = 60 * 1000;
	private MSDKSharedPreferencesStore credentialStore;
	/**
	 * Lazily created shared instance; once it exists, the preferences passed to later getInstance
	 * calls are ignored.
	 */
	protected static OAuth2ServiceConnectionFactory instance = null;
	private SharedPreferences prefs;
	
	
	
	/**
	 * Besides binding the credential store to these preferences, it reconfigures the SSL helper
	 * and the logger from them, so both take their settings from the first preferences given.
	 */
	private OAuth2ServiceConnectionFactory(SharedPreferences prefs) {
			this.prefs = prefs;
			credentialStore = MSDKSharedPreferencesStore.getInstance(prefs);
			MsdkSSLUtil.reConfigureInstance(prefs);
			MsdkLog.reConfigureLog(prefs);
	}
		
	public static OAuth2ServiceConnectionFactory getInstance(SharedPreferences prefs) {
			if (instance == null) {
				instance = new OAuth2ServiceConnectionFactory(prefs);
			}
			return instance; 	
	}
		


	/**
	 * When refreshFlag is true, the token is refreshed before the expiry check in the two-argument
	 * overload; a failed forced refresh throws RefreshTokenException after clearing the stored
	 * credentials.
	 */
	public HttpsURLConnection getHttpsConnection(String urlString, boolean refreshFlag, String connMethod) throws Exception {
		if (refreshFlag)
			doRefresh();
		return getHttpsConnection(urlString, connMethod);
	}

	public HttpsURLConnection getHttpsConnection(String urlString, String connMethod) throws Exception {
		URL url = getValidatedURL(urlString);
		AccessTokenResponse accessTokenResponse = getUpdatedAccessToken();
		HttpsURLConnection httpsUrlConn = (HttpsURLConnection) url.openConnection();
		httpsUrlConn.setDoInput(true);
		httpsUrlConn.setDoOutput(!GET_METHOD.equals(connMethod));
		httpsUrlConn.setRequestMethod(connMethod);
		httpsUrlConn.setInstanceFollowRedirects(true);
		httpsUrlConn.setUseCaches(false);
		httpsUrlConn.setConnectTimeout(DEFAULT_TIMEOUT);
		httpsUrlConn.setRequestProperty(AUTHORIZATION_HEADER, "Bearer "	+ accessTokenResponse.accessToken);
		return httpsUrlConn;
	}
	
	/**
	 * Same as getHttpsConnection with GET fixed as the method and output disabled.
	 */
	@Deprecated   //Use {@link #getHttpsConnection(String, String)}
	public HttpsURLConnection getHttpsGetConnection(String urlString) throws Exception {
		URL url = getValidatedURL(urlString);
		AccessTokenResponse accessTokenResponse = getUpdatedAccessToken();
		HttpsURLConnection httpsUrlConn = (HttpsURLConnection) url.openConnection();
		httpsUrlConn.setDoInput(true);
		httpsUrlConn.setDoOutput(false);
		httpsUrlConn.setRequestMethod(GET_METHOD);
		httpsUrlConn.setInstanceFollowRedirects(true);
		httpsUrlConn.setUseCaches(false);
		httpsUrlConn.setConnectTimeout(DEFAULT_TIMEOUT);
		httpsUrlConn.setRequestProperty(AUTHORIZATION_HEADER, "Bearer "	+ accessTokenResponse.accessToken);
		return httpsUrlConn;
	}

	/**
	 * Same as getHttpsConnection with POST fixed as the method and output enabled.
	 */
	@Deprecated
	public HttpsURLConnection getHttpsPOSTConnection(String urlString) throws Exception {
		URL url = getValidatedURL(urlString);
		AccessTokenResponse accessTokenResponse = getUpdatedAccessToken();
		HttpsURLConnection httpsUrlConn = (HttpsURLConnection) url.openConnection();
		httpsUrlConn.setDoInput(true);
		httpsUrlConn.setDoOutput(true);
		httpsUrlConn.setRequestMethod(POST_METHOD);
		httpsUrlConn.setInstanceFollowRedirects(true);
		httpsUrlConn.setUseCaches(false);
		httpsUrlConn.setConnectTimeout(DEFAULT_TIMEOUT);
		httpsUrlConn.setRequestProperty(AUTHORIZATION_HEADER, "Bearer "	+ accessTokenResponse.accessToken);
		return httpsUrlConn;
	}
	
	/**
	 * Plain HTTP counterpart of the refreshing HTTPS overload; the refresh happens before the
	 * token is read.
	 */
	public HttpURLConnection getHttpConnection(String urlString, boolean refreshFlag, String connMethod) throws Exception {
		if (refreshFlag)
		doRefresh();
		return getHttpConnection(urlString, connMethod);
	}

	/**
	 * Unlike the HTTPS variant, output is enabled whatever the method. The token is still sent as
	 * a bearer header.
	 */
	public HttpURLConnection getHttpConnection(String urlString, String connMethod) throws Exception {
		URL url = getValidatedURL(urlString);
		AccessTokenResponse accessTokenResponse = getUpdatedAccessToken();
		HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
		httpUrlConn.setDoInput(true);
		httpUrlConn.setDoOutput(true);
		httpUrlConn.setRequestMethod(connMethod);
		httpUrlConn.setInstanceFollowRedirects(true);
		httpUrlConn.setUseCaches(false);
		httpUrlConn.setConnectTimeout(DEFAULT_TIMEOUT);
		httpUrlConn.setRequestProperty(AUTHORIZATION_HEADER, "Bearer "	+ accessTokenResponse.accessToken);
		return httpUrlConn;
	}
	
	/**
	 * Rejects a null or empty string with a generic Exception; any other malformed text fails
	 * inside the URL constructor with MalformedURLException.
	 */
	private static URL getValidatedURL(String urlString) throws Exception {
		if (urlString == null || urlString.equals(""))
		throw new Exception("Invalid URL String for connection");
		return new URL(urlString);
	}

	
	
	/*
	 * Returns the stored pre-login token, refreshing it first when it has expired
	*/
	public PreLoginAccessTokenResponse getUpdatedPreLoginAccessToken() throws Exception {

		// Expiry uses seconds since the epoch. For example, expiresIn 3600 and updateTime 1000
		// give an expiry of 4600, so at 4601 the token is refreshed and the record is read again
		// from the store.
		PreLoginAccessTokenResponse accessTokenResponse = credentialStore.readPreLoginToken();
			MsdkLog.d(TAG, "accessTokenResponse.expiresIn::" + accessTokenResponse.expiresIn);
			MsdkLog.d(TAG, "accessTokenResponse.updateTime::" + accessTokenResponse.updateTime);
			MsdkLog.d(TAG, "System.currentTimeMillis()/1000)::" + System.currentTimeMillis() / 1000);
			if (accessTokenResponse.expiresIn + accessTokenResponse.updateTime < System.currentTimeMillis() / 1000) {
			doPreLoginRefresh();
			accessTokenResponse = credentialStore.readPreLoginToken();
			}
		return accessTokenResponse;
	}

	
	
	/**
	 * Chooses the path by the stored access token. If the token is missing or empty, a full
	 * pre-login is performed. Otherwise the stored refresh token is exchanged for a new one.
	 */
	private void doPreLoginRefresh() throws RefreshTokenException {
			MsdkLog.d(TAG, "Token is expiring Identified so refreshing!!!!");
			MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore.getInstance(prefs);
			PreLoginAccessTokenResponse accessTokenResponse = credentialStore.readPreLoginToken();

			// Covers both first use and the state left by a failed refresh, which stores an empty
			// access token.
			if (accessTokenResponse.accessToken == null || accessTokenResponse.accessToken.isEmpty()) {
				PreLoginOAuth2Controller preLoginOAuth2Controller = null;
				MSDKSecurityAPIFactory mSDKSecurityAPIFactory = MSDKSecurityAPIFactory.getInstance();
				preLoginOAuth2Controller = mSDKSecurityAPIFactory.getPreLoginOAuth2Controller();
				PreLoginOAuth2Response preLoginOAuth2Response = preLoginOAuth2Controller.preLogin("YOUR_PRELOGIN_USER", "YOUR_PRELOGIN_PASSWORD");
				
				// The non-OK RefreshTokenException thrown inside this try is caught below and
				// rethrown with the same message, so callers see one exception type either way.
				try{
					if (preLoginOAuth2Response.responseCode == HttpsURLConnection.HTTP_OK) {
						PreLoginAccessTokenResponse preLoginaccessTokenResponse = new PreLoginAccessTokenResponse();
						// The new record sets updateTime to the current second, so the expiry
						// check counts expiresIn from now.
						preLoginaccessTokenResponse.grantType = "ropassword.credentials";
						preLoginaccessTokenResponse.accessToken = preLoginOAuth2Response.accessToken;
						preLoginaccessTokenResponse.refreshToken = preLoginOAuth2Response.refreshToken;
						preLoginaccessTokenResponse.expiresIn = preLoginOAuth2Response.expiresIn;
						preLoginaccessTokenResponse.updateTime = System.currentTimeMillis() / 1000;
						credentialStore.writePreLoginToken(preLoginaccessTokenResponse);
					} else {
						throw new RefreshTokenException(preLoginOAuth2Response.errorDescription);
					}
				} catch (Exception e) {
					throw new RefreshTokenException(e.getMessage());
	
				}
				
			} else {
	
				MSDKSecurityAPIFactory mSDKSecurityAPIFactory = MSDKSecurityAPIFactory.getInstance();
				PreLoginOAuth2Controller preLoginOAuth2Controller = mSDKSecurityAPIFactory.getPreLoginOAuth2Controller();
				PreLoginOAuth2Response oauth2Response = preLoginOAuth2Controller.refreshToken(accessTokenResponse.refreshToken);
					// On a failed refresh, only the access token is blanked and saved. This sends
					// the next refresh down the full pre-login path instead of retrying the same
					// refresh token.
					if (oauth2Response.responseCode != HttpsURLConnection.HTTP_OK) {
						accessTokenResponse.accessToken = ""; // the next call takes a new pre-login token
						credentialStore.writePreLoginToken(accessTokenResponse);
						throw new RefreshTokenException(oauth2Response.errorDescription);
					}
				MsdkLog.d(TAG, "Inside doRefresh. Success.");			
				
				// The refresh response replaces the access token, the refresh token and the
				// lifetime, and updateTime restarts at the current second before the record is
				// persisted.
				accessTokenResponse.accessToken = oauth2Response.accessToken;
				accessTokenResponse.refreshToken = oauth2Response.refreshToken;
				accessTokenResponse.expiresIn = oauth2Response.expiresIn;
				accessTokenResponse.updateTime = System.currentTimeMillis()/1000;
		        MsdkLog.d(TAG, "expiresIn = "+oauth2Response.expiresIn);
				MsdkLog.d(TAG,"updateTime = "+accessTokenResponse.updateTime);
				// write the access token to Shared Perferences on the device 
				MsdkLog.d(TAG,"credentialStore accessTokenResponse");
				credentialStore.writePreLoginToken(accessTokenResponse);
			}
	}
	
	
	
	
	
	
	
	@SuppressLint("LongLogTag")
	public AccessTokenResponse getUpdatedAccessToken() throws Exception {
		// Retrieve the current access token from the persistance store; either refresh, or logout if refresh fails
		AccessTokenResponse accessTokenResponse = credentialStore.read();
			MsdkLog.d(TAG, "accessTokenResponse.expiresIn::" + accessTokenResponse.expiresIn);
			MsdkLog.d(TAG, "accessTokenResponse.updateTime::" + accessTokenResponse.updateTime);
			MsdkLog.d(TAG, "System.currentTimeMillis()/1000)::" + System.currentTimeMillis() / 1000);
			
			Log.d("expiresIn", accessTokenResponse.expiresIn.toString());
			Log.d("updateTime", String.valueOf(accessTokenResponse.updateTime));

			// Reads the record again after doRefresh, because the refresh writes through its own
			// store handle rather than updating the object held here.
			if (accessTokenResponse.expiresIn + accessTokenResponse.updateTime < System.currentTimeMillis() / 1000) {
			doRefresh();
			accessTokenResponse = credentialStore.read();
			}
		return accessTokenResponse;
	}

	/**
	 * Unlike the pre-login refresh, a non-OK response clears all stored credentials, which
	 * effectively logs the user out, before throwing.
	 */
	private void doRefresh() throws RefreshTokenException {
		MsdkLog.d(TAG, "Token is expiring Identified so refreshing!!!!");
		MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore.getInstance(prefs);
		AccessTokenResponse accessTokenResponse = credentialStore.read();
		MSDKSecurityAPIFactory securityAPIfactory = MSDKSecurityAPIFactory.getInstance();
		AndroidOAuth2Controller oAuth2Controller = securityAPIfactory.getOAuth2Controller();
		OAuth2Response oauth2Response = oAuth2Controller.refreshToken(accessTokenResponse.refreshToken);
			if (oauth2Response.responseCode != HttpsURLConnection.HTTP_OK) {
				credentialStore.clearCredentials();
				throw new RefreshTokenException(oauth2Response.errorDescription);
			}
		MsdkLog.d(TAG, "Inside doRefresh. Success.");
		accessTokenResponse.accessToken = oauth2Response.accessToken;
		accessTokenResponse.refreshToken = oauth2Response.refreshToken;
		accessTokenResponse.expiresIn = oauth2Response.expiresIn;
		accessTokenResponse.updateTime = System.currentTimeMillis()/1000;
		// The controller receives the new access token before the record is written, so if this
		// call throws, the refreshed token is never stored.
		oAuth2Controller.refreshObssoCookieORcsToken(oauth2Response.accessToken);
		credentialStore.write(accessTokenResponse);
		MsdkLog.d(TAG,"After Refresh Token And ObssoCookie");	
        MsdkLog.d(TAG, "expiresIn = "+oauth2Response.expiresIn);
		MsdkLog.d(TAG,"updateTime = "+accessTokenResponse.updateTime);
		MsdkLog.d(TAG,"credentialStore accessTokenResponse");
	}

	/**
	 * Returns true only for a stored, non-empty token that has not expired. An expired token is
	 * cleared as a side effect. Any exception while reading or comparing is logged and reported as
	 * not logged in.
	 */
	public boolean isLoggedIn() {
		boolean isLoggedIn = false;
		try {
				AccessTokenResponse accessTokenResponse = credentialStore.read();
					if (accessTokenResponse != null && accessTokenResponse.accessToken != null) {
						if (accessTokenResponse.expiresIn + accessTokenResponse.updateTime < System.currentTimeMillis() / 1000) {
							credentialStore.clearCredentials();
						} else {
							if (!accessTokenResponse.accessToken.equalsIgnoreCase("")) {
								isLoggedIn = true;
							}
						}
					}
				} catch (Exception e) {
						MsdkLog.d(TAG,"Exception isLoggedIn()");
				}
		return isLoggedIn;
	}
		

	/**
	 * Clears the stored credentials; a failure is logged and otherwise swallowed, so callers
	 * cannot tell whether it worked.
	 */
	public void logOut() {
		try {
				credentialStore.clearCredentials();
 		} catch (Exception e) {
				MsdkLog.d(TAG,"Failure during LogOut");
		}
	}

	/**
	 * Falls back to the fixed placeholder text when there is no record, the user id is empty, or
	 * reading fails, for example with a null userId.
	 */
	public String getUserId(){
		String userName = "UserName Not Available";
			try{
				AccessTokenResponse accessTokenResponse = credentialStore.read();
					if (accessTokenResponse != null){
							if (accessTokenResponse.userId.length() > 0){
								userName = accessTokenResponse.userId;
							}
					}
			}catch(Exception e){
				MsdkLog.d(TAG, "Failure while retrieving USERID");
			}
		
		return userName;
	}
	
}
