package com.cisco.cts_msdk.events;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event Support object allows for creation of custom events and the sending of
 * those events to to an interested activity something like a listener on an
 * object with events
 * 
 * <ul>
 * <li> getInstance() to retrieve the singleton EventSupport object
 * <li>addEventListener() to add a new listener to an event
 * <li>removeEventListener() to remove an event from event support
 * <li>removeAllMyEvents() remove all events the activity previously was
 * interested in
 * </ul>
 */
public class EventSupport {

	private static EventSupport instance = null;

	/**
	 * Event type codes; fireEvent() matches each listener's registered type against
	 * EventInterface.getType() using these values.
	 */
	public static final int EVENT_LOGIN_COMPLETE = 1;
	public static final int EVENT_PROGRESS_CANCELLED = 2;
	public static final int EVENT_DIALOG_COMPLETE = 3;

	/**
	 * Created only by the first getInstance() call, so getInstance() must run before any other
	 * method uses the list.
	 */
	private static CopyOnWriteArrayList<EventListenerObj> listeners;

	protected EventSupport() {
	}

	/**
	 * Return an instance of our event support object
	 * 
	 * @return the singleton EventSupport object
	 */
	public static EventSupport getInstance() {
		if (instance == null) {
			listeners = new CopyOnWriteArrayList<EventListenerObj>();
			instance = new EventSupport();
		}
		return instance;
	}

	/**
	 * addEventListener is responsible for adding the a listener to an event
	 * when the event is not in the list a new listener is created
	 * 
	 * @param listener
	 *            - the listener to add
	 * @param type
	 *            - the type of the event listening
	 */
	public synchronized void addEventListener(EventListenerInterface listener,
			int type) {
		synchronized (listeners) {
			Iterator<EventListenerObj> i = listeners.iterator();
			while (i.hasNext()) {
				EventListenerObj listenerObj = i.next();
				// Compared by identity, so a listener is held at most once per type and a repeated
				// registration is ignored.
				if (listenerObj.activity == listener && listenerObj.type == type) {
					return;
				}
			}
			EventListenerObj listenerObj = new EventListenerObj(listener, type);
			listeners.add(listenerObj);
		}
	}

	/**
	 * removeEventListener is responsible for removing the a listener to an
	 * event when the event is no longer interested
	 * 
	 * @param listener
	 *            - the listener to remove
	 * @param type
	 *            - the type of the event no longer listening
	 */
	public synchronized void removeEventListener(EventListenerInterface listener,
			int type) {
		CopyOnWriteArrayList<EventListenerObj> updatedListeners = new CopyOnWriteArrayList<EventListenerObj>();
		synchronized (listeners) {
			Iterator<EventListenerObj> i = listeners.iterator();
			while (i.hasNext()) {
				EventListenerObj listenerObj = i.next();
				// Keeps everything except this exact listener/type pair; the same listener's other
				// types stay registered, and an unknown pair leaves the list unchanged.
				if (listenerObj.activity != listener || listenerObj.type != type) {
					updatedListeners.add(listenerObj);
				}
			}
			// The field is replaced with a new list rather than edited in place.
			listeners = (CopyOnWriteArrayList<EventListenerObj>) updatedListeners.clone();
		}
	}

	/**
	 * Function clears off the listener object from all the events the activity
	 * is listening too.
	 * 
	 * @param listener
	 *            - the listener activity
	 */
	public synchronized void removeAllMyEvents(EventListenerInterface listener) {
		CopyOnWriteArrayList<EventListenerObj> updatedListeners = new CopyOnWriteArrayList<EventListenerObj>();
		synchronized (listeners) {
			Iterator<EventListenerObj> i = listeners.iterator();
			while (i.hasNext()) {
				EventListenerObj listenerObj = i.next();
				if (listenerObj.activity != listener) {
					updatedListeners.add(listenerObj);
				}
			}
			listeners = (CopyOnWriteArrayList<EventListenerObj>) updatedListeners.clone();
		}
	}

	/**Function for firing events; notified listeners are removed afterwards
	 * @param event - event that has fired
	 */
	public synchronized void fireEvent(EventInterface event) {
		synchronized (listeners) {
			Iterator<EventListenerObj> i = listeners.iterator();
			while (i.hasNext()) {
				EventListenerObj listenerObj = i.next();
				// Matching listeners are called in registration order and then dropped, so each
				// registration receives at most one event and must be added again to hear the
				// next.
				if (listenerObj.type == event.getType()) {
					// If handleEvent throws, the remaining matching listeners are not called and
					// keep their entries.
					if (listeners.remove(listenerObj)) {
						listenerObj.activity.handleEvent(event);
					}
				}
			}
		}
	}


	/**
	 * Custom event listener class 
	 *
	 */
	public class EventListenerObj {
		private EventListenerInterface activity = null;
		private int type;

		public EventListenerObj(EventListenerInterface activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		public EventListenerInterface getActivity() {
			return activity;
		}

		public int getType() {
			return type;
		}

		public String getClassName() {
			// Yields the text "null" instead of throwing when no listener is set.
			return (activity == null) ? "null" : activity.getClass().getName();
		}
	}

}
