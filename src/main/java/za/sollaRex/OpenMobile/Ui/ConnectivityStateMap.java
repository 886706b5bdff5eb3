package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.connectivity.ConnectivityStatus;

// Ordinal lookup table for switches over ConnectivityStatus
final class ConnectivityStateMap {
	static final int[] statusSwitchMap = new int[ConnectivityStatus.values().length];

	static {
		try {
			statusSwitchMap[ConnectivityStatus.ONLINE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
