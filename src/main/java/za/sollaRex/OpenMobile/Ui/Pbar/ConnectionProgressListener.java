/*
 * Passes connection progress events to the calculator's handleStatus. Events whose network is an
 * MdsTelephonyInfo are skipped, so they never move the bar. The generic onEvent casts every
 * OMEvent to OMConnectionProgressEvent before delegating.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectionProgressListener extends EventReceiver {
    final ConnectionProgressCalculator calculator;

    private ConnectionProgressListener(ConnectionProgressCalculator calculator) {
        super();
        this.calculator = calculator;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ConnectionProgressListener(ConnectionProgressCalculator calculator, byte b) {
        this(calculator);
    }

    public final void onEvent(OMConnectionProgressEvent event) {
        if(!(event.getNetwork() instanceof MdsTelephonyInfo)) {
            OmLog.d("OM.ConnectionProgreseCalculator", "received ConnectionProgressEventReceiver");
            this.calculator.handleStatus(event.getStatus());
        }
    }

    @Override
    public final void onEvent(OMEvent event) {
        this.onEvent(((OMConnectionProgressEvent)event));
    }
}
