package za.sollaRex.OpenMobile.policy;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for holding data about specific authentication method <BR>
 * in connection with roaming. Holds list of excluded networks.
 */
final class AuthRoamingProfile {

    /**RoamingAlertManager instance. */
    final RoamingAlertManager manager;

    /** 
     * Notification suffix string for this roaming profile
     */
    String suffix = null;
    /** 
     * The authentication method this roaming profile refers to
     */
    String authMethod = null;

    /** List of exludedNetwork profiles */
    List excludedNetworks = null;

    /**
     * Controlled constructor for the class.
     * 
     * @param authMethod Authenticationmethod string
     * @param suffix suffix string 
     */
    AuthRoamingProfile(RoamingAlertManager manager, String authMethod, String suffix) {
        this.manager = manager;

        this.authMethod = authMethod;
        this.suffix = suffix;
        excludedNetworks = new LinkedList();
    }
}
