/*
 * Wraps an SSL socket factory from a TLS SSLContext built on the given trust manager, and narrows
 * each socket it creates to the allowed protocols. The allowed protocols are worked out once, in a
 * static initializer, by asking a socket from the platform's default factory which protocols it
 * supports and keeping those whose names do not contain "SSL". Each of the five createSocket
 * overloads delegates to the wrapped factory and then applies setProtocols to the result. If the
 * protocol list could not be worked out, sockets keep the platform's default protocols.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    public SSLSocketFactory delegate;
    public static String[] supportedProtocols;

    // collect the supported protocols without the SSL ones
    static {
        SSLSocketFactory defaultFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLSocket socket;
        try {
            socket = (SSLSocket) defaultFactory.createSocket();
            if (socket != null) {
                LinkedList listing = new LinkedList();
                String[] protos = socket.getSupportedProtocols();
                String itemStr;
                for (String proto : protos) {
                    // The comparison ignores case, but the original spelling is what gets stored:
                    // "SSLv3" is dropped and "TLSv1.2" is kept.
                    itemStr = proto.toUpperCase();
                    if (!itemStr.contains("SSL")) {
                        listing.add(proto);
                    }
                }
                supportedProtocols = (String[])(listing.toArray(new String[listing.size()]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform choose its own.
            context.init(null, new X509TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Turns the failure into an AssertionError; since that is an Error, EasyHttp's catch
            // (Exception) does not catch it.
            throw new AssertionError();
        }
    }

    public final void setProtocols(SSLSocket socket) {
        if (supportedProtocols != null)
            socket.setEnabledProtocols(supportedProtocols);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Sockets that are not SSLSocket instances are returned without changing their protocols.
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            setProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            setProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            setProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        if (socket instanceof SSLSocket) {
            setProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the
        // layered socket also closes the one underneath.
        Socket layered = delegate.createSocket(socket, host, port, autoClose);
        if (layered instanceof SSLSocket) {
            setProtocols((SSLSocket) layered);
        }
        return layered;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return null;
    }
}
