/*
 * Base holder that pairs an HTTP response with a raw list named amIOnList; subclasses add their
 * own fields alongside both.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.http2.HttpResponse2;

public class AuthResponseBase {
	
	protected ArrayList amIOnList;
	protected HttpResponse2 response;
	
	public AuthResponseBase(HttpResponse2 _response, ArrayList _amIOnList) {
		response = _response;
		amIOnList = _amIOnList;
	}
	
	public ArrayList getAmIOnList() {
		return amIOnList;
	}

	public HttpResponse2 getResponse() {
		return response;
	}
}
