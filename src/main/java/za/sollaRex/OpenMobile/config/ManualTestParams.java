package za.sollaRex.OpenMobile.config;

/**
 * The settings of the manual (user started) speed test.
 */
public final class ManualTestParams {
	private long downloadTimeout;
	private long uploadTimeout;
	private int uploadSize;
	private String downloadResource;

	ManualTestParams(SelectionMode mode, long downloadTimeout, long uploadTimeout, int downloadSize, int uploadSize) {
		this.downloadTimeout = downloadTimeout;
		this.uploadTimeout = uploadTimeout;
		this.uploadSize = uploadSize;
	}

	public final String getDownloadResource() {
		return downloadResource;
	}

	final void setDownloadResource(String downloadResource) {
		this.downloadResource = downloadResource;
	}

	public final long getDownloadTimeout() {
		return downloadTimeout;
	}

	public final long getUploadTimeout() {
		return uploadTimeout;
	}

	public final int getUploadSize() {
		return uploadSize;
	}
}
