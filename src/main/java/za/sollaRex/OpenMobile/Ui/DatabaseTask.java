package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ResultState;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Loads the profile bundled with the client (default activation) in the
 * background and reports to the screen whether it succeeded.
 */
final class DatabaseTask extends AsyncTask<ProvisionManager, Void, Boolean> {
    private final TaskCallback callback;

    DatabaseTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(ProvisionManager... managers) {
        managers[0].loadFromBundle();
        boolean loaded = managers[0].getBundleState() == ResultState.SUCEEDED;
        OmLog.i("OM.DatabaseTask", "bundle loaded: " + loaded);
        return loaded;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Boolean loaded) {
        callback.onTaskComplete(loaded);
    }
}
