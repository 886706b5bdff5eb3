/*
 * Ends a progress run when an OMConProgressClosedEvent arrives. Every such event clears
 * progressRunning, which makes the worker loop force the bar to 100. A true flag also removes both
 * of the calculator's listeners from EventCenter and clears the shared instance, so the next
 * getInstance builds a new calculator that needs init again.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ProgressClosedListener extends EventReceiver {
    final ConnectionProgressCalculator calculator;

    private ProgressClosedListener(ConnectionProgressCalculator calculator) {
        super();
        this.calculator = calculator;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ProgressClosedListener(ConnectionProgressCalculator calculator, byte b) {
        this(calculator);
    }

    public final void onEvent(OMConProgressClosedEvent event) {
        OmLog.d("OM.ConnectionProgreseCalculator", "recieved OMConProgreseClosedEvent");
        if(event.getProgreseClosedState()) {
            EventCenter eventCenter = EventCenter.getInstance();
            eventCenter.unsubscribe(this.calculator.connectionListener);
            eventCenter.unsubscribe(this.calculator.progressClosedListener);
            OmLog.d("OM.ConnectionProgreseCalculator", "unsubscribed from events");
            // The worker thread still holds the old calculator, so clearing the instance only
            // affects later getInstance calls.
            ConnectionProgressCalculator.instance = null;
        }

        // This runs whatever the flag says; the worker sees it on its next loop pass and sets the
        // percentage to 100.
        this.calculator.progressRunning = false;
    }

    @Override
    public final void onEvent(OMEvent event) {
        this.onEvent(((OMConProgressClosedEvent)event));
    }
}
