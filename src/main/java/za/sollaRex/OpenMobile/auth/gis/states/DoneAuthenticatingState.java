/*
 * Marker GIS state named DoneAuthenticatingState that adds no behaviour beyond GisState.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class DoneAuthenticatingState extends GisState {
	public DoneAuthenticatingState(StateMachine sm) {
		super("DoneAuthenticatingState", sm);
	}
}
