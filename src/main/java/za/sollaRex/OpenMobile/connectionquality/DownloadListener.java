/*
 * Receives download rate and progress updates, then the final rate and status.
 */
package za.sollaRex.OpenMobile.connectionquality;

interface DownloadListener {
	void onDownloadProgress(final double p0, final int p1);
	
	void onDownloadTestComplete(final double p0, final boolean p1);
}
