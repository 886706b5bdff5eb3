/*
 * Immutable event carrying an API id and a timestamp. Both are fixed at construction and read back
 * through getters, and neither is validated.
 */
package za.sollaRex.OpenMobile.events;

public class OMRtnRequestProgressEvent extends OMEvent {

    protected final int apiId;
    protected final long timeStamp;

    public OMRtnRequestProgressEvent(int apiId, long timeStamp) {
        this.apiId = apiId;
        this.timeStamp = timeStamp;
    }

    public int getApiId() {
        return apiId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

}
