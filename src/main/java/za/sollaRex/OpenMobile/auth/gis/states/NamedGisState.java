/*
 * Concrete GIS state with a caller-chosen name and no added behaviour.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.statemachine.StateMachine;

public class NamedGisState extends GisState {

	public NamedGisState(String aname, StateMachine sm) {
		super(aname, sm);
	}
}
