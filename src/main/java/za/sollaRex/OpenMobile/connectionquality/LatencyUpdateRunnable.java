/*
 * Delivers one measured latency value to the shared stats object and notifies its listener, unless
 * the latency test has already finished.
 */
package za.sollaRex.OpenMobile.connectionquality;

final class LatencyUpdateRunnable implements Runnable {
    final ConnectionQualityStats stats;
    final float latency;

    LatencyUpdateRunnable(ConnectionQualityStats stat, float rttTime) {
        stats = stat;
        latency = rttTime;
    }

    @Override
    public final void run() {
        // Update only while the latency test is not completed
        if (!stats.latencyComplete) {
            // The shared static action is set before notifying, so the listener can read which
            // update fired.
            ConnectionQualityStats.currentAction = "za.sollaRex.OpenMobile.LATENCY_UPDATE";
            stats.latencyUpdate = latency;
            stats.listener.onNotify(ConnectionQualityStats.currentAction);
        }
    }
}
