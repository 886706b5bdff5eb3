/*
 * Marker GIS state named ExitState that adds no behaviour.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class ExitState extends GisState {
	public ExitState(StateMachine sm) {
		super("ExitState", sm);
	}
}
