/*
 * Receives each ping time, then the server, ping output and status.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.net.URL;

interface LatencyListener {
	void onLatencyProgress(final float p0);
	
	void onLatencyTestComplete(final URL p0, final String p1, final boolean p2);
}
