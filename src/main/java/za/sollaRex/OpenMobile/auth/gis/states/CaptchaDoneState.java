/*
 * Marker GIS state named CaptchaDoneState that adds no behaviour of its own.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class CaptchaDoneState extends GisState {
	public CaptchaDoneState(StateMachine sm) {
		super("CaptchaDoneState", sm);
	}
}
