/*
 * Event fired through EventSupport when a progress dialog is cancelled; each listener registered
 * for EVENT_PROGRESS_CANCELLED receives it once and is then unregistered.
 */
package com.cisco.cts_framework.events;

import java.util.EventObject;

public class ProgressCancelledEvent extends EventObject implements EventInterface
{

	private static final String message = "Progress dialog cancelled by user";

	private static final int type = EventSupport.EVENT_PROGRESS_CANCELLED;



	/**
	 * A null source throws IllegalArgumentException from EventObject.
	 */
	public ProgressCancelledEvent(Object source)
	{
		super(source);
	}



	public String getMessage()
	{
		return message;
	}





	public int getType()
	{
		return type;
	}



}
