package com.cisco.cts_framework.events;

import com.cisco.cts_framework.logging.CTSLogger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EventSupport class implements all the functionalities required to fire an event, subscribe to an event, unsubscribing from an
 * event. Basically handlEvent and fireEvent implements a way to fire an event  and handle that event as generic event handler among
 * various components/activities of an application.
 *
 */
public class EventSupport {

    /**
     * Pairs one listener with one event type. The same listener registered for two types produces
     * two entries.
     */
    public class EventListenerObj {
        private EventListenerInterface activity = null;

        private int type;

        public EventListenerObj(EventListenerInterface activity, int type) {
            super();
            this.activity = activity;
            this.type = type;
        }

        public EventListenerInterface getActivity() {
            return activity;
        }

        public int getType() {
            return type;
        }

        /**
         * Used for log output and returns "null" instead of throwing when no listener is held.
         */
        public String getClassName() {
            return (activity == null ? "null" : activity.getClass().getName());
        }
    }

    public static final int EVENT_LOGIN_COMPLETE = 1;

    public static final int EVENT_PROGRESS_CANCELLED = 2;

    public static final int EVENT_DIALOG_COMPLETE = 3;

    private static EventSupport instance = null;

    private static CopyOnWriteArrayList<EventListenerObj> listeners;

    protected EventSupport() {
    }

    /**
     * The static list and the instance are created together on the first call. Every later call
     * returns that same instance and list.
     */
    public static EventSupport getInstance() {
        if (instance == null) {
            listeners = new CopyOnWriteArrayList<EventListenerObj>();
            instance = new EventSupport();
        }

        return instance;
    }

    /**
     * A listener already registered for this type, compared by identity rather than equals, is not
     * added again. The debug log calls getClass on the listener, so a null listener throws
     * NullPointerException.
     */
    public synchronized void addEventListener(EventListenerInterface listener, int type) {
        CTSLogger.logDebugMessage("addEventListener():" + listener.getClass().getName() + "- " + type);

        synchronized (listeners) {
            for (Iterator<EventListenerObj> i = listeners.iterator(); i.hasNext();) {
                EventListenerObj listenerObj = i.next();
                if ((listenerObj.activity == listener) && (listenerObj.type == type)) {
                    return;
                }
            }

            EventListenerObj listenerObj = new EventListenerObj(listener, type);
            listeners.add(listenerObj);
        }
    }

    /**
     * Builds a new list without the matching entry and swaps it in. Removing a pair that was never
     * added leaves the contents unchanged.
     */
    public synchronized void removeEventListener(EventListenerInterface listener, int type) {
        CTSLogger.logDebugMessage("removeEventListener() " + listener.getClass().getName());

        CopyOnWriteArrayList<EventListenerObj> updatedListeners = new CopyOnWriteArrayList<EventListenerObj>();
        synchronized (listeners) {

            for (Iterator<EventListenerObj> i = listeners.iterator(); i.hasNext();) {
                EventListenerObj listenerObj = i.next();
                if ((listenerObj.activity == listener) && (listenerObj.type == type)) {
                    CTSLogger.logDebugMessage("removeEventListener(): Event removed - " + listenerObj.activity.getClass().getName() + "event " + listenerObj.getType());
                } else {
                    updatedListeners.add(listenerObj);
                }
            }
            listeners = (CopyOnWriteArrayList<EventListenerObj>) updatedListeners.clone();
        }
    }

    /**
     * Drops this listener under every event type at once, compared by identity.
     */
    public synchronized void removeAllMyEvents(EventListenerInterface listener) {
        CTSLogger.logDebugMessage("removeAllMyEvents(): " + listener.getClass().getName() + " current array size: " + listeners.size());

        CopyOnWriteArrayList<EventListenerObj> updatedListeners = new CopyOnWriteArrayList<EventListenerObj>();
        synchronized (listeners) {

            for (Iterator<EventListenerObj> i = listeners.iterator(); i.hasNext();) {
                EventListenerObj listenerObj = i.next();
                if (listenerObj.activity == listener) {
                    CTSLogger.logDebugMessage("removeAllEventsForActivity(): Event removed - " + listenerObj.getType());
                } else {
                    updatedListeners.add(listenerObj);
                }
            }
            listeners = (CopyOnWriteArrayList<EventListenerObj>) updatedListeners.clone();
        }
    }

    /**
     * Delivers the event to every listener registered for its type; those listeners are then unregistered.
     */
    public synchronized void fireEvent(EventInterface event) {
        CTSLogger.logDebugMessage("fireEvent():" + event.getType());

        // Matching entries are removed from the list just before they are delivered.
        // This is how delivery also unregisters them.
        synchronized (listeners) {

            for (Iterator<EventListenerObj> i = listeners.iterator(); i.hasNext();) {
                EventListenerObj listenerObj = i.next();
                if (listenerObj.type == event.getType() && listeners.remove(listenerObj)) {
                    CTSLogger.logDebugMessage("fireEvent():" + listenerObj.getClassName() + " event " + listenerObj.getType());
                    // Handlers run in registration order while the lock is held. If a handler
                    // throws, the method exits and listeners not yet reached stay registered.
                    listenerObj.activity.handleEvent(event);
                }
            }
        }
    }
}
