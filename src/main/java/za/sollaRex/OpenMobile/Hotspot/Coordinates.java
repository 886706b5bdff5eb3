/*
 * Holds a latitude and longitude pair as strings. The fields are public and mutable, and the
 * getters return them as stored.
 */
package za.sollaRex.OpenMobile.Hotspot;

public final class Coordinates
{
	public String lat;
	public String lng;

	public Coordinates(String latValue, String lngValue)
	{
		this.lat = latValue;
		this.lng = lngValue;
	}

	public final String getLat()
	{
		return this.lat;
	}

	public final String getLng()
	{
		return this.lng;
	}
}
