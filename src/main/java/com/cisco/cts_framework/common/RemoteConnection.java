package com.cisco.cts_framework.common;

import org.java_websocket.WebSocket;

/**
 * Link to a remote machine over a WebSocket; commands, key codes and window sizes are sent through
 * it.
 */
public interface RemoteConnection {

    /**
     * Sends a message to the remote machine.
     * 
     * @param msg
     *            Message
     * @throws Exception
     */
    public void sendCommand(String msg) throws Exception;
    
    /**
     * Sends character to the remote machine.
     * 
     * @param character
     *            key code value
     * @throws Exception
     */
    public void sendChar(int character) throws Exception;

    /**
     * Called when window is resized and sends information about new size to the remote machine.
     * 
     * @param mjpegWidth
     * @param mjpegHeight
     */
    public void windowResized(int mjpegWidth, int mjpegHeight) throws Exception;
    
    public boolean isDisconnected();
    
    public String connect();
    
    public void disconnect();
    
    /**
     * Exposes the underlying socket; setWs replaces it.
     */
    public WebSocket getWs();
    
    public void setWs(WebSocket ws);
}
