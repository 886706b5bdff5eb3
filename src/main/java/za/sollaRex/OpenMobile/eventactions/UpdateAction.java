/*
 * Triggers a provisioning update through ProvisionManager and reports success at once, without
 * calling the completion callback.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Util.App;

final class UpdateAction extends BaseAction {

    public UpdateAction(String name, Scope scope, AccountType store,
            boolean synchronous) {
        super(name, scope, store, synchronous);
    }

    @Override
    public final boolean execute(ActionCallback callback) {
        ProvisionManager.getInstance(App.getContext()).doUpdate();
        return true;
    }

}
