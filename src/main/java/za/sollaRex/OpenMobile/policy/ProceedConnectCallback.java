package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * Callback class for handling proceedConnect given type of connection.
 * Implementing classes: LoginProceedHandler, ProceedConnectHandler.
 */
interface ProceedConnectCallback {

    /**
     * Method for handling proceedConnect.
     * 
     * @param network Wifi network to connect to
     * @param mode ConnectionMode instance type for this method call
     */
    void proceedConnect(WifiNetwork network, ConnectionMode mode);

}
