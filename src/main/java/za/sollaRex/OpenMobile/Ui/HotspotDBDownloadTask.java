/*
 * Downloads the hotspot database zip over HTTP on a background thread, resuming from the size of
 * any partial archive already on disk. doInBackground asks for the remaining bytes with a Range
 * header and compares the server's X-Md5-Sum header with the value kept in UserPrefs to detect a
 * changed file. It then streams the body into the archive while publishing percentages. The task
 * reads and writes HotspotDownloadActivity's status, handler and views directly. onPreExecute sets
 * PAUSE; success starts HotspotDBExtractTask, and failure or cancellation (unless the file
 * changed) stores RESUME.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class HotspotDBDownloadTask extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG = "OM.HotspotDownloadActivity";

	final HotspotDownloadActivity activity;
	
	HotspotDBDownloadTask(final HotspotDownloadActivity a) {
		activity = a;
	}

	/**
	 * Stores RESUME both on the activity and as an ordinal in UserPrefs, then refreshes the UI;
	 * shared by both cancellation callbacks.
	 */
	private void resetToResume() {
		activity.downloadStatus = DownloadState.RESUME;
		UserPrefs.getInstance(activity.appContext).setLastOfflineDLStatus(activity.downloadStatus.ordinal());
		activity.updateUiForStatus();
	}
	
	protected final Boolean doInBackground(final String... params) {
		Boolean result = false;
		// databasePath is joined without a separator, so it must already end with one.
		final String downloadFilePath = activity.databasePath + "hotspots.db.zip";
		OmLog.debug(TAG, "downloadFilePath: " + downloadFilePath);
		// fileSizes[0], the length of the zip already on disk, is the resume offset used below;
		// fileSizes[1] is only logged.
		final long[] fileSizes = activity.getDatabaseFileSizes();
		OmLog.info(TAG, ".zip file size = " + fileSizes[0] + ", database size = " + fileSizes[1]);
		//
		// download Hotspot DB zip file
		//
		HttpURLConnection httpURLConnection = null;
		try {
			// This is a process-wide system property, so keep-alive is turned off for every later
			// HttpURLConnection, not just this one.
			System.setProperty("http.keepAlive", "false");
            final URL url = new URL(params[0]);
			httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            // Resume support
            httpURLConnection.setRequestProperty("Range", "bytes=" + fileSizes[0] + "-");
            // Disable gzip compression for this connection's data
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            
            // The Range header asks for bytes from fileSizes[0] onward, e.g. "bytes=1000000-"
            // after 1,000,000 saved bytes or "bytes=0-" on a fresh start; identity encoding keeps
            // the received bytes equal to the file's bytes so offsets line up.
            httpURLConnection.connect();
            InputStream input = null;
            final int response = httpURLConnection.getResponseCode();
            OmLog.info(TAG, "response = " + response);
            // getResponseCode returns -1 when the reply is not valid HTTP.
            if (response == -1) {
				OmLog.error(TAG, "HttpURLConnection.getResponseCode() = -1! System.setProperty() doesn't work.");
            	return false;
            } else if (response < 400) {
                // Any status below 400 is handled here, both 200 (whole file) and 206 (partial).
                String md5sum = httpURLConnection.getHeaderField("X-Md5-Sum");
                OmLog.info(TAG, "current md5sum = " + md5sum);
                if (md5sum == null) {
    				OmLog.error(TAG, "Md5Sum is null.");
                	return false;
                }
        		String lastmd5sum = UserPrefs.getInstance(activity.appContext).getLastOfflineDlMd5sum();
                OmLog.info(TAG, "last md5sum = " + lastmd5sum);
        		if (lastmd5sum.equals("")) {
        			// At the first time, lastmd5sum is empty.
        			UserPrefs.getInstance(activity.appContext).setLastOfflineDlMd5sum(md5sum);
        			lastmd5sum = md5sum;
        		}
        		// A different checksum means the server file changed; the new value is stored, and
        		// if a partial archive exists the activity is told FILE_MODIFIED and the task
        		// cancels itself, with fileChanged set so the cancel callbacks skip the RESUME
        		// reset.
        		if (!lastmd5sum.equals(md5sum)) {
        			UserPrefs.getInstance(activity.appContext).setLastOfflineDlMd5sum(md5sum);
        			final File file = new File(downloadFilePath);
    				if (file.exists()) {
    					activity.messageHandler.sendEmptyMessage(HandlerMessageType.FILE_MODIFIED.ordinal());
                        OmLog.info(TAG, "cancel download task.");
                        fileChanged = true;
                        cancel(true);
    				} else {
                        fileChanged = false;
    					input = httpURLConnection.getInputStream();
    				}
        		} else {
                    fileChanged = false;
        			input = httpURLConnection.getInputStream();
        		}
				// For a 206 reply this is only the remaining byte count, or -1 when the server
				// sends no length.
				final int fileLength = httpURLConnection.getContentLength();
				OmLog.debug(TAG, "The remaining lenght of file: " + fileLength);
				
	            final RandomAccessFile output = new RandomAccessFile(downloadFilePath, "rw");
	            if (response != HttpURLConnection.HTTP_PARTIAL) {
	                // The server sent the whole file, so start the archive over.
	                fileSizes[0] = 0L;
	                output.setLength(0L);
	            }
	            // Seeking to the saved length makes the new bytes continue the partial archive;
	            // after a full reply the offset is 0.
	            output.seek(fileSizes[0]);
	            
	            final BufferedInputStream in = new BufferedInputStream(input);
	            // The buffer holds at most 4096 bytes, or exactly fileLength when a smaller length
	            // is known; a length of 0 gives an empty buffer, so read returns 0 and the loop
	            // ends at once.
	            final byte data[] = new byte[(fileLength > 4096 || fileLength < 0) ? 4096: fileLength];
	            long total = 0;
	            int count;
	        	while ((count = in.read(data)) > 0) {
	                total += count;
	                // Percent covers saved plus received bytes: with 1,000,000 saved, 3,000,000
	                // remaining and 500,000 read, 1,500,000 * 100 / 4,000,000 gives 37; an unknown
	                // length shows 0.
	                activity.downloadPercentage = fileLength < 0 ? 0 : (int)((total + fileSizes[0]) * 100 / (fileLength + fileSizes[0]));
	                publishProgress(activity.downloadPercentage);
                    output.write(data, 0, count);
		    		// The chunk just read is written before the check, so stopping never drops
		    		// received data; breaking still reaches result = true, but a cancelled
		    		// AsyncTask reports to onCancelled, not onPostExecute.
		    		if (isCancelled()) {
		    			break;
		    		}
                }
	        	output.close();
	            in.close();
                result = true;
			}
        } catch (final IndexOutOfBoundsException outOfBoundsException) {
            OmLog.error(TAG, String.format("IndexOutOfBoundsException %s", outOfBoundsException.getMessage()));
            outOfBoundsException.printStackTrace();
        } catch (final FileNotFoundException fileNotFoundException) {
            OmLog.error(TAG, String.format("FileNotFoundException %s", fileNotFoundException.getMessage()));
            fileNotFoundException.printStackTrace();
        } catch (final ProtocolException protocolException) {
            OmLog.error(TAG, String.format("ProtocolException %s", protocolException.getMessage()));
            protocolException.printStackTrace();
        } catch (final NullPointerException nullPointerException) {
            OmLog.error(TAG, String.format("NullPointerException %s", nullPointerException.getMessage()));
            nullPointerException.printStackTrace();
        } catch (final IllegalStateException illegalStateException) {
            OmLog.error(TAG, String.format("IllegalStateException %s", illegalStateException.getMessage()));
            illegalStateException.printStackTrace();
        } catch (final IOException ioException) {
            OmLog.error(TAG, String.format("IOException %s", ioException.getMessage()));
            ioException.printStackTrace();
		} catch (final Exception ex) {
            OmLog.error(TAG, String.format("Exception %s", ex.getMessage()));
            ex.printStackTrace();
        } finally {
        	// Disconnect runs on every path, including the early returns.
        	if (httpURLConnection != null) {
        		httpURLConnection.disconnect();
        	}
        }
		return result;
	}

	protected final void onCancelled() {
        OmLog.debug(TAG, "onCancelled");
        if (!fileChanged) {
        	resetToResume();
        }
	}

	/**
	 * AsyncTask's default version of this overload calls onCancelled(); this override skips super,
	 * so only one of the two runs per cancellation.
	 */
	protected final void onCancelled(final Boolean result) {
        OmLog.debug(TAG, "onCancelled(Boolean result)");
        if (!fileChanged) {
        	resetToResume();
        }
	}

	protected final void onPostExecute(final Boolean result) {
		OmLog.info(TAG, "HotspotDBDownloadTask result =" + result);
		// A null result is treated as failure.
		if (result != null && result) {
	        new HotspotDBExtractTask(activity).execute();
	    } else {
			OmLog.error(TAG, "HotspotDBDownloadTask failed!");
            // Cancels whatever task the activity holds as downloadTask before storing RESUME and
            // reporting a network error.
            if (activity.downloadTask != null) {
            	activity.downloadTask.cancel(true);
            }
			activity.downloadStatus = DownloadState.RESUME;
			UserPrefs.getInstance(activity.appContext).setLastOfflineDLStatus(activity.downloadStatus.ordinal());
			activity.updateUiForStatus();
			activity.notifyNetworkError();
	    }
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// PAUSE is the status shown while the download is running.
		activity.downloadStatus = DownloadState.PAUSE;
		activity.updateUiForStatus();
	}

	/**
	 * Starting at -1 guarantees the first published value is displayed.
	 */
	private int lastProgress = -1; 
	protected final void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] != lastProgress) {
            // update % done only if it has changed, since progress is published very often.
        	OmLog.debug(TAG, new Object[] {HotspotDownloadActivity.formatPercent(values[0])});
        	activity.percentageTextView.setText(HotspotDownloadActivity.formatPercent(values[0]));
        	lastProgress = values[0];
        }
	}

	/**
	 * Set on the background thread in doInBackground and read on the UI thread in the cancel
	 * callbacks.
	 */
	private boolean fileChanged = false;
}
