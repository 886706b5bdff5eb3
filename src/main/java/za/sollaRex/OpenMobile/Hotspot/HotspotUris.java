package za.sollaRex.OpenMobile.Hotspot;

import android.net.Uri;

public final class HotspotUris {
public static final Uri hotspotsUri = Uri.parse("content://za.sollaRex.OpenMobile.Hotspot.provider/Hotspots");

/** The offline hotspot database (zipped) of the given region on the hotspot directory server. */
public static String getHotspotDownloadURI(String region) {
return HotspotUrls.hotspotServer("/getofflinedata").appendQueryParameter("region", region).build().toString();
}
}
