/*
 * Subclass of OMConnectionEvent with no state of its own: it passes every argument straight to the
 * parent constructor, and its distinct class name gives it its own Intent action and extra key
 * through OMEvent.getIntent.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

public class OMConnectionProgressEvent extends OMConnectionEvent
{
	public OMConnectionProgressEvent(ConnectionStatus status, ConnectionInfo network, ConnectionMode connectionMode,
			int error, CompositeAccumulator accumulator, Object extras)
	{
		super(status, network, connectionMode, error, accumulator, extras);
	}
}
