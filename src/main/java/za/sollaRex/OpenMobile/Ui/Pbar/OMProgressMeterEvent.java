/*
 * Event holding one progress percentage, which ProgressUpdateRunnable broadcasts whenever the
 * calculator allows broadcasting.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMProgressMeterEvent extends OMEvent {
    int progressValue;

    public OMProgressMeterEvent(int value) {
        super();
        this.progressValue = value;
    }

    public int getProgreseValue() {
        return this.progressValue;
    }
}
