/*
 * Recognises three preference names as connection flags by exact, case-sensitive comparison; a
 * null name never matches.
 */
package com.app.prefs;

final class ConnectionFlagChecker {

	public final boolean isConnectionFlag(String preferenceName) {
		return "AccuROAMallowRoaming".equals(preferenceName)
			|| "AccuROAMactive".equals(preferenceName)
			|| "AccuROAMshowInternetConnectionStatus".equals(preferenceName);
	}
}
