/*
 * Immutable description of one reachability endpoint: the URL to request, the text its body must
 * contain to count as connected, and a user agent.
 */
package za.sollaRex.OpenMobile.Util;

public final class AmIOnTarget {
	private String url;
	private String response;
	private String userAgent;

	public AmIOnTarget(String url, String response, String userAgent){
		this.url = url;
		this.response = response;
		this.userAgent = userAgent;
	}

	public final String getResponse() {
		return response;
	}

	public final String getUrl() {
		return url;
	}

	public final String getUserAgent() {
		return userAgent;
	}
}
