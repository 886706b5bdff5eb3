package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.Util.OmFormat;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Class for holding information about excluded <BR>
 * network ssid and bssid.
 */
final class ExcludedNetwork {

    /**RoamingAlertManager instance.*/
    final RoamingAlertManager manager;

    /**SSID of excluded network */
    private String name; 
    /**BSSID of excluded network */
    private String address;

    /**
     * Creates a new instance if ExcludedNetwork class
     * 
     * @param ssid ssid of excluded network
     * @param bssid bssid of excluded network
     */
    public ExcludedNetwork(RoamingAlertManager manager, String ssid, String bssid) {
        this.manager = manager;
        this.name = ssid;
        this.address = OmFormat.convertToOMFormat(bssid);
    }

    /**
     * Compares networks.<BR>
     * 
     * @param other network instance to compare with
     * @return returns true if networks matched
     */
    public final boolean compareTo(ExcludedNetwork other) {

        return name.compareToIgnoreCase(other.name) == 0
                && (StringUtils.isNullOrEmpty(address) || (other.address != null && address
                        .compareToIgnoreCase(other.address) == 0));
    }

    @Override
    public final String toString() {
        if (address == null)
            return name;
        else
            return name + " <" + address + ">";
    }
}
