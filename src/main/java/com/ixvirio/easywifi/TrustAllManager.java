/*
 * Implements an X509 trust manager whose check methods all return without throwing, so every
 * presented certificate chain passes.
 */
package com.ixvirio.easywifi;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

	@Override
	public final void checkClientTrusted(X509Certificate[] cert, String s) {
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] cert, String s) {
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Reports the accepted issuers as null rather than as an empty array.
		return null;
	}
}
