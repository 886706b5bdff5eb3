package com.evtavia.rtn;


import za.sollaRex.OpenMobile.conn.ConnectionInfo;
public interface RtnResponseListener {
    void updateResponse(ConnectionInfo info, RtnResponse response);
}
