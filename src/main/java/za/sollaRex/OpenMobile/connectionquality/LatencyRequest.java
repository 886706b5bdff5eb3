/*
 * One TCP connect-time measurement: target address, timestamps in milliseconds, and any error.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

final class LatencyRequest {
	SocketChannel channel;
	InetSocketAddress address;
	long startTime;
	long endTime;
	boolean finished;
	Exception error;
	
	LatencyRequest(final String s) {
		this.endTime = 0L;
		this.finished = false;
		try {
			this.address = new InetSocketAddress(InetAddress.getByName(s), LatencyProbe.port);
		}
		catch (IOException error) {
			this.error = error;
		}
	}
	
	/**
	 * An end time of 0 means no connect finished. A start of 1000 and an end of 1042 give "42ms";
	 * otherwise the result is the error text or "Timed out".
	 */
	public final String getLatency() {
		String string = "Timed out";
		if (this.endTime != 0L) {
			final long n = this.endTime - this.startTime;
			String string2 = Long.toString(n);
			string = string2 + "ms";
		}
		else if (this.error != null) {
			string = this.error.toString();
		}
		return string;
	}
}
