/*
 * Event reporting an SSID together with an exclusive flag for it. Both are set in the constructor
 * and are only read afterwards.
 */
package za.sollaRex.OpenMobile.events;

public class OMWiFiNetworkExclusiveChangeEvent extends OMEvent {

    private boolean exclusiveOn;
    private String ssid;


    public OMWiFiNetworkExclusiveChangeEvent(String ssid, boolean exclusiveOn) {
        this.ssid = ssid;
        this.exclusiveOn = exclusiveOn;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isExclusiveOn() {
        return exclusiveOn;
    }
}
