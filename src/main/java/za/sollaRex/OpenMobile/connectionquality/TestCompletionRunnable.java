/*
 * Signals the end of the whole connection test to its owner by recording the upload-completed
 * action first and then the overall completion action.
 */
package za.sollaRex.OpenMobile.connectionquality;

final class TestCompletionRunnable implements Runnable {
    final ConnectionQualityTester owner;

    TestCompletionRunnable(ConnectionQualityTester parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        owner.recordAction("za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED");
        owner.recordAction("za.sollaRex.OpenMobile.CONNECTION_TEST_COMPLETE");
    }
}
