/*
 * Holds an action code, a data string and a next host name in public fields.
 */
package com.evtavia.rtn;

import com.cytaren.proguard.NonObfuscateable;

public class RTNResponseMsgAction implements NonObfuscateable {
    public int action;
    public String data;
    public String nextHostName;

    RTNResponseMsgAction() {
        super();
    }
}
