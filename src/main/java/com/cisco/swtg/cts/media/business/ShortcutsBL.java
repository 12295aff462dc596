/*
 * Keeps the user's shortcuts in step with the server. It uploads feed shortcuts from a local
 * SQLite table once, and it lists, adds, deletes and counts shortcuts, where bugs carry an id and
 * a severity. The request methods write the shared fields, build the body as a JSON string and
 * call startLoadData; getDetailsForAPICall then wraps those fields into one background request
 * with no error dialog. The metrics methods build their own request objects and leave the shared
 * fields alone. deleteShortcutsDB closes the local database and removes its file.
 */
package com.cisco.swtg.cts.media.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.databaseaccess.DatabaseHelper;
import com.cisco.cts_framework.databaseaccess.DictionaryEntry;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.dataobjects.TypeShortcuts;
import com.cisco.swtg.cts.media.parsers.SupportCountParser;
import com.cisco.swtg.cts.parser.ShortcutsParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: This file is the business layer of the user shortcuts.
 * </p>
 * 
 */
@SuppressLint("DefaultLocale")
public class ShortcutsBL extends CTSBaseBL {

	/**
	 * parameters is never assigned in this class, so request data travels only in json. sendJSON
	 * is copied to the request's jsonMsg flag.
	 */
	private String baseServiceUrl = "";
	private HashMap<String, String> parameters = null;
	private int requestApi = 0;
	private String requestMethod = "";
	private boolean sendJSON = false;
	private BaseParserInterface responseParser = null;
	private boolean cancelled = false;
	private boolean showLoadingDialog = false;
	/**
	 * Each POST method overwrites json, but getShortcuts and getShortcutsCount do not clear it, so
	 * those GETs still pass the last body to setJSON.
	 */
	private String json;

	public ShortcutsBL(Base context) {
		super(context);
	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		ObjectForAPICall api = new ObjectForAPICall(requestApi,
				baseServiceUrl, requestMethod, parameters, responseParser);
		// The loading dialog follows showLoadingDialog. getShortcuts turns it on and
		// getShortcutsCount turns it off, and the POST methods leave it as it was.
		api.setIsLoadingDialogRequired(showLoadingDialog);
		api.setIsShowErrorDialogRequired(false);
		api.setRunInBackground(true);
		api.setJSON(json);
		api.jsonMsg = sendJSON;

		ObjectForAPICall[] objAPI = { api };

		return objAPI;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		if (cancelled == false) {
			getContext().afterParsingCompleted(objAPICall);
		}
	}

	// Uploads locally stored feed shortcuts to the server; returns false when
	// there is nothing to migrate.
	public boolean migrateShortcuts() {
		boolean isNeedToGoNext = true;

		// The database is opened here; deleteShortcutsDB is the method in this class that closes
		// it.
		DatabaseHelper.openDataBase();
		DictionaryEntry[][] shortcutDetails = DatabaseHelper
				.get("SELECT * from Shortcuts WHERE type = 0");

		// A null result takes the else branch: no request is sent, shortcutMigratedStatus is
		// stored as shortcutMigrateNotNeeded, and the method returns false. A non-null result
		// sends a request even when it has zero rows.
		if (shortcutDetails != null) {
			JSONArray jsonarray1 = new JSONArray();
			for (int i = 0; i < shortcutDetails.length; i++) {
				JSONObject obj = new JSONObject();

				try {
					// Column index 2 of each row is used as the title. A row whose value cannot be
					// read is printed and skipped, and the remaining rows still upload.
					obj.put("title", shortcutDetails[i][2].value.toString());
					// add to the json array
					jsonarray1.put(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			JSONObject jsonMsg = new JSONObject();

			try {
				// With no titles the feeds key is left out and the body is just {}. For two rows
				// titled A and B the body is {"feeds":[{"title":"A"},{"title":"B"}]}.
				if (jsonarray1.length() > 0) {
					jsonMsg.put("feeds", jsonarray1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			CTSLogger.logMessage("selectShortcutsByType", " "
					+ jsonMsg.toString());

			// set the request params
			json = jsonMsg.toString();
			baseServiceUrl = String.format(
					GlobalWebServices.getUserMigrateShortcutsURL(getContext()),
					AppConstants.authUserName);
			requestApi = 122;
			requestMethod = "POST";
			responseParser = new SimpleResponseParser();
			sendJSON = true;
			// A return of true means the upload was started, not that it finished.
			startLoadData();
		} else {
			isNeedToGoNext = false;
			SharedPreferences applicationPreference = getContext()
					.getSharedPreferences(FrameworkConstants.appPreferenceName,
							0);
			SharedPreferences.Editor appPrefEditor = applicationPreference
					.edit();
			appPrefEditor.putString("shortcutMigratedStatus",
					"shortcutMigrateNotNeeded");
			appPrefEditor.commit();
		}
		return isNeedToGoNext;
	}

	public void deleteShortcutsDB() {
		// The helper's connection is closed before the file is deleted. ret is true only if the
		// database file was removed.
		DatabaseHelper.closedatabase();
		boolean ret = getContext().deleteDatabase(
				FrameworkConstants.DATABASE_PATH + "CISCO.sqlite");
		CTSLogger.logMessage("deleteShortcutsDB", " ret == " + ret);
	}

	public void getShortcuts() {

		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsListURL(getContext()),
				AppConstants.authUserName);

		requestApi = 123;
		requestMethod = "GET";
		responseParser = new ShortcutsParser();
		showLoadingDialog = true;
		sendJSON = false;
		startLoadData();
	}

	public void addShortcut(String title, TypeShortcuts type) {

		JSONObject obj = new JSONObject();

		JSONArray jsonarray = new JSONArray();
		JSONObject jsonMsg = new JSONObject();

		// The lower-cased string form of the type becomes the JSON key, so the body is one array
		// under that key holding a single {"title": title} entry.
		String typestr = type.toString().toLowerCase();

		try {
			obj.put("title", title);
			// add to the json array
			jsonarray.put(obj);
			jsonMsg.put(typestr, jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// set the request params
		json = jsonMsg.toString();
		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsAddURL(getContext()),
				AppConstants.authUserName);
		// Adds use API 124 and deletes use API 125. Title and bug shortcuts share these numbers
		// and URLs and differ only in the body.
		requestApi = 124;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		sendJSON = true;
		startLoadData();
	}

	public void addBugShortcut(String bugId, int severity) {
		JSONObject obj = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		JSONObject jsonMsg = new JSONObject();

		String typestr = TypeShortcuts.BUGS.toString().toLowerCase();

		try {
			// severity is stored as a JSON number. For example, bugId "B1" with severity 3 gives
			// {"bugId":"B1","severity":3} in an array under the lower-cased BUGS key.
			obj.put("bugId", bugId);
			obj.put("severity", severity);
			// add to the json array
			jsonarray.put(obj);
			jsonMsg.put(typestr, jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// set the request params
		json = jsonMsg.toString();
		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsAddURL(getContext()),
				AppConstants.authUserName);
		requestApi = 124;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		sendJSON = true;
		startLoadData();
	}

	public void deleteBugShortcut(String bugId, int severity) {
		JSONObject obj = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		JSONObject jsonMsg = new JSONObject();

		String typestr = TypeShortcuts.BUGS.toString().toLowerCase();

		try {
			// The body is built the same way as in addBugShortcut; only the delete URL and API 125
			// differ.
			obj.put("bugId", bugId);
			obj.put("severity", severity);
			// add to the json array
			jsonarray.put(obj);
			jsonMsg.put(typestr, jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// set the request params
		json = jsonMsg.toString();
		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsDeleteURL(getContext()),
				AppConstants.authUserName);
		requestApi = 125;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		sendJSON = true;
		startLoadData();
	}

	public void deleteShortcut(String title, TypeShortcuts type) {
		JSONObject obj = new JSONObject();

		JSONArray jsonarray = new JSONArray();
		JSONObject jsonMsg = new JSONObject();

		String typestr = type.toString().toLowerCase();

		try {
			obj.put("title", title);
			// add to the json array
			jsonarray.put(obj);
			jsonMsg.put(typestr, jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// set the request params
		json = jsonMsg.toString();
		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsDeleteURL(getContext()),
				AppConstants.authUserName);
		requestApi = 125;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		sendJSON = true;
		startLoadData();
	}

	public void getShortcutsCount() {

		baseServiceUrl = String.format(GlobalWebServices
				.getUserShortcutsCountURL(getContext()),
				AppConstants.authUserName);
		
		// This call turns the loading dialog off, for this request and for later ones that do not
		// set the flag.
		requestApi = 127;
		requestMethod = "GET";
		responseParser = new SupportCountParser();
		showLoadingDialog = false;
		sendJSON = false;
		startLoadData();
	}

	public void updateMyShortcutsAddedMetrics(Context context,String shortcutType)
	{
		// Metrics calls use API number 0 with no parser and go through postActivityMetrics, so
		// they leave the shared request fields untouched.
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getMyShortcutAddedMetricsURL(context);
		String requestType = "POST";
		HashMap<String, String> data =  new HashMap<String, String>();
		data.put("cashortcut",shortcutType);
		ObjectForAPICall obj = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
		
		postActivityMetrics(context,obj);
	}
	
	public void updateMyShortcutsAccessedMetrics(Context context)
	{
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getMyShortcutAccessedMetricsURL(context);
		// This metric is sent as a GET with no data, so the URL alone identifies it.
		String requestType = "GET";
		
		ObjectForAPICall obj = new ObjectForAPICall(apicall, urlToLoad, requestType, null, null);
		
		postActivityMetrics(context,obj);
	}
	
	public void updateShortcutCaseNotEntitledMetrics(Context context,String srid)
	{
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getShortcutCaseNotEntitledMetricsURL(context);
		String requestType = "POST";
		HashMap<String, String> data =  new HashMap<String, String>();
		data.put("srid",srid);
		ObjectForAPICall obj = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
		
		postActivityMetrics(context,obj);
	}

}
