/*
 * Runs the offline hotspot database query on its own named thread. When the finder reports the
 * database ready, it looks up hotspots near the finder's current location, stores them on the
 * finder and broadcasts a status together with their distinct SSIDs. Otherwise it broadcasts
 * status 0 with no SSIDs.
 */
package za.sollaRex.OpenMobile.Hotspot;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;

final class StartDbQueryTask extends CrashAwareThread {

    final HotspotLocationFinder finder;

    public StartDbQueryTask(HotspotLocationFinder finder) {
        super("OM.StartDbQuery");
        this.finder = finder;
    }


    public final void run() {
        try {
            // status codes: 1 = hotspots found, -1 = none found, 0 = database not ready
            if (this.finder.getOfflineDatabaseStatus() == LocationQueryStatus.READY_FOR_QUERY) {
                OmLog.i("OM.HotspotLocationFinder", "Querying DB now");
                // The finder's location must already be set, normally by LocationEventReceiver;
                // its coordinates are passed as decimal strings.
                String latitude = String.valueOf(this.finder.location.getLatitude());
                String longitude = String.valueOf(this.finder.location.getLongitude());
                // The result replaces the finder's hotspots list, the same field
                // HotspotOfflineDbStatusReceiver sets to null when the database goes away.
                this.finder.hotspots = HotspotDBWrapper.getNearbyLocationsFromDB(latitude, longitude, (String) null, (String) null, 2.0);
                if (!this.finder.hotspots.isEmpty()) {
                    OmLog.i("OM.HotspotLocationFinder", "DB Search Positive");
                    HotspotLocationFinder.broadcastGeocodeStatus(1, HotspotLocationFinder.getDistinctSsids(this.finder.hotspots));
                } else {
                    OmLog.i("OM.HotspotLocationFinder", "DB Search Negative");
                    HotspotLocationFinder.broadcastGeocodeStatus(-1, HotspotLocationFinder.getDistinctSsids(this.finder.hotspots));
                }
            } else {
                OmLog.i("OM.HotspotLocationFinder", "Not initiating DB query : " + this.finder.getOfflineDatabaseStatus().toString());
                HotspotLocationFinder.broadcastGeocodeStatus(0, null);
            }
        } catch (Exception e) {
            // Any exception, such as a location that is still null, is only logged, and no status
            // is broadcast for that run.
            OmLog.e("OM.HotspotLocationFinder", e.getMessage());
        }
    }
}
