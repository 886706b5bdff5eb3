package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * Contains information about a connection that is either 
 * pending or in the process of being made.
 */
public final class PendingConnection {

	private final ConnectionMode mode;
	private final WifiNetwork network;
	
	/**
	 * Constructs a PendingConnection object.
	 * @param network information about the network being, or about to be, connected to
	 * @param mode the way in which the connection was, or will be, made
	 */
	public PendingConnection(WifiNetwork network, ConnectionMode mode) {
		this.mode = mode;
		this.network = network;
	}
	
	/**
	 * Gets the way in which the connection was, or will be, made
	 * @return the way in which the connection was, or will be, made
	 */
	public ConnectionMode getConnectionMode() {
		return this.mode;
	}
	
	/**
	 * Gets information about the network being, or about to be, connected to
	 * @return information about the network being, or about to be, connected to
	 */
	public WifiNetwork getNetwork() {
		return this.network;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Pending connection request info: ").append(this.network.toString());
		return buffer.toString();
	}
}
