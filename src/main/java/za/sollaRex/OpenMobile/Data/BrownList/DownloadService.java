/*
 * Handles each download request on the IntentService worker thread. It reads the URL, file name,
 * list flag and content type from the intent, and marks DownloadState as downloading. It then
 * streams the HTTP response body into a file in the app-private "om_temp" directory. Finally it
 * broadcasts an OMDownloadCompletedEvent carrying the file path, name, content type, success flag
 * and list flag. The event is sent whether the download succeeded or failed. The downloading flag
 * is not cleared here; ExtractService clears it.
 */
package za.sollaRex.OpenMobile.Data.BrownList;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMDownloadCompletedEvent;
import za.sollaRex.OpenMobile.broadcast.EventCenter;

/*
 * A service class that downloads the data repository database or text file
 */
public class DownloadService extends IntentService {

	/**
	 * Set from the intent at the start of each request and passed on unchanged in the completion
	 * event.
	 */
	private String contentType;
	/**
	 * Reset to false for every request and set to true only after the whole body has been written.
	 */
	private boolean downloadSucceeded;

	private final int bufferSize = 1024;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlPath = intent.getStringExtra("urlpath");
		String outputFileName = intent.getStringExtra("filename");
		// A true "dbtype" extra marks a blacklist download; a missing extra counts as whitelist.
		boolean isBlackListCommand = intent.getBooleanExtra("dbtype", false);
		contentType = intent.getStringExtra("contentType");
		downloadSucceeded = false;

		// update global state
		DownloadState.getInstance(getApplicationContext()).setIsDownloading(
				true);

		OmLog.i("OM.DownloadService",
				"starting download service for",
				(isBlackListCommand) ? "BlackList db" : "WhiteList db");
		OmLog.i("OM.DownloadService", "Download Url=", urlPath);

		// use internal storage of Android private application location.
		File tempDir = getApplicationContext().getDir("om_temp",
				Context.MODE_PRIVATE);
		if (!tempDir.exists())
			tempDir.mkdirs();
		// Any file left over from an earlier download with the same name is removed, so the new
		// body is not appended to stale bytes.
		File file = new File(tempDir, outputFileName);
		if (file.exists())
			file.delete();

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			URL url = new URL(urlPath);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// Asks for an uncompressed body, so the bytes written to disk are the file itself.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			inputStream = urlConnection.getInputStream();
			InputStream input = new BufferedInputStream(
					urlConnection.getInputStream());
			outputStream = new FileOutputStream(file.getPath());

			byte[] bytesIn = new byte[bufferSize];
			int length;
			long info = 0l;
			long totalRead = 0l;
			while ((length = input.read(bytesIn)) != -1) {
				outputStream.write(bytesIn, 0, length);
				info += length;
				totalRead += length;
				// The counter restarts at zero each time it reaches 1 MB. For example, 2,621,440
				// bytes logs progress twice, at the 1 MB and 2 MB marks.
				if (info >= 1048576) { // log every 1MB
					info = 0;
					OmLog.d("OM.DownloadService", "Latest Read size=",
							(totalRead / 1024 / 1024), " MB");
				}
			}
			// Integer division truncates: 2,621,440 bytes logs as 2 MB, and 1,536 bytes logs as 1
			// KB.
			if (totalRead >= 1048576)
				OmLog.i("OM.DownloadService", "Total Downloaded Size=",
						(totalRead / 1024 / 1024), " MB");
			else if (totalRead >= 1024)
				OmLog.i("OM.DownloadService", "Total Downloaded Size=",
						(totalRead / 1024), " KB");
			else
				OmLog.i("OM.DownloadService", "Total Downloaded Size=",
						totalRead);
			OmLog.i("OM.DownloadService",
					"download completed successfully");
			this.downloadSucceeded = true;
		} catch (Exception ex) {
			// Failures to connect, read or write end up here, so downloadSucceeded stays false and
			// the event still reports the failure.
			OmLog.e("OM.DownloadService", "Exception:", ex.getMessage());
		} finally {

			// close the streams
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					OmLog.e("OM.DownloadService", "IOException:",
							e.getMessage());
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					OmLog.e("OM.DownloadService", e.getMessage());
				}
		}

		String filePath = file.getAbsolutePath();
		String fileType = contentType;
		// The file path is reported even on failure, when the file may be partial or absent.
		boolean isSuccess = downloadSucceeded;

		OmLog.d("OM.DownloadService",
				"broadcasting download completed event");
		OMDownloadCompletedEvent OMDownloadCompletedEvent = new OMDownloadCompletedEvent(
				filePath, outputFileName, fileType, isSuccess,
				isBlackListCommand);
		EventCenter.getInstance().broadcast(OMDownloadCompletedEvent);

	}

}
