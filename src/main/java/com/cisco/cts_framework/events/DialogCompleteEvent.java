/*
 * Event fired through EventSupport when a dialog closes; its type EVENT_DIALOG_COMPLETE picks the
 * listeners that receive it.
 */
package com.cisco.cts_framework.events;

import java.util.EventObject;

public class DialogCompleteEvent extends EventObject implements EventInterface
{

	private static final String message = "Dialog closed by user";

	private static final int type = EventSupport.EVENT_DIALOG_COMPLETE;



	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public DialogCompleteEvent(Object source)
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
