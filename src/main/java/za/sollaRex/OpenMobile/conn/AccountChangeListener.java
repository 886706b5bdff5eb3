/*
 * Reacts to an account-change custom event by logging it and recomputing whether credentials are
 * stored, writing the result into the owning auto-connect manager's credentialsSet flag.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.CredentialHelper;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class AccountChangeListener extends TypedListener {
  final AutoConnectManager owner;

  AccountChangeListener(AutoConnectManager owner, Class customEventClass) { super(customEventClass); this.owner = owner; }

  @Override
  public final void onEvent(Event event) {
    // Unchecked cast, so only CustomEvent instances may be delivered here; any other Event type
    // throws ClassCastException.
    onEvent((CustomEvent) event);
  }

  public final void onEvent(CustomEvent event) {
    OmLog.info(AutoConnectManager.TAG, "account changed");

    owner.credentialsSet = CredentialHelper.areCredentialsSet(owner.context);
  }
}
