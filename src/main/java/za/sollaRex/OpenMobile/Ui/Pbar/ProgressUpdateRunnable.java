/*
 * Worker loop for the thread that startProgress launches. Until the shared percentage reaches 100,
 * it takes the next value from doProgressUpdate, or forces 100 once progressRunning is cleared.
 * While shouldBroadcast is true it sends each value as an OMProgressMeterEvent. Pacing comes only
 * from the sleeps inside doProgressUpdate.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;

final class ProgressUpdateRunnable implements Runnable {
    final ConnectionProgressCalculator calculator;

    ProgressUpdateRunnable(ConnectionProgressCalculator calculator) {
        super();
        this.calculator = calculator;
    }

    @Override
    public final void run() {
        OmLog.d("OM.ConnectionProgreseCalculator", "started updating prgress" + Integer.toString(ConnectionProgressCalculator.progressPercent) + this.calculator.progressRunning);
        // The loop tests the static percentage, so a reset by startProgress while this thread runs
        // also affects this loop.
        while(ConnectionProgressCalculator.progressPercent < 100) {
            if(this.calculator.progressRunning) {
                ConnectionProgressCalculator.progressPercent = this.calculator.doProgressUpdate();
            }
            else {
                ConnectionProgressCalculator.progressPercent = 100;
            }

            if(this.calculator.shouldBroadcast) {
                OmLog.d("OM.ConnectionProgreseCalculator", "broadcasted progress value of " + Integer.toString(ConnectionProgressCalculator.progressPercent));
                EventCenter.getInstance().broadcast(new OMProgressMeterEvent(ConnectionProgressCalculator.progressPercent));
                // After 100 is broadcast, the step and the flags are reset so a later status can
                // start a fresh run through handleStatus.
                if(ConnectionProgressCalculator.progressPercent >= 100) {
                    ConnectionProgressCalculator.progressStep = 0;
                    this.calculator.connected = false;
                    this.calculator.ipObtained = false;
                    this.calculator.progressRunning = false;
                }
            }
        }
    }
}
