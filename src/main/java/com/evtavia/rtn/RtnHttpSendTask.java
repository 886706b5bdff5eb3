/*
 * Writes one ConnectionInfo to the handler's RTN store, then asks the store to send its data over
 * HTTP.
 */
package com.evtavia.rtn;

final class RtnHttpSendTask implements Runnable {
    final RtnMessageHandler outer;
    final ConnectionInfo info;

    RtnHttpSendTask(RtnMessageHandler outer, ConnectionInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public final void run() {
        this.outer.rtnStore.writeRTNRecord(this.info);
        this.outer.rtnStore.sendRTNDataOverHTTP();
    }
}
