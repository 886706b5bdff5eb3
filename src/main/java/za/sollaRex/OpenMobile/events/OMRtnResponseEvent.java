/*
 * Wraps one RtnResponse that is set once in the constructor and returned unchanged by
 * getRTNResponse. A null response is stored as given.
 */
package za.sollaRex.OpenMobile.events;

import com.evtavia.rtn.RtnResponse;

public class OMRtnResponseEvent extends OMEvent {

    protected final RtnResponse rtnResponse;

    public OMRtnResponseEvent(RtnResponse rtnResponse) {
        this.rtnResponse = rtnResponse;
    }

    public RtnResponse getRTNResponse() {
        return rtnResponse;
    }
}
