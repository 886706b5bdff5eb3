/*
 * Process-wide static holders for hotspot search data shared between classes, such as the offline
 * city labels that CityQueryTask writes.
 */
package za.sollaRex.OpenMobile.Hotspot;

import java.util.List;
import java.util.Set;

public final class HotspotState {
	public static List hotspotList;
	public static Coordinates currentLocation;
	public static Set<String> offlineCityNames;
	public static String lastSearchCity;
	public static Set savedSsids;
	public static HotspotGPRecord searchTarget;
}
