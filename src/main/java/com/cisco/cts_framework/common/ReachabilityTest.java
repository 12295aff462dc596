package com.cisco.cts_framework.common;

import android.content.Context;
import android.os.AsyncTask;

import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_msdk.security.MSDKSecurityAPIFactory;
import com.cisco.cts_msdk.security.OAuth2Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network check sent with the log e-mail (LogSettings): off the UI thread it opens a connection to
 * the login host, the web-service host and the cloud SSO host on the given port, and, when a user
 * and password are given, asks the password grant for a token with them. The callback hears on the
 * UI thread that all passed, or the first failure: the host that could not be reached, or
 * FrameworkConstants.NO_TOKEN when no token came back.
 */
public class ReachabilityTest extends AsyncTask<Void, Void, String> {

	public interface Callback {
		void onReachabilityTestPassed();

		void onReachabilityTestFailed(String result);
	}

	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final Context context;
	private final String[] hosts;
	private final int port;
	private final String user;
	private final String pwd;
	private final Callback callback;

	public ReachabilityTest(Context context, String loginHost, String wsgxHost, String cloudSsoHost, int port,
			String user, String pwd, Callback callback) {
		this.context = context;
		this.hosts = new String[] { loginHost, wsgxHost, cloudSsoHost };
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.callback = callback;
	}

	/**
	 * Returns null when every check passed, otherwise the text of the first failure.
	 */
	@Override
	protected String doInBackground(Void... params) {
		if (!Tools.isNetworkConnected(context)) {
			return "No network connection";
		}
		for (String host : hosts) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
				CTSLogger.logDebugMessage("ReachabilityTest: " + host + ":" + port + " reachable");
			} catch (IOException e) {
				CTSLogger.logErrorMessage("ReachabilityTest: " + host + ":" + port + " not reachable", e);
				return host + ":" + port + " not reachable (" + e + ")";
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					CTSLogger.logDebugMessage("ReachabilityTest: close failed " + e);
				}
			}
		}
		if (Tools.isValidString(user) && Tools.isValidString(pwd)) {
			OAuth2Response response = MSDKSecurityAPIFactory.getInstance().getOAuth2Controller().login(user, pwd);
			if (response == null || response.responseCode != HttpURLConnection.HTTP_OK) {
				CTSLogger.logErrorMessage("ReachabilityTest: no token for the given user");
				return FrameworkConstants.NO_TOKEN;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			callback.onReachabilityTestPassed();
		} else {
			callback.onReachabilityTestFailed(result);
		}
	}
}
