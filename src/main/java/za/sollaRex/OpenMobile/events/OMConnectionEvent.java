/*
 * Immutable record of one connection update: the status, the network it concerns, the connection
 * mode, a numeric status code, a CompositeAccumulator and an untyped extras object. Every value is
 * fixed in the constructor, and networkType is the only one derived rather than copied in. The
 * progress and result subclasses reuse this constructor unchanged, so receivers tell them apart
 * only by class.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;

public class OMConnectionEvent extends OMEvent
{
	private final ConnectionStatus	status;
	private final ConnectionInfo network;
	private final ConnectionMode					connectionMode;
	private final NetworkType networkType;
	private final int		statusCode;
	private final CompositeAccumulator	accumulator;
	private final Object		extras;

	public OMConnectionEvent(ConnectionStatus status, ConnectionInfo network, ConnectionMode connectionMode, int error,
			CompositeAccumulator accumulator, Object extras)
	{
		this.status = status;
		this.network = network;
		this.connectionMode = connectionMode;
		// A null network gives NetworkType.Undefined rather than a NullPointerException, so
		// getNetworkType is usable even when getNetwork returns null.
		this.networkType = network == null ? NetworkType.Undefined : network.getNetworkType();
		// The constructor's error argument is stored as statusCode; getStatusCode returns it as
		// given, with no mapping.
		this.statusCode = error;
		this.accumulator = accumulator;
		this.extras = extras;
	}

	public CompositeAccumulator getAccumulator()
	{
		return accumulator;
	}

	public ConnectionMode getConnectionMode()
	{
		return connectionMode;
	}

	public Object getExtras()
	{
		return extras;
	}

	public ConnectionInfo getNetwork()
	{
		return network;
	}

	public NetworkType getNetworkType()
	{
		return networkType;
	}

	public ConnectionStatus getStatus()
	{
		return status;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
