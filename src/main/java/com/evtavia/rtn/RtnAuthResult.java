/*
 * Lists RTN authentication outcomes and server response kinds. Each carries a fixed integer code
 * running from -1 (UNKNOWN) to 13. getCode is package-private, so only classes in this package can
 * read the codes.
 */
package com.evtavia.rtn;

public enum RtnAuthResult {
	UNKNOWN(-1),
	OK(0),
	SEND_AS_RTN_MSG(1),
	AUTH_SUCCESS(2),
	AUTH_REJECTED(3),
	AUTH_UNRESOLVED(4),
	AUTH_INVALID_JSON_OR_BAD_KEY(5),
	NOT_AN_IPASS_NETWORK(6),
	AUTHENTICATE_USING_GIS(7),
	AUTHENTICATE_USING_DS(8),
	SERVER_ECCDH_X_Y(9),
	SERVICE_OUTAGE_INFO(10),
	SERVICE_OUTAGE_ABORT_ATTEMPT(11),
	AUTH_RS_INACCESSIBLE(12),
	AUTH_CUSTOMER_AAA_ERROR(13);

	private final int code;

	private RtnAuthResult (int code) {
	   this.code = code;
	}
	
	final int getCode() {
		return code;
	}
}
