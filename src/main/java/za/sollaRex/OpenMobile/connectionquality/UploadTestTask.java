/*
 * Measures upload throughput by POSTing a zero-filled payload of the configured size as a
 * multipart/form-data file to the given URL. doInBackground first arms a Timer with an
 * UploadTimeoutTask, then performUpload streams the payload in chunks of up to 4 KB. After each
 * chunk it stores the running rate in the shared UploadProgressRunnable, which is posted once to
 * the main-thread handler. The static activeCount goes up in onPreExecute and down when the upload
 * ends, or is reset to zero on cancel. onPostExecute passes the rate and status to the listener.
 */
package za.sollaRex.OpenMobile.connectionquality;

import android.os.Handler;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class UploadTestTask extends BaseQualityTask<URL, Void, ServerResult> {

    static String logTag = "OM.UploadTestAsyncTask";
    /**
     * Bound to the main looper and shared by every instance and by UploadTimeoutTask, so the
     * progress runnable always runs on the UI thread.
     */
    static final Handler mainHandler = new Handler(App.getContext().getMainLooper());
    /**
     * Counts uploads in flight across all instances.
     */
    static final AtomicInteger activeCount = new AtomicInteger();
    UploadListener listener;
    private int payloadSize = 0;
    private Timer timeoutTimer = new Timer();
    /**
     * UploadTimeoutTask reads this object's rate field, so the timeout path can report the last
     * measured rate.
     */
    UploadProgressRunnable progressUpdater = new UploadProgressRunnable(this);
    int progress = 0;
    private final long timeoutSeconds;

    public UploadTestTask(int size, long timeoutSeconds, UploadListener listener) {
        this.listener = listener;
        payloadSize = size;
        this.timeoutSeconds = timeoutSeconds;
    }

    private ServerResult performUpload(URL url) {

        double rate = 0.0;
        boolean status;

        // The millisecond clock makes the part's file name differ between runs.
        final String fileName = "File"+System.currentTimeMillis()+".bin";
        final String attachmentName = "media";
        final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        final String boundary =  "---------------------------" + Long.toHexString(SystemClock.elapsedRealtime());
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        final int maxBufferSize = 1024*4;


        ByteArrayInputStream is = null;
        DataOutputStream os = null;

        HttpURLConnection conn = null;
        try
        {
            is = new ByteArrayInputStream(new byte[payloadSize]);

            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(5000);
            // The cast applies to timeoutSeconds before the multiply, so 30 seconds becomes 30000
            // ms.
            conn.setReadTimeout((int) timeoutSeconds * 1000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            String connstr = "Content-Disposition: form-data; name=\""+attachmentName+"\";filename=\""
                    +fileName +"\"" + lineEnd;

            String closingString = twoHyphens + boundary + twoHyphens + lineEnd;

            // A chunk length of 0 selects the default chunk size, so bytes are sent as they are
            // written and the whole body is never buffered.
            conn.setChunkedStreamingMode(0);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            // Opening the output stream starts the request, so every request property must already
            // be set.
            os = new DataOutputStream(conn.getOutputStream());
            os.writeBytes(twoHyphens + boundary + lineEnd);
            os.writeBytes(connstr);

            bytesAvailable = is.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // The clock starts after the connection is set up, so setup time is left out of the
            // rate.
            long beginUploadTime = System.nanoTime();

            // With a payload size of 0 the buffer is empty, the read returns -1 and the loop never
            // runs, so the rate stays 0.
            bytesRead = is.read(buffer);
            int uploadedCount = 0;

            while (bytesRead > 0 )
            {
                // For an in-memory stream, bufferSize equals bytesRead here.
                uploadedCount += bufferSize;

                os.write(buffer,0, bytesRead);

                long elapsedNanos = System.nanoTime() - beginUploadTime;
                rate = RateUtils.calculate(uploadedCount, elapsedNanos);

                progressUpdater.rate = rate;
                // start delayed UI updater if it has not been started
                if (!progressUpdater.scheduled) {
                    progressUpdater.scheduled = true;
                    mainHandler.post(progressUpdater);
                    OmLog.info(logTag, "schedule upload runnable");
                }

                // Cancellation, from the timeout or from stopTask, is checked after each chunk.
                // This path returns null and zeroes the counter instead of decrementing it.
                if (isCancelled()) {
                    OmLog.info(logTag, "cancel task");
                    activeCount.set(0);
                    closeQuietly(is);
                    closeQuietly(os);
                    stopTimers();
                    return null;
                }

                bytesAvailable = is.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);

                // When the stream is drained, bufferSize is 0 and the read returns -1, which ends
                // the loop.
                bytesRead = is.read(buffer, 0, bufferSize);
            }

            os.writeBytes(lineEnd);
            os.writeBytes(closingString);
            os.writeBytes(lineEnd);
            os.writeBytes(closingString);



            os.flush();

            closeQuietly(is);
            closeQuietly(os);

            // Waiting for the response means the final rate also covers the server's
            // acknowledgement.
            conn.getResponseCode();   // the server has the data once it answers
            long elapsedNanos = System.nanoTime() - beginUploadTime;
            rate = RateUtils.calculate(uploadedCount, elapsedNanos);

            status = true;
        }
        catch (IOException ioe)
        {
            OmLog.error(logTag, "IOException: " + ioe.getMessage());
            status = false;
        }
        catch (OutOfMemoryError oe)
        {
            OmLog.error(logTag, "OutOfMemoryError: ", oe.getMessage());
            status = false;
        }
        catch (Exception e) {
            OmLog.error(logTag, "Exception:", e.getMessage());
            status = true;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Every path except cancellation ends here, so the timers stop and the counter drops by
        // one.
        stopTimers();
        activeCount.getAndDecrement();
        OmLog.info(logTag, "Exiting upload task");
        return new ServerResult(rate, status);
    }

    /**
     * Close failures are logged rather than thrown, so the rest of the cleanup still runs.
     */
    private static void closeQuietly(ByteArrayInputStream is) {
        try {
            if (is != null)
                is.close();
        } catch (Exception ignored) {
            OmLog.error(logTag, "Exception:", ignored.getMessage());
        }
    }

    private static void closeQuietly(DataOutputStream is) {
        try {
            if (is != null)
                is.close();
        } catch (Exception ignored) {
            OmLog.error(logTag, "Exception:", ignored.getMessage());
        }
    }

    /**
     * Cancels the timeout, stops the runnable and removes any of its pending posts. This is shared
     * by normal exit, cancellation and stopTask.
     */
    private void stopTimers() {
        timeoutTimer.cancel();
        progressUpdater.stop();
        mainHandler.removeCallbacks(progressUpdater);
    }

    @Override
    final void stopTask() {
        super.stopTask();
        OmLog.debug(logTag, "doCleanUp");
        stopTimers();
    }

    @Override
    protected final ServerResult doInBackground(URL... urls)
    {
        try {
            // The delay is given in ms, so 20 seconds fires UploadTimeoutTask after 20000 ms. Any
            // failure to schedule is only logged and the upload still runs.
            timeoutTimer.schedule(new UploadTimeoutTask(this), timeoutSeconds * 1000);
        }catch(Exception ex) {
            OmLog.error(logTag, "Exception:", ex.getMessage());
        }
        return performUpload(urls[0]);
    }

    @Override
    protected final void onPostExecute(ServerResult result) {
        super.onPostExecute(result);

        // A null result, as on the cancel path, is reported as rate 0.0 with status false.
        double kbPerSecond = 0.0;
        boolean status = false;

        if (result != null) {
            kbPerSecond = result.getBytesPerSecond();
            status = result.getStatus();
            OmLog.info(logTag, "upload rate: ", Double.toString(kbPerSecond), "result: ", Boolean.toString(status));

        }
        if (listener != null) {
            listener.onUploadTestComplete(kbPerSecond, status);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        activeCount.getAndIncrement();
    }
}
