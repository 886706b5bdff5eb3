/*
 * Calls owner.enableNetworkLocation on its own named thread with a flag fixed at construction,
 * keeping that call off the caller's thread.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;

final class NetLocationTask extends CrashAwareThread {
  final ConnectionManager owner;
  boolean enabled;
  
  public NetLocationTask(ConnectionManager owner, boolean isEnabled) {
    super("OM.OnNetLocation");
    this.owner = owner;
    enabled = isEnabled;
  }

  @Override
  public final void run() {
	owner.enableNetworkLocation(enabled);
  }
}
