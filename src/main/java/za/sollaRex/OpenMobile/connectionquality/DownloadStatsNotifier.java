/*
 * Runnable that copies one download sample into a shared ConnectionQualityStats, stores the
 * download-statistics action string in the static currentAction, and passes it to the stats
 * listener.
 */
package za.sollaRex.OpenMobile.connectionquality;

final class DownloadStatsNotifier implements Runnable {
	final ConnectionQualityStats stats;
	final double bytesPerSecond;
	final int progress;
	
	DownloadStatsNotifier(final ConnectionQualityStats stats, final double bytesPerSecond, final int progress) {
		this.stats = stats;
		this.bytesPerSecond = bytesPerSecond;
		this.progress = progress;
	}
	
	@Override
	public final void run() {
		ConnectionQualityStats.currentAction = "za.sollaRex.OpenMobile.DOWNLOAD_STATISTICS";
		this.stats.downloadRate = this.bytesPerSecond;
		// Progress only rises: with 60 stored, a later sample of 40 leaves 60.
		if (this.progress > this.stats.downloadProgress) {
			this.stats.downloadProgress = this.progress;
		}
		this.stats.listener.onNotify(ConnectionQualityStats.currentAction);
	}
}
