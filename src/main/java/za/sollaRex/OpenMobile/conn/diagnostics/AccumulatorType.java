package za.sollaRex.OpenMobile.conn.diagnostics;

public enum AccumulatorType
{
	/**
	 * An inherited connection
	 */
	INHERITED_CONNECTION,
	/**
	 * A connection request
	 */
	CONNECTION_REQUEST,
	/**
	 * A retry attempt
	 */
	AMION_RETRY, 
	
	/**
	 * A connection request from the MDS
	 */
	MDS_CONNECTION_REQUEST;
}
