package za.sollaRex.OpenMobile.Hotspot;

import android.net.Uri;

public final class HotspotUris {
public static final Uri hotspotsUri = Uri.parse("content://za.sollaRex.OpenMobile.Hotspot.provider/Hotspots");
}
