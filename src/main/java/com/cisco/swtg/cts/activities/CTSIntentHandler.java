/*
 * Routes an incoming launch intent, either a push-notification tap or a link in the app's URI
 * scheme, to the screen it names. handleIntent checks whether the intent is a notification or a
 * schema link. A notification is forwarded to NotificationHandler. A schema link is parsed into an
 * ActivityDefinition, its parameters are validated, and the private startActivity gates it on the
 * login and case-management state held in AppConstants. When login is still needed, doLogin stores
 * the target in FrameworkConstants.vecSavedExtras, subscribes this handler to event type 1 and
 * starts the login flow, and handleEvent then finishes the screen if login failed. The
 * per-notification-type handlers build the parameter map from Bundle extras and reuse the same
 * launch path.
 */
package com.cisco.swtg.cts.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.business.MetricsBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventListenerInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.LoginCompleteEvent;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.activities.FeedsList;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg.cts.srm.activities.LoadingRMA;
import com.cisco.swtg.cts.srm.activities.OpenCaseSerialNumber;
import com.cisco.swtg_android.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance serves one launch attempt: the static entry points create one around the calling
 * Base, and getContext() from the superclass supplies that screen for launching, logging and
 * finishing.
 */
public class CTSIntentHandler extends WeakBaseContext implements EventListenerInterface {

	CTSIntentHandler(Base context) {
		super(context);
	}
	
	/**
	 * Names are matched case-insensitively against the URI "type" parameter or the notification
	 * "nt" extra, so renaming a constant changes which links and notifications resolve.
	 */
	public enum ActivityDefinition {
		CASEDETAILS, CASE, CREATECASE, RMA, CID, FEED;
		
		/**
		 * CASEDETAILS, CASE and CID all open CaseDetails; every current constant has a branch, so
		 * null would come back only for a constant added without one.
		 */
		Class<?> getIntentClass() {
			Class<?> clazz = null;
			if(this == CASEDETAILS || this == CASE || this == CID) {
				clazz = CaseDetails.class;
			} else if(this == CREATECASE) {
				clazz = OpenCaseSerialNumber.class;
			} else if(this == FEED) {
				clazz = FeedsList.class;
			} else if (this == RMA) {
				clazz = LoadingRMA.class;
			}
			return clazz;
		}
		
		/**
		 * FEED is the only target that opens without login; every other target goes through the
		 * login and mode checks in startActivity.
		 */
		boolean isLoginRequired() {
			boolean required = true;
			if(this == FEED)
				required = false;
			return required;
		}
		
		/**
		 * Gives the minimum AppConstants.caseManagementMode the user must hold. For example, a
		 * user at mode 2 passes for CASE (needs 2) but not for CREATECASE (needs 8). startActivity
		 * and doLogin also test this value against 8 to recognise the create-case target.
		 */
		int caseManagementMode() {
			int mode = 2;
			if(this == CREATECASE)
				mode = 8;
			return mode;
		}
		
		/**
		 * CREATECASE carries no parameters, so it skips validateParameters; all other constants
		 * are validated, though only CASEDETAILS and FEED have checks there.
		 */
		boolean checkParams() {
			return  this != CREATECASE;
		}
	}
	
	public enum Result {
		SUCCESS, LOGIN, ERROR_EMPLOYEE, NOCREATE, FAILURE
	}

	/**
	 * LOGIN gets no dialog here, because the login flow started by doLogin takes over and
	 * handleEvent finishes the screen if login fails. Each error dialog's OK action finishes the
	 * screen only when isFinishRequired is set.
	 */
	public static Result handleIntent(final Base context, boolean isFinishRequired) {
		Result result = handleIntent(context);
		if(result == Result.SUCCESS) {
			if(isFinishRequired)
				context.finish();
		} else if (result == Result.ERROR_EMPLOYEE) {
			context.showDialog(context, context.getString(R.string.case_open_error),
					context.getString(R.string.case_open_error_employee), context.getString(R.string.Ok),
					null, isFinishRequired ? new Runnable() {
						public void run() {
							context.finish();							
						}
					} : null, null, false);
		} else if (result == Result.NOCREATE) {
			context.showDialog(context, context.getString(R.string.case_open_error),
					context.getString(R.string.case_open_error_no_create), context.getString(R.string.Ok),
					null, isFinishRequired ? new Runnable() {
						public void run() {
							context.finish();							
						}
					} : null, null, false);
		} else if (result == Result.FAILURE) {
			context.showDialog(context, context.getString(R.string.Server_Error), 
					context.getString(R.string.The_last_action_was_not_completed_successfully), context.getString(R.string.Ok), null, isFinishRequired ? new Runnable() {
						
						@Override
						public void run() {
							context.finish();
							
						}
					} : null, null, false);
		}		
		
		// Only schema links post metrics. Every result other than FAILURE, including LOGIN,
		// ERROR_EMPLOYEE and NOCREATE, is posted to the success URL.
		if(Tools.isCTSSchemaIntent(context)) {
			if(result == Result.FAILURE)
				MetricsBL.postClientMetrics(context, GlobalWebServices.getLaunchAppFromURLErrorMetricsURL(context), getMetricsParams(context));
			else
				MetricsBL.postClientMetrics(context, GlobalWebServices.getLaunchAppFromURLSuccessMetricsURL(context), getMetricsParams(context));
			
		}
		
		return result;
	}
	
	/**
	 * Notification intents are checked first, so an intent that satisfies both tests is treated as
	 * a notification. Both the notification path and an intent of neither kind return SUCCESS.
	 */
	public static Result handleIntent(final Base  context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleIntent");
		Result result = Result.SUCCESS;		
		if(Tools.isNotificationIntent(context)) {

			CTSIntentHandler.startNotificationDialog(context, context.getIntent(), context.getIntent().getStringExtra("notificationTitle"),context.getIntent().getStringExtra("message"));
		} 
		else if(Tools.isCTSSchemaIntent(context)) {
			result = handleSchemaIntent(context);
		}
		return result;
	}

	/**
	 * The original extras are copied after title and message are set, so any same-named key in
	 * them overwrites the value put here. NEW_TASK lets the handler start as its own task.
	 */
	private static void startNotificationDialog(Base context, Intent notificationIntent, String title, String message) {
		CTSLogger.logDebugMessage("CTSIntentHandler.startIntentDialog");
		Intent intent = new Intent(context, NotificationHandler.class);
		intent.putExtra("notificationTitle", title);
		intent.putExtra("message", message);
		intent.putExtra("fromIntentHandler", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(notificationIntent != null && notificationIntent.getExtras() != null) {
			intent.putExtras(notificationIntent.getExtras());
		}
		context.startActivity(intent);
	}


	/**
	 * The "nt" extra names the target. For "case" it resolves to CASE, which validateParameters
	 * does not check, so the launch proceeds even when "cid" is missing and the value is put as
	 * null.
	 */
	public static Result handleSRMNotificationIntent(Base context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleSRMNotificationIntent");
		Result result = Result.FAILURE;
		ActivityDefinition activityDef = null;
		Bundle extras;
		Intent intent =context.getIntent();
		if(intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("cid", extras.getString("cid"));
					activityDef = CTSIntentHandler.getActivityDefinitionForName(type, params);
					if(activityDef != null) {
						CTSIntentHandler handler = new CTSIntentHandler(context);
						result = handler.startActivity(activityDef, null, params);
					}
				}
			}
		}
		return result;
	}

	/**
	 * With "nt" set to "feed" this resolves to FEED, and validateParameters then requires all four
	 * values (url, title, nt, psirt) to be non-null and to pass Tools.isValidString; one missing
	 * extra makes the result FAILURE without launching.
	 */
	public static Result handlePsirtNotificationIntent(Base context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handlePsirtNotificationIntent");
		Result result = Result.FAILURE;
		ActivityDefinition activityDef = null;
		Bundle extras;
		Intent intent =context.getIntent();
		if(intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("url", extras.getString("url"));
					params.put("title", extras.getString("title"));
					params.put("nt", extras.getString("nt"));
					params.put("psirt", extras.getString("psirt"));
				
					activityDef = CTSIntentHandler.getActivityDefinitionForName(type, params);
					if(activityDef != null) {
						CTSIntentHandler handler = new CTSIntentHandler(context);
						result = handler.startActivity(activityDef, null, params);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same flow as the PSIRT handler but without "psirt". A FEED target therefore needs url, title
	 * and nt all present and valid.
	 */
	public static Result handleEoxNotificationIntent(Base context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleEoxNotificationIntent");
		Result result = Result.FAILURE;
		ActivityDefinition activityDef = null;
		Bundle extras;
		Intent intent =context.getIntent();
		if(intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("url", extras.getString("url"));
					params.put("title", extras.getString("title"));
					params.put("nt", extras.getString("nt"));
				
					activityDef = CTSIntentHandler.getActivityDefinitionForName(type, params);
					if(activityDef != null) {
						CTSIntentHandler handler = new CTSIntentHandler(context);
						result = handler.startActivity(activityDef, null, params);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Identical to the EOX handler; the field-notice flag itself is not forwarded, only url, title
	 * and nt.
	 */
	public static Result handleFieldNoticesNotificationIntent(Base context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleFieldNoticesNotificationIntent");
		Result result = Result.FAILURE;
		ActivityDefinition activityDef = null;
		Bundle extras;
		Intent intent =context.getIntent();
		if(intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("url", extras.getString("url"));
					params.put("title", extras.getString("title"));
					params.put("nt", extras.getString("nt"));
				
					activityDef = CTSIntentHandler.getActivityDefinitionForName(type, params);
					if(activityDef != null) {
						CTSIntentHandler handler = new CTSIntentHandler(context);
						result = handler.startActivity(activityDef, null, params);
					}
				}
			}
		}
		return result;
	}	

	/**
	 * The map built while parsing the URI is used only for validation. The target receives cid or
	 * rma through the URI set as intent data, and params is passed as null.
	 */
	public static Result handleSchemaIntent(Base context) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleSchemaIntent");
		Result result = Result.FAILURE;
		ActivityDefinition activityDef = null;
		Intent intent = context.getIntent();
		if(intent != null) {
			activityDef = CTSIntentHandler.getActivityDefinitionForUri(intent.getData());
			if(activityDef != null) {
				CTSIntentHandler handler = new CTSIntentHandler(context);
				result = handler.startActivity(activityDef, intent.getData(), null);
			}
		}
		return result;
	}

	/**
	 * Only "nt" is checked, case-insensitively, against "case"; no cid is required for a true
	 * result.
	 */
	public static boolean isSRMNotification(Intent notificationIntent) {
		CTSLogger.logDebugMessage("CTSIntentHandler.isSRMNotification");
		boolean result = false;
		if(notificationIntent != null) {
			Bundle extras = notificationIntent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null && type.equalsIgnoreCase("case")) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Requires "nt" to be "feed" and the "psirt" extra to equal "true" ignoring case. The EOX and
	 * field-notice checks use the same shape with their own flag, so one intent carrying several
	 * flags satisfies more than one check.
	 */
	public static boolean isPsirtNotification(Intent notificationIntent) {
		CTSLogger.logDebugMessage("CTSIntentHandler.isPsirtNotification");
		boolean result = false;
		if(notificationIntent != null) {
			Bundle extras = notificationIntent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null && type.equalsIgnoreCase("feed")) {
					String psirt = extras.getString("psirt");
					if(type != null && psirt != null && psirt.equalsIgnoreCase("true")) {
						result = true;
					}
										
				}
			}
		}
		return result;
	}

	public static boolean isEoxNotification(Intent notificationIntent) {
		CTSLogger.logDebugMessage("CTSIntentHandler.isEoxNotification");
		boolean result = false;
		if(notificationIntent != null) {
			Bundle extras = notificationIntent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null && type.equalsIgnoreCase("feed")) {
					String eox = extras.getString("eox");
					if(type != null && eox != null && eox.equalsIgnoreCase("true")) {
						result = true;
					}
										
				}
			}
		}
		return result;
	}

	public static boolean isFieldNoticesNotification(Intent notificationIntent) {
		CTSLogger.logDebugMessage("CTSIntentHandler.isFieldNoticesNotification");
		boolean result = false;
		if(notificationIntent != null) {
			Bundle extras = notificationIntent.getExtras();
			if (extras != null) {
				String type = extras.getString("nt");
				if(type != null && type.equalsIgnoreCase("feed")) {
					String notices = extras.getString("fieldNotice");
					if(type != null && notices != null && notices.equalsIgnoreCase("true")) {
						result = true;
					}
										
				}
			}
		}
		return result;
	}
	
	/**
	 * Matches startNotificationDialog but targets NotificationDialog and accepts any Context, so
	 * callers outside a Base can use it; NEW_TASK is needed when the context is not an activity.
	 */
	public static void startIntentDialog(Context context, Intent notificationIntent, String title, String message) {
		CTSLogger.logDebugMessage("CTSIntentHandler.startIntentDialog");
		Intent intent = new Intent(context, NotificationDialog.class);
		intent.putExtra("notificationTitle", title);
		intent.putExtra("message", message);
		intent.putExtra("fromIntentHandler", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(notificationIntent != null && notificationIntent.getExtras() != null) {
			intent.putExtras(notificationIntent.getExtras());
		}
		context.startActivity(intent);
	}

	/**
	 * The checks run in a fixed order. An employee asking for CREATECASE gets ERROR_EMPLOYEE
	 * before the mode is compared. A sufficient mode then launches, mode -1 goes to the
	 * service-contract login, and an insufficient mode for CREATECASE gives NOCREATE. Anything
	 * else, such as an invalid authUserName or mode 0 for CASE, falls through as FAILURE.
	 */
	private Result startActivity(ActivityDefinition  activityDef, Uri uri, Map<String, Object> params) {
		CTSLogger.logDebugMessage("CTSIntentHandler.startActivity ");
		Result result = Result.FAILURE;
		if(activityDef.isLoginRequired()) {
		
			if(AppConstants.isLoggedIn) {
				CTSLogger.logDebugMessage(getContext().getLocalClassName() + "$CTSIntentHandler.handleIntent loggedin, casemanagementmode="+AppConstants.caseManagementMode + ", employee="+
				AppConstants.isCiscoEmployee);
				if(AppConstants.isCiscoEmployee && activityDef.caseManagementMode() == 8) {
					result = Result.ERROR_EMPLOYEE;
				}				
				else if(Tools.isValidString(AppConstants.authUserName) && AppConstants.caseManagementMode >= activityDef.caseManagementMode()) {
					result = startActivity(activityDef.getIntentClass(), uri, params);
				} else if(Tools.isValidString(AppConstants.authUserName) && AppConstants.caseManagementMode == -1) {
					CTSLogger.logDebugMessage(getContext().getLocalClassName() + "$CTSIntentHandler.handleIntent service contrcat required");
					doLogin(activityDef, params, uri, true);
					result = Result.LOGIN;
				} else if(Tools.isValidString(AppConstants.authUserName) && activityDef.caseManagementMode() == 8) {
					result = Result.NOCREATE;
				}
				
			} else {
				CTSLogger.logDebugMessage(getContext().getLocalClassName() + "$CTSIntentHandler.handleIntent login required");
				doLogin(activityDef, params, uri, false);
				result = Result.LOGIN;
			}
		} else {
			CTSLogger.logDebugMessage(getContext().getLocalClassName() + "$CTSIntentHandler.handleIntent login not required");
			result = startActivity(activityDef.getIntentClass(), uri, params);
		}
		return result;
	}
	
	/**
	 * SUCCESS means only that some activity resolved the intent and was started. Every parameter
	 * value is cast to Serializable, so a non-serializable value would throw here; the callers in
	 * this class put only strings.
	 */
	private Result startActivity(Class<?> targetClass, Uri uri, Map<String, Object> params) {		
		CTSLogger.logDebugMessage("CTSIntentHandler.startActivity-params :"+targetClass.getName());
		Result result = Result.SUCCESS;
		Intent intent = new Intent(getContext(), targetClass);
		intent.putExtra("fromIntentHandler", true);
		intent.setData(uri);
		if(params != null) {
			for(String key : params.keySet()) {
				intent.putExtra(key, (Serializable)params.get(key));
			}
		}		
		// Checking resolveActivity first turns a missing target into FAILURE instead of an
		// ActivityNotFoundException from startActivity.
		if(intent.resolveActivity(getContext().getPackageManager()) != null) {
			getContext().startActivity(intent);
		} else {
			result = Result.FAILURE;
		}	
		return result;
	}
	
	/**
	 * The listener is registered before login starts so that the completion event reaches
	 * handleEvent. The saved-extras list is cleared first, so only the latest pending target
	 * survives.
	 */
	private void doLogin(ActivityDefinition activityDef, Map<String, Object> params, Uri uri, boolean serviceContractRequired) {
		CTSLogger.logDebugMessage("CTSIntentHandler.doLogin");
		EventSupport.getInstance().addEventListener(this, 1);
		FrameworkConstants.vecSavedExtras.clear();
		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", activityDef.getIntentClass()));
		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("checkCaseManagementMode", Boolean.valueOf(true)));
		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("fromIntentHandler", Boolean.valueOf(true)));
		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("showDialog", Boolean.valueOf(true)));
		if(activityDef.caseManagementMode() == 8)
			FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("createRequired", Boolean.valueOf(true)));
		if(params != null) {
			for(String key : params.keySet()) {
				FrameworkConstants.vecSavedExtras.add(new KeyValuesDao(key, params.get(key)));
			}
		}
		// The URI is saved even when it is null, as on the notification paths, so the saved
		// entries always include "data".
		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("data", uri));
		// The service-contract path runs when the user is logged in but the mode is -1; otherwise
		// a fresh OAuth login is started.
		if(serviceContractRequired)
			getContext().getServiceContractStatus(false, true);
		else
			getContext().sendIntentToOAuthLogin();
	}
	
	/**
	 * With type=caseDetails, a valid cid keeps CASEDETAILS with cid validated. Without cid, a
	 * valid rma switches the name to "RMA". With neither, CASEDETAILS fails validation on the null
	 * rma, so the method returns null. Other types pass through with an empty map, which
	 * validateParameters accepts.
	 */
	private static ActivityDefinition getActivityDefinitionForUri(Uri uri) {
		if(uri != null) {
			String path = null;
			Map<String, Object> params = new HashMap<String, Object>();
			path = uri.getQueryParameter("type");
			String cid = uri.getQueryParameter("cid");
			String rma = uri.getQueryParameter("rma");
			if(path != null && path.equalsIgnoreCase("caseDetails")) {
				if(Tools.isValidString(cid)) {
					params.put("cid", cid);
				} else {
					params.put("rma", rma);
					if(Tools.isValidString(rma)) {
						path = ActivityDefinition.RMA.toString();
					}
				}
			}
			if(Tools.isValidString(path)) {
				return getActivityDefinitionForName(path, params);
			}
		}
		return null;
	}
	

	/**
	 * valueOf throws for an unknown name, and name.toUpperCase throws for a null name; both are
	 * caught and logged, leaving the result null. Upper-casing with Locale.ENGLISH keeps the match
	 * independent of the device locale.
	 */
	private static ActivityDefinition getActivityDefinitionForName(String name, Map<String, Object> params) {
		ActivityDefinition result = null;
		try {
			result = ActivityDefinition.valueOf(name.toUpperCase(Locale.ENGLISH));
			if(result.checkParams()) {
				if(!validateParameters(result, params))
					result = null;
			}
		}catch(Exception e) {
			CTSLogger.logErrorMessage("CTSIntentHandler.getActivityDefinitionForPath: Activity definition not found :" + e.getMessage());
		}
		return result;
	}
	

	/**
	 * A null map fails, but an empty map passes because the loop never runs. Every present value
	 * must be non-null and pass Tools.isValidString; for example, {cid="", x="1"} fails on cid.
	 */
	private static boolean validateParameters(ActivityDefinition result, Map<String, Object> params) {
		boolean valid = true;
		if(result == ActivityDefinition.CASEDETAILS || result == ActivityDefinition.FEED) {
			if(params != null) {
				for(String key:params.keySet()) {
					Object val = params.get(key);
					if(val == null || !Tools.isValidString(val.toString())) {
						valid = false;
						break;
					}
				}
			} else 
				valid = false;
		}
		return valid;
	}
	
	/**
	 * The listener is removed before the event type is checked, so it is detached after the first
	 * event it receives. A type 1 event is cast to LoginCompleteEvent, and a failed login finishes
	 * the screen that started the flow.
	 */
	@Override
	public void handleEvent(EventInterface event) {
		CTSLogger.logDebugMessage("CTSIntentHandler.handleEvent - login complete");
		EventSupport.getInstance().removeEventListener(this, 1);
		if(event.getType() == 1) {
			if(!((LoginCompleteEvent)event).getIsLoggedIn()) {
				getContext().finish();
			}
			
		}
	}
	
	/**
	 * For a schema link, param1 holds the full data string. A valid rma parameter is reported as
	 * rmaid, and otherwise cid is reported as srid; for example, rma=55 yields rmaid=55. For
	 * notifications, srid comes from the "cid" extra.
	 */
	public static Map<String, String> getMetricsParams(Base context) {
		Map<String, String> params = new HashMap<String, String>();
		if(Tools.isNotificationIntent(context)) {
			params.put("srid", context.getIntent().getStringExtra("cid"));
		} else if(Tools.isCTSSchemaIntent(context)) {
			params.put("param1", context.getIntent().getDataString());
			String value = context.getIntent().getData().getQueryParameter("rma");
			String key = null;
			if(Tools.isValidString(value)) {
				key = "rmaid";
			} else {
				key = "srid";
				value = context.getIntent().getData().getQueryParameter("cid");
			}
			params.put(key, value);			
		}
		return params;
	}


}
