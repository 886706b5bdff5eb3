/*
 * Receives the final HTTP response of a pre-auth fetch, or null on failure.
 */
package za.sollaRex.OpenMobile.preauth;

import za.sollaRex.OpenMobile.http2.HttpResponse2;

public interface PreAuthCallback {
	void onFinish(HttpResponse2 response);
}
