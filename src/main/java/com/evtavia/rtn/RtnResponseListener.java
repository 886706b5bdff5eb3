/*
 * Callback that receives a connection's info together with the response produced for it.
 */
package com.evtavia.rtn;

public interface RtnResponseListener {
    void updateResponse(ConnectionInfo info, RtnResponse response);
}
