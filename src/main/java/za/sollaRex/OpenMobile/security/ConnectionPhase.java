/*
 * Coarse states of a connection, plus UNKNOWN when the phase is undetermined.
 */
package za.sollaRex.OpenMobile.security;

public enum ConnectionPhase {	
	UNKNOWN,
	CONNECTED,
	CONNECTING,
	DISCONNECTED,
	DISCONNECTING,
	SUSPENDED,
}
