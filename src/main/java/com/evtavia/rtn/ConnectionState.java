/*
 * Lists the connection outcome values: link checks, then authentication and address stages, then
 * location and service-outage conditions.
 */
package com.evtavia.rtn;

public enum ConnectionState {
    Success,
    LinkFailure,
    AmIOnFailure,

    Authenticating,
    AuthenticationFailure,
    AuthenticationTimeout,
    ExternalAuthenticationTimeout,
    EmptyCredentialsFailure,
    EmptyPasswordFailure,
    FailedToObtainIPAddress,

	LocationNotGisCapable,
	GisServerDisabled,
	ServiceOutageInfo,
	ServiceOutageAbortAttempt
};
