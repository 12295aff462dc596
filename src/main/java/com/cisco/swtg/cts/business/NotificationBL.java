package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.parser.HTAccountContractParser;
import com.cisco.swtg.cts.parser.HTAccountPortfolioParser;
import com.cisco.swtg.cts.parser.HTAccountSingleContractParser;
import com.cisco.swtg_android.R;

import java.util.HashMap;

/**
 * The Class NotificationBL.
 */
public class NotificationBL extends CTSBaseBL
{
	/** The response parser. */
	private BaseParserInterface responseParser = null;

	/** The base service url. */
	private String baseServiceUrl = "";

	/** The request method. */
	private String requestMethod;

	/** The request API Index. */
	private int requestApi = 0;

	/** The parameters. */
	private HashMap<String, String> parameters;

	/**
	 * Instantiates a new notification BL.
	 *
	 * @param context the context
	 */
	public NotificationBL(Base context)
	{
		super(context);
	}

	/**
	 * Function to get the Portfolio notification list.
	 */
	public void getHTAccountPortfolioList()
	{
		// The list and subscribed calls share request 110 and its parser. 110 is the only request
		// that shows an error dialog.
		baseServiceUrl = GlobalWebServices.getHTAccountPortfolioListURL(getContext());
		requestApi = 110;
		requestMethod = "GET";
		responseParser = new HTAccountPortfolioParser();
		startLoadData();
	}

	/**
	 * Function to get the subscribed Portfolios.
	 */
	public void getHTAccountPortfolioSubscribed()
	{
		baseServiceUrl = GlobalWebServices.getHTAccountPortfolioSubscribedListURL(getContext());
		requestApi = 110;
		requestMethod = "GET";
		responseParser = new HTAccountPortfolioParser();
		startLoadData();
	}

	/**
	 * Function to update the severity for Portfolio and return the response received.
	 *
	 * @param portfolioId the portfolio id
	 * @param severity    the severity
	 */
	public void updatePortfolioSeverity(String portfolioId, String severity)
	{
		// A fresh map on each call keeps an earlier call's key/value pairs from being sent again.
		parameters = new HashMap<String, String>();
		// The portfolio id fills the first placeholder and 1 the second. String.format ignores the
		// 1 if the template has only one placeholder.
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountPortfolioUpdateSeverityURL(getContext()),
				portfolioId, 1);
		requestApi = 118;
		requestMethod = "POST";
		// The server receives the field path as the key and the severity as the value.
		parameters.put("key", "properties.severity");
		parameters.put("value", severity);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to register the Portfolio and return the response received.
	 *
	 * @param portfolioId the portfolio id
	 */
	public void registerPortfolio(String portfolioId)
	{
		// parameters is not assigned here. getDetailsForAPICall cleared it after the previous
		// request, so this one carries none, as on a new instance.
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountPortfolioRegisterURL(getContext()), portfolioId);
		requestApi = 111;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to unregister the Portfolio and return the response received.
	 *
	 * @param portfolioId the portfolio id
	 */
	public void unregisterPortfolio(String portfolioId)
	{
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountPortfolioUnregisterURL(getContext()), portfolioId);
		requestApi = 112;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to get the Contract notification list.
	 */
	public void getHTAccountContractList()
	{
		baseServiceUrl = GlobalWebServices.getHTAccountContractListURL(getContext());
		requestApi = 113;
		requestMethod = "GET";
		responseParser = new HTAccountContractParser();
		startLoadData();
	}

	/**
	 * Function to get the subscribed Contracts.
	 */
	public void getHTAccountContractSubscribed()
	{
		// 1 fills the first placeholder of the template, as in the subscribed portfolio call's
		// siblings.
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountContractSubscribedListURL(getContext()), 1);
		requestApi = 113;
		requestMethod = "GET";
		responseParser = new HTAccountContractParser();
		startLoadData();
	}

	/**
	 * Function to update the severity for Contract and return the response received.
	 *
	 * @param contractNumber the contract number
	 * @param severity       the severity
	 */
	public void updateContractSeverity(String contractNumber, String severity)
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountContractUpdateSeverityURL(getContext()),
				contractNumber, 1);
		// Request 121, like 118 and 114, makes getDetailsForAPICall show the saving message.
		requestApi = 121;
		requestMethod = "POST";
		parameters.put("key", "properties.severity");
		parameters.put("value", severity);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to register the Contract and return the response received.
	 *
	 * @param contractNumber the contract number
	 */
	public void registerContract(String contractNumber)
	{
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountContractRegisterURL(getContext()), contractNumber,
				1);
		requestApi = 114;
		requestMethod = "POST";
		// Unlike unregister, the register reply is parsed as a single contract rather than a
		// simple response.
		responseParser = new HTAccountSingleContractParser();
		startLoadData();
	}

	/**
	 * Function to unregister the Contract and return the response received.
	 *
	 * @param contractNumber the contract number
	 */
	public void unregisterContract(String contractNumber)
	{
		baseServiceUrl = String.format(GlobalWebServices.getHTAccountContractUnregisterURL(getContext()),
				contractNumber, 1);
		requestApi = 115;
		requestMethod = "POST";
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the HT instant notification settings.
	 */
	public void saveHTSettings()
	{
		// All the save settings methods post to the same URL with ccoId plus one flag, and the
		// request index tells them apart. Concatenation with "" sends the flag as text, e.g. a
		// boolean true becomes "true".
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 109;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("caseNotifications", "" + FrameworkConstants.watchCases);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the psirt notification settings.
	 */
	public void savePsirtSettings()
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 126;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("psirtNotifications", "" + FrameworkConstants.watchPsirts);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the UseLocalTZ flag settings.
	 */
	public void saveUseLocalTZSettings()
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 27;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("useLocalTZ", "" + FrameworkConstants.useLocalTZ);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the Eox notification settings.
	 */
	public void saveEoxSettings()
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 128;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("eoxNotifications", "" + FrameworkConstants.watchEox);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the fieldNotices notification settings.
	 */
	public void saveFieldNoticesSettings()
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 129;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("fieldNoticeNotifications", "" + FrameworkConstants.watchFieldNotices);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to save the check coverage settings.
	 */
	public void saveUseNewCheckCoverage()
	{
		parameters = new HashMap<String, String>();
		baseServiceUrl = GlobalWebServices.getSaveHTSettingURL(getContext());
		requestApi = 130;
		requestMethod = "POST";
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("oldCheckCoverage", "" + FrameworkConstants.useOldCheckCoverage);
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	/**
	 * Function to update metrics for digital notification portfolio added events.
	 */
	public void updatePortfolioAddedMetrics()
	{
		ObjectForAPICall obj;

		// Metrics posts bypass startLoadData. They use request index 0, with no parameters or
		// parser, and are sent through postActivityMetrics. None of the request fields above are
		// changed.
		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationPortfolioAddedURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/**
	 * Function to update metrics for digital notification portfolio deleted events.
	 */
	public void updatePortfolioDeletedMetrics()
	{
		ObjectForAPICall obj;

		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationPortfolioDeletedURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/**
	 * Function to update metrics for digital notification portfolio error events.
	 */
	public void updatePortfolioErrorMetrics()
	{
		ObjectForAPICall obj;

		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationPortfolioErrorURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/**
	 * Function to update metrics for digital notification contract added events.
	 */
	public void updateContractAddedMetrics()
	{
		ObjectForAPICall obj;

		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationContractAddedURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/**
	 * Function to update metrics for digital notification contract deleted events.
	 */
	public void updateContractDeletedMetrics()
	{
		ObjectForAPICall obj;

		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationContractDeletedURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/**
	 * Function to update metrics for digital notification contract error events.
	 */
	public void updateContractErrorMetrics()
	{
		ObjectForAPICall obj;

		obj = new ObjectForAPICall(0, GlobalWebServices.getHTAccountNotificationContractErrorURL(getContext()),
				"POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	/***
	 * The function to return the object which when passed to a new
	 * BackgroundServices makes the API call and return the response.
	 *
	 * @return Object of type ObjectForAPICall
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall()
	{
		ObjectForAPICall[] objs;

		objs = new ObjectForAPICall[1];

		// Built from whichever of the methods above last set the fields.
		objs[0] = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
		// Each request takes the parameters its method set, never those of an earlier request.
		parameters = null;

		// Severity updates and contract registration show a saving message
		if (requestApi == 118
				|| requestApi == 114
				|| requestApi == 121)
			objs[0].setLoadingDialogMsg(getContext().getResources().getString(R.string.saving));

		// Only request 110, used by both portfolio list calls, asks for an error dialog. Every
		// other request gets false.
		objs[0].setIsShowErrorDialogRequired(requestApi == 110);

		return objs;
	}

	/**
	 * Passes the parsed response on to the context
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall)
	{
		// The parsed result goes straight back to the calling screen.
		getContext().afterParsingCompleted(objAPICall);
	}
}
