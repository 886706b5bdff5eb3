/*
 * Android Handler that queues provisioning side tasks to run later on its looper's thread:
 * deactivation, activation errors, activation events and database config swaps. Each task is given
 * this handler. restart is the exception and runs at once on the caller's thread.
 */
package za.sollaRex.OpenMobile.Update;

import android.os.Handler;

import za.sollaRex.OpenMobile.Util.App;

final class ProvisionHandler extends Handler {
    final ProvisionManager updater;
    /**
     * The implicit Handler constructor binds to the calling thread's Looper, so this must be built
     * on a thread that has one.
     */
    private ProvisionHandler(ProvisionManager outer) {
        updater = outer;
    }

    ProvisionHandler(ProvisionManager outer, byte unused) {
        this(outer);
    }

    public final void deactivate() {
        // Only deactivate if the activated state is non-zero.
        if (updater.appSettings.getAppActivatedState() != 0) {
            this.post(new DeactivationTask(this, (byte) 0));
        }
    }

    public final void recordActivationError() {
        post(new ActivationFailureTracker(this, (byte) 0));
    }

    public final void recordActivationEvent(boolean powerScan) {
        post(new ActivationTask(this, powerScan));
    }

    public final void restart() {
        ((App) App.getContext()).restart();
    }

    public final void swapDbConfig(boolean setBlacklist, boolean stopServices) {
        post(new SwapDbTask(this, setBlacklist, stopServices));
    }
}
