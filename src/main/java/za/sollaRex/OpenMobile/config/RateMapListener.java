/*
 * Callback interface that receives rate-map entries as a limit type with prefix and suffix
 * strings.
 */
package za.sollaRex.OpenMobile.config;

import za.sollaRex.OpenMobile.Util.LimitType;

public interface RateMapListener {

	void addRateMap(LimitType selector, String prefix, String suffix);

}
