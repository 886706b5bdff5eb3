/*
 * Receives upload rate and progress updates, then the final rate and status.
 */
package za.sollaRex.OpenMobile.connectionquality;

interface UploadListener {
	void onUploadProgress(final double p0, final int p1);
	
	void onUploadTestComplete(final double p0, final boolean p1);
}
