/*
 * Bridges an interactive SSH shell to a WebSocket. Bytes written through sendCommand or sendChar
 * go into one in-memory pipe that feeds the JSch shell channel, and the shell's output goes into a
 * second pipe that a background thread drains and sends to the WebSocket as binary frames. The
 * constructor builds both pipes and the reader thread but starts nothing. connect opens the
 * session with strict host-key checking and a password, wires the pipes to the channel and only
 * then starts the thread. disconnect sets the shutdown flags, closes channel and session, then
 * closes all four pipe ends so the reader's pending read returns or fails and its loop ends.
 */
package com.cisco.cts_framework.common;

import com.cisco.cts_framework.logging.CTSLogger;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;


public class SSHManager implements RemoteConnection {
    private static final Logger LOGGER = Logger.getLogger(SSHManager.class.getName());
    private static final int BUFFER_SIZE = 1024;
    private JSch jschSSHChannel;
    private String strUserName;
    private String strPassword;
    private String strConnectionIP;
    private int intConnectionPort;
    private int intTimeOut;
    /**
     * Set by the reader on end of stream or by disconnect; the reader loop runs until it is true.
     */
    private boolean doExit = false;
    /**
     * True once disconnect has begun; the reader then leaves the WebSocket open for the caller,
     * and isDisconnected reports this flag.
     */
    private boolean inDisconnect = false;
    private Thread inputReader = null;
    /**
     * Scratch buffer touched only by the reader thread; each read fills at most BUFFER_SIZE bytes
     * and it is zeroed after every send.
     */
    private byte[] receiveData = new byte[BUFFER_SIZE];
    /**
     * Carries caller keystrokes into the shell channel's input.
     */
    private Pipe appletToComms;
    /**
     * Carries shell output from the channel to the reader thread.
     */
    private Pipe commsToApplet;
    private OutputStream appletToCommsOS;
    private InputStream commInputStream;
    private Session sesConnection;
    private ChannelShell channel;
    private WebSocket ws;


    /**
     * Setup failures are only logged, so construction always completes even if the pipes are
     * missing. The reader thread is created here but started by connect, and the connect timeout
     * is fixed at 60000 ms.
     */
    public SSHManager(String userName, String password, String connectionIP, int port, String knownHostsFileName, WebSocket ws) {
        try {
            doCommonConstructorActions(userName, password, connectionIP, knownHostsFileName);
            intConnectionPort = port;
            intTimeOut = 60000;
            appletToComms = Pipe.open();
            commsToApplet = Pipe.open();
            appletToCommsOS = Channels.newOutputStream(appletToComms.sink());
            commInputStream = Channels.newInputStream(commsToApplet.source());
        } catch (Exception e) {
            logError(e.getMessage());
        }

        // Each pass of the reader blocks for up to BUFFER_SIZE bytes, forwards them to the
        // WebSocket and adjusts a pause between bursts.
        inputReader = new Thread(new Runnable() {
            public void run() {
                int numRead;
                int sleepInterval = 0;
                int baseSleep = 10;
                int numReads = 0;
                do {
                    try {
                        // Back off after several short reads, then read until data or end of stream arrives
                        while (true) {
                            // After three counted reads the thread pauses baseSleep plus
                            // sleepInterval ms, e.g. 10 + 15 = 25 ms, so later reads can return
                            // more bytes at once.
                            if (numReads >= 3) {
                                System.out.println("*Sleeping: " + (baseSleep + sleepInterval));
                                Thread.sleep(baseSleep + sleepInterval);
                                numReads = 0;
                            }
                            System.out.println("Reading data");
                            receiveData[0] = 0;
                            numRead = commInputStream.read(receiveData, 0, BUFFER_SIZE);
                            System.out.println("Data read: " + numRead);
                            if (numRead != 0)
                                break;
                            System.out.println("No data read");
                        }

                        // -1 means the pipe's sink side was closed; the outer loop ends after this
                        // pass.
                        if (numRead == -1) {
                            System.out.println("Merger: Source has been closed, exit merger");
                            doExit = true;
                        }

                        if (numRead > 0) {
                            System.out.println("Calling onMessage: " + System.currentTimeMillis());
                            byte bytes[] = Arrays.copyOfRange(receiveData, 0, numRead-1);
                            // Sends exactly numRead bytes from the shared buffer, which is then
                            // cleared for the next read.
                            ws.send(ByteBuffer.wrap(receiveData,0, numRead));
                            String data = new String(bytes);

                            CTSLogger.logDebugMessage("receivedData");

                            Arrays.fill(receiveData, (byte) 0);

                            // A full 1024-byte read lowers numReads by one, while a short read
                            // raises it and grows sleepInterval by 5 up to 100. Starting from 0,
                            // three short reads give numReads 3 and sleepInterval 15, so the next
                            // pass sleeps 25 ms.
                            if(numRead == BUFFER_SIZE && numReads > 0)
                                numReads--;
                            else if(numRead < BUFFER_SIZE) {
                                numReads++;

                                if(sleepInterval < 100)
                                    sleepInterval += 5;
                            }

                            // A full read also cuts sleepInterval by 20 once it exceeds 20 and
                            // restarts the count, so steady heavy output quickly shortens the
                            // pauses.
                            if(numRead == BUFFER_SIZE)
                                if(sleepInterval> 20) {
                                    sleepInterval -= 20;
                                    numReads = 0;
                                }
                        }

                    } catch (Exception ex) {
                        // Exceptions, including those from reading a closed pipe, are printed and
                        // the loop re-checks doExit.
                        System.out.println("Merger: Exception tripped: " + ex);
                        ex.printStackTrace();
                    }
                } while (!doExit);
                // The WebSocket is closed here only when the stream ended by itself, not during
                // disconnect.
                try {
                    if(!inDisconnect)
                        ws.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("SSHConnection merger shutting down");
            }
        }, "SSHConnection Merger --> " + connectionIP);
        // The runnable reads this field when it runs, so the thread sends to the WebSocket
        // assigned here or a later setWs value.
        this.ws = ws;

    }

    private void doCommonConstructorActions(String userName, String password, String connectionIP, String knownHostsFileName) throws Exception {
        jschSSHChannel = new JSch();

        try {
            // A known-hosts failure is only logged and construction continues.
            jschSSHChannel.setKnownHosts(knownHostsFileName);
        } catch (JSchException jschX) {
            logError(jschX.getMessage());
        }

        strUserName = userName;
        strPassword = password;
        strConnectionIP = connectionIP;
    }

    /**
     * Returns null on success or the JSch error message, disconnecting a half-opened session on
     * failure. It starts the single reader thread, which Java allows only once, so it is meant to
     * be called once.
     */
    public String connect() {
        String errorMessage = null;
        try {
            sesConnection = jschSSHChannel.getSession(strUserName, strConnectionIP, intConnectionPort);
            Properties config = new Properties();
            // With strict checking, JSch rejects a host whose key is not already in the
            // known-hosts set.
            config.put("StrictHostKeyChecking", "yes");
            sesConnection.setConfig(config);
            sesConnection.setPassword(strPassword);
            sesConnection.connect(intTimeOut);
            channel = (ChannelShell) sesConnection.openChannel("shell");
            // The channel reads caller input from the first pipe and writes shell output into the
            // second, which the reader thread drains.
            channel.setInputStream(Channels.newInputStream(appletToComms.source()));
            channel.setOutputStream(Channels.newOutputStream(commsToApplet.sink()));
            channel.connect();
            inputReader.start();
        } catch (JSchException jschX) {
            jschX.printStackTrace();
            errorMessage = jschX.getMessage();
            if (sesConnection != null && sesConnection.isConnected())
                sesConnection.disconnect();
        }
        return errorMessage;
    }

    /**
     * Logs at SEVERE with host and port as prefix, skips null messages and returns the message
     * unchanged.
     */
    private String logError(String errorMessage) {
        if (errorMessage != null) {
            LOGGER.log(Level.SEVERE, "{0}:{1} - {2}", new Object[]{strConnectionIP, intConnectionPort, errorMessage});
        }

        return errorMessage;
    }

    private String logWarning(String warnMessage) {
        if (warnMessage != null) {
            LOGGER.log(Level.WARNING, "{0}:{1} - {2}", new Object[]{strConnectionIP, intConnectionPort, warnMessage});
        }

        return warnMessage;
    }



    /**
     * The line feed (10) after the bytes makes the shell take the text as one entered command.
     */
    public void sendCommand(String line) throws Exception {
        appletToCommsOS.write(line.getBytes());
        sendChar(10);
    }

    public void sendChar(int charCode) throws Exception {
        appletToCommsOS.write((byte)charCode);
    }

    public void windowResized(int rows, int columns) throws Exception {
       System.out.println("Window resized: [" + rows + "," + columns + "]");
       // JSch takes columns before rows, so the arguments are swapped here; pixel sizes are left
       // at 0.
       channel.setPtySize (columns, rows, 0, 0);
    }

    /**
     * Needs a prior successful connect, since channel and session are used without null checks.
     * Setting inDisconnect first stops the reader from closing the WebSocket; closing every pipe
     * end afterwards lets its blocked read return or fail so it sees doExit.
     */
    public void disconnect() {
        inDisconnect = true;
        CTSLogger.logDebugMessage("calling disconnect()");
        channel.setInputStream(null);
        doExit = true;
        channel.disconnect();
        sesConnection.disconnect();
        closePipeEnd(appletToComms.sink());
        closePipeEnd(appletToComms.source());
        closePipeEnd(commsToApplet.sink());
        closePipeEnd(commsToApplet.source());
        CTSLogger.logDebugMessage("called disconnect()");
    }

    /**
     * A failed close is logged so the remaining pipe ends still get closed.
     */
    private void closePipeEnd(Closeable end) {
        try {
            end.close();
        } catch (IOException e) {
            logError(e.getMessage());
        }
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
     * Drops only the SSH session; the pipes and the reader thread are left as they are.
     */
    public void close() {
        sesConnection.disconnect();

    }
}
