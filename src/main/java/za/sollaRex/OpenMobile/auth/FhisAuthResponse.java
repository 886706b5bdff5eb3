/*
 * Auth response that adds the pre-auth response body and the login NetworkState to the base HTTP
 * response and amIOnList. The constructor sets every field, and each one has a getter.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.http2.HttpResponse2;

public final class FhisAuthResponse extends AuthResponseBase {
	private String preAuthResponseBody;
	private NetworkState fhisLoginData;
	
	public FhisAuthResponse(HttpResponse2 _response, String _preAuthResponseBody, NetworkState _fhisLoginData, ArrayList _amIOnList) {
		super(_response, _amIOnList);
		preAuthResponseBody = _preAuthResponseBody;
		fhisLoginData = _fhisLoginData;
	}
	
	public final NetworkState getFhisLoginData() {
		return fhisLoginData;
	}

	public final String getPreAuthResponseBody() {
		return preAuthResponseBody;
	}

}
