/*
 * Wraps the default SSL socket factory: each of the six createSocket overloads builds its socket
 * through the delegate, then passes it through enableTLS before returning it. Cipher suite queries
 * go to the delegate unchanged.
 */
package com.cisco.cts_framework.webaccess;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for https on API 19, whose sockets support TLS 1.2 but do not enable it: every
 * socket made by the default SSL context's factory (so the platform's key and trust stores apply)
 * gets TLS 1.2 added to its enabled protocols.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    private static final String TLS_1_2 = "TLSv1.2";

    private final SSLSocketFactory delegate;

    public TLSSocketFactory() throws NoSuchAlgorithmException {
        // SSLContext.getDefault throws NoSuchAlgorithmException when no default context can be
        // built, so construction fails rather than leaving delegate null.
        delegate = SSLContext.getDefault().getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is not yet connected, so the protocols set here apply to its first handshake.
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s. With autoClose, closing the returned
        // socket also closes s.
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLS(Socket socket) {
        // Any socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The check is needed because setEnabledProtocols rejects a protocol the socket does
            // not support.
            if (Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_1_2)) {
                // The LinkedHashSet keeps the enabled order and ignores TLSv1.2 if it is already
                // enabled. For example, {TLSv1, TLSv1.1} becomes {TLSv1, TLSv1.1, TLSv1.2}.
                Set<String> protocols = new LinkedHashSet<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
                protocols.add(TLS_1_2);
                sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
            }
        }
        return socket;
    }
}
