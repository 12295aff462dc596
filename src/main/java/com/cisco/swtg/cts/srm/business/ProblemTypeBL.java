package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.parsers.ProblemsParser;

/**
 * This class is called from the related activities to fetch the Problem
 * types for Open a case.
 * 
 */
public class ProblemTypeBL extends CTSBaseBL {


	public ProblemTypeBL(Base context) {
		super(context);
	}

	/**
	 * Load the Problem types
	 */
	public void loadOpenCaseProblemTypes() {

		/**
		 * Start the API call for the data.
		 */
		startLoadData();
	}

	/**
	 * This method is implemented from the base class This is returning the API
	 * details for the webcall
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

		ObjectForAPICall api = new ObjectForAPICall(
				92,
				String.format(GlobalWebServices.getOpenCaseProblemTypeURL(getContext()), OpenCaseDao.getSelectedProductTypeID(), OpenCaseDao.getSelectedProductID(), OpenCaseDao.caseType),
				"GET", null, new ProblemsParser());
		return new ObjectForAPICall[] { api };

	}

	/**
	 * This method is implemented from the base class This is called immediately
	 * after the network call is complete and parsing has finished
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		getContext().afterParsingCompleted(objAPICall);
	}

}
