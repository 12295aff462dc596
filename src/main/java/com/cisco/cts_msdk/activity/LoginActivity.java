/*
 * Drives a sign-in screen that obtains OAuth tokens in one of two ways, chosen by GRANT_TYPE: a
 * user name and password form built in initializeView, or an authorization-code page loaded into a
 * WebView in onResume. The form path runs doLogin on a worker thread; on success doLogin stores
 * the tokens through MSDKSharedPreferencesStore and, if the launching intent carries four tsmap
 * extras, doPostProcess posts the credentials to that URL. The outcome is passed on to a next
 * activity named in the extras, or returned as the activity result. A credential-provider client
 * can fill the form through startActivityForCredentialFetch and onActivityResult, which then runs
 * the same login thread.
 */
package com.cisco.cts_msdk.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.LogSettings;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_msdk.log.MsdkLog;
import com.cisco.cts_msdk.secureinfo.AccessTokenResponse;
import com.cisco.cts_msdk.secureinfo.AuthStatusCode;
import com.cisco.cts_msdk.secureinfo.MSDKSharedPreferencesStore;
import com.cisco.cts_msdk.secureinfo.ValidationUtil;
import com.cisco.cts_msdk.security.MSDKSecurityAPIFactory;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.cts_msdk.security.OAuth2Response;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg_android.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.solsalin.api.CredentialClient;
import org.solsalin.api.internal.KnownProviders;
import org.solsalin.api.internal.ProviderResolver;
import org.solsalin.protocol.AuthenticationMethods;
import org.solsalin.protocol.Credential;
import org.solsalin.protocol.CredentialRetrieveRequest;
import org.solsalin.protocol.CredentialRetrieveResult;

/**
 * LoginActivity is a class to get credential from user and connect to servers to generate access token.
 */
public class LoginActivity extends AbstractLoginActivity {
	/**
	 * Log tag shared by every MsdkLog call in this activity.
	 */
	private static final String TAG = "LoginActivity";
	/**
	 * Default shared preferences, set in onCreate; holds the remembered user name and is the
	 * backing store handed to MSDKSharedPreferencesStore.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Activity to start after a successful login; read from the "nextActivity" extra, and when it
	 * stays null the result is returned to the caller instead.
	 */
	private Class<?> nextActivity = null;
	// Activity used to show login errors
	private Class<?> loginErrorActivity = LoginErrorActivity.class;
	private EditText editTextPassword = null;
	private EditText editTextUser = null;

	/**
	 * Chooses whether doLogin saves the typed user name under REMEMBER_USER or clears it.
	 */
	private boolean rememberFlag = false;
	/**
	 * Static, so it survives across instances: environment settings are initialized once per
	 * process unless runtimeInitializeFlag asks again.
	 */
	private static boolean isInitialied = false;
	/**
	 * Public so other code can force initializeEnvironmentSettings to run again on the next
	 * onCreate; onCreate resets it to false afterwards.
	 */
	public static boolean runtimeInitializeFlag = false;
	private Button signin = null;

	private TextView registerUser = null;
	private TextView loginHelp = null;
	private TextView forgotPassword = null;
	private Button cancel = null;
	/**
	 * Holds the most recently started login thread, from the sign-in button or from a credential
	 * fetched by a provider.
	 */
	private Thread t = null;

	private ImageView onePassword;
	private Drawable clearButton;
	private Drawable underline;
	/**
	 * Extra slack, in pixels, used by the password field's touch handler so taps slightly outside
	 * the clear icon still count.
	 */
	private static final int EXTRA_TAP_AREA = 13;
	/**
	 * Request code that lets onActivityResult recognise the credential retrieval result.
	 */
	private static final int RC_RETRIEVE_CREDENTIAL = 100;
	/**
	 * Intent extra key under which the error activity receives its message text.
	 */
	public static final String LOGIN_MESSAGE = "LoginMessage";
	/**
	 * Credential providers left after filterOutProviders; an empty list hides the provider icon.
	 */
	private List<ComponentName> credentailProviders = null;
	Context mcontext;
	/**
	 * Copies of the typed user name and password kept by onConfigurationChanged so initializeView
	 * can refill the fields after rebuilding the layout; doLogin uses same-named locals instead.
	 */
	private String userName;
	private String password;
	/**
	 * Keys of the map built by doPostProcess; doLogin reads "code" and "content" by the same
	 * literal strings, so the two must stay equal.
	 */
	private static final String TSMAP_RESP_CONTENT = "content";
	private static final String TSMAP_RESP_CODE = "code";
	private static final String TSMAP_EXCEPTION = "tsmap_exception";

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// The title extra must be read before setContentView, because requestWindowFeature is only
		// accepted before content is set.
		super.onCreate(savedInstanceState);
		MsdkSSLUtil.setAppTitle(getIntent().getExtras());

		if (MsdkSSLUtil.APP_TITLE != null) {
			setTitle(MsdkSSLUtil.APP_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs at most once per process, plus once each time runtimeInitializeFlag is set; the
		// flag is cleared so a later onCreate does not repeat the work.
		if (!isInitialied || runtimeInitializeFlag) {
			MsdkLog.d(TAG, "Initialization ");
			initializeEnvironmentSettings(runtimeInitializeFlag);
			isInitialied = true;
			runtimeInitializeFlag = false;

		}
		// Builds the form only for the password grant; for the authorization-code grant the page
		// is built in onResume.
		initializeView();
	}

	/**
	 * This method performs all initializations.
	 */
	private void initializeView() {
		// Only the password grant gets this form; any other GRANT_TYPE leaves the content view
		// unset here.
		if (GRANT_TYPE.equalsIgnoreCase("ropassword.credentials")) {
			setContentView(R.layout.login);
			mcontext = this;
			signin = (Button) findViewById(R.id.btn_sign_in);
			cancel = (Button) findViewById(R.id.btn_login_cancel);
			registerUser = (TextView) findViewById(R.id.btn_register_user);
			loginHelp = (TextView) findViewById(R.id.login_problems);
			forgotPassword = (TextView) findViewById(R.id.btn_forgot_password);
			// One Pass word Integration
			onePassword = (ImageView) findViewById(R.id.onepass);
			// Get the list of credential providers that can handle credential retrieval requests
			credentailProviders = ProviderResolver.findProviders(this,
					"org.solsalin.credential.retrieve");

			// The list is filtered in place, so the size check below sees only providers that were
			// not removed.
			credentailProviders = filterOutProviders(credentailProviders);
			if (credentailProviders.size() == 0) {
				onePassword.setVisibility(View.INVISIBLE);
			}
			clearButton = ContextCompat.getDrawable(this, R.drawable.ic_clear_gray);
			underline = ContextCompat.getDrawable(this, R.drawable.edit_text_underline_selector);
			editTextPassword = (EditText) findViewById(R.id.txt_password);
			editTextPassword.setTypeface(Typeface.DEFAULT);
			editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
			// A non-null value here comes from onConfigurationChanged; on first creation the field
			// stays empty.
			if (password != null) {
				editTextPassword.setText(password);
			}
			// Keeps the icons consistent with restored text: a filled field shows the clear button
			// in place of the provider icon.
			if (editTextPassword.getText().toString().length() > 0) {
				onePassword.setVisibility(View.INVISIBLE);
				editTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton,
						underline);
			}
			editTextPassword.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// An empty field shows the provider icon when at least one provider remains and
				// drops the clear button; any text hides the icon and shows the clear button, with
				// the underline kept as the bottom drawable in both cases.
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					if (text.length() < 1) {
						if (credentailProviders.size() == 0) {
							onePassword.setVisibility(View.INVISIBLE);
						} else {
							onePassword.setVisibility(View.VISIBLE);
						}
						editTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
								underline);
					} else {
						onePassword.setVisibility(View.INVISIBLE);
						editTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
								clearButton, underline);
					}
				}
			});
			// Treats a press on the clear icon at the right edge as a request to empty the field,
			// returning true so the touch is consumed.
			editTextPassword.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The clear drawable's bounds start at 0,0 with its intrinsic size, so the tap
					// is mapped to a point measured from the field's right edge.
					final Rect bounds = clearButton.getBounds();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int actionX = (int) event.getX();
						int actionY = (int) event.getY();
						// Example with width 600 and a press at 580,20: x becomes 593 then 600 -
						// 593 = 7, y becomes 7, so 7,7 is tested against the icon bounds.
						int x = actionX + EXTRA_TAP_AREA;
						int y = actionY - EXTRA_TAP_AREA;
						x = v.getWidth() - x;
						// A press within 13 pixels of the right edge gives x at or below zero;
						// adding 13 back keeps it inside the icon, e.g. a press at 595 gives -8
						// then 5.
						if (x <= 0) {
							x += EXTRA_TAP_AREA;
						}
						// Near the top edge the shifted y would be zero or negative, so the raw y
						// is used, e.g. 5 - 13 = -8 falls back to 5.
						if (y <= 0) {
							y = actionY;
						}
						if (bounds.contains(x, y)) {
							editTextPassword.setText("");
							return true;
						}
					}
					return false;
				}
			});

			// The remembered name fills the field first; a name kept across a configuration change
			// then replaces it.
			editTextUser = (EditText) findViewById(R.id.txt_username);
			editTextUser.setText(prefs.getString("REMEMBER_USER", ""));
			if (userName != null) {
				editTextUser.setText(userName);
			}
			// Hides the soft keyboard when the password field loses focus.
			editTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editTextPassword.getApplicationWindowToken(),
								0);
					}
				}
			});

			// Opens the credential provider picker to fill the form.
			onePassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivityForCredentialFetch();
				}
			});
			// Cancel returns RESULT_CANCELED with an empty intent to the caller.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showProgressDialog(2);
					removeProgressDialog(2);
					Intent resultIntent = new Intent();
					setResult(RESULT_CANCELED, resultIntent);
					finish();
				}
			});
			// Opens the registration page in an in-app web view and closes the login screen.
			registerUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showProgressDialog(2);
					removeProgressDialog(2);
					Intent browserIntent = new Intent(getApplicationContext(), ShowWebView.class);
					browserIntent.putExtra("LoadUrl", AppSettingsDao.ccoRegistrationUrl);
					startActivity(browserIntent);
					finish();
				}
			});

			// Starts LogSettings with both typed values only when both pass Tools.isValidString;
			// otherwise shows the error activity asking for both.
			loginHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Tools.isValidString(editTextUser.getText().toString())
							&& Tools.isValidString(editTextPassword.getText().toString())) {
						Intent intent = new Intent(getApplicationContext(), LogSettings.class);
						intent.putExtra("user", editTextUser.getText().toString());
						intent.putExtra("pwd", editTextPassword.getText().toString());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), loginErrorActivity);
						intent.putExtra(LOGIN_MESSAGE,
								getResources().getString(R.string.populate_usrpwd));
						startActivity(intent);
					}

				}
			});

			// Opens the password reset page in an in-app web view and closes the login screen.
			forgotPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(2);
					removeProgressDialog(2);
					Intent browserIntent = new Intent(getApplicationContext(), ShowWebView.class);
					browserIntent.putExtra("LoadUrl", AppSettingsDao.ccoResetPasswordUrl);
					startActivity(browserIntent);
					finish();
				}

			});

			// The connection check and doLogin run on a new thread because both reach the network;
			// the progress dialog shown first is removed by whichever branch finishes.
			signin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showProgressDialog(0);
					t = new Thread() {
						@Override
						public void run() {
							if (MsdkSSLUtil.checkInternetConn(mcontext)) {
								doLogin();
							} else {
								removeProgressDialog(0);
								// cannot login.
								final Intent intent = new Intent(getApplicationContext(),
										loginErrorActivity);
								intent.putExtra(LOGIN_MESSAGE,
										getResources().getString(R.string.check_nw_connection_txt));
								startActivity(intent);
							}
						}
					};

					t.start();
				}
			});
		}
	}

	/*
	 * This method performs login. It uses user-id and password entered by the
	 * user and tries to authenticate against OAuth server
	 */
	@SuppressWarnings("unused")
	public void doLogin() {

		// Stays empty unless doPostProcess runs, so the "code" and "content" extras below are null
		// when the tsmap extras are absent.
		HashMap<String, Object> tsmapHashMap = new HashMap<String, Object>();
		String userName = editTextUser.getText().toString();
		String password = editTextPassword.getText().toString();
		// Only USERNAME_PWD_VALID goes on to the network; any other status shows the invalid user
		// name or password message.
		AuthStatusCode authCode = ValidationUtil.validateAuthInfo(userName, password);

		// The remembered name is saved synchronously with commit before the network call, whatever
		// the login outcome.
		final SharedPreferences.Editor editor = prefs.edit();
		if (rememberFlag) {
			editor.putString("REMEMBER_USER", userName);
		} else {
			editor.putString("REMEMBER_USER", "");
		}
		editor.commit();
		if (authCode == AuthStatusCode.USERNAME_PWD_VALID) {
			final OAuth2Response response = MSDKSecurityAPIFactory.getInstance().getOAuth2Controller()
					.login(userName, password);
			try {
				// Only HTTP 200 counts as success; any other code is reported as an invalid user
				// name or password.
				if (response.responseCode == HttpURLConnection.HTTP_OK) {
					MsdkLog.d(TAG, "doLogin() Success.");
					String tsmapUrl = null;
					String tsmapContentType = null;
					String tsmapUserApp = null;
					String tsmapUdid = null;
					MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore
							.getInstance(prefs);
					AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
					accessTokenResponse.grantType = "ropassword.credentials";
					accessTokenResponse.accessToken = response.accessToken;
					accessTokenResponse.refreshToken = response.refreshToken;
					accessTokenResponse.expiresIn = response.expiresIn;
					// Stored in whole seconds, e.g. 5,999 ms gives 5, matching the seconds unit of
					// expiresIn.
					accessTokenResponse.updateTime = System.currentTimeMillis() / 1000;
					accessTokenResponse.userId = userName;
					credentialStore.write(accessTokenResponse);
					// Extras are read after the tokens are written, so the stored token is in
					// place before doPostProcess reads it back for its Authorization header.
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						tsmapUrl = bundle.getString("tsmap_url");
						tsmapContentType = bundle.getString("Content-Type");
						tsmapUserApp = bundle.getString("user_app");
						tsmapUdid = bundle.getString("udid");
						if (bundle.get("nextActivity") != null) {
							nextActivity = (Class<?>) bundle.get("nextActivity");
						}
					}
					// The post-process request runs only when all four tsmap extras are present;
					// if any is missing the map stays empty.
					if (tsmapUrl != null && tsmapContentType != null && tsmapUserApp != null
							&& tsmapUdid != null) {
						tsmapHashMap = doPostProcess(userName, password, tsmapUrl, tsmapContentType,
								tsmapUserApp, tsmapUdid);
					}

					// With a next activity, the tsmap results travel as extras to it; without one
					// they are returned to the caller as RESULT_OK data.
					if (nextActivity != null) {
						Intent intent = new Intent(getApplicationContext(), nextActivity);
						intent.putExtra("code", (String) tsmapHashMap.get("code"));
						intent.putExtra("content", (String) tsmapHashMap.get("content"));
						intent.putExtra(TSMAP_EXCEPTION,
								(String) tsmapHashMap.get(TSMAP_EXCEPTION));
						// Passes the post-logout activity on so the next screen can learn where to
						// go after signing out.
						if (bundle.get("postLogoutActivity") != null) {
							intent.putExtra("postLogoutActivity",
									(Class<?>) bundle.get("postLogoutActivity"));
						}
						removeProgressDialog(0);
						startActivity(intent);
						finish();
					} else {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("code", (String) tsmapHashMap.get("code"));
						resultIntent.putExtra("content", (String) tsmapHashMap.get("content"));
						setResult(RESULT_OK, resultIntent);
						removeProgressDialog(0);
						finish();
					}
				} else {
					// Start Login Error Activity
					final Intent intent = new Intent(getApplicationContext(), loginErrorActivity);
					// The server answered but not with success, so the login screen stays open
					// under the error activity.
					intent.putExtra(LOGIN_MESSAGE,
							getResources().getString(R.string.invalid_uname_pwd_txt));
					removeProgressDialog(0);
					startActivity(intent);
				}
			}

			catch (final Exception ex) {
				// Unable to Login. Display Error to this effect
				MsdkLog.e(TAG, "Exception during login.");
				// Any exception while handling a successful response ends here with the generic
				// unable-to-login message.
				final Intent intent = new Intent(getApplicationContext(), loginErrorActivity);
				intent.putExtra(LOGIN_MESSAGE,
						getResources().getString(R.string.unable_to_login_txt));
				removeProgressDialog(0);
				startActivity(intent);
			}

		} else {
			removeProgressDialog(0);
			// Start Login Error Activity
			final Intent intent = new Intent(getApplicationContext(), loginErrorActivity);
			intent.putExtra(LOGIN_MESSAGE,
					getResources().getString(R.string.invalid_uname_pwd_txt));
			startActivity(intent);
		}
	}

	/*
	 * This method is used to read tsmap contents
	 */
	private HashMap<String, Object> doPostProcess(final String userName, final String password,
			String urlString, final String tsmapContentType, final String tsmapUserApp,
			final String tsmapUdid) {

		// Filled with code and content on success, or only tsmap_exception on failure; no
		// exception leaves this method.
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		HttpsURLConnection con = null;
		boolean buffered = false;
		BufferedReader in = null;
		DataOutputStream dos = null;

		try {
			final URL url = new URL(urlString);
			con = (HttpsURLConnection) url.openConnection();
			// Reads back the token doLogin just stored, so the request is authorised as the newly
			// signed-in user.
			final AccessTokenResponse tokenInfo = MSDKSharedPreferencesStore.getInstance(prefs).read();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setInstanceFollowRedirects(true);
			con.setUseCaches(false); // Post Request should not be cached
			con.setRequestProperty("Authorization", "Bearer " + tokenInfo.accessToken);
			con.setRequestProperty("Content-Type", tsmapContentType);
			con.setRequestProperty("user_app", tsmapUserApp);

			final String urlParameters;
			// Both values are trimmed then form-encoded, e.g. "a b" and "p&q" give
			// "username=a+b&password=p%26q".
			urlParameters = "username=" + URLEncoder.encode(userName.trim(), "UTF-8") + "&"
					+ "password=" + URLEncoder.encode(password.trim(), "UTF-8");

			// The encoded string is ASCII, so its byte count equals its character count: 27 for
			// the example above.
			con.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
			dos = new DataOutputStream(con.getOutputStream());
			dos.writeBytes(urlParameters);
			dos.flush();
			con.connect();
			// getResponseCode sends the request and waits for the status line; the body is read
			// only when the stream opens without an exception.
			final int tsmapCode = con.getResponseCode();
			final StringBuffer text = MsdkSSLUtil.convertIsToStrBuff(con.getInputStream());
			String msapCode = Integer.toString(tsmapCode);
			String tsmapContent = text.toString();
			responseMap.put(TSMAP_RESP_CODE, msapCode);
			responseMap.put(TSMAP_RESP_CONTENT, tsmapContent);
			MsdkLog.d(TAG, "tsmapCode = " + msapCode);
			MsdkLog.d(TAG, "content = " + tsmapContent);
		} catch (UnknownHostException e) {
			// A host that cannot be resolved is reported as HOST_UNKNOWN so the next screen can
			// tell it apart from other failures.
			responseMap.put(TSMAP_EXCEPTION, "HOST_UNKNOWN");
			MsdkLog.d(TAG, "Exception in doPostProcess. Unknown Host.");

		} catch (Exception e) {
			// Every other failure, including error status codes that make getInputStream throw, is
			// reported as CANNOT_CONNECT.
			responseMap.put(TSMAP_EXCEPTION, "CANNOT_CONNECT");
			MsdkLog.e(TAG, "Exception in doPostProcess. Connection Failure.");

		} finally {
			// Close errors are only logged, so the map built above is still returned.
			try {
				if (dos != null) {
					dos.close();
				}
				if (buffered) {
					in.close();
				}
				con.disconnect();
			} catch (Exception e) {
				MsdkLog.d(TAG, "Exception in doPostProcess. Connection Close error.");

			}

		}
		return responseMap;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResume() {
		super.onResume();

		// The authorization-code grant replaces the form with a full-screen WebView each time the
		// activity resumes.
		if (GRANT_TYPE.equalsIgnoreCase("authorization.code")) {
			final WebView webview = new WebView(this);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
			webview.setVisibility(View.VISIBLE);
			setContentView(webview);
			// Builds the authorization request from the configured endpoint, client id and
			// redirect URI, asking for a code with the Read scope.
			final String authorizationUrl = MsdkSSLUtil.OAUTH2_AUTHCODE_URL + "?response_type=code&"
					+ "client_id=" + MsdkSSLUtil.CLIENT_ID_LOGIN + "&state=xyze&" + "redirect_uri="
					+ MsdkSSLUtil.REDIRECT_URI + "&scope=Read";

			// The client watches for the redirect back to REDIRECT_URI and turns its code into
			// stored tokens.
			webview.setWebViewClient(new WebViewClient() {

				// Set once a non-empty access token has been stored; afterwards onPageFinished
				// ignores further pages.
				boolean once = false;

				@Override
				public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {

				}

				// Every navigation is reloaded by hand after clearing the cache and blanking the
				// page; returning true stops the WebView from also loading it itself.
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					view.clearCache(true);
					view.loadUrl("about:blank");
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(final WebView view, final String url, final Bitmap bitmap) {

				}

				// Pages other than the redirect URI are ignored apart from clearing the cache.
				@Override
				public void onPageFinished(final WebView view, final String url) {
					if (!once) {
						MsdkLog.d(TAG, "URL:" + url);
						if (url.trim().startsWith(MsdkSSLUtil.REDIRECT_URI)) {
							// A redirect with a code starts the token exchange; one with an error
							// hides the page and closes the activity.
							if (url.indexOf("code=") != -1) {
								final String code = extractCodeFromUrl(url);
								// The token exchange is a network call, so it runs off the UI thread, as
								// doLogin does.
								new Thread() {
									@Override
									public void run() {
										// An empty map from getTokensForAuthCode leaves the stored
										// tokens untouched.
										AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
										final HashMap<String, Object> map = MSDKSecurityAPIFactory
												.getInstance().getOAuth2Controller()
												.getTokensForAuthCode(code);
										if (!map.isEmpty()) {
											accessTokenResponse.grantType = "authorization.code";
											accessTokenResponse.accessToken = (String) map
													.get("access_token");
											accessTokenResponse.refreshToken = (String) map
													.get("refresh_token");
											// The cast expects the controller to put a Long under
											// "expiresIn".
											accessTokenResponse.expiresIn = (Long) map.get("expiresIn");
											accessTokenResponse.updateTime = System.currentTimeMillis() / 1000;
											MSDKSharedPreferencesStore credentialStore = MSDKSharedPreferencesStore
													.getInstance(prefs);
											credentialStore.write(accessTokenResponse);
											if (accessTokenResponse.accessToken != null
													&& !"".equals(accessTokenResponse.accessToken)) {
												MsdkLog.d(TAG, "once = true accessTokenResponse.accessToken");
												once = true;
											}
										}
										// Token values are not logged, only whether they were received
										MsdkLog.d(TAG,
												"map AT present = " + (map.get("access_token") != null));
										MsdkLog.d(TAG, "map keys " + map.keySet().toString());
										// Visibility must change on the UI thread, so it is posted
										// to the view rather than set from this worker thread.
										view.post(new Runnable() {
											@Override
											public void run() {
												view.setVisibility(View.INVISIBLE);
											}
										});
										final Bundle bundle = getIntent().getExtras();
										MsdkLog.d(TAG, "bundle = " + bundle);
										// The next activity starts only once a token has been stored.
										if (once && bundle != null && bundle.get("nextActivity") != null) {
											// A next activity is started with code 200 only when a
											// token was stored and the extras name one.
											nextActivity = (Class<?>) bundle.get("nextActivity");
											if (nextActivity != null) {
												final Intent intent = new Intent(getApplicationContext(),
														nextActivity);
												intent.putExtra("code",
														Integer.toString(HttpURLConnection.HTTP_OK));
												if (bundle.get("postLogoutActivity") != null) {
													intent.putExtra("postLogoutActivity",
															(Class<?>) bundle.get("postLogoutActivity"));
												}
												startActivity(intent);
											}
										}
										// A failed exchange ends the sign-in, as an error redirect does.
										finish();
									}
								}.start();

							} else if (url.indexOf("error=") != -1) {
								view.setVisibility(View.INVISIBLE);
								finish();

							}
						}
						view.clearCache(true);
					}
				}

				// Returns everything from 17 characters past the length of REDIRECT_URI to the
				// end; with a 30-character redirect URI the code starts at index 47.
				private String extractCodeFromUrl(final String url) {
					return url.substring(MsdkSSLUtil.REDIRECT_URI.length() + 17, url.length());
				}
			});

			// Cookies are cleared both before and after the load so no earlier session is reused
			// for this sign-in page.
			Utils.clearCookies();
			webview.loadUrl(authorizationUrl);
			Utils.clearCookies();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "DIALOG ON CONFIGURATION CHANGED");
		super.onConfigurationChanged(newConfig);
		// Copies the typed values into fields before rebuilding, so initializeView can put them
		// back into the new views.
		userName = editTextUser.getText().toString();
		password = editTextPassword.getText().toString();
		initializeView();
	}

	/**
	 * Asks the credential client for a retrieval intent for user-name credentials and starts it
	 * for a result.
	 */
	private void startActivityForCredentialFetch() {
		// The window stops taking touches while the provider is open; onActivityResult clears the
		// flag on every path.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// Initialize CredentialClient
		CredentialClient client = CredentialClient.getInstance(this);

		// Build request, indicating either what type of credential to
		// retrieve, or, more generally, the acceptable authentication
		// methods
		CredentialRetrieveRequest request = CredentialRetrieveRequest
				.fromAuthMethods(AuthenticationMethods.USER_NAME);

		// Get and start credential retrieval intent from client
		Intent retrieveCredentialIntent = client.getCredentialRetrieveIntent(request);
		startActivityForResult(retrieveCredentialIntent, RC_RETRIEVE_CREDENTIAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 7 restarts the retrieval and also launches a fixed external package when it
		// is installed; the clearFlags call at the end still runs, so the window is touchable
		// again afterwards.
		if (resultCode == 7) {
			startActivityForCredentialFetch();
			Intent launchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.lastpass.lpandroid");
			if (launchIntent != null) {
				startActivity(launchIntent);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			// Only results for RC_RETRIEVE_CREDENTIAL are treated as credentials; other request
			// codes just clear the touch block.
			if (RC_RETRIEVE_CREDENTIAL == requestCode) {
				// Initialize CredentialClient
				CredentialClient client = CredentialClient.getInstance(this);

				// Get credential retrieve result from intent
				CredentialRetrieveResult result = client.getCredentialRetrieveResult(data);
				Credential credential = result.getCredential();
				// Handle a successful result or credential hint
				if (result.isSuccessful() || credential != null) {
					// A retrieved credential fills both fields and then runs the same threaded
					// login as the sign-in button.
					editTextUser.setText(credential.getDisplayName());
					editTextPassword.setText(credential.getPassword());
					showProgressDialog(0);
					t = new Thread() {
						@Override
						public void run() {
							if (MsdkSSLUtil.checkInternetConn(mcontext)) {
								doLogin();
							} else {
								removeProgressDialog(0);
								// cannot login.
								final Intent intent = new Intent(getApplicationContext(),
										loginErrorActivity);
								intent.putExtra(LOGIN_MESSAGE,
										getResources().getString(R.string.check_nw_connection_txt));
								startActivity(intent);
							}
						}
					};
					t.start();
				}
			}
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Removes, from the given list itself, any provider whose package matches one of five entries
	 * in KnownProviders, and returns that same list.
	 */
	private List<ComponentName> filterOutProviders(List<ComponentName> providers) {
		Iterator<ComponentName> providerIter = providers.iterator();
		while (providerIter.hasNext()) {
			ComponentName provider = providerIter.next();
			if (provider.getPackageName().equals(KnownProviders.GOOGLE_PROVIDER
					.getAndroidPackageName())
					|| provider.getPackageName().equals(KnownProviders.DASHLANE_PROVIDER
							.getAndroidPackageName())
					|| provider.getPackageName().equals(KnownProviders.ONEPASSWORD_PROVIDER
							.getAndroidPackageName())
					|| provider.getPackageName().equals(KnownProviders.ROBOFORM_PROVIDER
							.getAndroidPackageName())
					|| provider.getPackageName()
							.equals(KnownProviders.KEEPER_PROVIDER.getAndroidPackageName())) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// looping.
				providerIter.remove();
			}
		}
		return providers;
	}

}
