/*
 * Measures latency to a URL's host by running the system ping ten times, passing each reply time
 * to the LatencyListener and collecting the summary lines into the ServerResult. If ping exits
 * non-zero, the task falls back to LatencyProbe and sets a static flag, so every later task goes
 * straight to LatencyProbe. onPostExecute hands the server, output and status to
 * onLatencyTestComplete unless the result is null.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;

import za.sollaRex.OpenMobile.Util.OmLog;

final class LatencyTask extends BaseQualityTask<URL, Void, ServerResult> {
	private static String LOG_TAG;
	/**
	 * Only ever set to true here, and shared by all instances.
	 */
	private static volatile boolean retryPing;
	static {
		LatencyTask.LOG_TAG = "OM.LatencyTask";
		LatencyTask.retryPing = false;
	}
	private LatencyListener listener;
	
	public LatencyTask(final LatencyListener listener) {
		this.listener = listener;
	}
	
	private static String probeLatency(final String s) {
		// Returned when LatencyProbe throws.
		String latency = "0";
		try {
			latency = new LatencyProbe().getLatency(s);
		}
		catch (Exception ex) {
			OmLog.i(LatencyTask.LOG_TAG, "Exception: ", ex.getMessage());
		}
		return latency;
	}
	
	private static ServerResult buildResult(final String s, final URL server) {
		final ServerResult serverResult = new ServerResult(s, true);
		serverResult.setServer(server);
		return serverResult;
	}
	
	/**
	 * For a reply line such as "64 bytes from host: icmp_seq=1 ttl=57 time=23.4 ms", the token
	 * "time=23.4" yields progress 23.4; the other key=value pairs are ignored.
	 */
	private void parsePingLine(final String s) {
		OmLog.i(LatencyTask.LOG_TAG, s);
		final int index = s.indexOf("icmp_seq");
		String substring = "";
		if (index != -1) {
			try {
				substring = s.substring(index, s.length());
				final String[] split = substring.split(" ");
				for (int length = split.length, i = 0; i < length; ++i) {
					final String s2 = split[i];
					if (s2 != null) {
						final String[] split2 = s2.split("=");
						if (split2.length == 2) {
							final String s3 = split2[0];
							final String s4 = split2[1];
							if (s3.compareToIgnoreCase("time") == 0) {
								this.listener.onLatencyProgress(Float.valueOf(s4));
							}
						}
					}
				}
			}
			catch (IndexOutOfBoundsException ex) {
				OmLog.e(LatencyTask.LOG_TAG, "IndexOutOfBoundsException:", ex.getMessage());
				OmLog.i(LatencyTask.LOG_TAG, substring);
			}
			catch (NumberFormatException ex2) {
				OmLog.e(LatencyTask.LOG_TAG, "NumberFormatException:", ex2.getMessage());
			}
		}
	}
	
	@Override
	protected final ServerResult doInBackground(final URL... array) {
		Process process = null;
		try {
			// After an earlier ping failure, ping is not run at all.
			if (LatencyTask.retryPing) {
				return buildResult(probeLatency(array[0].getHost().toString()), array[0]);
			}
			process = Runtime.getRuntime().exec("ping -c 10 -i 1 -W 1 " + array[0].getHost());
			final InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			final LineNumberReader lineNumberReader = new LineNumberReader(inputStreamReader);
			String s = new String();
			// lines after the "---" separator form the ping summary
			boolean inSummary = false;
			String line;
			while ((line = lineNumberReader.readLine()) != null) {
				if (line.contains("icmp_seq")) {
					this.parsePingLine(line);
				}
				// Checked before the "---" test, so the separator line itself stays out of the
				// summary.
				if (inSummary) {
					s = s + line + "\n";
				}
				if (line.startsWith("---")) {
					inSummary = true;
				}
			}
			// Cancellation is checked only after ping's output ends; null makes onPostExecute skip
			// the listener.
			if (this.isCancelled()) {
				OmLog.i(LatencyTask.LOG_TAG, "cancelled latency task");
				return null;
			}
			ServerResult serverResult;
			// A non-zero exit still yields status true, with LatencyProbe's result in place of the
			// ping summary.
			if (process.waitFor() == 0) {
				OmLog.i(LatencyTask.LOG_TAG, "LatencyTask: ", s.trim());
				serverResult = buildResult(s, array[0]);
			}
			else {
				OmLog.i(LatencyTask.LOG_TAG, "ping test failed", s.trim());
				LatencyTask.retryPing = true;
				OmLog.i(LatencyTask.LOG_TAG, "retrying ping test");
				serverResult = buildResult(probeLatency(array[0].getHost().toString()), array[0]);
			}
			return serverResult;
		}
		catch (IOException ex) {
			OmLog.e(LatencyTask.LOG_TAG, "IOException:", ex.getMessage());
		}
		catch (InterruptedException ex2) {
			OmLog.e(LatencyTask.LOG_TAG, "InterruptedException:", ex2.getMessage());
		}
		finally {
			if (process != null) {
				process.destroy();
			}
		}
		// Reached only after an I/O error or interruption, with the process destroyed in finally.
		return new ServerResult("", false);
	}
	
	@Override
	protected final void onPostExecute(final ServerResult serverResult) {
		if (this.listener != null && serverResult != null) {
			this.listener.onLatencyTestComplete(serverResult.getServer(), serverResult.getPingOutput(), serverResult.getStatus());
		}
		super.onPostExecute(serverResult);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
