/*
 * A no-op action, used as the factory's fallback; execute returns true at once without calling the
 * callback.
 */
package za.sollaRex.OpenMobile.eventactions;

final class DoNothingAction extends BaseAction {

    public DoNothingAction(String name, Scope scope, AccountType store,
            boolean synchronous) {
        super(name, scope, store, synchronous);
    }

    @Override
    public final boolean execute(ActionCallback callback) {
        //Nothing to do
        return true;
    }

}
