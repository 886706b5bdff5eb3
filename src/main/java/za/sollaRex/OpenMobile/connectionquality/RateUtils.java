package za.sollaRex.OpenMobile.connectionquality;

import java.util.concurrent.TimeUnit;

public final class RateUtils {
	// Average bytes per second; an elapsed time under one second counts as one second.
	public static double calculate(final long n, final long n2) {
		final double seconds = n2 / (double) TimeUnit.SECONDS.toNanos(1L);
		double n3;
		if (seconds >= 1.0) {
			n3 = n / seconds;
		}
		else {
			n3 = n;
		}
		return n3;
	}
	
	public static DataRate convert(final double bytesPerSecond) {
		final DataRate dataRate = new DataRate();
		final double kilobitsPerSecond = 0.0078125 * bytesPerSecond;
		dataRate.bytesPerSecond = bytesPerSecond;
		dataRate.kbps = kilobitsPerSecond;
		dataRate.kilobytesPerSecond = 9.765625E-4 * bytesPerSecond;
		dataRate.mbps = kilobitsPerSecond * 9.765625E-4;
		return dataRate;
	}
}
