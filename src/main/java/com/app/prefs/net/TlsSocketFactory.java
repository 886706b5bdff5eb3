/*
 * Creates TLS sockets for Apache HttpClient connection schemes, both new sockets and layers over
 * existing connections. Each factory instance builds one SSLContext lazily on the first socket
 * request and reuses it afterwards. That context uses the trust managers from
 * TlsHttpClient.getTrustManager(). connectSocket binds when asked, then connects using the
 * connection and read timeouts taken from the HTTP parameters.
 */
package com.app.prefs.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory
{
    /**
     * Null until the first socket is requested. It stays null if setup fails, so the next request
     * tries again.
     */
    private SSLContext sslContext = null;

    private static SSLContext createSslContext() throws SslSetupException
    {
        try
        {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default source.
            sslContext.init
            (
                null,
                TlsHttpClient.getTrustManager(),
                null
            );
            return sslContext;
        }
        catch (final Exception e)
        {
            // Any setup failure, such as NoSuchAlgorithmException or KeyManagementException,
            // becomes an IOException subtype, so callers of the socket methods need only handle
            // IOException.
            throw new SslSetupException(e.getMessage(), e);
        }
    }

    private SSLContext getSslContext() throws SslSetupException
    {
        if (sslContext == null) sslContext = createSslContext();
        return sslContext;
    }

    @Override
    public Socket connectSocket
    (
        final Socket sock, final String host, final int port,
        final InetAddress localAddress, final int localPort,
        final HttpParams params
    )
    throws IOException
    {
        final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        final int soTimeout = HttpConnectionParams.getSoTimeout(params);

        final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must be an SSLSocket; otherwise the cast fails with
        // ClassCastException.
        final SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());

        if ((localAddress != null) || (localPort > 0))
        {
            // we need to bind explicitly
            final int localPort2 = (localPort >= 0) ? localPort : 0;

            // A negative port is replaced by 0 so the system picks one. For example, a set
            // localAddress with localPort -1 binds to port 0.
            final InetSocketAddress isa = new InetSocketAddress(localAddress, localPort2);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);
        // The read timeout is applied after connecting; a value of 0 means reads block without
        // limit.
        sslsock.setSoTimeout(soTimeout);

        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket sock, String host, int port, boolean autoClose)
            throws IOException
    {
        return getSslContext().getSocketFactory().createSocket(sock, host, port, autoClose);
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Every instance of exactly this class counts as equal, while subclasses never do.
        // hashCode matches this by returning the class's own hash.
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    @Override
    public int hashCode()
    {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(final Socket sock)
    {
        return true; // always secure
    }
}
