/*
 * Sends a GET metrics hit through postActivityMetrics when the product information page is
 * accessed. The class defines no data request of its own: getDetailsForAPICall returns null and
 * afterParsingCompleted does nothing.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;

/**
 * Business logic class for the Product Information page.
 *
 */
public class ProductInformationBL extends CTSBaseBL {

    public ProductInformationBL(Base context) {
        super(context);
    }

    public void updateProductInformationAccessedMetrics(){
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getProductInformationAccessedMetricsURL(getContext()), "GET", null, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * Returns null because this class never calls startLoadData.
     */
    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        return null;
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {

    }
}
