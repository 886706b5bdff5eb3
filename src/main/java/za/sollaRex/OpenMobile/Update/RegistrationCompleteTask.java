/*
 * Runnable that runs the manager's registration call with the given Config. When that call reports
 * already registered or newly successful, it sets the state machine to IDLE, broadcasts
 * PROVISION_COMPLETED with SUCCESS and notifies completion. Any other status leaves everything
 * unchanged here.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.config.Config;

final class RegistrationCompleteTask implements Runnable {
    final ProvisionManager updater;
    final Config registration;

    RegistrationCompleteTask(ProvisionManager outer, Config reg) {
        updater = outer;
        registration = reg;
    }

    public final void run() {
        ProvisionStatus status = updater.awaitAccurisRegistration(registration);
        if ((status == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED)
                || (status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL)) {
            updater.stateMachine.setState(UpdateState.IDLE);
            updater.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.SUCCESS);
            updater.notifyProvisionCompleted();
        }
    }
}
