/*
 * Event with the fixed type EVENT_DIALOG_COMPLETE, so EventSupport.fireEvent hands it to each
 * listener registered for that type and then unregisters that listener.
 */
package com.cisco.cts_msdk.events;

import java.util.EventObject;

public class DialogCompleteEvent extends EventObject implements EventInterface {
    
    private static final String message = "Dialog closed by user";
    private static final int type = EventSupport.EVENT_DIALOG_COMPLETE;
    
    public DialogCompleteEvent(Object source) {
        super(source);
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getType() {
        return type;
    }
}
