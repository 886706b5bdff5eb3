/*
 * Event with a protected constructor that passes a null label and a null network upward.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

public class LinkAuthenticateEvent extends WifiLinkEvent {

    protected LinkAuthenticateEvent() {
        super(null, null);
    }
}
