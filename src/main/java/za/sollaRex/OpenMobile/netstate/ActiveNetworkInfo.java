package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class ActiveNetworkInfo {
  WifiNetwork    network;
  ConnectionMode connectionMode;
  int            statusCode;
  Object         payload;

  /**
   * Returns the connection mode that is being used to authenticate.
   * 
   * @return
   *         OpenMobile Connection Mode.
   */
  public final ConnectionMode getConnectionMode() {
    return this.connectionMode;
  }

  /**
   * Returns the network object. Please don't write to this object.
   */
  public final WifiNetwork getNetwork() {
    return this.network;
  }

  /**
   * Returns the status code of the active network.
   */
  public final int getStatusCode() {
    return this.statusCode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("ActiveNetwork: ").append(network != null ? network.ssid : "null");
    sb.append(", ConnectionMode: ").append(connectionMode.toString());
    sb.append(",").append(String.format(" StatusCode: %d", statusCode));
    return sb.toString();
  }
}
