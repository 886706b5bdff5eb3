/*
 * Event with one flag for ProgressClosedListener: true also unsubscribes the calculator's
 * listeners and drops its shared instance.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMConProgressClosedEvent extends OMEvent {
    boolean closed;

    public OMConProgressClosedEvent(boolean if_close) {
        super();
        this.closed = if_close;
    }

    public boolean getProgreseClosedState() {
        return this.closed;
    }
}
