/*
 * Builds, once at class load, a table from each ConnectivityState ordinal to a small int case
 * number.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.security.ConnectivityState;

// Ordinal lookup table for switches over ConnectivityStatus
final class ConnectivityStateMap {
	static final int[] statusSwitchMap = new int[ConnectivityState.values().length];

	static {
		// If ONLINE is absent at runtime, the NoSuchFieldError is swallowed and that state's entry
		// stays zero.
		try {
			// Only ONLINE maps to 1; every other state keeps the array default of 0.
			statusSwitchMap[ConnectivityState.ONLINE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
