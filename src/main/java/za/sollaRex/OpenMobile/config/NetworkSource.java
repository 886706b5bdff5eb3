/*
 * Tags where a WifiNetwork record came from; its constructor takes one.
 */
package za.sollaRex.OpenMobile.config;

public enum NetworkSource {
	UNKNOWN,
	DIRECTORY,
}
