/*
 * Measures a connection in three stages (latency against a list of servers, then download and then
 * upload, each with two parallel tasks to one server) and keeps the resulting figures. Each start
 * method launches tasks with this object as their callback, counts them as pending, and reports
 * the stage start to the StatsListener. The completion callbacks decrement the pending count, fold
 * in each result and notify the listener once the last task of a stage ends; the listener decides
 * when the next stage starts. Progress callbacks are not handled here but posted to the main
 * looper as notifier runnables.
 */
package za.sollaRex.OpenMobile.connectionquality;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.NumberParser;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Instances order by average round-trip time, so a sorted list puts the fastest server's stats
 * first.
 */
public final class ConnectionQualityStats implements Comparable, DownloadListener, LatencyListener, UploadListener {
    private static String TAG = "OM.ConnectionQualityStats";
    /**
     * Bound to the main looper, so every progress notifier posted from a worker task runs on the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    StatsListener listener;
    boolean latencyComplete;
    float latencyUpdate;
    double downloadRate;
    int downloadProgress;
    private double averageDownloadRate;
    double uploadRate;
    int uploadProgress;
    private double averageUploadRate;
    private int packetsTransmitted;
    private int packetsReceived;
    private int packetLossPercent;
    private int pingTimeMs;
    private float minRtt;
    private float maxRtt;
    private float averageRttTime;
    private URL bestServer;
    private URL uploadServer;
    /**
     * Pending counters drop as tasks finish; a stage is over when its counter reaches zero.
     */
    private int latencyTasksPending;
    private int downloadTasksPending;
    private int uploadTasksPending;
    /**
     * Started counters begin as the number launched and drop for each failed task, so started
     * minus pending is the number of successful tasks finished so far.
     */
    private int downloadTasksStarted;
    private int uploadTasksStarted;
    private boolean latencyTestSuccessful;
    private boolean downloadTestSuccessful;
    private boolean uploadTestSuccessful;
    private ArrayList tasks;
    /**
     * Static, so it is shared by every instance and holds whichever stage action was set last.
     */
    static String currentAction;

    ConnectionQualityStats(StatsListener callback) {
        latencyTasksPending = 0;
        downloadTasksPending = 0;
        uploadTasksPending = 0;
        downloadRate = 0.0;
        latencyUpdate = 0.0f;
        downloadProgress = 0;
        averageDownloadRate = 0.0;
        uploadRate = 0.0;
        uploadProgress = 0;
        averageUploadRate = 0.0;
        tasks = new ArrayList();
        listener = callback;
        tasks.clear();
        averageRttTime = 0;
        latencyTasksPending = 0;
        downloadTasksPending = 0;
        uploadTasksPending = 0;
        averageDownloadRate = 0;
        averageUploadRate = 0;
        downloadRate = 0;
        uploadRate = 0;
        uploadProgress = 0;
        downloadProgress = 0;
    }

    /**
     * Launches two upload tasks to the same server; completion arrives through
     * onUploadTestComplete. Pending is added to rather than reset, so it relies on starting from
     * zero, as it does on a fresh instance.
     */
    final void startUploadTests(URL server, int uploadFileSize, long timeout) {
        OmLog.info(TAG, "testUpload");

        uploadTestSuccessful = false;
        uploadServer = server;
        UploadTestTask uploadTask;

        currentAction = "za.sollaRex.OpenMobile.UPLOAD_TEST_STARTED";
        listener.onNotify(currentAction);

        // Create two tasks to upload to the same server
        for (int i = 0; i < 2; i++) {
            // Counted before launch, so the count includes a task even when no task object is
            // returned.
            uploadTasksPending++;

            uploadTask = new UploadTestTask(uploadFileSize, timeout, this);
            uploadTask = (UploadTestTask) uploadTask.executeOnExecutor(new URL[]{server});

            if (uploadTask != null) {
                // Add to tasks list
                tasks.add(uploadTask);
            } else {
                OmLog.error(TAG, "upload task cannot be created");
            }
        }

        // Snapshot taken after the loop so onUploadTestComplete can derive how many tasks have
        // succeeded.
        uploadTasksStarted = uploadTasksPending;
    }

    /**
     * Mirrors startUploadTests for downloads: two tasks to one server, results through
     * onDownloadTestComplete.
     */
    final void startDownloadTests(URL server, long timeout) {
        OmLog.info(TAG, "testDownload");
        // Reset flag
        downloadTestSuccessful = false;
        DownloadTask downloadTask;

        currentAction = "za.sollaRex.OpenMobile.DOWNLOAD_TEST_STARTED";
        listener.onNotify(currentAction);

        // Create two tasks to download from the same server
        for (int i = 0; i < 2; i++) {
            downloadTasksPending++;
            downloadTask = new DownloadTask(this, timeout);
            downloadTask = (DownloadTask) downloadTask.executeOnExecutor(new URL[]{server});

            if (downloadTask != null) {
                // Add to tasks list
                tasks.add(downloadTask);
            } else {
                OmLog.error(TAG, "download task cannot be created");
            }
        }

        downloadTasksStarted = downloadTasksPending;
    }

    /**
     * Starts one latency task per server; the first to succeed decides the best server. With an
     * empty list it reports completion at once without a start notice, leaving both latency flags
     * false.
     */
    final void startLatencyTests(ArrayList servers) {
        OmLog.info(TAG, "testLatency");
        // Reset flag
        latencyComplete = false;

        latencyTestSuccessful = false;
        LatencyTask latencyTask;

        if (servers.isEmpty()) {
            OmLog.info(TAG, "no urls configured");
            listener.onNotify("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED");
            return;
        }

        currentAction = "za.sollaRex.OpenMobile.LATENCY_TEST_STARTED";
        listener.onNotify(currentAction);

        for (Object serverO : servers) {
            URL server = (URL) serverO;
            latencyTasksPending++;

            latencyTask = new LatencyTask(this);
            latencyTask = (LatencyTask) latencyTask.executeOnExecutor(new URL[]{server});

            if (latencyTask != null) {
                // Add to tasks list
                tasks.add(latencyTask);
            } else {
                OmLog.error(TAG, "latency task cannot be created");
            }
        }
    }

    /**
     * Only tasks still RUNNING are interrupted and told to stop; the list keeps tasks from every
     * stage, so this covers whichever stage is active.
     */
    public final void cancel() {
        for (Object obj : tasks) {
            BaseQualityTask task = (BaseQualityTask) obj;
            if (task != null && (task.getStatus()).equals(AsyncTask.Status.RUNNING)) {
                task.cancel(true);
                task.stopTask();
            }
        }
    }

    /**
     * Identity check first, because the class does not override equals; two distinct objects with
     * equal RTT still compare as 0. Example: 20 ms against 35 ms gives -1.
     */
    public final int compareTo(ConnectionQualityStats stats) {
        int ret = 0;

        if (!this.equals(stats)) {
            // round trip time comparison has the main precedence
            if (averageRttTime < stats.averageRttTime)
                ret = -1;
            else if (averageRttTime > stats.averageRttTime) {
                ret = 1;
            }
        }

        return ret;
    }

    @Override
    public final int compareTo(Object object) {
        // Bridge for the raw Comparable; any argument that is not a ConnectionQualityStats throws
        // ClassCastException.
        return this.compareTo((ConnectionQualityStats) object);
    }

    public final double getAverageDownloadRate() {
        return averageDownloadRate;
    }

    public final float getAverageRttTime() {
        return averageRttTime;
    }

    public final double getAverageUploadRate() {
        return averageUploadRate;
    }

    public final URL getBestServer() {
        return bestServer;
    }

    public final int getDownloadProgress() {
        return downloadProgress;
    }

    public final double getDownloadRate() {
        return downloadRate;
    }

    public final float getLatencyUpdate() {
        return latencyUpdate;
    }

    public final float getMaxRttTime() {
        return maxRtt;
    }

    public final int getPacketLossPercentage() {
        return packetLossPercent;
    }

    public final int getUploadProgress() {
        return uploadProgress;
    }

    public final double getUploadRate() {
        return uploadRate;
    }

    public final URL getUploadServer() {
        return uploadServer;
    }

    public final boolean isDownloadTestSuccessful() {
        return downloadTestSuccessful;
    }

    public final boolean isLatencyTestSuccessful() {
        return latencyTestSuccessful;
    }

    public final boolean isUploadTestSuccessful() {
        return uploadTestSuccessful;
    }

    /**
     * Hands rate and progress to the main thread instead of touching UI state from the task's
     * thread.
     */
    public final synchronized void onDownloadProgress(double rate, int progress) {
        final DownloadStatsNotifier runnable = new DownloadStatsNotifier(this, rate, progress);
        mainHandler.post(runnable);
    }

    /**
     * Keeps a running mean of successful rates. Example with two tasks: first succeeds at 100,
     * pending 1, taskNo 1, average 100; second succeeds at 200, pending 0, taskNo 2, average
     * (100+200)/2 = 150. If the first fails instead, started drops to 1 and the later 200 gives
     * average 200.
     */
    public final void onDownloadTestComplete(double downloadRate, boolean success) {
        currentAction = "za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED";

        downloadTasksPending--;

        if (success) {
            int taskNo = downloadTasksStarted - downloadTasksPending;
            averageDownloadRate += downloadRate;
            averageDownloadRate /= taskNo;

            // The success flag is set only when the task that finishes last succeeded; the
            // listener is told either way once pending is zero.
            if (downloadTasksPending == 0) {
                // Set flag
                downloadTestSuccessful = true;
                listener.onNotify(currentAction);
            }
        } else {
            downloadTasksStarted--;
            // Notify if last download task fails
            if (downloadTasksPending == 0) {
                listener.onNotify(currentAction);
            } else {
                OmLog.error(TAG, "Failed to download");
            }
        }
    }

    public final void onLatencyProgress(float rtt) {
        final LatencyUpdateRunnable runnable = new LatencyUpdateRunnable(this, rtt);
        mainHandler.post(runnable);
    }

    /**
     * Only the first successful result is parsed; later results only decrement the pending count.
     * If every task fails, the listener is told once the last one ends, with latencyTestSuccessful
     * still false.
     */
    public final void onLatencyTestComplete(URL server, String output, boolean success) {
        currentAction = "za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED";

        latencyTasksPending--;

        if (!latencyComplete) { // Only the first successful server is processed.
            if (success) {
                latencyComplete = true;
                latencyTestSuccessful = true;
                bestServer = server;
                if (StringUtils.isNullOrEmpty(output)) {
                    OmLog.error(TAG, "output cannot be empty");
                } else {
                    String[] ret = output.split("\n");

                    if (ret != null) {
                        if (ret.length > 0) {
                            // String array parameters
                            String[] parameters = null;
                            String[] values = null;

                            // A single line is read as one time value: brackets and "ms" are
                            // stripped, so "[23.5ms]" becomes 23.5 for minimum, average and
                            // maximum alike.
                            if (ret.length == 1) {
                                String timeString = "";

                                try {
                                    timeString = ret[0].replaceAll("\\[|\\]", "");
                                    if (timeString != null) {
                                        if (timeString.contains("ms")) {
                                            timeString = timeString.replace("ms", "");
                                        }
                                    }
                                } catch (Exception e) {
                                    OmLog.error(TAG, "exception:", e.getMessage());
                                }

                                // Convert to float
                                float timeVal = NumberParser.getFloat(timeString);
                                minRtt = averageRttTime = maxRtt = timeVal;
                            } else {
                                // Get first result line only
                                parameters = ret[0].split(", ");
                                // Get second result line only
                                values = ret[1].substring(23, ret[1].length() - 2).split("/");

                                String[] packets_trans = parameters[0].split(" ");
                                packetsTransmitted = NumberParser.getInteger(packets_trans[0]);

                                String[] packetsRec = parameters[1].split(" ");
                                packetsReceived = NumberParser.getInteger(packetsRec[0]);

                                packetLossPercent = NumberParser.getInteger(parameters[2].split(" ")[0].replace("%", ""));

                                pingTimeMs = NumberParser.getInteger(parameters[3].split(" ")[1].replace("ms", ""));

                                minRtt = NumberParser.getFloat(values[0]);
                                averageRttTime = NumberParser.getFloat(values[1]);
                                maxRtt = NumberParser.getFloat(values[2]);
                            }
                        }
                    }
                }

                // Notified even when the output was empty, so the best server is still reported.
                listener.onNotify(currentAction);
            } else if (latencyTasksPending == 0) {
                // Update and notify if all latency tasks fail
                listener.onNotify(currentAction);
            } else {
                OmLog.error(TAG, "Latency test failed");
            }
        }
    }

    public final synchronized void onUploadProgress(double rate, int progress) {
        final UploadStatsNotifier runnable = new UploadStatsNotifier(this, rate, progress);
        mainHandler.post(runnable);
    }

    /**
     * Same averaging and notification rules as onDownloadTestComplete, applied to upload rates.
     */
    public final void onUploadTestComplete(double uploadRate, boolean success) {
        currentAction = "za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED";

        uploadTasksPending--;

        if (success) {
            int taskNo = uploadTasksStarted - uploadTasksPending;

            averageUploadRate += uploadRate;
            averageUploadRate /= taskNo;

            if (uploadTasksPending == 0) {
                // Set flag
                uploadTestSuccessful = true;
                listener.onNotify(currentAction);
            }
        } else {
            uploadTasksStarted--;
            // Notify if last upload task fails
            if (uploadTasksPending == 0) {
                listener.onNotify(currentAction);
            } else {
                OmLog.error(TAG, "Failed to upload");
            }
        }
    }

    /**
     * Builds a one-line summary of every figure; the host part is empty when no best server was
     * found, and an exception yields an empty string.
     */
    @Override
    public final String toString() {
        String ret = "";

        try {
            String averageUploadStr = "";
            String serverName = "";

            if (bestServer != null) {
                serverName = StringUtils.null2Empty(bestServer.getHost());
            }

            averageUploadStr = Double.toString(averageUploadRate);

            ret = (new StringBuilder()).append("--- ").append(serverName).append(" statistics --- ")
                    .append(Integer.toString(packetsTransmitted)).append(" packets transmitted, ")
                    .append(Integer.toString(packetsReceived)).append(" packets received, ")
                    .append(Integer.toString(packetLossPercent)).append("% packet loss, time ")
                    .append(Integer.toString(pingTimeMs)).append("ms round-trip Time(RTT): min/avg/max ")
                    .append(Float.toString(minRtt)).append("/").append(Float.toString(averageRttTime)).append("/")
                    .append(Float.toString(maxRtt)).append(" download/upload rate: ")
                    .append(Double.toString(averageDownloadRate)).append("/").append(averageUploadStr).toString();
        } catch (Exception e) {
            OmLog.error(TAG, "Exception: ", e.getMessage());
        }

        return ret;
    }
}
