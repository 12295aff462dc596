package com.cisco.cts_framework.events;

/**
 * Each registration receives at most one event, because EventSupport unregisters a listener once
 * it fires.
 */
public interface EventListenerInterface
{
	/**
	* Listener interface which classes can implement
	* if they wish to receive events
	*
	*
	*/

	public void handleEvent(EventInterface e);
}
