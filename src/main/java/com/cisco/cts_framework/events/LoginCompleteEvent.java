/*
 * Event fired through EventSupport when login finishes, carrying whether the user is logged in; it
 * reaches listeners registered for EVENT_LOGIN_COMPLETE.
 */
package com.cisco.cts_framework.events;

import java.util.EventObject;

public class LoginCompleteEvent extends EventObject implements EventInterface
{
	private static final String message = "Login Activity Completed";

	private static final int type = EventSupport.EVENT_LOGIN_COMPLETE;


	/**
	 * Stays false unless setIsLoggedIn is called before the event is fired.
	 */
	private boolean isLoggedIn =  false;

	public LoginCompleteEvent(Object source)
	{
		super(source);
	}



	public String getMessage()
	{
		return message;
	}


	public void setIsLoggedIn(boolean isLoggedIn)
	{
		this.isLoggedIn = isLoggedIn;
	}

	public  boolean getIsLoggedIn()
	{
		return isLoggedIn;
	}




	public int getType()
	{
		return type;
	}



}
