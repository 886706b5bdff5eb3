/*
 * Event with a null name and no payload set here. Its protected constructor limits creation to
 * subclasses and this package.
 */
package za.sollaRex.OpenMobile.conn.events;

public class LinkLocalEvent extends ConnectivityEvent {

	protected LinkLocalEvent() {
		super(null);
	}

}
