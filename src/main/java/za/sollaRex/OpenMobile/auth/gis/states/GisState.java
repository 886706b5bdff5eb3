/*
 * Base class for the GIS login states, adding two helpers that write diagnostics into the state's
 * accumulator.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public abstract class GisState extends State {

	public GisState(String name, StateMachine sm) {
		super(name,sm);
	}

	/**
	 * Appends the status code, the result string and the current time as the end time; callers
	 * here pass "1" for success and "0" for failure.
	 */
	protected void addAuthenticationResult(int details, String result) {
		super.accumulator.addLeafAccumulator(new LeafAccumulator("connectionStatusCode", "" + details));
		super.accumulator.addLeafAccumulator(new LeafAccumulator("connectionStatus", result));
		super.accumulator.addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
	}

	/**
	 * Groups one code and one detail under their own ErrorTrace node, so repeated traces stay
	 * separate in the accumulator.
	 */
	protected void addErrorTrace(String metric, String value) {
		CompositeAccumulator ea = new CompositeAccumulator("ErrorTrace");
		ea.addLeafAccumulator(new LeafAccumulator("Code", metric));
		ea.addLeafAccumulator(new LeafAccumulator("Detail", value));
		addAccumulator(ea);
	}
}
