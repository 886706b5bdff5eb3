/*
 * Package-private abstract base that passes each event's name up to StateMachineEvent, so only
 * classes in this package can extend it.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

abstract class ConnectivityEvent extends StateMachineEvent {
	public ConnectivityEvent(String name) {
		super(name);
	}
}
