package com.cisco.cts_framework.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.cisco.cia.Security;
import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.BaseLauncher;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ServiceContractDao;
import com.cisco.cts_framework.dataobjects.ServiceContractRequestDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.LogoutParser;
import com.cisco.cts_framework.parsers.RefreshTokenParser;
import com.cisco.cts_framework.parsers.ServiceContractParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_msdk.OAuth2ServiceConnectionFactory;
import com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This is the Business Logic singleton for complex operations
 * 
 * Seeking and displaying web data are well defined operations: - fetch the
 * data, parse it then allow data to be retrieved. For logging in/out the
 * processing carried out depends upon the current login state.
 */

public class AuthenticationBL extends BaseBL {

	private static AuthenticationBL instance = null;
	private SharedPreferences prefs = null;
	
	/* Constants */

	private static final int LOGIN_STATE_NONE = 0; // the other values are
													// unique

	private static final int LOGOUT = 1;
	// called when the token has to be refreshed automatically
	private static final int AUTO_TOKEN_REFRESH = 2;
	// called when we have to force a login reset
	private static final int LOGIN_RESET = 3;
	// as above but without a loading dialog
	private static final int LOGIN_RESET_SILENT = 4;
	// fetch the service contract details at login
	private static final int GET_SERVICE_CONTRACT_DETAILS = 5;
	// as above but triggered by the auto refresh
	private static final int GET_SERVICE_CONTRACT_DETAILS_AFTER_REFRESH = 6;
	// used to force a reset after auto refresh has failed
	private static final int LOGIN_RESET_AFTER_REFRESH = 7;
	// used to force a reset after a service contract failure
	private static final int LOGIN_RESET_AFTER_SERVICE_CONTRACT = 8;

	/**
	 * LOGIN_STATE_NONE means idle. The state is static and shared by every caller of the
	 * singleton.
	 */
	private static int loginState = LOGIN_STATE_NONE;

	// used to determine whether we have logged in or out
	private static boolean savedIsLoggedIn = FrameworkConstants.isLoggedIn;

	private ServiceContractRequestDao serviceContractRequestDao;

	private AuthenticationBL() {
	}

	/**
	 * Get the instance of this singleton
	 * 
	 * @return the instance
	 */
	public static AuthenticationBL getInstance() {
		CTSLogger.logDebugMessage("AuthenticationBL getInstance()");
		// The instance is created lazily on first use.
		if (instance == null)
			instance = new AuthenticationBL();
		return instance;
	}

	/**
	 * Called when the token has expired and has to be refreshed
	 * 
	 * @param context
	 *            used to initiate the refresh operation
	 */
	private void autoTokenRefresh(Base context) {
		CTSLogger.logDebugMessage("AuthenticationBL autoTokenRefresh()");

		setContext(context); // ensure that we receive the dialogs
		// The state is set before isLoggedIn is cleared so that savedIsLoggedIn records the value
		// from before the refresh.
		setLoginState(AUTO_TOKEN_REFRESH); // sets the login state to
											// autoTokenRefresh and saves
											// isLoggedIn value
		FrameworkConstants.isLoggedIn = false;
		authLoadData(); // This will go and fetch the log in data via calls to
						// getDetailsForAPICall()
	}

	/**
	 * This method is the error handler for authentication API failures. The
	 * action taken depends upon the current login state.
	 * 
	 * @param context
	 *            the context that initiated the loadData()
	 * @param objAPICall
	 *            the Objects that reflect the API and result
	 * @param apiIndex
	 *            that has failed
	 */
	public synchronized void authenticationErrorRecovery(Base context,
			ObjectForAPICall[] objAPICall, int apiIndex) {
		CTSLogger.logDebugMessage("AuthenticationBL authenticationErrorRecovery()");
		
		switch (loginState) {

		case LOGOUT: // Logout has failed
			// Request codes come from getDetailsForAPICall: 7 is logout or login reset, 8 is token
			// refresh, and 71 is service contract. Recovery acts only when the failed call is the
			// one this state issued.
			if (objAPICall[apiIndex].reqForAPI == 7) {
				removeLoginSettings(context);
				resetLoginState(context);
				afterLogoutParsingCompleted(objAPICall);
			}
			break;

		case AUTO_TOKEN_REFRESH: // Auto refresh has failed
			// Only the context that started the operation drives recovery. Errors delivered to
			// other screens do not repeat the reset.
			if (context == getContext()) { // we are messaging the context that
											// called the refresh
				if (objAPICall[apiIndex].reqForAPI == 8) {
					FrameworkConstants.isLoggedIn = false;
					saveLoginState();
					loginResetAfterRefresh(); // force a login reset
				}
			}
			break;

		case LOGIN_RESET: // a login reset has failed
		case LOGIN_RESET_AFTER_SERVICE_CONTRACT: {
			if (context == getContext()) {
				if (objAPICall[apiIndex].reqForAPI == 7) {
					removeLoginSettings(context);
					resetLoginState(context);
				}
			}
		}
			break;

		case LOGIN_RESET_SILENT: // Only log out for authentication errors
			if (objAPICall[apiIndex].reqForAPI == 7) {
				removeLoginSettings(context);
				resetLoginState(context);
			}
			break;

		// No code or context check is made here: any failure while fetching the contract at login
		// forces a login reset.
		case GET_SERVICE_CONTRACT_DETAILS: // we have failed to retrieve service
											// contract details after log in
			loginResetAfterServiceContract(); // force a login reset

			break;

		case GET_SERVICE_CONTRACT_DETAILS_AFTER_REFRESH: // service contract
															// failure after a
															// token refresh
			if (context == getContext()) {
				if (objAPICall[apiIndex].reqForAPI == 71) {
					removeLoginSettings(context);
					resetLoginState(context);
					authenticationFailureContinueToHomeScreen();
				}
			}
			break;

		case LOGIN_RESET_AFTER_REFRESH: // the login reset after a failed
										// refresh has failed
			if (context == getContext()) {
				if (objAPICall[apiIndex].reqForAPI == 7) {
					removeLoginSettings(context);
					resetLoginState(context);
					authenticationFailureContinueToHomeScreen();

				}
			}
			break;

		// With no operation running, a launcher screen still continues to the home screen after
		// the error.
		default: // no authentication state
			if (context != null && context instanceof BaseLauncher) {
				context.continueToHomeScreen(null, null); // switch to home
															// screen
			}

		}
		
	}

	/**
	 * Log out.
	 * 
	 * @param context
	 *            used to initiate the logout operation (in this case the Base
	 *            object)
	 */
	public synchronized void logout(Base context) {
		CTSLogger.logDebugMessage("AuthenticationBL logout()");
		// Logout starts only from idle. loginReset below has no such guard and replaces any
		// running state, while savedIsLoggedIn keeps its earlier value.
		if (loginState == LOGIN_STATE_NONE) {
			setContext(context); // ensure that we receive the dialogs
			forceHideLoader();
			setLoginState(LOGOUT);
			authLoadData(); // This will go and fetch the log in data via calls to
							// getDetailsForAPICall()
		}
	}

	/**
	 * Force a login reset.
	 * 
	 * @param context
	 *            used to initiate the login operation
	 */
	public synchronized void loginReset(Base context) {
		CTSLogger.logDebugMessage("AuthenticationBL loginReset()");
		setContext(context); // ensure that we receive the dialogs
		forceHideLoader();
		setLoginState(LOGIN_RESET);
		authLoadData(); // This will go and fetch the log in data via calls to
						// getDetailsForAPICall()
	}

	/**
	 * Force a silent login reset, without a loading dialog.
	 * 
	 * @param context
	 *            used to initiate the login operation
	 */
	public synchronized void loginResetSilent(Base context) {
		if (loginState == LOGIN_STATE_NONE) {
			CTSLogger.logDebugMessage("AuthenticationBL loginResetSilent()");
			setContext(context); // ensure that we receive the dialogs
			setLoginState(LOGIN_RESET_SILENT);
			authLoadData(); // This will go and fetch the log in data via calls
							// to
							// getDetailsForAPICall()
		}
	}

	/**
	 * Force a login reset after the service contract details retrieval has
	 * failed
	 */
	private void loginResetAfterServiceContract() {
		CTSLogger.logDebugMessage("AuthenticationBL loginResetAfterServiceContract()");

		forceHideLoader();
		setLoginState(LOGIN_RESET_AFTER_SERVICE_CONTRACT);

		authLoadData();

	}

	/**
	 * The action when the refresh fails: force a login reset.
	 */
	private void loginResetAfterRefresh() {
		CTSLogger.logDebugMessage("AuthenticationBL loginResetAfterRefresh()");

		forceHideLoader();
		setLoginState(LOGIN_RESET_AFTER_REFRESH);
		authLoadData();
	}

	/**
	 * Fetch the service contract data
	 * 
	 * @param context
	 *            the calling context
	 * @param atLogin
	 *            whether this is called at login
	 * @param showServiceContractDialog
	 *            whether the service contract dialog should be shown
	 */
	public synchronized void loadServiceContractAtLogin(Base context,
			boolean atLogin, boolean showServiceContractDialog) {
		if (loginState == LOGIN_STATE_NONE) {
			CTSLogger.logDebugMessage("AuthenticationBL loadServiceContractAtLogin()");
			setContext(context);
			serviceContractRequestDao = new ServiceContractRequestDao();
			serviceContractRequestDao.atLogin = atLogin;
			serviceContractRequestDao.showServiceContractDialog = showServiceContractDialog;
			forceHideLoader();
			setLoginState(GET_SERVICE_CONTRACT_DETAILS);
			authLoadData();
		}
	}

	/**
	 * Fetch the service contract data after the token has been refreshed
	 */
	private void loadServiceContractAtRefresh() {
		CTSLogger.logDebugMessage("AuthenticationBL loadServiceContractAtRefresh()");

		setLoginState(GET_SERVICE_CONTRACT_DETAILS_AFTER_REFRESH);
		forceHideLoader();
		authLoadData();
	}

	/**
	 * Return to the idle state, waking any threads waiting on authentication
	 */
	public synchronized void resetLoginState(Base context) {
		CTSLogger.logDebugMessage("AuthenticationBL resetLoginState()"
				+ loginState);
		setContext(context);
		if (loginState != LOGIN_STATE_NONE) {
			try {
				// signalAll requires the lock to be held. The finally block unlocks whenever
				// threadLock exists.
				if (threadLock != null && authCondition != null) {
					CTSLogger
							.logDebugMessage("AuthenticationBL resetLoginState() Locking ThreadLock");
					threadLock.lock();
					CTSLogger.logDebugMessage("AuthenticationBL resetLoginState() Signal all");
					authCondition.signalAll();
				}
			} catch (Exception authException) {
				CTSLogger
						.logErrorMessage("AuthenticationBLresetLoginState() Exception");
				authException.printStackTrace();
			} finally {
				if (threadLock != null) {
					CTSLogger
							.logDebugMessage("AuthenticationBL resetLoginState() UnLocking threads");
					threadLock.unlock();
				}

			}
		}
		if (context != null)
			headerFooterButtonsSetEnabled(true);

		// The state is cleared last, after waiters have been signalled and the buttons re-enabled.
		loginState = LOGIN_STATE_NONE;

	}

	public synchronized void resetDialogThreads() {
		CTSLogger.logDebugMessage("AuthenticationBL resetDialogThreads()");
		// Dialog threads are released only while an error dialog is showing.
		if (getIsShowingErrorDialog() == true)
			unlockDialogThreads();
	}

	/**
	 * Set the login/out state. When starting from the idle state the
	 * isLoggedIn value is stored and the header and footer buttons are
	 * disabled
	 * 
	 * @param newState
	 *            the new state
	 */
	private synchronized void setLoginState(int newState) {
		CTSLogger.logDebugMessage("AuthenticationBL setLoginState(): current state:"
				+ loginState + " new state:" + newState);

		// The isLoggedIn value is captured only when leaving the idle state. In a chain such as
		// refresh, then service contract, then reset, savedIsLoggedIn keeps the value from before
		// the whole chain, and isLoggedInChanged compares against that.
		if (loginState == LOGIN_STATE_NONE) {
			savedIsLoggedIn = FrameworkConstants.isLoggedIn;
			headerFooterButtonsSetEnabled(false);
		}
		loginState = newState;
	}

	/**
	 * Construct a Service contract API
	 * 
	 * @param hasPayload
	 *            - whether the API requires a payload retrieval
	 * @return the API object
	 */
	private ObjectForAPICall getServiceContractApi(boolean hasPayload) {

		// Without a payload the pending request is dropped first, so the service contract call
		// carries null. With a payload, the request built by loadServiceContractAtLogin is
		// attached.
		if (hasPayload == false)
			serviceContractRequestDao = null;

		// The SRM login URL is a format template filled with the current authUserName.
		ObjectForAPICall getServiceContract = new ObjectForAPICall(
				71, String.format(
						GlobalWebServices.getSRMLoginURL(getContext()),
						FrameworkConstants.authUserName), "GET", null,
				new ServiceContractParser(), serviceContractRequestDao);

		// The request is consumed here, so a later call cannot reuse a payload from an earlier
		// login.
		serviceContractRequestDao = null;

		getServiceContract.setErrorDialogMsg(getContext().getResources()
				.getString(R.string.Authentication_Error));
		getServiceContract.setErrorDialogTitle(getContext().getResources()
				.getString(R.string.Authentication_Error));
		getServiceContract
				.setLoadingDialogMsg(getContext().getResources().getString(
						R.string.checking_service_contracts));
		getServiceContract.setIsLoadingDialogCancelable(false);

		return getServiceContract;
	}

	/**
	 * Build the API calls for the current login state
	 * 
	 * @return the objects required to perform the operation of the current
	 *         login state
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		ObjectForAPICall[] objAPICall = null;
		switch (loginState) {
		case LOGOUT: {

			ObjectForAPICall logout = new ObjectForAPICall(
					7,
					GlobalWebServices.getLogoutUrl(getContext()), "GET", null,
					new LogoutParser());

			logout.setIsLoadingDialogCancelable(false);
			objAPICall = new ObjectForAPICall[] { logout };
		}
			break;
		case LOGIN_RESET_AFTER_REFRESH:
		case LOGIN_RESET_AFTER_SERVICE_CONTRACT:
		case LOGIN_RESET_SILENT:
		case LOGIN_RESET: {
			ObjectForAPICall logout = new ObjectForAPICall(
					7,
					GlobalWebServices.getLoginResetUrl(getContext()), "GET",
					null, new LogoutParser());

			if (loginState == LOGIN_RESET_SILENT) {
				logout.setIsLoadingDialogRequired(false);
				// The silent state is rewritten to LOGIN_RESET once its call is built. Completion
				// and error recovery therefore take the LOGIN_RESET branches: settings are removed
				// on success, and recovery only runs for the context that started the reset. The
				// LOGIN_RESET_SILENT branches there are not reached by this path.
				loginState = LOGIN_RESET; // force to run as a log out reset
			} else
				logout.setIsLoadingDialogCancelable(false);
			objAPICall = new ObjectForAPICall[] { logout };
		}
			break;
		case AUTO_TOKEN_REFRESH: {
			ObjectForAPICall refreshToken;

			String soapRequest;
			String reqProperty;

			reqProperty = new String("text/xml");
			Security sec = new Security();

			sec.createNewKeys();

			MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore.getInstance(prefs);  
			
			// The stored access token is decrypted under the "AndroidKeyStore" alias and
			// Base64-encoded. Base64.DEFAULT inserts line breaks. This text becomes the
			// BinarySecurityToken content of the SOAP request below.
			String decoded = Base64.encodeToString(sec.decryptString("AndroidKeyStore", credentialStore.read().accessToken)
					.getBytes(),
					Base64.DEFAULT);

			soapRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Header>"
					+ "<wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" "
					+ "xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" "
					+ "wsu:Id=\"i2jA0Y6Ds1e9HqDX2t3NyDwTsJGE\">http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue"
					+ "</wsa:Action>"
					+ "<wsse:Security "
					+ "xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" "
					+ "soap:mustUnderstand=\"1\">"
					+ "<wsu:Timestamp "
					+ "xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" "
					+ "wsu:Id=\"iZyPPnchaVqLb0EZelSbNSSwctMo\">" + "</wsu:Timestamp>"
					+ "</wsse:Security>" + "</soap:Header>"
					+ "<soap:Body "
					+ "xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" "
					+ "wsu:Id=\"ifcSE498V6B0z_krx5juCjfCXjHI\">"
					+ "<wst:RequestSecurityToken "
					+ "xmlns:wst=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512/\">"
					+ "<wst:TokenType/>"
					+ "<wst:RequestType>"
					+ "http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue"
					+ "</wst:RequestType>"
					+ "<wst:OnBehalfOf>"
					+ "<wsse:BinarySecurityToken "
					+ "xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" "
					+ "EncodingType=\"http://docs.oasis-open.org/wss/2004/01/"
					+ "oasis-200401-wss-soap-message-security-1.0#Base64Binary\" ValueType=\"urn:pingidentity.com:oauth2:grant_type:validate_bearer\" wsu:Id=\"iOAc2g99SEMisHz1bLK7odGumYbQ\">"
					+ decoded + "</wsse:BinarySecurityToken>"
					+ "</wst:OnBehalfOf>"
					+ "</wst:RequestSecurityToken>" + "</soap:Body>"
					+ "</soap:Envelope>";

			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("soappayload", soapRequest);
			// pick the refresh endpoint by environment and whether an ObSSO
			// cookie has been received
			if (MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD.contains("nprd")
					&& !FrameworkConstants.IS_ObSSOCookieReceived) {
				GlobalWebServices.refreshObssoCookieUrl = "https://auth-test.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=SSOTokenGenRestricted";

			} else if (MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD
					.contains("nprd")
					&& FrameworkConstants.IS_ObSSOCookieReceived) {
				GlobalWebServices.refreshObssoCookieUrl = "https://auth-test.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=WAMTokenGenerator";

			} else if (MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD
					.contains("prod")
					&& !FrameworkConstants.IS_ObSSOCookieReceived) {
				GlobalWebServices.refreshObssoCookieUrl = "https://auth.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=SSOTokenGenRestricted";

			} else if (MsdkSSLUtil.ENVIRONMENT_PROD_OR_NON_PROD
					.contains("prod")
					&& FrameworkConstants.IS_ObSSOCookieReceived) {
				GlobalWebServices.refreshObssoCookieUrl="https://auth.example/pf/sts.wst?TokenProcessorId=OAuthTokenProcessor&TokenGeneratorId=WAMTokenGenerator";
			}

			refreshToken = new ObjectForAPICall(
					8,
					GlobalWebServices.refreshObssoCookieUrl, "POST", params,
					reqProperty, new RefreshTokenParser());

			refreshToken.setLoadingDialogMsg(getContext().getResources()
					.getString(R.string.refreshing_credentials));
			refreshToken.setIsLoadingDialogCancelable(false);
			refreshToken.setErrorDialogMsg(getContext().getResources()
					.getString(R.string.Authentication_Error));
			refreshToken.setErrorDialogTitle(getContext().getResources()
					.getString(R.string.Authentication_Error));
			objAPICall = new ObjectForAPICall[] { refreshToken };
		}
			break;
		case GET_SERVICE_CONTRACT_DETAILS: // retrieve the service contract
											// details with the request payload
		{
			ObjectForAPICall[] apiList = new ObjectForAPICall[1];
			apiList[0] = getServiceContractApi(true);
			objAPICall = apiList;
		}
			break;
		case GET_SERVICE_CONTRACT_DETAILS_AFTER_REFRESH:
			// Having successfully refreshed we retrieve the service contract
			// details without a payload
		{
			ObjectForAPICall[] apiList = new ObjectForAPICall[1];
			apiList[0] = getServiceContractApi(false);
			objAPICall = apiList;
		}
			break;
			
		}
		
		return objAPICall;
	}

	/**
	 * This method is called once the process to reset/logout/refresh has been
	 * completed.
	 * 
	 * It sets the new state of the AuthenticationBL.
	 * 
	 * @param objAPICall
	 *            the objects which have been modified by their API calls
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		
		CTSLogger.logDebugMessage("AuthenticationBL.afterParsingCompleted()");

		switch (loginState) {

		case LOGOUT: {
	
			CTSLogger.logMessage("AuthenticationBL.afterParsingCompleted",
					"Explicit Logout from Base");
			removeLoginSettings(getContext());
			resetLoginState(getContext());
			afterLogoutParsingCompleted(objAPICall);

		}
			break;

		case AUTO_TOKEN_REFRESH: {
		
			// A refresh counts as successful only with a true response and a non-null result
			// vector. Element 0 is taken as the new cookie, so an empty vector would throw here.
			boolean isTokenRefreshed = objAPICall[0].getResponseBoolean();
			Vector vecResult = null;
			if (isTokenRefreshed == true) {
				vecResult = objAPICall[0].getResponseVector();
				if (vecResult == null) {
					isTokenRefreshed = false;
				}
			}

			if (isTokenRefreshed == true) {
				CTSLogger.logMessage(
						"AuthenticationBL.afterParsingCompleted",
						"Token Refreshed ");

				// Both timestamps restart from now, so isLogInSessionExpired opens a fresh window.
				FrameworkConstants.authTimer = new Date().getTime();
				FrameworkConstants.lastAuthDateTimeInMillis = FrameworkConstants.authTimer;
				FrameworkConstants.OAuth_ObSSOCookie = (String) vecResult.get(0);
				SharedPreferences applicationPreference = getContext()
						.getSharedPreferences(
								FrameworkConstants.appPreferenceName,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
				appPrefEditor.putString("oauthCookie",
						FrameworkConstants.OAuth_ObSSOCookie);
				appPrefEditor.putLong("lastAuthDateTimeInMillis",
						FrameworkConstants.lastAuthDateTimeInMillis);
				appPrefEditor.commit();

				// isLoggedIn is set before the service contract fetch. Because the state is not
				// idle, savedIsLoggedIn still holds the pre-refresh value.
				FrameworkConstants.isLoggedIn = true;
				loadServiceContractAtRefresh();
			} else {
				CTSLogger.logErrorMessage("AuthenticationBL.afterParsingCompleted Token Failed to Refresh ");
				FrameworkConstants.isLoggedIn = false;
				// The false value is persisted before the reset, so a restart during the reset
				// does not read a stale logged-in flag.
				saveLoginState();
				loginResetAfterRefresh();

			}
		}

			break;
		case LOGIN_RESET: {
			CTSLogger.logMessage("AuthenticationBL.afterParsingCompleted",
					"Login reset from Base");

			removeLoginSettings(getContext());
			resetLoginState(getContext());

		}
			break;
		case LOGIN_RESET_SILENT: {
			resetLoginState(getContext());
		}
			break;
		case GET_SERVICE_CONTRACT_DETAILS: {

			CTSLogger.logMessage(
					"AuthenticationBL.afterParsingCompleted",
					"Get service contract after login from Base");
			ServiceContractDao serviceContractDao = (ServiceContractDao) objAPICall[0]
					.getResponseObject();
			ServiceContractRequestDao payload = (ServiceContractRequestDao) objAPICall[0].payLoad;

			if (serviceContractDao == null) {
				CTSLogger.logErrorMessage("AuthenticationBL.afterParsingCompleted Retrieving ServiceContract information failed");
				// A failed fetch forces a reset only when it came from login. Otherwise the state
				// returns to idle and the result is still handed on.
				if (payload != null && payload.atLogin == true)

					loginResetAfterServiceContract();
				else {
					resetLoginState(getContext());
					afterServiceContractParsingCompleted(objAPICall);
				}
			} else {
				CTSLogger.logDebugMessage("AuthenticationBL.afterParsingCompleted Retrieving ServiceContract information success");
				updateServiceContractSettings(serviceContractDao);
				resetLoginState(getContext());

				afterServiceContractParsingCompleted(objAPICall);

			}

		}
			break;

		case GET_SERVICE_CONTRACT_DETAILS_AFTER_REFRESH: { // called from a
															// refresh
			CTSLogger.logMessage(
					"AuthenticationBL.afterParsingCompleted",
					"service contract parsing complete after refresh");
			ServiceContractDao serviceContractDao = (ServiceContractDao) objAPICall[0]
					.getResponseObject();
			if (serviceContractDao == null) {
				CTSLogger.logErrorMessage("Retrieving ServiceContract information failed");
				loginResetAfterRefresh();
			} else {

				updateServiceContractSettings(serviceContractDao);
				resetLoginState(getContext());

				afterServiceContractParsingCompleted(objAPICall);

			}
		}
			break;

		case LOGIN_RESET_AFTER_REFRESH: { // reset after a failed refresh and
											// continue to the home screen
			CTSLogger.logMessage(
					"AuthenticationBL.afterParsingCompleted",
					"Login reset from BaseBL");
			removeLoginSettings(getContext());
			resetLoginState(getContext());
			authenticationFailureContinueToHomeScreen();
		}
			break;

		case LOGIN_RESET_AFTER_SERVICE_CONTRACT: {
			CTSLogger.logDebugMessage("AuthenticationBL.afterParsingCompleted "
					+ "Reset after service contract details retrieved");

			removeLoginSettings(getContext());
			resetLoginState(getContext());

			afterServiceContractParsingCompleted(objAPICall);
		}
			break;

		}
	}

	/**
	 * Store the service contract settings and update the log in button
	 * 
	 * @param serviceContractDao
	 *            the retrieved service contract details
	 */
	private void updateServiceContractSettings(
			ServiceContractDao serviceContractDao) {
		boolean isPartnerDefault = false;
		if (serviceContractDao != null) {
			// A caseManagementMode of -1 means no contract, matching the value removeLoginSettings
			// stores. 8 or more grants case creation: mode 8 gives both flags true, and mode 0
			// gives a contract without case creation.
			FrameworkConstants.hasServiceContract = (serviceContractDao.caseManagementMode != -1);
			FrameworkConstants.hasCaseCreatePermission = (serviceContractDao.caseManagementMode >= 8);
			// contentEquals is an exact, case-sensitive match. A null userType gives false for
			// both employee and partner.
			FrameworkConstants.isCiscoEmployee = serviceContractDao.userType != null ? serviceContractDao.userType
					.contentEquals("EMPLOYEE") : false;
			FrameworkConstants.isCiscoPartner = serviceContractDao.userType != null ? serviceContractDao.userType
					.contentEquals("PARTNER")
					: isPartnerDefault;
			
			// isGuestUser receives the raw userType string, which may be null.
			FrameworkConstants.isGuestUser = serviceContractDao.userType;
			FrameworkConstants.isLoggedIn = true;
			FrameworkConstants.caseManagementMode = serviceContractDao.caseManagementMode;
			CTSLogger.logDebugMessage("hasServiceContract set to "
					+ FrameworkConstants.hasServiceContract);
			CTSLogger.logDebugMessage("hasCaseCreatePermission set to "
					+ FrameworkConstants.hasCaseCreatePermission);
			CTSLogger.logDebugMessage("isLogged set to "
					+ FrameworkConstants.isLoggedIn);
			CTSLogger.logDebugMessage("isCiscoEmployee set to "
					+ FrameworkConstants.isCiscoEmployee);
			CTSLogger.logDebugMessage("isCiscoPartner set to "
					+ FrameworkConstants.isCiscoPartner);
			CTSLogger.logDebugMessage("caseManagementMode set to "
					+ FrameworkConstants.caseManagementMode);
			FrameworkConstants.saveServiceContractSettings(getContext()); // save
																			// these
																			// service
																			// contract
																			// settings
			updateLogInButton(); // ensure that the log in button text matches
									// the setting
		}
	}

	/**
	 * Resets the login state and passes off to the base class
	 */
	@Override
	public void continueApplicationError() {
		// The state returns to idle first so that waiting calls are released before the base class
		// handles the error.
		resetLoginState(getContext());
		super.continueApplicationError();
	}

	/**
	 * @param objAPICall
	 *            the calling objects
	 * @return whether the call is an authentication request
	 */
	public static boolean isAuthenticationRequest(ObjectForAPICall[] objAPICall) {
		boolean isAuth = false;
		// Only the first element is examined, so an empty array throws. Codes 7, 8 and 71 are the
		// ones built by getDetailsForAPICall.
		switch (objAPICall[0].reqForAPI) {
		case 7:
			isAuth = true;
			break;
		case 8:
			isAuth = true;
			break;
		case 71:
			isAuth = true;
			break;
		default:
			break;
		}
		return isAuth;
	}

	/*
	 * A refresh is required for calls that are not anonymous when logged in,
	 * the session has expired and no authentication operation is running.
	 */
	private boolean isRefreshRequired(ObjectForAPICall[] objAPICall) {
		return !isAnonymousApiArray(objAPICall) && FrameworkConstants.isLoggedIn
				&& AuthenticationBL.isLogInSessionExpired() && isAuthIdle();
	}

	/**
	 * Determine if we are in the middle of an authentication operation
	 * 
	 * @return true if no authentication operation is running
	 */
	public boolean isAuthIdle() {
		return loginState == LOGIN_STATE_NONE;
	}

	/**
	 * Start a token refresh if one is required.
	 * 
	 * @param context
	 *            the calling context
	 * @param objAPICall
	 *            reason for this call to be made
	 * @return whether the caller should wait on the authentication
	 */
	public synchronized boolean waitOnAuth(Base context,
			ObjectForAPICall[] objAPICall) {
		boolean shouldWait = true;
		CTSLogger.logDebugMessage("AuthenticationBL waitOnAuth()");

		// When a refresh is required the caller is told to wait. The refresh itself starts only if
		// this context is on top of the stack.
		if (isRefreshRequired(objAPICall)) {

			try {

				if (Base.isContextOntopOfStack(context)) {
					CTSLogger.logMessage("AuthenticationBL",
							"Called token refresh");
					autoTokenRefresh(context);
				}

			} catch (NullPointerException npe) {
				Log.e("AuthenticationBL", "Failed to have context on top");
			}
		} else {
			// Without a refresh, the caller waits only while another authentication operation is
			// running.
			if (isAuthIdle())
				shouldWait = false;

		}
		return shouldWait;
	}

	/**
	 * Method to determine whether an error dialog should be shown: the calling
	 * context must be on top of the stack and, if an auth operation is
	 * running, this must be an auth call
	 * 
	 * @param context
	 *            the calling context
	 * @param objAPICall
	 *            the calling objects
	 * @return the requirement for an error dialog
	 */
	public synchronized boolean shouldShowErrorDialog(Base context,
			ObjectForAPICall[] objAPICall) {
		CTSLogger.logDebugMessage("AuthenticationBL shouldShowErrorDialog()");

		try {
			// A NullPointerException from the stack check is logged and falls through to the idle
			// check.
			if (!Base.isContextOntopOfStack(context)) // called from an invalid
														// context
				return false;
		} catch (NullPointerException npe) {
			Log.e("AuthenticationBL", "Failed to have context on top");
		}

		// While an operation runs, only authentication calls may show an error dialog. This keeps
		// the dialogs of other calls behind the refresh or reset.
		return !isAuthIdle() ? isAuthenticationRequest(objAPICall) : true;
	}

	/**
	 * Only the isLoggedIn flag is written, and commit writes synchronously.
	 */
	private void saveLoginState() { // persist the isLoggedIn flag
		SharedPreferences applicationPreference = getContext()
				.getSharedPreferences(FrameworkConstants.appPreferenceName,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor appPrefEditor = applicationPreference.edit();

		appPrefEditor.putBoolean("isLoggedIn", FrameworkConstants.isLoggedIn);
		appPrefEditor.commit();
	}

	/**
	 * This method is called to store the login details
	 * 
	 * @param context
	 *            the context that called this
	 * 
	 * @param vecResult
	 *            the settings
	 */
	public void saveLoginSettings(Base context, Vector<Object> vecResult,
			String obssocookie, Boolean isobSSOCookieReceived) {
		setContext(context);
		CTSLogger.logMessage("AuthenticationBL", "saveLoginSettings()");

		FrameworkConstants.OAuth_ObSSOCookie = obssocookie;
		FrameworkConstants.IS_ObSSOCookieReceived = isobSSOCookieReceived;
		// Both fields receive the same timestamp, which starts the session window.
		FrameworkConstants.lastAuthDateTimeInMillis = FrameworkConstants.authTimer = new Date()
				.getTime();
		FrameworkConstants.isLoggedIn = true;
		Object obj;
		Object wFeeds, wVideos, wTechzone, useLocalTZ, expeditedRMAVal, htNotif, watchPsirts, watchEox, watchFieldNotices, useNewCheckCoverage, watchCvd;
		for (int i = 0; i < vecResult.size(); i++) {

			obj = vecResult.get(i);

			// The vector is read by position: 0 nonce, 1 token, 2 user name, 3 to 5 feeds, videos
			// and techzone, 7 cases, 8 expedited RMA, 9 PSIRTs, 10 local time zone, 11 EoX, 12
			// CVD, 13 field notices, 14 useOldCheckCoverage. Index 6 and anything past 14 are
			// ignored. A null entry leaves the current flag unchanged. Any value other than "true"
			// sets the flag to false.
			switch (i) {

			case 0:
				// Positions 0, 1, 2 and 8 are cast to String, so a non-String entry there throws
				// ClassCastException.
				FrameworkConstants.OAuth_nonce = (String) obj;
				break;
			case 1:
				FrameworkConstants.OAuth_token = (String) obj;
				break;
			case 2:
				FrameworkConstants.authUserName = (String) obj;
				break;
			case 3:
				wFeeds = obj;
				if (wFeeds != null)
					FrameworkConstants.watchFeeds = wFeeds.equals("true") ? true
							: false;
				break;
			case 4:
				wVideos = obj;
				if (wVideos != null)
					FrameworkConstants.watchVideos = wVideos.equals("true") ? true
							: false;
				break;
			case 5:
				wTechzone = obj;
				if (wTechzone != null)
					FrameworkConstants.watchTechzone = wTechzone
							.equals("true") ? true : false;
				break;
			case 7:
				htNotif = obj;
				if (htNotif != null)
					FrameworkConstants.watchCases = htNotif.equals("true") ? true
							: false;
				break;
			case 8:
				expeditedRMAVal = obj;
				FrameworkConstants.expeditedRMAVal = (String) expeditedRMAVal;
				break;
			case 9:
				watchPsirts = obj;
				if (watchPsirts != null)
					FrameworkConstants.watchPsirts = watchPsirts.equals("true") ? true
							: false;
				break;
			case 10:
				useLocalTZ = obj;
				if (useLocalTZ != null)
					FrameworkConstants.useLocalTZ = useLocalTZ
							.equals("true") ? true : false;
				break;
			case 11:
				watchEox = obj;
				if (watchEox != null)
					FrameworkConstants.watchEox = watchEox.equals("true") ? true
							: false;
				break;
			case 12:
				watchCvd = obj;
				if (watchCvd != null)
					FrameworkConstants.watchCvd = watchCvd.equals("true") ? true
							: false;
				break;
			case 13:
				watchFieldNotices = obj;
				if (watchFieldNotices != null)
					FrameworkConstants.watchFieldNotices = watchFieldNotices
							.equals("true") ? true : false;
				break;
			case 14:
				useNewCheckCoverage = obj;
				if (useNewCheckCoverage != null)
					FrameworkConstants.useOldCheckCoverage = useNewCheckCoverage
							.equals("true") ? true : false;
				break;
			}

		}
		SharedPreferences applicationPreference = context.getSharedPreferences(
				FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor appPrefEditor = applicationPreference.edit();

		appPrefEditor.putBoolean("isLoggedIn", FrameworkConstants.isLoggedIn);
		appPrefEditor.putString("oauthCookie",
				FrameworkConstants.OAuth_ObSSOCookie);
		appPrefEditor.putBoolean("oauthCookiereceived",
				FrameworkConstants.IS_ObSSOCookieReceived);
		appPrefEditor.putString("oauthNonce", FrameworkConstants.OAuth_nonce);
		appPrefEditor.putString("oauthToken", FrameworkConstants.OAuth_token);
		// The timeout is saved as it currently stands. It is not taken from vecResult.
		appPrefEditor.putLong("oauthTimeOut",
				FrameworkConstants.OAuth_tokenTimeOut);
		appPrefEditor.putString("authUserId", FrameworkConstants.authUserId);
		appPrefEditor.putString("authUserName",
				FrameworkConstants.authUserName);
		appPrefEditor.putLong("lastAuthDateTimeInMillis",
				FrameworkConstants.lastAuthDateTimeInMillis);

		appPrefEditor.putBoolean("watchFeeds", FrameworkConstants.watchFeeds);
		appPrefEditor.putBoolean("watchVideos", FrameworkConstants.watchVideos);
		appPrefEditor.putBoolean("watchTechzone",
				FrameworkConstants.watchTechzone);
		appPrefEditor.putBoolean("caseNotifications",
				FrameworkConstants.watchCases);
		appPrefEditor.putBoolean("psirtNotifications",
				FrameworkConstants.watchPsirts);
		appPrefEditor.putBoolean("eoxNotifications", FrameworkConstants.watchEox);
		appPrefEditor.putBoolean("fieldNoticesNotifications",
				FrameworkConstants.watchFieldNotices);
		appPrefEditor.putBoolean("oldCheckCoverage",
				FrameworkConstants.useOldCheckCoverage);
		appPrefEditor.putBoolean("useLocalTZ", FrameworkConstants.useLocalTZ);
		appPrefEditor.putString("expeditedRMAVal",
				FrameworkConstants.expeditedRMAVal);
		appPrefEditor.putBoolean("watchCvd", FrameworkConstants.watchCvd);
		appPrefEditor.commit();

		updateLogInButton();

	}

	public void removeLoginSettings(Base context) {
		CTSLogger.logMessage("AuthenticationBL", "removeLoginSettings() ");
		setContext(context);

		FrameworkConstants.isLoggedIn = false;
		FrameworkConstants.OAuth_ObSSOCookie = "";
		FrameworkConstants.OAuth_nonce = "";
		FrameworkConstants.OAuth_token = "";
		FrameworkConstants.OAuth_tokenTimeOut = 0;
		FrameworkConstants.authUserId = "";
		FrameworkConstants.authUserName = "";
		FrameworkConstants.hasServiceContract = false;
		FrameworkConstants.hasCaseCreatePermission = false;
		FrameworkConstants.watchFeeds = false;
		FrameworkConstants.watchVideos = false;
		FrameworkConstants.watchTechzone = false;
		FrameworkConstants.watchCases = false;
		FrameworkConstants.expeditedRMAVal = "";
		FrameworkConstants.watchPsirts = false;
		FrameworkConstants.watchEox = false;
		FrameworkConstants.watchFieldNotices = false;
		FrameworkConstants.useOldCheckCoverage = false;
		FrameworkConstants.useLocalTZ = false;
		FrameworkConstants.isCiscoEmployee = false;
		FrameworkConstants.isCiscoPartner = false;
		// -1 is the value updateServiceContractSettings treats as no service contract.
		FrameworkConstants.caseManagementMode = -1;
		FrameworkConstants.watchCvd = false;

		SharedPreferences applicationPreference = context.getSharedPreferences(
				FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor appPrefEditor = applicationPreference.edit();

		appPrefEditor.putBoolean("isLoggedIn", FrameworkConstants.isLoggedIn);
		appPrefEditor.putString("authUserId", FrameworkConstants.authUserId);
		appPrefEditor.putString("oauthCookie",
				FrameworkConstants.OAuth_ObSSOCookie);
		appPrefEditor.putString("oauthNonce", FrameworkConstants.OAuth_nonce);
		appPrefEditor.putString("oauthToken", FrameworkConstants.OAuth_token);
		appPrefEditor.putLong("oauthTimeOut",
				FrameworkConstants.OAuth_tokenTimeOut);
		appPrefEditor.putString("authUserName",
				FrameworkConstants.authUserName);
		appPrefEditor.putBoolean("hasServiceContract",
				FrameworkConstants.hasServiceContract);
		appPrefEditor.putBoolean("hasCreateCasePermission",
				FrameworkConstants.hasCaseCreatePermission);

		appPrefEditor.putInt("caseManagementMode",
				FrameworkConstants.caseManagementMode);

		appPrefEditor.putBoolean("watchFeeds", FrameworkConstants.watchFeeds);
		appPrefEditor.putBoolean("watchVideos", FrameworkConstants.watchVideos);
		appPrefEditor.putBoolean("watchTechzone",
				FrameworkConstants.watchTechzone);
		appPrefEditor.putBoolean("caseNotifications",
				FrameworkConstants.watchCases);
		appPrefEditor.putBoolean("psirtNotifications",
				FrameworkConstants.watchPsirts);
		appPrefEditor.putBoolean("eoxNotifications", FrameworkConstants.watchEox);
		appPrefEditor.putBoolean("fieldNoticesNotifications",
				FrameworkConstants.watchFieldNotices);
		appPrefEditor.putBoolean("useLocalTZ", FrameworkConstants.useLocalTZ);
		appPrefEditor.putBoolean("oldCheckCoverage",
				FrameworkConstants.useOldCheckCoverage);
		appPrefEditor.putString("expeditedRMAVal",
				FrameworkConstants.expeditedRMAVal);
		appPrefEditor.putBoolean("watchCvd", FrameworkConstants.watchCvd);
		appPrefEditor.commit();

		updateLogInButton();

		// The library logout runs after the local settings and preferences are cleared.
		OAuth2ServiceConnectionFactory connFactory = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);
		
		CTSLogger.logMessage("AuthenticationBL", "Calling MSDK logout() ");
		connFactory.logOut();
		
		
	}

	/**
	 * Determine if log in session has expired
	 * 
	 * @return whether session expired
	 */
	public static boolean isLogInSessionExpired() {
		boolean expired = true;
		long loginDiffInMillis;
		if (FrameworkConstants.isLoggedIn) {
			// The 30 minute default is written back to the shared static, so later checks and
			// saveLoginSettings see 1800 rather than 0.
			if (FrameworkConstants.OAuth_tokenTimeOut == 0)
				FrameworkConstants.OAuth_tokenTimeOut = 30 * 60; // default 30
																	// minutes

			if (FrameworkConstants.lastAuthDateTimeInMillis != 0) {
				loginDiffInMillis = (new Date()).getTime()
						- FrameworkConstants.lastAuthDateTimeInMillis;
				// The timeout is in seconds and is multiplied by 1000 to compare with
				// milliseconds. With the 1800 s default, a login made 10 minutes ago gives 600000
				// < 1800000, which is not expired. A lastAuthDateTimeInMillis of 0 always counts
				// as expired.
				if (loginDiffInMillis < FrameworkConstants.OAuth_tokenTimeOut * 1000)
					expired = false;
			}
		}
		return expired;
	}

	/**
	 * This is true when an operation chain has changed the logged-in status from what it was when
	 * the chain began.
	 */
	public boolean isLoggedInChanged() {
		return savedIsLoggedIn != FrameworkConstants.isLoggedIn;
	}

	

	private void authLoadData() {
		// The lock is prepared before the request thread starts, so resetLoginState has a
		// condition to signal.
		initializeThreadLock();

		// getDetailsForAPICall may change loginState, since a silent reset becomes LOGIN_RESET,
		// and it must run before the thread is created.
		ObjectForAPICall[] objAPICall = getDetailsForAPICall();

		try {
			Thread authThread = new Thread(new BaseBL.HttpDownloaderRunnable(
					getContext(), objAPICall));
			authThread.start();
		} catch (Exception threadException) {
			CTSLogger.logErrorMessage("AuthenticationBL Error whilst creating auth thread "
					+ threadException.toString());
		}
	}

	public void updateRegisterMetrics(Context context) {
		setContext((Base) context);

		// Metrics calls use code 0, so isAuthenticationRequest treats them as ordinary calls.
		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getRegisterDepressedMetricsURL(context),
				"GET", null, null);
		postActivityMetrics(context, obj);
	}

	private String getLogoutCaurl(Context context) {

		// The context must be a Base, or the cast throws ClassCastException.
		String caurl = ((Base) context).getFriendlyName();
		return caurl;

	}

	public void updateLogoutClientActivityMetrics(Context context) {
		setContext((Base) context);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("caurl", getLogoutCaurl(context));

		CTSLogger.logMessage("AuthenticationBL",
				"Updating clientActivity logout metrics. caurl="
						+ params.get("caurl"));
		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getLogoutMetricsURL(context), "POST", params,
				null);
		postActivityMetrics(context, obj);
	}

	public void updateLogoutCancelledClientActivityMetrics(Context context) {
		setContext((Base) context);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("caurl", getLogoutCaurl(context));

		CTSLogger
				.logMessage("AuthenticationBL",
						"Updating clientActivity logout cancelled metrics. caurl="
								+ params.get("caurl"));
		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getLogoutCancelledMetricsURL(context),
				"POST", params, null);
		postActivityMetrics(context, obj);
	}

	public void updateUserLacksCaseUpdateMetrics(Context context) {
		setContext((Base) context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param1", FrameworkConstants.authUserName);
		CTSLogger
				.logMessage(
						"AuthenticationBL",
						"Updating clientActivity metric: service contract has no update access. param1="
								+ FrameworkConstants.authUserName);
		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getUserLacksCaseUpdateMetricsURL(context),
				"POST", params, null);
		postActivityMetrics(context, obj);
	}

}
