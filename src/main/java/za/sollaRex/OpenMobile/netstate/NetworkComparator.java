/*
 * Orders Wi-Fi networks for display, where a negative result places the first argument earlier.
 * Networks flagged sort-to-top lead; then an exclusive network is weighed against a non-exclusive
 * one; otherwise a higher access-type ordinal wins, and signal level breaks the remaining ties.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.Comparator;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ProviderType;

final class NetworkComparator implements Comparator {
	NetworkComparator(NetworkSorter paramNetworkSorter) {
		this.sorter = paramNetworkSorter;
	}

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		return compare((WifiNetwork) paramObject1, (WifiNetwork) paramObject2);
	}

	public final int compare(WifiNetwork paramWifiNetwork1,
			WifiNetwork paramWifiNetwork2) {
		int i = -1;
		// If the first network is sort-to-top the result stays -1, even when the second one is
		// sort-to-top as well.
		if (paramWifiNetwork1.extras == null || !paramWifiNetwork1.extras.getSortToTop()) {
			if (paramWifiNetwork2.extras != null && paramWifiNetwork2.extras.getSortToTop()) {
				i = 1;
			} else {
				if (paramWifiNetwork1.isExclusive() && !paramWifiNetwork2.isExclusive()) {
					// An exclusive network yields to a non-exclusive one only when the latter has
					// a provider type other than Unknown or Other; otherwise signal level decides.
					if (paramWifiNetwork2.getAccessType().ordinal() != ProviderType.Unknown.ordinal()
							&& paramWifiNetwork2.getAccessType().ordinal() != ProviderType.Other.ordinal()) {
						return 1;
					}
					return NetworkSorter.compareSignal(paramWifiNetwork1, paramWifiNetwork2);
				} else if (paramWifiNetwork2.isExclusive() && !paramWifiNetwork1.isExclusive()) {
					if (paramWifiNetwork1.getAccessType().ordinal() != ProviderType.Unknown.ordinal()
							&& paramWifiNetwork1.getAccessType().ordinal() != ProviderType.Other.ordinal()) {
						return i;
					}
					return NetworkSorter.compareSignal(paramWifiNetwork1, paramWifiNetwork2);
				} else if (paramWifiNetwork1.isExclusive() && paramWifiNetwork2.isExclusive()) {
					return NetworkSorter.compareSignal(paramWifiNetwork1, paramWifiNetwork2);
				} else if (!paramWifiNetwork1.isExclusive() && !paramWifiNetwork2.isExclusive()) {
					// The higher ordinal comes first: ordinals 2 and 3 give 1, so the second
					// network sorts ahead.
					if (paramWifiNetwork1.getAccessType().ordinal() < paramWifiNetwork2.getAccessType().ordinal()) {
						return 1;
					}
					if (paramWifiNetwork1.getAccessType().ordinal() > paramWifiNetwork2.getAccessType().ordinal()) {
						return i;
					}
					return NetworkSorter.compareSignal(paramWifiNetwork1, paramWifiNetwork2);
				}
				i = 0;
			}
		}
		return i;
	}

	final NetworkSorter sorter;
}
