/*
 * Sends an auth-refresh trigger: refreshTrigger starts the BaseBL load, getDetailsForAPICall
 * describes one POST with no parameters to the refresh URL, parsed by SimpleResponseParser, and
 * afterParsingCompleted passes the results back to the owning Base activity.
 */
package com.cisco.cts_framework.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

public class AuthRefreshTriggerBL extends BaseBL {

    public AuthRefreshTriggerBL(Base context) {
        super(context);
    }

    public void refreshTrigger() {
        super.startLoadData();
    }

    public ObjectForAPICall[] getDetailsForAPICall() {
        return new ObjectForAPICall[] {new ObjectForAPICall(9,
                GlobalWebServices.getAuthRefreshTriggerUrl(getContext()),
                "POST", null, new SimpleResponseParser())};
    }

    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }
}
