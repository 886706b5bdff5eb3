package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * The Class is created to route the proceeding 
 * of a wifi connection attempt 
 *
 */
final class ProceedConnectHandler implements ProceedConnectCallback {

    /**PolicyManager instance */
    final PolicyManager manager;

    /**
     * Constructor for the class. 
     * This constructor should not be used by the outsiders. 
     * The class should be instantiated only by the outer class.
     */
    ProceedConnectHandler(PolicyManager manager) {
        this.manager = manager;
    }
    
    
    /**
     * To notify proceed connect to the wifi connection attempt.
     */
    @Override
    public final void proceedConnect(WifiNetwork network, ConnectionMode mode) {
        manager.notifyProceedConnect(network, mode);        
    }
    
}
