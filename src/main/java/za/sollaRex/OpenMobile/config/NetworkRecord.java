/*
 * Holds a network's SSID and a MAC value as a long, both set only by the constructor.
 */
package za.sollaRex.OpenMobile.config;

public class NetworkRecord
{
	private String ssid;
	private long mac;

	public NetworkRecord(String ssid, long mac)
	{
		this.ssid = ssid;
		this.mac = mac;
	}
}
