/*
 * An Apache SSLSocketFactory whose sockets come from a TLS context that has TrustAllManager as its
 * only trust manager. It also uses an AllowAllHostnameVerifier, which accepts any host name.
 * HotspotHttp registers it as the https scheme when trust_all is set.
 */
package com.ixvirio.easywifi;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	private javax.net.ssl.SSLSocketFactory factory;

	public TrustAllSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		// The superclass gets a null key store. Both socket-creating overrides below delegate to
		// factory instead of to the superclass.
		super((KeyStore) null);
		try {
			SSLContext SSLContext = javax.net.ssl.SSLContext.getInstance("TLS");
			SSLContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
			factory = SSLContext.getSocketFactory();
			setHostnameVerifier(new AllowAllHostnameVerifier());
		} catch (Exception ex) {
		}
	}

	@Override
	public final Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(socket, host, port, autoClose);
	}
}
