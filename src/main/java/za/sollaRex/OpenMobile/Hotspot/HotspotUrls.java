package za.sollaRex.OpenMobile.Hotspot;

import android.net.Uri;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;

/**
 * The addresses the hotspot finder queries: the provider's hotspot directory
 * server and the Google geocoding, places, street view and static map services.
 */
public final class HotspotUrls
{
	private static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/";

	/** The hotspot directory server of the profile, or the default one. */
	private static String getHotspotHostname()
	{
		Config config = Config.getInstance(App.getContext());
		String hostname = null;
		if (ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState() != 1)
		{
			hostname = config.getHotspotHostname();
		}
		return StringUtils.isNullOrEmpty(hostname) ? config.getDefaultHotspotHostname() : hostname;
	}

	static Uri.Builder hotspotServer(String path)
	{
		return Uri.parse(getHotspotHostname() + path).buildUpon()
				.appendQueryParameter("api_key", App.getContext().getResources().getString(R.string.default_hotspot_api_key));
	}

	public static String getHotspotListingURI(String latitude, String longitude, float radius, int limit, String siteTypes, String keyword)
	{
		Uri.Builder builder = hotspotServer("/gethotspots").appendQueryParameter("lat", latitude)
				.appendQueryParameter("lng", longitude).appendQueryParameter("radius", String.valueOf(radius))
				.appendQueryParameter("limit", String.valueOf(limit));
		if (siteTypes != null)
			builder.appendQueryParameter("sitetype", siteTypes);
		if (!StringUtils.isNullOrEmpty(keyword))
			builder.appendQueryParameter("keyword", keyword);
		return builder.build().toString();
	}

	public static String getSampledHotspotsURI(String latitude, String longitude, float radius, int limit, int page, String userQuery)
	{
		Uri.Builder builder = hotspotServer("/getsampledhotspots").appendQueryParameter("lat", latitude)
				.appendQueryParameter("lng", longitude).appendQueryParameter("radius", String.valueOf(radius))
				.appendQueryParameter("limit", String.valueOf(limit)).appendQueryParameter("page", String.valueOf(page));
		if (userQuery != null)
			builder.appendQueryParameter("sitetype", userQuery);
		return builder.build().toString();
	}

	public static String getGoogleAPIKeyURI()
	{
		return hotspotServer("/getmapkey").build().toString();
	}

	private static Uri.Builder google(String path)
	{
		return Uri.parse(GOOGLE_MAPS_API + path).buildUpon().appendQueryParameter("key", App.getHSFGoogleAPIKey());
	}

	public static String getGoogleMapGeocodingURI(String address)
	{
		return google("geocode/json").appendQueryParameter("address", address).build().toString();
	}

	public static String getGooglePlaceBasicURI(String latitude, String longitude, String radius, String keyword)
	{
		return google("place/nearbysearch/json").appendQueryParameter("location", latitude + "," + longitude)
				.appendQueryParameter("radius", radius).appendQueryParameter("keyword", keyword).build().toString();
	}

	public static String getGooglePlaceDetailURI(String reference)
	{
		return google("place/details/json").appendQueryParameter("reference", reference).build().toString();
	}

	public static String getGooglePlacePhotoURI(String photoReference, String maxWidth, String maxHeight)
	{
		return google("place/photo").appendQueryParameter("photoreference", photoReference)
				.appendQueryParameter("maxwidth", maxWidth).appendQueryParameter("maxheight", maxHeight).build().toString();
	}

	/** Street view image of the given size (height, width) at the given place. */
	public static String getGoogleStreetViewURI(String height, String width, String latitude, String longitude)
	{
		return google("streetview").appendQueryParameter("size", width + "x" + height)
				.appendQueryParameter("location", latitude + "," + longitude).build().toString();
	}

	/** Static map image of the given size (height, width) with a marker at the given place. */
	public static String getGoogleStaticMapURI(String height, String width, String latitude, String longitude)
	{
		return google("staticmap").appendQueryParameter("size", width + "x" + height).appendQueryParameter("zoom", "16")
				.appendQueryParameter("markers", latitude + "," + longitude).build().toString();
	}
}
