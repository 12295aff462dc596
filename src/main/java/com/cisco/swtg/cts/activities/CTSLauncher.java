package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.cisco.cia.Security;
import com.cisco.cia.SoapHandlerAsync;
import com.cisco.cia.TokenHandler;
import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.BaseLauncher;
import com.cisco.cts_framework.business.AuthenticationBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.cts_msdk.activity.LoginErrorActivity;
import com.cisco.cts_msdk.activity.ProgressDialogFragment;
import com.cisco.cts_msdk.log.MsdkLog;
import com.cisco.cts_msdk.secureinfo.AccessTokenResponse;
import com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg_android.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class CTSLauncher extends BaseLauncher {

	/**
	 * Intent extra key under which doLogin passes the failure message to LoginErrorActivity.
	 */
	public static final String LOGIN_MESSAGE = "LoginMessage";
	/**
	 * Keys of the map built by doPostProcess: "code" holds the boxed HTTP status, "content" the
	 * response body, and "tsmap_exception" a failure tag when the request throws.
	 */
	private static final String TSMAP_EXCEPTION = "tsmap_exception";
	private static final String TSMAP_RESP_CODE = "code";
	private static final String TSMAP_RESP_CONTENT = "content";

	protected static String TAG = "CTSLauncherLogin";
	private SharedPreferences prefs = null;
	/**
	 * Set in transitionToHomeScreen from Tools.isCTSSchemaIntent; when true,
	 * launchCaseManagementDialog and onActivityResult finish this activity instead of staying on
	 * it.
	 */
	private boolean schemaIntent = false;
	/**
	 * Worker thread for doLogin, which does blocking HTTPS I/O and so is started from the soap
	 * callback rather than run inline.
	 */
	private Thread t = null;
	private Class<?> nextActivity = null;
	/**
	 * Decrypted access token, set in token() and passed to doLogin from the soap callback.
	 */
	private String accessToken = null;
	String refreshToken = null;
	protected ProgressDialogFragment dialogFragment = null;

	/**
	 * Access token still in encrypted form, kept so the SOAP retry in soap() can decrypt it again.
	 */
	private String encryptedAccessToken = null;
	/**
	 * False for the first SOAP call; soap() sets it to true before retrying, and doLogin receives
	 * whichever value holds when the cookie or token arrives.
	 */
	private Boolean isobSSOCookieReceived = false;
	Security sec = new Security();
	SoapHandlerAsync soapHandlerAsync = new SoapHandlerAsync("true");

	/**
	 * Callbacks for the auth-code exchange and the SOAP calls; token() starts the SOAP call, so
	 * soap() runs only after a 200 token response.
	 */
	TokenHandler tokenHandler = new TokenHandler() {

		// Only a 200 response stores tokens; any other code does nothing here, so neither the SOAP
		// call nor doLogin follows.
		public void token(int responseCode, HashMap<String, String> output) {
			System.out.println("Response Code: " + responseCode);
			if(responseCode == 200){

				encryptedAccessToken = output.get("access_token");
				sec.createNewKeys();
				sec.decryptString("AndroidKeyStore", output.get("access_token"));
				// Routes the SOAP result back to soap() in this same handler.
				soapHandlerAsync.delegate = this;
				soapHandlerAsync.execute(MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD, sec.decryptString("AndroidKeyStore", output.get("access_token")));
				accessToken = sec.decryptString("AndroidKeyStore", output.get("access_token"));
				refreshToken = sec.decryptString("AndroidKeyStore", output.get("refresh_token"));
				String expiresIn = sec.decryptString("AndroidKeyStore", output.get("expires_in"));

				MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore.getInstance(prefs);
				AccessTokenResponse accessTokenResponse = new AccessTokenResponse();

				accessTokenResponse.accessToken = accessToken;
				accessTokenResponse.refreshToken = refreshToken;
				// expires_in must decrypt to a decimal integer or Long.valueOf throws; updateTime
				// is epoch seconds, e.g. 1,700,000,000,999 ms truncates to 1,700,000,000.
				accessTokenResponse.expiresIn = Long.valueOf(expiresIn);
				accessTokenResponse.updateTime = System.currentTimeMillis() / 1000;

				credentialStore.write(accessTokenResponse);

				Log.d("AfterLoginAccessToken", "Access token stored");
				Log.d("AfterLoginRefreshToken", "Refresh token stored");
			}

		}
		// A non-empty "obssocookie" value starts doLogin; a missing or empty one triggers a second
		// SOAP call built with "false".
		public void soap(int responseCode, HashMap<String, String> output) {
			System.out.println("Response Code: " + responseCode);
			String obssoCookieORcsToken = output.get("obssocookie");
			if (obssoCookieORcsToken != null && !obssoCookieORcsToken.isEmpty()) {
				Log.d("AfLoginCookieORCSToken", "Cookie or CS token received");

				t = new Thread() {
					public void run() {
						doLogin(accessToken, obssoCookieORcsToken, isobSSOCookieReceived);
					}
				};
				t.start();

			} else {
				// no cookie returned, retry the SOAP call for a CS token
				isobSSOCookieReceived = true;
				// A fresh local handler built with "false"; it shadows the field and reports back
				// to this same soap() method.
				SoapHandlerAsync soapHandlerAsync = new SoapHandlerAsync("false");
				soapHandlerAsync.delegate = this;
				soapHandlerAsync.execute(MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD, sec.decryptString("AndroidKeyStore", encryptedAccessToken));
			}
		}

		@Override
		public void tokenValidation(int responseCode, HashMap<String, String> output) {

		}
	};

	/**
	 * CTS is overriding initialize so it can do some initialization
	 * after the base framework is done
	 */
	@Override
	public void initialize() {
		CTSLogger.logDebugMessage("CTSLauncher.initialize");
		// initialize the framework
		super.initialize();

		// now do CTS settings
		Utils.initializeCTSSettings(this);
	}

	/**
	 * Method from base class - get the class for the home screen
	 * 
	 * @return class for home screen
	 */
	@Override
	public Class<? extends Base> getHomeScreenClass() {
		return CTSHome.class;
	}

	/**
	 * Method from base class - identify the layout id for this screen
	 * 
	 * @return layout id for CTS splash screen
	 */
	@Override
	public int getScreenLayoutId() {
		return R.layout.splashscreen;
	}

	@Override
	public String getFriendlyName() {
		return "";
	}

	@Override
	protected void transitionToHomeScreen(boolean appAreadyRunning) {
		// Nothing is done here when the app was just launched; only a running app checks the
		// incoming intent.
		CTSLogger.logDebugMessage("CTSLauncher.transitionToHomeScreen appRunning=" + appAreadyRunning);
		// Method of base call that determines how to transition to the Home
		// screen
		// depending whether the app is already running or was just launched
		if (appAreadyRunning) {
			schemaIntent = Tools.isCTSSchemaIntent(this);
			String dataUri = null;
			String auth_code = null;
			String schemePlusAuth_Code = null;


				Intent intent = getIntent();
				Uri data = intent.getData();
					if(data!=null) {
					dataUri = data.toString();
					auth_code = data.getQueryParameter("code");
						schemePlusAuth_Code = "cts://com.cisco.cts/?code="+auth_code;

					}

			// an OAuth redirect carrying an auth code is exchanged for tokens
			if(dataUri != null && dataUri.equals(schemePlusAuth_Code)){
				// The token result arrives later in tokenHandler.token; continueToHomeScreen is
				// called right away without waiting for it.
				tokenHandler.exchangeAuthCode(MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD, MsdkSSLUtil.CLIENT_ID_LOGIN, MsdkSSLUtil.CLIENT_SECRET_LOGIN, auth_code, "cts://com.cisco.cts/", this);
				continueToHomeScreen(dataUri, schemePlusAuth_Code);

			}
			else{
			// Every intent that is not an exact auth-code redirect is handed to CTSIntentHandler.
			CTSIntentHandler.handleIntent(this, true);
			}
		}
	}



	/**
	 * Runs on the worker thread t. The POST is sent only when the URL, user-app value and device
	 * id are all non-null; otherwise the map stays empty.
	 */
	public void doLogin(final String accessToken, final String obssoCookieORcsToken, final Boolean isobSSOCookieReceived) {

		HashMap<String, Object> tsmapHashMap = new HashMap<String, Object>();

		try {
			String tsmapUrl = GlobalWebServices.getLoginUrl(this);
			String tsmapContentType = "application/x-www-form-urlencoded;charset=UTF-8";
			String tsmapUserApp = HttpHelper.getUserAppValue();
			String tsmapUdid = FrameworkConstants.deviceId;

			if (tsmapUrl != null && tsmapContentType != null && tsmapUserApp != null && tsmapUdid != null) {


				tsmapHashMap = doPostProcess(tsmapUrl, tsmapContentType,
						tsmapUserApp, tsmapUdid, accessToken);
			}

			// The status is stored as a boxed Integer, so equals(200) compares values.
			if (tsmapHashMap.get(TSMAP_RESP_CODE).equals(200)) {
			// On a 200 response, listeners are notified whether saving succeeds or not; a parse or
			// save failure also shows the authentication error dialog.
			if (saveOAuth2LoginResponse((String) tsmapHashMap.get(TSMAP_RESP_CONTENT), obssoCookieORcsToken, isobSSOCookieReceived)) {
					notifyListenersLoginComplete();
				} else {
					CTSLogger.logDebugMessage("Login - failed to parse and save result");
					showDialog(this, getString(R.string.Authentication_Error),
							getString(R.string.user_authentication_error));
					notifyListenersLoginComplete();
				}				
			} else {
				CTSLogger.logDebugMessage("Login - Non 200 result or no content");
				// A non-200 status clears the stored login settings before the error dialog.
				AuthenticationBL.getInstance().removeLoginSettings(this);
				showDialog(this, getString(R.string.Authentication_Error),
						getString(R.string.user_authentication_error));
				notifyListenersLoginComplete();
			}
		}
		catch (Exception e) {
			// Any exception in the steps above hides the loader and opens LoginErrorActivity with
			// the unable_to_login_txt message.
			MsdkLog.e("doLogin",
					"Exception during login.");
			Intent myIntent = new Intent(getApplicationContext(),LoginErrorActivity.class);

			myIntent.putExtra(LOGIN_MESSAGE,getResources().getString(
							R.string.unable_to_login_txt));
			hideLoader(true);
			startActivity(myIntent);
		}

	}

	/**
	 * Sends one blocking form POST and reports the outcome in the returned map instead of
	 * throwing: status and body on success, or the "HOST_UNKNOWN" or "CANNOT_CONNECT" tag on
	 * failure.
	 */
	private HashMap<String, Object> doPostProcess(String urlString, String tsmapContentType,
												  String tsmapUserApp, String tsmapUdid, String accessToken) {
		String urlParameters = null;
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		HttpsURLConnection httpsUrlConn = null;
		BufferedReader reader = null;
		DataOutputStream writer = null;
		int tsmapCode;
		String content;

		try {
			URL url = new URL(urlString);

			httpsUrlConn = (HttpsURLConnection) url.openConnection();
			httpsUrlConn.setDoInput(true);
			httpsUrlConn.setDoOutput(true);
			httpsUrlConn.setRequestMethod("POST");
			httpsUrlConn.setInstanceFollowRedirects(true);
			httpsUrlConn.setUseCaches(false);
			httpsUrlConn.setRequestProperty("Authorization", "Bearer "
					+ accessToken);
			httpsUrlConn.setRequestProperty(
					"Content-Type",
					tsmapContentType);
			httpsUrlConn.setRequestProperty("user_app", tsmapUserApp);

			// The form body is the single field mobileToken holding this device's Firebase
			// instance token.
			String token = FirebaseInstanceId.getInstance().getToken();
			urlParameters = "mobileToken=" + token;

			writer = new DataOutputStream(httpsUrlConn.getOutputStream());
			writer.writeBytes(urlParameters);
			writer.flush();
			httpsUrlConn.connect();

			tsmapCode = httpsUrlConn.getResponseCode();
			// HttpsURLConnection.getInputStream throws for 4xx and 5xx statuses, so those end in
			// the CANNOT_CONNECT branch with no "code" entry.
			content = MsdkSSLUtil.convertIsToStrBuff(
					httpsUrlConn.getInputStream()).toString();

			responseMap.put(TSMAP_RESP_CODE, tsmapCode);
			responseMap.put(TSMAP_RESP_CONTENT, content);

			MsdkLog.d("doPostProcess", "tsmapCode = " + tsmapCode);
			MsdkLog.d("doPostProcess", "content = " + content);

		}
		catch (java.net.UnknownHostException e) {
			responseMap.put(TSMAP_EXCEPTION,
					"HOST_UNKNOWN");
			MsdkLog.d("doPostProcess", "Exception in doPostProcess. Unknown Host.");
		}
		catch (Exception e) {
			responseMap.put(TSMAP_EXCEPTION,
					"CANNOT_CONNECT");
			MsdkLog.e("doPostProcess",
					"Exception in doPostProcess. Connection Failure.");
		} finally {
			try {

				if (writer != null)
					writer.close();
				if (reader != null) {
					reader.close();
				}
				httpsUrlConn.disconnect();
			} catch (Exception ex) {
				MsdkLog.d("doPostProcess",
						"Exception in doPostProcess. Connection Close error.");
			}
		}
		return responseMap;
	}


	/**
	 * Customizing launchCreateRequiredDialog to close out the current
	 * activity
	 * 
	 * @param context
	 */
	@Override
	public void launchCreateRequiredDialog(final Base context) {

		// Employees get a different message; pressing OK finishes the calling activity.
		showDialog(context, getString(R.string.case_open_error),
				(FrameworkConstants.isCiscoEmployee ? getString(R.string.case_open_error_employee)
						: getString(R.string.case_open_error_no_create)), getString(R.string.Ok), null,
				new Runnable() {
					@Override
					public void run() {
						context.finish();
					}
				}, null, false);
	}

	/**
	 * We must override launchCaseManagementDialog and close the current activity
	 * if we get here from a schema intent
	 * 
	 * @param context
	 */
	@Override
	public void launchCaseManagementDialog(final Base context) {
		// For a schema launch, the overload with a finishing Runnable closes the calling activity
		// when the dialog completes.
		if (schemaIntent) {
			CTSLogger.logDebugMessage("CTSLauncher.launchCaseManagementDialog()");
			launchCaseManagementDialog(context, null, new Runnable() {
				public void run() {
					context.finish();
				}
			});
		} else {
			super.launchCaseManagementDialog(context);
		}
	}

	/**
	 * We must override onActivityResult and close the current activity if we
	 * get here from a schema intent
	 * 
	 * @param requestCode
	 *            The code mapped to the activity we started for result
	 * @param resultCode
	 *            The code returned for success or failure
	 * @param data
	 *            optional data returned from activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CTSLogger.logDebugMessage("CTSLauncher.onActivityResult requestcode=" + requestCode + ", result code="
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// After a schema launch, request code 1 finishes only while the user is still not logged
		// in; request code 91 always finishes.
		if (schemaIntent) {
			// we need to check the request code to know what to do
			if (requestCode == 1) {
				if (!FrameworkConstants.isLoggedIn) {
					// not logged in
					finish();
				}
			} else if (requestCode == 91) {
				finish();
			}
		}
	}
}
