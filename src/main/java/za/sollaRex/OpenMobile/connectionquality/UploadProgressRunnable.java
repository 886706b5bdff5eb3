/*
 * Simulates upload progress by advancing a shared task's progress counter every 500 ms on the
 * task's main handler and reporting it, with the current rate, to the task's listener.
 */
package za.sollaRex.OpenMobile.connectionquality;

final class UploadProgressRunnable implements Runnable {

    final UploadTestTask uploadTask;
    boolean scheduled;
    boolean stopped;
    double rate;

    public UploadProgressRunnable(UploadTestTask task) {
        stopped = false;
        scheduled = false;
        rate = 0.0;
        uploadTask = task;
    }

    final void stop() {
        stopped = true;
    }

    @Override
    public final void run()
    {
        // Each tick adds 8 in total, but the listener sees the value after the +7. For example,
        // progress 0 reports 7 and leaves 8.
        uploadTask.progress += 7;
        int currentProgress = uploadTask.progress++;
        if (uploadTask.listener != null) {
            uploadTask.listener.onUploadProgress(rate, currentProgress);
        }
        // The runnable stops once progress reaches 100. Otherwise it reposts itself, unless stop()
        // was called.
        if (uploadTask.progress >= 100) {
            UploadTestTask.mainHandler.removeCallbacks(this);
        }
        else
        {
            if (!stopped) {
                UploadTestTask.mainHandler.postDelayed(this, 500);
            }
        }
    }
}
