/*
 * Contract for events passed to EventSupport.fireEvent; getType selects the listeners.
 */
package com.cisco.cts_framework.events;

public interface EventInterface
{
	public int getType();
	public String getMessage();
}
