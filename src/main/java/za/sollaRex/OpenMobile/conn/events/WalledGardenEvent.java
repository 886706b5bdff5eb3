/*
 * Named "WalledGardenEvent", it carries an InternetLostEvent payload built from mode and network,
 * optionally with an explicit walled-garden flag.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.InternetLostEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class WalledGardenEvent extends ConnectivityEvent {
	
	/**
	 * Leaves the walled-garden flag to InternetLostEvent's own two-argument constructor.
	 */
	public WalledGardenEvent(ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("WalledGardenEvent");
		payload = new InternetLostEvent(connMode, currentNetwork);
	}

	/**
	 * Passes the caller's isWalledGarden flag straight into the payload.
	 */
	public WalledGardenEvent(boolean isWalledGarden, ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("WalledGardenEvent");
		payload = new InternetLostEvent(isWalledGarden, connMode, currentNetwork);
	}
}
