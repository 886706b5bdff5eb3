package za.sollaRex.OpenMobile.connectionquality;

/**
 * A transfer rate in the units the speed test shows.
 */
public final class DataRate {
	public double bytesPerSecond;
	public double kbps;
	public double kilobytesPerSecond;
	public double mbps;
}
