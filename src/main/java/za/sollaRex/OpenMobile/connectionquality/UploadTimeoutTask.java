/*
 * Fires on the Timer thread when an upload overruns its timeout. It cancels the task, stops the
 * task's progress runnable and decrements the shared counter. It then reports the last measured
 * rate as progress 100 and completes the task with a success status.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.util.TimerTask;

import za.sollaRex.OpenMobile.Util.OmLog;

final class UploadTimeoutTask extends TimerTask {

    final UploadTestTask uploadTask;

    UploadTimeoutTask(UploadTestTask task) {
        uploadTask = task;
    }

    @Override
    public final void run() {
        OmLog.info(UploadTestTask.logTag, "timeout");
        uploadTask.cancel(true);
        uploadTask.progressUpdater.stopped = true;
        UploadTestTask.mainHandler.removeCallbacks(uploadTask.progressUpdater);
        UploadTestTask.activeCount.getAndDecrement();
        double rate = uploadTask.progressUpdater.rate;
        if (uploadTask.listener != null) {
            uploadTask.listener.onUploadProgress(rate, 100);
        }
        uploadTask.onPostExecute(new ServerResult(rate, true));
    }
}
