/*
 * Sorts a list of Wi-Fi networks in place with a NetworkComparator bound to this sorter; that
 * comparator calls back into compareSignal as its final tie-breaker.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public final class NetworkSorter {
	private Comparator comparator = new NetworkComparator(this);

	// Orders networks by signal level, strongest first.
	static int compareSignal(WifiNetwork first, WifiNetwork second) {
		int firstLevel = first.uiSignalLevel;
		int secondLevel = second.uiSignalLevel;
		// Levels 40 and 60 give 1, putting the second network first.
		return firstLevel < secondLevel ? 1 : firstLevel == secondLevel ? 0 : -1;
	}

	public final void sortNetworks(ArrayList paramArrayList) {
		Collections.sort(paramArrayList, this.comparator);
	}
}
