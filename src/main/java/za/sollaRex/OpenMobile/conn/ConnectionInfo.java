/*
 * Pairs a network type, fixed at construction, with a connection status that can be replaced at
 * any time.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;

public class ConnectionInfo implements TransportNetwork
{
  protected final NetworkType networkType;
  /**
   * The constructor does not set this, so getConnectionStatus returns null until a status is set.
   */
  protected ConnectionStatus connectionStatus;
  public ConnectionInfo(NetworkType networkType)
  {
    this.networkType = networkType;
  }

  public ConnectionStatus getConnectionStatus()
  {
    return this.connectionStatus;
  }

  public final NetworkType getNetworkType()
  {
    return this.networkType;
  }
  public void setConnectionStatus(ConnectionStatus connectionStatus)
  {
    this.connectionStatus = connectionStatus;
  }
}
