/*
 * Reacts when the user dismisses an action's notification: maps the chosen response to a follow-up
 * action, runs it, then completes the original action's callback.
 */
package za.sollaRex.OpenMobile.eventactions;

import android.os.Bundle;

import za.sollaRex.OpenMobile.Ui.notification.NotificationAction;
import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;

final class NotificationDismissHandler implements DismissListener {
    final ActionCallback callback;
    final EventNotifyAction action;
    
    NotificationDismissHandler(EventNotifyAction action, ActionCallback callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onNotificationDismissed(final NotificationResult result) {
        if(result != null ){
            if(result.getType() != ResponseType.Uninitialized){
                // The follow-up is built from an empty Bundle, so it is unnamed, scope ANY and
                // asynchronous, and a connect follow-up has no SSID; execute(null) means it
                // signals no callback.
                ActionFactory.create(action.store,
                        getActionType(result.getAction()),
                            new Bundle()).execute(null);
            }else{
                // An Uninitialized response type marks the original action aborted and runs
                // nothing.
                action.aborted = true;
            }
        }
        // Reached for every outcome, including a null result, so the callback fires on each path.
        action.onCompleted(callback);
    }
    
    private ActionType getActionType(NotificationAction action) {
        ActionType type = ActionType.DoNothing;
        switch (action) {
        case Connect:
            type = ActionType.ConnectAction;
            break;
        case Disconnect:
            type = ActionType.DisconnectAction;
            break;
        case Deactivate:
            type = ActionType.DeactivateAction;
            break;
        case Update:
            type = ActionType.UpdateAction;
            break;
        default:
            break;
        }
        return type;
    }
}
