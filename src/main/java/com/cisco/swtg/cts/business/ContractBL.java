package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.parser.CasesByContractParser;
import com.cisco.swtg.cts.parser.ContractCasesParser;

import java.util.HashMap;

/**
 * The Class ContractBL.
 */
public class ContractBL extends CTSBaseBL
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
	 * Instantiates a new contract BL.
	 *
	 * @param context the context
	 */
	public ContractBL(Base context)
	{
		super(context);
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

		// parameters is never assigned in this class, so both requests carry null parameters.
		objs[0] = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
		// Both requests always show the loading dialog.
		objs[0].setIsLoadingDialogRequired(true);
		return objs;
	}

	/***
	 * The function used to get contract cases information.
	 */
	public void getContractCases()
	{
		// getDetailsForAPICall reads these fields, so all four must be set before startLoadData.
		baseServiceUrl = GlobalWebServices.getContractCasesString(getContext());
		requestApi = 119;
		requestMethod = "GET";
		responseParser = new ContractCasesParser();
		startLoadData();
	}

	/***
	 * The function used to get cases by contract.
	 */
	public void getCasesByContract()
	{
		// The URL template gets 1 as its first argument, e.g. ".../%d" becomes ".../1".
		baseServiceUrl = String.format(GlobalWebServices.getCasesByContractString(getContext()), 1);
		requestApi = 120;
		requestMethod = "GET";
		responseParser = new CasesByContractParser();
		startLoadData();
	}

	/**
	 * Passes the parsed response on to the context
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
	{
		// The parsed result goes straight back to the calling screen.
		getContext().afterParsingCompleted(objAPICalls);
	}
}
