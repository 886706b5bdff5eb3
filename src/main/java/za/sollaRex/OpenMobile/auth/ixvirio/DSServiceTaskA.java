/*
 * Runnable wrapper that calls DSService.doHotspotLogin on its service, so the login can be queued
 * on a handler or thread.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

final class DSServiceTaskA implements Runnable {
    final DSService service;

    DSServiceTaskA(DSService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        DSService.doHotspotLogin(this.service);
    }
}
