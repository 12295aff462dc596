/*
 * Callbacks through which the handler delivers success or failure messages to its activity.
 */
package com.cisco.cts_framework.pocket;

public interface PocketApiInterface {

    void pocketApiSuccess(String message, Object object);

    void pocketApiError(String message, Exception e);
}
