/*
 * Runnable that copies one upload sample into a shared ConnectionQualityStats, stores the
 * upload-statistics action string in the static currentAction, and passes it to the stats
 * listener.
 */
package za.sollaRex.OpenMobile.connectionquality;

final class UploadStatsNotifier implements Runnable {
	final double bytesPerSecond;
	final ConnectionQualityStats stats;
	final int progress;
	
	UploadStatsNotifier(final ConnectionQualityStats stats, final double bytesPerSecond, final int progress) {
		this.stats = stats;
		this.bytesPerSecond = bytesPerSecond;
		this.progress = progress;
	}
	
	@Override
	public final void run() {
		ConnectionQualityStats.currentAction = "za.sollaRex.OpenMobile.UPLOAD_STATISTICS";
		this.stats.uploadRate = this.bytesPerSecond;
		// Stored progress never goes down, so a late 30 after 70 keeps 70.
		if (this.progress > this.stats.uploadProgress) {
			this.stats.uploadProgress = this.progress;
		}
		this.stats.listener.onNotify(ConnectionQualityStats.currentAction);
	}
}
