package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.parsers.OpenNewCaseParser;

import java.util.HashMap;

/**
 * This class is called from the Open a case related activities to submit
 * a new case.
 * 
 */
public class OpenCaseBL extends CTSBaseBL {

	private String baseServiceUrl = "";

	public OpenCaseBL(Base context) {
		super(context);
	}

	/**
	 * Submit the new case
	 */
	public void openNewCase() {

        baseServiceUrl = String.format(GlobalWebServices.getOpenNewCaseURL(getContext()), AppConstants.authUserName, AppConstants.authUserName);

		startLoadData();
	}

	/**
	 * This method is implemented from the base class This is returning the API
	 * details for the webcall
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

        HashMap<String, String> params = new HashMap<String,String>();
        params.put("serviceType", OpenCaseDao.caseType);
        params.put("serialNumber", OpenCaseDao.productSerialNumber);
        params.put("productTypeId", Integer.toString(OpenCaseDao.getSelectedProductTypeID()));
        params.put("productTypeName", OpenCaseDao.getSelectedProductTypeName());
        params.put("productId", Integer.toString(OpenCaseDao.getSelectedProductID()));
        params.put("productName", OpenCaseDao.getSelectedProductName());
        params.put("extendedLossOfService", OpenCaseDao.extendedLossOfService ? "true" : "false");
        params.put("problemTypeCode", OpenCaseDao.getSelectedProblemTypeID());
        params.put("problemCode", OpenCaseDao.getSelectedProblemID());
        params.put("title", OpenCaseDao.caseTitle);
        params.put("description", OpenCaseDao.caseDescription);
        ObjectForAPICall api = new ObjectForAPICall(95, baseServiceUrl, "POST", params, new OpenNewCaseParser());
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
