/*
 * Runnable wrapper that calls DSService.dsInit on its service, so initialization can be queued on
 * a handler or thread.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

final class DSServiceTaskB implements Runnable {
    final DSService service;

    DSServiceTaskB(DSService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        DSService.dsInit(this.service);
    }
}
