/*
 * Mutable holder of an SSID, a BSSID and the NetworkDataMap for that network. It takes no
 * constructor arguments, so each field stays null until its setter is called.
 */
package za.sollaRex.OpenMobile.network.data;

public final class NetworkState
{
	private String			ssid;
	private String			bssid;
	private NetworkDataMap	networkData;

	public final String getBssid()
	{
		return bssid;
	}

	public final NetworkDataMap getFhisNetworkData()
	{
		return networkData;
	}

	public final String getSsid()
	{
		return ssid;
	}

	public final void setBssid(String bssid)
	{
		this.bssid = bssid;
	}

	public final void setFhisNetwork(NetworkDataMap networkData)
	{
		this.networkData = networkData;
	}

	public final void setSsid(String ssid)
	{
		this.ssid = ssid;
	}
}
