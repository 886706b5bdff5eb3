/*
 * Holds the header values passed into the native message builders: a meta string, a dialer counter
 * and a flag saying whether meta is a dialer ID, with public fields and plain getters.
 */
package com.evtavia.rtn;

import com.cytaren.proguard.NonObfuscateable;

public class RTNMessageHeader implements NonObfuscateable {
    public int dialerCounter;
    public String meta;
    public boolean metaIsDialerID;

    /**
     * Here meta stays null and metaIsDialerID stays false.
     */
    RTNMessageHeader() {
        super();
        this.dialerCounter = 0;
    }

    RTNMessageHeader(final String meta, final int dialerCounter, final boolean metaIsDialerID) {
        super();
        this.meta = meta;
        this.dialerCounter = dialerCounter;
        this.metaIsDialerID = metaIsDialerID;
    }

    public int getDialserCounter() {
        return this.dialerCounter;
    }

    public String getMeta() {
        return this.meta;
    }

    public boolean getmetaIsDialerID() {
        return this.metaIsDialerID;
    }
}
