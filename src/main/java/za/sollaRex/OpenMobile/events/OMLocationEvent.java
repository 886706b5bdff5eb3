package za.sollaRex.OpenMobile.events;

/**
 * Event carrying a new location fix.
 */
public class OMLocationEvent extends OMEvent
{
	private String	lat;
	private String	lon;
	private String	provider;
	private long	retrievalTime;

	public OMLocationEvent(String lat, String lon, String provider, long retrievalTime)
	{
		this.lat = lat;
		this.lon = lon;
		this.provider = provider;
		this.retrievalTime = retrievalTime;
	}

	public String getLat()
	{
		return lat;
	}

	public String getLong()
	{
		return lon;
	}

	public String getProvider()
	{
		return provider;
	}
}
