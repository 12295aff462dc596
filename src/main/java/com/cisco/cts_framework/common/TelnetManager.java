/*
 * Bridges a Telnet session to a WebSocket and can log in by itself. connect negotiates terminal
 * type, echo, suppress-go-ahead and window-size options, then starts two threads that share
 * receiveData under receiveLock. The reader pulls one byte at a time from the session, matches it
 * against login and password prompts until the password is sent, and appends it to the buffer. The
 * notifier sends whatever has built up to the WebSocket every 100 ms and empties the buffer. Both
 * threads run until doExit is set by end of stream, a closed WebSocket or disconnect.
 */
package com.cisco.cts_framework.common;

import com.cisco.cts_framework.logging.CTSLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.commons.net.telnet.WindowSizeOptionHandler;
import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

public class TelnetManager implements RemoteConnection {
    private TelnetClient session;
    private String host;
    private int port = 23;
    /**
     * Characters of the prompt currently being matched; cleared whenever a byte breaks the match.
     */
    private String patternBuffer = "";
    private Thread inputReader = null;
    private Thread adaptorCaller = null;
    private boolean doExit = false;
    /**
     * Filled by the reader and drained by the notifier, both under receiveLock; receivePos is the
     * number of bytes held.
     */
    private byte[] receiveData = new byte[1024];
    private int receivePos = 0;
    private Object receiveLock = new Object();
    private boolean inDisconnect = false;

    /**
     * Size sent during window-size negotiation and on resize; 40 rows by 80 columns until
     * windowResized changes it.
     */
    private int rows = 40;
    private int columns = 80;
    private String termType = "vt100";
    private String userid = null;
    private String passwd = null;
    /**
     * Each credential is sent at most once, and the reader stops checking prompts once the
     * password is sent.
     */
    private boolean useridSent = false;
    private boolean passwdSent = false;

    /**
     * Prompts are compared without regard to case.
     */
    private String[] userIdPrompts = {"login:", "username:", "userid:"};
    private String[] passwordPrompts = {"password:"};

    private WebSocket ws;

    public TelnetManager(String host, int port, String userid, String passwd, WebSocket ws)
    {
        this.host = host;
        this.port = port;
        this.ws = ws;
        this.userid = userid;
        this.passwd = passwd;
    }

    /**
     * Reports whether some prompt starts with the lowercased patternBuffer, so the text so far
     * could still grow into that prompt; e.g. "log" matches "login:". It compares the
     * patternBuffer field, and the second argument is only checked for null.
     */
    private boolean isSubstringMatch(String[] stringList, String substring)
    {
        boolean matched = false;

        if(stringList != null && substring != null)
            for(String prompt : stringList)
                if(prompt.indexOf(patternBuffer.toLowerCase(), 0) ==0) {
                    matched = true;
                    break;
                }

        return matched;
    }

    /**
     * True when the whole string equals a prompt ignoring case, e.g. "Password:" against
     * "password:".
     */
    private boolean isStringMatch(String[] stringList, String string)
    {
        boolean matched = false;

        if(stringList != null && string != null)
            for(String prompt : stringList)
                if(prompt.equalsIgnoreCase(string)) {
                    matched = true;
                    break;
                }

        return matched;
    }

    /**
     * Appends the byte and sends the matching credential with a line feed once the buffer equals a
     * full prompt. For input "xlogin:", "x" matches no prompt and is dropped, then "l", "lo" and
     * so on keep matching until "login:" equals a prompt and the userid is sent.
     */
    private void checkPattern(int oneByte)
    {
        boolean substringMatch = false;

        patternBuffer += (char)oneByte;

        try {
            // The userid is tried only when one is configured and before either credential has
            // gone out.
            if(!useridSent && !passwdSent && userid != null && !userid.isEmpty())
                if(isSubstringMatch(userIdPrompts, patternBuffer)) {
                    substringMatch = true;
                    if(isStringMatch(userIdPrompts, patternBuffer)) {
                        sendCommand(userid);
                        useridSent = true;
                    }
                }

            if(!passwdSent && passwd != null && !passwd.isEmpty())
                if(isSubstringMatch(passwordPrompts, patternBuffer.toLowerCase())) {
                    substringMatch = true;
                    if(isStringMatch(passwordPrompts, patternBuffer)) {
                        sendCommand(passwd);
                        passwdSent = true;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A byte that continues no prompt clears the buffer, so matching restarts with that same
        // byte.
        if(!substringMatch) {
            // Retrying only when more than one byte was buffered ends the recursion: a single byte
            // that starts no prompt is just dropped.
            boolean retry = patternBuffer.length() > 1;
            patternBuffer = "";
            if(retry)
                checkPattern(oneByte);
        }
    }

    /**
     * Returns "" on success or the connect error message. Option handler failures are printed but
     * do not stop the connection.
     */
    public String connect() {
        session = new TelnetClient();
        System.out.println("doConnect: [" + rows + "," + columns + "]");

        // The window size starts at 0 by 0; the real size is sent by the notification handler once
        // the window-size option is negotiated.
        WindowSizeOptionHandler windowSize = new WindowSizeOptionHandler(0,0,true,true,true,true);
        TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler(termType, false, false, true, false);
        EchoOptionHandler echoopt = new EchoOptionHandler(false, false, true, true);
        SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true, true, true, true);
        final TelnetManager manager = this;

        try {
            session.addOptionHandler(ttopt);
            session.addOptionHandler(echoopt);
            session.addOptionHandler(gaopt);
            session.addOptionHandler(windowSize);
        }
        catch (InvalidTelnetOptionException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        TelnetNotificationHandler notHdlr = new TelnetNotificationHandler() {
            public void receivedNegotiation(int negotiation_code, int option_code) {
                System.out.println("TelnetNotificationHandler: " + negotiation_code + " ==> " + option_code);
                // Option 31 is the standard Telnet window-size option; when it is negotiated the
                // stored rows and columns are sent.
                if(option_code == 31) {
                    System.out.println("Is this the place to send window resize (initial)");
                    try {
                        manager.windowResized(rows, columns);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        session.registerNotifHandler(notHdlr);

        try {
            session.connect(host, port);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed connect no threads are started.
            return e.getMessage();
        }

        System.out.println("Telnet connected: " + session.isConnected());
        // The reader reads single bytes until end of stream, feeding prompt matching and then the
        // shared buffer.
        inputReader = new Thread(new Runnable() {
            public void run() {
                int oneByte;
                do {
                    try {
                        int numRead = 0;
                        do {
                            oneByte = session.getInputStream().read();
                            if(oneByte == -1) {
                                System.out.println("Merger: Source has been closed, exit merger");
                                doExit = true;
                                break;
                            }

                            boolean shouldDelay = false;
                            if(!passwdSent)
                                checkPattern(oneByte);

                            synchronized(receiveLock) {
                                receiveData[receivePos++] = (byte)oneByte;

                                // Once more than 1000 bytes are waiting, the reader sleeps 200 ms
                                // after storing the byte, giving the 100 ms notifier time to drain
                                // the 1024-byte buffer.
                                if( (receivePos > 1000) )
                                    shouldDelay = true;
                            }

                            if(shouldDelay)
                                Thread.sleep(200);
                        }
                        while (numRead == 1024);
                    }
                    catch (Exception ex) {
                        System.out.println("Merger: Exception tripped: " + ex);
                        ex.printStackTrace();
                    }

                } while (!doExit);
                String output = new String(receiveData);
                CTSLogger.logDebugMessage("received data");

                try {
                    // The WebSocket is closed here only when the stream ended by itself;
                    // disconnect closes it directly.
                    if(!inDisconnect)
                        ws.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("TelnetConnection merger shutting down");
            }
        }, "TelnetConnection reader --> " + host);
        inputReader.start();

        // Every 100 ms the notifier sends the stored bytes as one binary frame and empties the
        // buffer. It holds receiveLock so the reader cannot append mid-send.
        adaptorCaller = new Thread(new Runnable() {
            public void run() {
                do {
                    try {
                        Thread.sleep(100);
                        synchronized (receiveLock) {
                            if(receivePos > 0) {
                                byte bytes[] = Arrays.copyOfRange(receiveData, 0, receivePos-1);
                                ws.send(ByteBuffer.wrap(receiveData,0, receivePos));
                                String data = new String(bytes);

                                CTSLogger.logDebugMessage("receivedData");

                                Arrays.fill(receiveData, (byte) 0);
                                receivePos = 0;
                            }
                        }
                    }
                    catch(WebsocketNotConnectedException e) {
                        // A closed WebSocket ends this loop, and through the shared doExit flag
                        // also ends the reader's loop once its current read returns.
                        doExit = true;
                        e.printStackTrace();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (!doExit);
                System.out.println("TelnetConnection notifier shutting down");
            }
        }, "TelnetConnection onMessage notifier --> " + host);

        adaptorCaller.start();

        return "";
    }

    /**
     * Sets inDisconnect before closing so the reader does not also close the WebSocket. Nulling ws
     * and setting doExit ends both thread loops on their next pass.
     */
    public void disconnect()
    {
        inDisconnect = true;
        System.out.println("Performing disconnect");
        if(session != null && session.isConnected()) {
            try {
                session.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(ws != null) {
            ws.close();
            ws = null;
        }

        doExit = true;
    }

    @Override
    public boolean isDisconnected() {
        return inDisconnect;
    }

    public WebSocket getWs() {
        return ws;
    }

    public void setWs(WebSocket ws) {
        this.ws = ws;
    }

    /**
     * Writes the line followed by a line feed; sendChar flushes, so both go out together.
     */
    public void sendCommand(String line) throws Exception {

        session.getOutputStream().write(line.getBytes());
        sendChar(10);
    }

    public void sendChar(int charCode) throws Exception {

        session.getOutputStream().write((byte)charCode);
        session.getOutputStream().flush();

    }

    /**
     * Must follow connect, which creates the session. Stores the size for later negotiation and,
     * when connected, sends it at once as a window-size subnegotiation; WindowSizeOptionHandler
     * takes columns before rows.
     */
    public void windowResized(int rows, int columns) throws Exception
    {
        this.rows = rows;
        this.columns = columns;

        System.out.println("windowResized: [" + rows + "," + columns + "]");
        if (session.isConnected()) {
            System.out.println("windowResized: Session connected, sending window size");
            WindowSizeOptionHandler windowSize = new WindowSizeOptionHandler(columns, rows);

            session.sendSubnegotiation(windowSize.startSubnegotiationLocal());
        }
    }
}
