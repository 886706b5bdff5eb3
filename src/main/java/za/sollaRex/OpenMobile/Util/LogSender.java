package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.dialog.DialogHelper;

/**
 * Sends the log file as a attachment
 */
public final class LogSender {

    /** Send log dialog */
    DialogFragment progressDialog;
    /** Helper for UI fragments */
    private DialogHelper progressFragment;
    /** Used for incoming data */
    Handler handler;
    /** Log state */
    public static LogSendState logState = LogSendState.LOG_IDLE;
    /** Application Context */
    Context context;
    private CrashAwareThread sendThread;

    /**
     * Main constructor
     */
    public LogSender() {
        handler = new LogSendHandler(this);
    }

    /**
     * Send log device log to technical support<br/>
     * Creates an email with zipped attachment
     *
     * @param newContext Application context to use
     */
    public final void sendLog(Context newContext) {
        context = newContext;
        try {
            FragmentActivity fragActivity = (FragmentActivity) context;
            progressFragment = new DialogHelper(fragActivity.getSupportFragmentManager());
        } catch (ClassCastException ex) {
            OmLog.e("OM.LogHelper", ex.getMessage());
        }

        if (logState == LogSendState.LOG_IDLE) {
            sendThread = new CrashAwareThread(new LogSendTask(this), "OM.LogHelper.SendLogs");
            sendThread.start();
        }

        String msg = context.getString(R.string.logsend_progress_msg);
        if (progressFragment != null)
            progressDialog = progressFragment.showProgressMessage("", msg, false);
    }
}
