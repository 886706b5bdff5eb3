/*
 * Posts a configured notification for an event and finishes later through a dismiss handler that
 * may trigger a follow-up action.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.Ui.notification.KeySource;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Util.OmLog;

final class EventNotifyAction extends BaseAction {
    private static String TAG = "OMEventActionMgr.NotifyAction";
    
    final PreferenceKey notification;
    
    EventNotifyAction(String name, Scope scope, AccountType store,
            boolean synchronous, String notification) {
        super(name, scope, store, synchronous);

        // Maps the account type to a notification key source; any type not matched keeps the
        // default assigned here.
        KeySource keySource = KeySource.iPass;
        switch (store) {
        case iPass:
            keySource = KeySource.iPass;
            break;
        case Customer:
            keySource = KeySource.Customer;
            break;
        case Partner:
            keySource = KeySource.Partner;
            break;
        default:
            break;
        }
        this.notification = new PreferenceKey(keySource, notification);
    }

    @Override
    public final boolean execute(final ActionCallback callback) {
        boolean abort = true;
        try {
            // Cleared before each post so an abort from an earlier dismissal does not carry over.
            this.aborted = false;
            // A successful post returns false; a refused post or an exception returns true,
            // because abort starts true and only the post result changes it.
            abort = !NotificationsManager.getInstance().postNotification(notification,
                    new NotificationDismissHandler(EventNotifyAction.this, callback));
        } catch (Exception ex) {
            OmLog.error(TAG, ex.toString());
            ex.printStackTrace();
        }
        // A posted notification completes later through the dismiss handler
        return abort;
    }

}
