/*
 * Receives one store's policy id, delimiter and version, as CMPolicyParser reports them.
 */
package za.sollaRex.OpenMobile.config;

public interface StoreInfoListener {
	public void addStoreInfo(String storeId, String id, String delimiter, String version);
}
