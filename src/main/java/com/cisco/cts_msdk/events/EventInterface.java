package com.cisco.cts_msdk.events;

/** 
 *  Interface for MSDK events
 */ 
public interface EventInterface {
	/**
	 * Returns the message of the event
	 * @return the message.
	 */
    public String getMessage();
    
    /**
	 * Returns the type of the event
	 * @return the type.
	 */
    public int getType();
}
