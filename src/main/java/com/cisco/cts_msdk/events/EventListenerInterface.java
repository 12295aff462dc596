package com.cisco.cts_msdk.events;

/** 
 *  Interface to listen to MSDK events
 */
public interface EventListenerInterface {
	/**
	 * Handles the MSDK events listened to
	 * @param event The event to handle
	 */
    public void handleEvent(EventInterface event);
}
