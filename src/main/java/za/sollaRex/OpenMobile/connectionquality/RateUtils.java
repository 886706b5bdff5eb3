/*
 * Turns a byte count and elapsed nanoseconds into an average byte rate, then scales that rate into
 * a DataRate with kilobyte and bit-based units.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.util.concurrent.TimeUnit;

public final class RateUtils {
	// Average bytes per second; an elapsed time under one second counts as one second.
	public static double calculate(final long bytes, final long elapsedNanos) {
		final double seconds = elapsedNanos / (double) TimeUnit.SECONDS.toNanos(1L);
		double bytesPerSecond;
		if (seconds >= 1.0) {
			bytesPerSecond = bytes / seconds;
		}
		else {
			bytesPerSecond = bytes;
		}
		return bytesPerSecond;
	}
	
	public static DataRate convert(final double bytesPerSecond) {
		final DataRate dataRate = new DataRate();
		// Multiplies by 8/1024, so 1024 B/s gives 8 kbps and 1 kilobyte per second.
		final double kilobitsPerSecond = 0.0078125 * bytesPerSecond;
		dataRate.bytesPerSecond = bytesPerSecond;
		dataRate.kbps = kilobitsPerSecond;
		dataRate.kilobytesPerSecond = 9.765625E-4 * bytesPerSecond;
		dataRate.mbps = kilobitsPerSecond * 9.765625E-4;
		return dataRate;
	}
}
