/*
 * Measures download throughput by fetching a URL with HTTP GET, counting bytes and timing them
 * with System.nanoTime. downloadFile reports rate and percent to the DownloadListener about once a
 * second, stops early on timeout or cancellation, and returns a ServerResult that onPostExecute
 * passes to onDownloadTestComplete. A static counter shared by all instances tracks running
 * downloads, so only the task that finishes last reports 100 percent.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class DownloadTask extends BaseQualityTask<URL, Void, ServerResult> {
	/**
	 * Incremented in onPreExecute, decremented once as each download ends, and reset to 0 on
	 * cancellation.
	 */
	private static final AtomicInteger activeCount;
	private static String LOG_TAG;
	static {
		DownloadTask.LOG_TAG = "OM.DownloadAsyncTask";
		activeCount = new AtomicInteger();
	}
	private DownloadListener listener;
	/**
	 * Whole seconds a download may run before it is cut short.
	 */
	private final long timeoutSeconds;
	
	public DownloadTask(final DownloadListener listener, final long timeoutSeconds) {
		this.listener = listener;
		this.timeoutSeconds = timeoutSeconds;
	}
	
	private ServerResult downloadFile(final URL url) {
		OmLog.i(DownloadTask.LOG_TAG, "downloadFile: ", url.toString());
		HttpURLConnection httpURLConnection = null;
		double bytesPerSecond = 0.0;
		boolean status;
		try {
			httpURLConnection = (HttpURLConnection)url.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(4000);
			httpURLConnection.connect();
			final BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
			final int contentLength = httpURLConnection.getContentLength();
			final byte[] array = new byte[4096];
			final long startTime = System.nanoTime();
			// set after a progress report so that the next reporting interval starts with the next read
			boolean reported = false;
			long totalBytes = 0L;
			long intervalStart = startTime;
			while (true) {
				final int read = bufferedInputStream.read(array);
				// End of stream: the rate covers all bytes over the whole run.
				if (read <= 0) {
					bytesPerSecond = RateUtils.calculate(totalBytes, System.nanoTime() - startTime);
					closeInput(bufferedInputStream);
					break;
				}
				// The read after a report starts a new interval, so reports come no more than
				// about once per second.
				if (reported) {
					intervalStart = System.nanoTime();
				}
				// The chunk is copied into a fresh buffer that is then closed; only its length is
				// used.
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byteArrayOutputStream.write(array, 0, read);
				totalBytes += read;
				final long now = System.nanoTime();
				final long elapsed = now - startTime;
				// For example, 50,000 of 200,000 bytes gives 25.
				final int progress = (int)(100L * totalBytes / contentLength);
				// Seconds are truncated, so with a limit of 10 the cut happens once 11 whole
				// seconds have passed. This path returns early with status true and does its own
				// decrement.
				if (TimeUnit.NANOSECONDS.toSeconds(elapsed) > this.timeoutSeconds) {
					OmLog.i(DownloadTask.LOG_TAG, "download timeout");
					bytesPerSecond = RateUtils.calculate(totalBytes, elapsed);
					this.publishProgress(bytesPerSecond, this.getDeltaProgress(DownloadTask.activeCount.getAndDecrement(), progress));
					closeInput(bufferedInputStream);
					closeOutput(byteArrayOutputStream);
					return new ServerResult(bytesPerSecond, true);
				}
				if (TimeUnit.NANOSECONDS.toSeconds(now - intervalStart) >= 1L) {
					reported = true;
					bytesPerSecond = RateUtils.calculate(totalBytes, elapsed);
					this.publishProgress(bytesPerSecond, progress);
				}
				else {
					reported = false;
				}
				closeOutput(byteArrayOutputStream);
				// A cancelled task returns null, which onPostExecute reports as rate 0 and status
				// false.
				if (this.isCancelled()) {
					OmLog.i(DownloadTask.LOG_TAG, "cancelled download");
					DownloadTask.activeCount.set(0);
					closeInput(bufferedInputStream);
					return null;
				}
			}
			status = true;
		}
		catch (IOException ex) {
			status = false;
			OmLog.e(DownloadTask.LOG_TAG, String.format("IOException", ex.getMessage()));
		}
		catch (OutOfMemoryError outOfMemoryError) {
			status = false;
			OmLog.e(DownloadTask.LOG_TAG, String.format("OutOfMemoryError", outOfMemoryError.getMessage()));
		}
		finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// Runs after success or an I/O or memory failure; the task whose decrement sees 1 was the
		// last one running and reports 100 percent.
		if (DownloadTask.activeCount.getAndDecrement() == 1) {
			this.publishProgress(bytesPerSecond, 100);
		}
		return new ServerResult(bytesPerSecond, status);
	}
	
	private void publishProgress(final double n, final int n2) {
		if (this.listener != null) {
			this.listener.onDownloadProgress(n, n2);
		}
	}
	
	private static void closeInput(final BufferedInputStream bufferedInputStream) {
		if (bufferedInputStream != null) {
			try {
				bufferedInputStream.close();
			}
			catch (Exception ex) {
				OmLog.e(DownloadTask.LOG_TAG, "Exception:", ex.getMessage());
			}
		}
	}
	
	private static void closeOutput(final ByteArrayOutputStream byteArrayOutputStream) {
		if (byteArrayOutputStream != null) {
			try {
				byteArrayOutputStream.close();
			}
			catch (Exception ex) {
				OmLog.e(DownloadTask.LOG_TAG, "Exception:", ex.getMessage());
			}
		}
	}
	
	@Override
	protected final ServerResult doInBackground(final URL... array) {
		return this.downloadFile(array[0]);
	}
	
	@Override
	protected final void onPostExecute(final ServerResult serverResult) {
		super.onPostExecute(serverResult);
		if (this.listener != null) {
			double rate = 0.0;
			boolean status = false;
			if (serverResult != null) {
				rate = serverResult.getBytesPerSecond();
				status = serverResult.getStatus();
			}
			OmLog.i(DownloadTask.LOG_TAG, "download rate: ", Double.toString(rate), "result: ", Boolean.toString(status));
			this.listener.onDownloadTestComplete(rate, status);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Counted before the download starts, so concurrent tasks see each other in activeCount.
		DownloadTask.activeCount.getAndIncrement();
	}
}
