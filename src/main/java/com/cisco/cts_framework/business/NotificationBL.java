/*
 * Registers or unregisters the device for push notifications with direct POST calls. Each public
 * method first sets currParsing and the value that request needs, the registration id or the error
 * text. getDetailsForAPICall then switches on currParsing to build the call, and the first entry
 * is run through executeDirect. Both requests turn off the loading and error dialogs and attach no
 * parser, so nothing parses the response.
 */
package com.cisco.cts_framework.business;

import android.content.Context;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NotificationBL extends BaseBL{

    final private static int REGISTER_DEVICE = 3;
    final private static int UNREGISTER_DEVICE = 4;
    private int currParsing;
    private String regID;
    private String errorMessage;

    /**
     * The context is held weakly, so getThisContext returns null once the context has been
     * collected.
     */
    private WeakReference<Context> thisContext;

    public Context getThisContext() {
        return thisContext.get();
    }

    public NotificationBL(Context context){
        thisContext = new WeakReference<Context>(context);
    }

    public void registerDeviceDirect(String regID) {
        // currParsing must be set before getDetailsForAPICall runs, or the switch would build the
        // request for the previous mode.
        this.currParsing = REGISTER_DEVICE;
        this.regID = regID;
        ObjectForAPICall[] objects = getDetailsForAPICall();
        executeDirect(getThisContext(), objects[0]);
    }

    public void unRegisterDeviceDirect(String errorMessage) {
        this.currParsing = UNREGISTER_DEVICE;
        this.errorMessage = errorMessage;
        ObjectForAPICall[] objects = getDetailsForAPICall();
        executeDirect(getThisContext(), objects[0]);
    }

    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall[] obj;
        switch (currParsing) {
            case REGISTER_DEVICE:{
                Map<String, String> regData = new HashMap<String, String>();
                String notificationId = regID;
                regData.put("notificationRegId", notificationId);
                ObjectForAPICall getPostNoteRegOfc = new ObjectForAPICall(
                        3, GlobalWebServices
                        .getNotificationRegistrationURL(getThisContext()),
                        "POST", regData, null);
                getPostNoteRegOfc.setIsLoadingDialogRequired(false);
                getPostNoteRegOfc.setIsShowErrorDialogRequired(false);
                obj = new ObjectForAPICall[] {getPostNoteRegOfc};
                break;
            }
            case UNREGISTER_DEVICE: {
                Map<String, String> regData = new HashMap<String, String>();
                String text = errorMessage;
                // Unregistration sends the caller's error text under the "message" key.
                regData.put("message", text);
                ObjectForAPICall postMessageUnregOfc = new ObjectForAPICall(
                        4, GlobalWebServices
                        .getNotificationUnRegistrationURL(
                                getThisContext()), "POST", regData,
                        null);
                postMessageUnregOfc.setIsLoadingDialogRequired(false);
                postMessageUnregOfc.setIsShowErrorDialogRequired(false);
                obj = new ObjectForAPICall[] {postMessageUnregOfc};
                break;
            }
            // currParsing is 0 until a public method sets it, which lands here and returns a
            // one-slot array whose only entry is null.
            default:
                obj = new ObjectForAPICall[1];
                break;
        }
        return obj;
    }

    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {

    }
}
