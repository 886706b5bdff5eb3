package za.sollaRex.OpenMobile.config;

/**
 * 
 * A hash map of cached TimedNetworkEntry objects keyed by network name, MAC address and action.
 * 
 */
public final class EntryMap extends java.util.HashMap {
}
