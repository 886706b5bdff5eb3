/*
 * Deactivates the client by wiping its stored network data, private directories and preferences,
 * then resetting the activated state to 0 and posting a dialog. The steps run in a fixed order:
 * network records and caches, then the Profile, databases and shared_prefs directories, then app,
 * user and password preferences, and last the state reset and notification. A directory that fails
 * to delete is only logged, and deactivation carries on. The user's response to the dialog goes to
 * a DeactivationDismissListener, which is given this task.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.Util.CopyableFile;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.config.PasswordStore;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;

/**
 *
 * Task that deactivates the client and clears its stored data.
 *
 */
final class DeactivationTask implements Runnable {
    final ProvisionHandler manager;

    DeactivationTask(ProvisionHandler manager) {
        this.manager = manager;
    }

    DeactivationTask(ProvisionHandler manager, byte unused) {
        this(manager);
    }

    public final void run() {

        OmLog.i("OM.ProvisionManager", "deactivation - start");

        // clear connection records
        OmLog.i("OM.ProvisionManager", "clearing network records/cache");
        WifiNetworkHelper.getInstance(manager.updater.context).delete();
        IpassNwListCache.getInstance(manager.updater.context).clearCache();

        // clear Profile, databases, shared_prefs folders
        for (String dir : new String[]{"Profile", "databases", "shared_prefs"}) {
            try {
                CopyableFile directory = new CopyableFile(this.manager.updater.context.getDir(dir, Context.MODE_PRIVATE).toString());
                // The result of delete is only logged, and nothing is retried.
                if (!directory.delete()) {
                    OmLog.e("OM.ProvisionManager", String.format("failed to delete directory - %s", dir));
                } else {
                    OmLog.i("OM.ProvisionManager", String.format("deleted directory - %s", dir));
                }
            } catch (Exception e) {
                e.printStackTrace();
                OmLog.e("OM.ProvisionManager", String.format("Error deleting directory - %s", dir));
            }
        }

        // Clear app specific preferences
        OmLog.i("OM.ProvisionManager", "clearing preferences");
        // The activated state is written as 0 only after these clearPrefs calls, so the clears
        // cannot remove the new value.
        this.manager.updater.appSettings.clearPrefs();
        this.manager.updater.appSettings.cleanExclusiveNetwork();
        UserPrefs.getInstance(this.manager.updater.context).clearPrefs();
        PasswordStore.getInstance(manager.updater.context).clearPrefs();

        // Set client state to not activated
        this.manager.updater.appSettings.setActivatedState(0);

        // The dialog is keyed "Client_Deactivated" and shows the deactivation message with a
        // single Accept button labelled Ok.
        NotificationBuilder builder =
                new NotificationBuilder(new PreferenceKey("Client_Deactivated"),
                        NotificationType.Dialog).addMessage(new MessageItem(R.string.client_deactivated)).addButton(
                        new NotificationResult(ResponseType.Accept, R.string.Ok));
        NotificationsManager.getInstance().postNotification(builder, new DeactivationDismissListener(this));

        OmLog.i("OM.ProvisionManager", "deactivation - end");
    }
}
