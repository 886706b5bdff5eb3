/*
 * Starts one connection test and registers AmIOnTestCallback before the test begins. The tester is
 * then added to DSService.sessions so DSAuthResultCallback can unregister its callback and clear
 * it once a result is handled.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.OmLog;

final class AmIOnTestRunnable implements Runnable {
    @Override
    public final void run() {
        ConnectionTester connectionTester = new ConnectionTester();
        connectionTester.registerCallback(new AmIOnTestCallback());
        OmLog.info("OM.DSService", "TestAmIOn#", DSService.attemptCount, " start");
        connectionTester.testConnection(App.getContext(), 1);
        DSService.sessions.add(connectionTester);
    }
}
