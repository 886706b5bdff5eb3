/*
 * Lists the measurement kinds that a ScoreCategory is tagged with.
 */
package za.sollaRex.OpenMobile.config;

public enum MetricType 
{
	NONE, LATENCY, PACKETLOSS, UPLOAD, DOWNLOAD
}
