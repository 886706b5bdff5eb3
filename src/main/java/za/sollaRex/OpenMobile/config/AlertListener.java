/*
 * Receives the callbacks that RoamingAlertParser makes as it finds alert settings and excluded
 * networks.
 */
package za.sollaRex.OpenMobile.config;

public interface AlertListener
{
	public void enableAlerts(boolean enable);

	public void addAlert(String name, String args);

	public void exludeNetwork(String nameRef, String ssid, String mac);
}
