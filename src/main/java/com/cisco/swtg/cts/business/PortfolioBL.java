package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.parser.CasesByPortfolioParser;
import com.cisco.swtg.cts.parser.PortfolioCasesParser;

import java.util.HashMap;

/**
 * Serves two case requests. Whichever getter ran last decides the request that
 * getDetailsForAPICall describes.
 */
public class PortfolioBL extends CTSBaseBL {

	private HashMap<String, String> parameters;
	private BaseParserInterface responseParser = null;
	private String requestMethod;
	private String baseServiceUrl = "";
	private int requestApi = 0;
	public PortfolioBL(Base context) {
		super(context);
	}
	
	/**
	 * fetch all the data related with a call and use the data to 
	 *  make the request a call 
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

		// The fields are read when this runs, so it reflects the latest getter. parameters is
		// never assigned in this class and stays null.
		ObjectForAPICall objCalls = new ObjectForAPICall(this.requestApi, this.baseServiceUrl, this.requestMethod, this.parameters, this.responseParser);
		// Both case requests show the loading dialog.
		objCalls.setIsLoadingDialogRequired(true);
		
		return new ObjectForAPICall[] { objCalls };
	}
	
	public void getPortfolioCases(){
		this.baseServiceUrl = GlobalWebServices.getPortfolioCasesString(getContext());
		this.requestApi = 116;
		this.requestMethod = "GET";
		responseParser = new PortfolioCasesParser();
		startLoadData();
	}
	
	public void getCasesByPortfolio(){
		this.baseServiceUrl = GlobalWebServices.getCasesByPortfolioString(getContext());
		this.requestApi = 117;
		this.requestMethod = "GET";
		responseParser = new CasesByPortfolioParser();
		startLoadData();
	}

	/**
	 * Will get control when parsing done
	 * Use of interface to call the Base file to get the response
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] arrAPICalls) {
		// The cast requires the context given to the constructor to be a Base.
		Base baseActivity = ((Base)getContext());
		baseActivity.afterParsingCompleted(arrAPICalls);

	}

}
