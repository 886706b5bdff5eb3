/*
 * Shared base for concrete actions, storing the name, scope, owning account type and synchronous
 * flag fixed at construction, and providing the completion hook subclasses call to signal their
 * callback.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

abstract class BaseAction implements Action {
    protected final String name;
    protected final Scope scope;
    protected final AccountType store;
    
    private final boolean synchronous;
    
    protected WifiNetwork network = null;
    /**
     * Set by NotificationDismissHandler in this package when a notification is dismissed without a
     * response.
     */
    protected boolean aborted = false;

    public BaseAction(String name, Scope scope, AccountType store, boolean synchronous) {
        super();
        this.name = name;
        this.scope = scope;
        this.store = store;
        this.synchronous = synchronous;
    }
    
    public String getName() {
        return name;
    }
    
    public Scope getScope() {
        return scope;
    }

    public AccountType getStore() {
        return store;
    }
    
    @Override
    public boolean isAborted() {
        return aborted;
    }
    
    @Override
    public boolean isSynchronous() {
        return synchronous;
    }
    
    protected void onCompleted(final ActionCallback callback) {
        // A null callback is allowed, as when follow-up actions run with execute(null); then
        // nothing is signalled.
        if (callback != null) {
            callback.actionExecuted();
        }
    }
}
