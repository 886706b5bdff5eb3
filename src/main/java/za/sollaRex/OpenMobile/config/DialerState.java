package za.sollaRex.OpenMobile.config;

/**
 * @class DialerState
 * enumerates the client id retrieval states
 */
enum DialerState {
	INIT, RETRIEVING_CLIENT_ID, RECEIVED_CLIENT_ID
}
