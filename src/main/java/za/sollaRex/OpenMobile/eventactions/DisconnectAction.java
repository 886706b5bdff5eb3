/*
 * Event action that disconnects through the ConnectionManager obtained for the app context,
 * passing RankAction.DISABLE to the disconnect call.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.RankAction;

final class DisconnectAction extends BaseAction {

    public DisconnectAction(String name, Scope scope, AccountType store,
            boolean synchronous) {
        super(name, scope, store, synchronous);
    }

    @Override
    public final boolean execute(ActionCallback callback) {
      ConnectionManager.getInstance(App.getContext()).disconnect(
              RankAction.DISABLE);
        // Always returns true once disconnect returns; the callback is not used.
        return true;
    }

}
