package za.sollaRex.OpenMobile.Data.BrownList;

import android.content.Context;

/*
 * Global state of the list downloads, shared by the download and extract services
 */
public final class DownloadState {

	private static DownloadState instance;

	private boolean downloading;
	private boolean processingLastRequest;

	private DownloadState() {
	}

	public static synchronized DownloadState getInstance(Context context) {
		if (instance == null)
			instance = new DownloadState();
		return instance;
	}

	public synchronized void setIsDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public synchronized boolean isProcessingLastRequest() {
		return processingLastRequest;
	}

	public synchronized void setProcessingLastRequest(boolean processingLastRequest) {
		this.processingLastRequest = processingLastRequest;
	}
}
