/*
 * Holds the quality-of-service limits for one traffic category: maximum latency, minimum download
 * and upload rates, and packet loss percentage. The package-private constructor sets them and
 * there are no setters. UNSET holds -1.
 */
package za.sollaRex.OpenMobile.config;

public final class QosRequirement {
	public static int UNSET = -1;

	private TrafficCategory appType;

	private int maxLatency;

	private long minDownloadBytesPerSecond;

	private long minUploadBytesPerSecond;

	private int packetLossPercent;

	QosRequirement(TrafficCategory appType, int maxLatency,
			int minDownloadKiloBitsPerSecond, int minUploadKiloBitsPerSecond,
			int packetLossPercent) {
		this.appType = appType;
		this.maxLatency = maxLatency;
		this.minDownloadBytesPerSecond = minDownloadKiloBitsPerSecond;
		this.minUploadBytesPerSecond = minUploadKiloBitsPerSecond;
		this.packetLossPercent = packetLossPercent;
	}

	public final TrafficCategory getAppType() {
		return appType;
	}

	public final int getMaxLatency() {
		return maxLatency;
	}

	public final long getMinDownloadBytesPerSecond() {
		return minDownloadBytesPerSecond;
	}

	public final long getMinUploadBytesPerSecond() {
		return minUploadBytesPerSecond;
	}

	public final int getPacketLossPercent() {
		return packetLossPercent;
	}
}
