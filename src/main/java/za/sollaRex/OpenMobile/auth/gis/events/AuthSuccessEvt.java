/*
 * Event named "AuthSuccessEvt" that carries the results of a successful login: a logoff URL, a
 * connect code and a redirect URL, each returned by its own getter.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class AuthSuccessEvt extends StateMachineEvent {

    /**
     * These fields are package-private, so classes in the same package can read or change them
     * directly.
     */
    String logoffurl = "";
    int connectcode = 0;
    String redirecturl = "";

    public AuthSuccessEvt(String logoffurl, int connectcode, String redirecturl) {
        super("AuthSuccessEvt");
        this.logoffurl = logoffurl;
        this.connectcode = connectcode;
        this.redirecturl = redirecturl;
    }

    public int getConnectCode() {
        return connectcode;
    }

    public String getLogoffURL() {
        return this.logoffurl;
    }

    public String getRedirectionURL() {
        return this.redirecturl;
    }
}
