/*
 * Immutable holder pairing a GIS login auth-failure flag with a message; only the flag has an
 * accessor here.
 */
package za.sollaRex.OpenMobile.conn.diagnostics;

public final class GisLoginResult {
	private final boolean gisLoginAuthFailed;
	private final String gisLoginMessage;
	
	public GisLoginResult(boolean gisLoginAuthFailed, String gisLoginMessage) {
		this.gisLoginAuthFailed = gisLoginAuthFailed;
		this.gisLoginMessage = gisLoginMessage;
	}
	
	public boolean isGISLoginAuthFailed() {
		return this.gisLoginAuthFailed;
	}
}
