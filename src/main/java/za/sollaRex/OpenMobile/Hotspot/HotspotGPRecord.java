/*
 * A mutable holder for one place's detail fields, with 'm'-prefixed getters and setters, plus two
 * maps: per-day DayHours and photo references. reset nulls every field, maps included. toString
 * flattens both maps through the two string helpers.
 */
package za.sollaRex.OpenMobile.Hotspot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class HotspotGPRecord {
    private String openNow;
    private String detailReference;
    /**
     * Starts as an empty HashMap, but reset and setmPhotoReferenceMap can make it null, so callers
     * of the getter must allow for null. The same holds for openHoursMap.
     */
    private Map photoReferenceMap = new HashMap();
    private String formattedAddress;
    private String phone;
    private Map openHoursMap = new HashMap();
    private String website;
    private String status;

    /**
     * Keys are cast to String and values to DayHours, so a value of another type throws
     * ClassCastException and a null value throws NullPointerException. Entry order is the map's
     * iteration order, which is unspecified for a HashMap. Example: {"1" -> 09:00/17:00} gives
     * "Day 1 09:00 17:00; ". A null map gives null and an empty map gives "".
     */
    public final String getOpenHoursMapString(Map hoursMap) {
        String result = null;
        if(hoursMap != null) {
            StringBuilder builder = new StringBuilder();
            Set days = hoursMap.keySet();
            Iterator iterator = days.iterator();

            while(iterator.hasNext()) {
                String day = (String)iterator.next();
                builder.append("Day ").append(day).append(" ");
                DayHours hours = (DayHours)hoursMap.get(day);
                builder.append(hours.openTime).append(" ").append(hours.closeTime).append("; ");
            }

            result = builder.toString();
        }

        return result;
    }

    /**
     * Same shape as the hours helper. Example: {"a" -> "ref1"} gives "Reference a ref1; ", and a
     * null value prints as "null". Returns null for a null map.
     */
    public final String getPhotoReferenceMapString(Map referenceMap) {
        String result = null;
        if(referenceMap != null) {
            StringBuilder builder = new StringBuilder();
            Set keys = referenceMap.keySet();
            Iterator iterator = keys.iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                builder.append("Reference ").append(key).append(" ");
                String reference = (String)referenceMap.get(key);
                builder.append(reference).append("; ");
            }

            result = builder.toString();
        }

        return result;
    }

    public final String getmDetailReference() {
        return this.detailReference;
    }

    public final String getmIsOpenNow() {
        return this.openNow;
    }

    /**
     * Returns the stored map itself, so changes a caller makes show up in this record.
     */
    public final Map getmOpenHoursMap() {
        return this.openHoursMap;
    }

    public final String getmPhone() {
        return this.phone;
    }

    public final Map getmPhotoReferenceMap() {
        return this.photoReferenceMap;
    }

    public final String getmStatus() {
        return this.status;
    }

    public final String getmWebsite() {
        return this.website;
    }

    /**
     * Maps are set to null rather than cleared, so after reset both map getters return null and
     * toString prints "null" for them.
     */
    public final void reset() {
        this.openNow = null;
        this.detailReference = null;
        this.photoReferenceMap = null;
        this.formattedAddress = null;
        this.phone = null;
        this.openHoursMap = null;
        this.website = null;
        this.status = null;
    }

    public final void setmDetailReference(String detailReference) {
        this.detailReference = detailReference;
    }

    public final void setmFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public final void setmIsOpenNow(String openNow) {
        this.openNow = openNow;
    }

    public final void setmOpenHoursMap(Map openHoursMap) {
        this.openHoursMap = openHoursMap;
    }

    public final void setmPhone(String phone) {
        this.phone = phone;
    }

    public final void setmPhotoReferenceMap(Map photoReferenceMap) {
        this.photoReferenceMap = photoReferenceMap;
    }

    public final void setmStatus(String status) {
        this.status = status;
    }

    public final void setmWebsite(String website) {
        this.website = website;
    }

    /**
     * The helpers return null for null maps, which string concatenation prints as "null".
     */
    public final String toString() {
        return "HotspotGPRecord [mIsOpenNow=" + this.openNow + ", mDetailReference=" + this.detailReference + ", mPhotoReferenceMap=" + this.getPhotoReferenceMapString(this.photoReferenceMap) + ", mFormattedAddress=" + this.formattedAddress + ", mPhone=" + this.phone + ", mOpenHoursMap=" + this.getOpenHoursMapString(this.openHoursMap) + ", mWebsite=" + this.website + ", mStatus=" + this.status + "]";
    }
}
