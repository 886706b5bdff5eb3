/*
 * Measures latency by handing a request to a started LatencyConnector thread, waiting two seconds,
 * then stopping and joining that thread before reading the request's result.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.io.IOException;

public final class LatencyProbe {
	static int defaultPort;
	static int port;
	
	static {
		LatencyProbe.defaultPort = 80;
		LatencyProbe.port = LatencyProbe.defaultPort;
	}
	
	public final String getLatency(final String s) throws IOException, InterruptedException {
		final LatencyConnector latencyConnector = new LatencyConnector();
		latencyConnector.start();
		final LatencyRequest latencyRequest = new LatencyRequest(s);
		try {
			latencyConnector.connect(latencyRequest);
			Thread.sleep(2000L);
		} finally {
			// Runs even if connect or the sleep throws, so the thread is always halted and joined.
			latencyConnector.halt();
			latencyConnector.join();
		}
		return latencyRequest.getLatency();
	}
}
