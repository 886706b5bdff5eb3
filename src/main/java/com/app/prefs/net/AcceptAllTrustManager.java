/*
 * Supplies the X509 trust checks for TLS connections. Client chains are only logged and pass
 * without any check. Server chains are logged and then verified by the platform's default X509
 * trust manager, which throws CertificateException when it rejects them. A fresh default
 * TrustManagerFactory is built for each server check.
 */
package com.app.prefs.net;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class AcceptAllTrustManager implements X509TrustManager
{    
	@Override
	public final void checkClientTrusted(final X509Certificate[] cert, final String authType)
	{
	    // Nothing is thrown here, so any client chain passes.
	    Log.d(TlsHttpClient.TAG, "TrustManager.checkClientTrusted called");
    }

	@Override
	public final void checkServerTrusted(final X509Certificate[] cert, final String authType) throws CertificateException
	{
	    Log.d(TlsHttpClient.TAG, "TrustManager.checkServerTrusted called");
	    // validate the server chain against the platform's trusted certificate authorities
	    platformTrustManager().checkServerTrusted(cert, authType);
    }

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
	    Log.d(TlsHttpClient.TAG, "TrustManager.getAcceptedIssuers called");
	    return null;
    }

	/**
	 * Initialising the factory with a null KeyStore makes it use the system's default trust store,
	 * and the first X509TrustManager it offers is returned. Setup failures, and the absence of any
	 * X509 manager, both surface as CertificateException, so checkServerTrusted has a single
	 * failure type.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException
	{
	    try
	    {
	        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        factory.init((KeyStore) null);
	        for (final TrustManager manager : factory.getTrustManagers())
	        {
	            if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
	        }
	    }
	    catch (final GeneralSecurityException e)
	    {
	        throw new CertificateException(e);
	    }
	    throw new CertificateException("No platform X509TrustManager available");
	}
}
