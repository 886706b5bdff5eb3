/*
 * Auth response that adds a primary, a secondary and a tertiary config string to the base HTTP
 * response and amIOnList; only the primary string has a getter.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.http2.HttpResponse2;

public final class ConfigAuthResponse extends AuthResponseBase {
	private final String configResponse;
	private final String configSecondary;
	private final String configTertiary;
	
	public ConfigAuthResponse(HttpResponse2 _response, String _configResponse, String _configSecondary, String _configTertiary, ArrayList _amIOnList) {
		super(_response, _amIOnList);
		configResponse = _configResponse;
		configSecondary = _configSecondary;
		configTertiary = _configTertiary;
	}
	
	public final String getConfigResponse() {
		return configResponse;
	}

}
