/*
 * A raw ArrayList of WifiNetwork records with a last-access time and an exclusive flag. clone
 * deep-copies each record through WifiNetwork.clone and carries over the access time.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;
import java.util.ListIterator;

public final class WifiNetworkList extends ArrayList {
	/**
	 * Zero until updateAccessTime is first called.
	 */
	long lastAccessTime;
	boolean exclusive;

	public WifiNetworkList() {
		this.exclusive = false;
	}

	/**
	 * Null entries are dropped rather than copied, and the exclusive flag is not carried over, so
	 * the copy starts non-exclusive. Elements are cast to WifiNetwork, so any other element type
	 * throws ClassCastException.
	 */
	public final WifiNetworkList clone() {
		WifiNetworkList networkList = new WifiNetworkList();
		networkList.lastAccessTime = this.lastAccessTime;
		ListIterator iterator = listIterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				WifiNetwork wifiNetwork = (WifiNetwork) iterator
						.next();
				if (wifiNetwork != null) {
					networkList.add(wifiNetwork.clone());
				}
			}
		}
		return networkList;
	}

	public final long getLastAccessTime() {
		return this.lastAccessTime;
	}

	public final boolean isExclusive() {
		return this.exclusive;
	}

	public final void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public final void updateAccessTime() {
		this.lastAccessTime = System.currentTimeMillis();
	}
}
