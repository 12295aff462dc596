/*
 * Fetches the video list with one GET request that has no parameters and is parsed by a new
 * VideosListParser. It hands the result straight to the context and keeps no state.
 */
package com.cisco.swtg.cts.media.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.media.parsers.VideosListParser;

public class VideosListBL extends CTSBaseBL {

    public VideosListBL(Base context) {
        super(context);
    }

    public void loadVideosList() {
        startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall objAPICall[] = null;

        objAPICall = new ObjectForAPICall[1];
        objAPICall[0] = new ObjectForAPICall(13, GlobalWebServices.getVideosListUrl(getContext()), "GET", null,
                new VideosListParser());

        return objAPICall;
    }

    /**
     * Unlike VideosBL, it stores nothing in AppConstants before forwarding.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        getContext().afterParsingCompleted(objAPICall);

    }
}
