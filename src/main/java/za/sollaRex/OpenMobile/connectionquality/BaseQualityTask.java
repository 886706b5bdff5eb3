/*
 * Runs connection-quality work as Android background tasks that share one static thread pool, so
 * every subclass instance competes for the same threads and queue. A subclass starts itself
 * through the varargs executeOnExecutor, which picks that pool on API 11 and later and falls back
 * to plain execute() on older releases. getDeltaProgress gives the next progress target while
 * several tasks are pending.
 */
package za.sollaRex.OpenMobile.connectionquality;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import za.sollaRex.OpenMobile.Util.OmLog;

abstract class BaseQualityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static String TAG = "OM.ConnectionQualityAsync";
    // Create a queue to hold tasks yet to be executed
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
    private static final Executor executor = new ThreadPoolExecutor(20, 128, 1, TimeUnit.SECONDS, workQueue);

    BaseQualityTask() {}

    /**
     * Does nothing here; subclasses may override it to stop their own work.
     */
    void stopTask() {}

    @SuppressLint({"NewApi"})
    protected AsyncTask executeOnExecutor(Object... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            // The unchecked cast of the Object varargs to Params[] is what lets callers pass plain
            // objects.
            return executeOnExecutor(executor, (Params[]) params);
        }
        else {
            // Execute the task with the default execute() on older platforms
            return execute((Params[]) params);
        }
    }

    /**
     * When more than one task is pending, the remaining percentage is split evenly with integer
     * division: progress 20 with 4 tasks gives 20 + 80/4 = 40. With one task or none, the target
     * is 100.
     */
    protected int getDeltaProgress(int tasksPending, int progress) {
        // Set total to 100
        int total = 100;

        if (tasksPending > 1) {
            // Divide remainder in chunks
            total = progress + ((100 - progress) / tasksPending);
        }

        OmLog.debug(TAG, "Tasks: " + tasksPending + " total percent: " + total);

        return total;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        OmLog.info(TAG, "task canceled");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
