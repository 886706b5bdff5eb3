/*
 * Same shape as the progress event: it forwards all constructor arguments to OMConnectionEvent and
 * exists so a receiver can tell a result apart by class name and Intent action.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

public class OMConnectionResultEvent extends OMConnectionEvent
{
	public OMConnectionResultEvent(ConnectionStatus status, ConnectionInfo network, ConnectionMode connectionMode,
			int error, CompositeAccumulator accumulator, Object extras)
	{
		super(status, network, connectionMode, error, accumulator, extras);
	}
}
