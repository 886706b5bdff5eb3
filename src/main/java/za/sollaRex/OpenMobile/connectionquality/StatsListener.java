/*
 * Receives an action string naming which statistics just changed.
 */
package za.sollaRex.OpenMobile.connectionquality;

interface StatsListener {
	void onNotify(final String p0);
}
