/*
 * Holds one day's opening and closing time strings, linked to an owning record.
 */
package za.sollaRex.OpenMobile.Hotspot;

public final class DayHours {
    public String openTime;
    public String closeTime;
    final HotspotGPRecord owner;

    public DayHours(HotspotGPRecord record) {
        this.owner = record;
    }
}
