/*
 * Describes one named remote file and fetches it into an app-private folder; the constructor works
 * out the local file name and an escaped URL once, and downloadToInternalMemory uses both.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpUtil;

public final class DownloadableResource {
	private boolean compressed;

	private String filename;

	private String name;

	private String url;

	public DownloadableResource(final String name, final boolean compressed,
			final String url) {
		this.name = name;
		this.compressed = compressed;

		int separatorIndex = url.lastIndexOf('/');
		if (separatorIndex >= 0) {
			this.filename = url.substring(separatorIndex + 1);
		} else {
			this.filename = url;
		}

		this.url = url.replace(" ", "%20");
	}

	public final boolean downloadToInternalMemory(Context context, String resourceFolder) {
		boolean downloaded = false;
		// getDir returns the private folder and creates it if needed. The file is written to that
		// folder plus filename, and the method returns what HttpUtil.downloadFile reports.
		File dir = context.getDir(resourceFolder,Context.MODE_PRIVATE);
		File cacheDir = new File(dir, "");
		if (!cacheDir.exists()) {
			OmLog.e("OM.ResourceXml", "Failed to create directory");
		} else {
			String fileName = cacheDir.getAbsolutePath() + "/" + filename;
			downloaded = HttpUtil.downloadFile(url, fileName);
			if (downloaded) {
				OmLog.i("OM.ResourceXml", "Downloaded " + fileName);
			} else {
				OmLog.e("OM.ResourceXml", "FAILED TO DOWNLOAD " + fileName);
			}
		}
		return downloaded;
	}

	public final String getFilename() {
		return this.filename;
	}

	public final String getName() {
		return this.name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}
}
