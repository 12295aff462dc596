package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.srm.parsers.ProductsParser;

/**
 * This class is called from the related activities to fetch the Product
 * types for Open a case.
 * 
 */
public class ProductTypeBL extends CTSBaseBL {


	public ProductTypeBL(Base context) {
		super(context);
	}

	/**
	 * Load the Product types
	 */
	public void loadOpenCaseProductTypes() {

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
                91,
				GlobalWebServices.getOpenCaseProductTypeURL(getContext()),
				"GET", null, new ProductsParser());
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
