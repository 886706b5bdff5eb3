/*
 * Marker GIS state named IdleState that adds no behaviour.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class IdleState extends GisState {
	public IdleState(StateMachine sm) {
		super("IdleState", sm);
	}
}
