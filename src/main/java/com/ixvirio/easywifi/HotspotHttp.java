/*
 * Performs HTTP GET and POST requests through one shared Apache HttpClient and reports each result
 * as a four-string array: the status code, the UTF-8 body, the URL requested and any resolved
 * Location header. The client is built lazily on the first call. Each call then sets connection
 * reuse and the https socket factory on that shared client from its own flags. Automatic redirects
 * are off, so only a 302 is followed, by calling httpFetchUrl recursively. POST redirects are
 * followed as GETs.
 */
package com.ixvirio.easywifi;

import com.cytaren.proguard.NonObfuscateable;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.ixvirio.DSService;
import za.sollaRex.OpenMobile.http.UrlEncoder;

public class HotspotHttp implements NonObfuscateable {
	
	/**
	 * The three fields are set once by createClientObject. reuseStrategy and httpsScheme keep the
	 * client's defaults so that later calls can put them back after a no-reuse or trust-all call
	 * has changed the shared client.
	 */
	private static ConnectionReuseStrategy reuseStrategy = null;
	private static Scheme httpsScheme = null;
	private static DefaultHttpClient client = null;

	/**
	 * Connect and read timeouts are both 10 s. Redirect handling is off so that 302 responses
	 * reach the callers, which decide whether to follow. If construction throws, all three fields
	 * stay null.
	 */
	private static void createClientObject() {
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setBooleanParameter("http.protocol.handle-redirects", false);
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds
		// which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		try {
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			client = (DefaultHttpClient) httpClient;
			reuseStrategy = client.getConnectionReuseStrategy();
			httpsScheme = client.getConnectionManager().getSchemeRegistry().get("https");
		} catch (Exception e) {
			HotspotLog.e("HotspotHttp", "httpFetchUrl: HttpClient exception " + e);
		}
	}
	
	/**
	 * repairs any framed url (relative url path) to fully qualified urls
	 * 
	 * @param newUrl
	 *            - url from HTTP response Location header
	 * @param context
	 *            - HTTP context
	 * @return repaired url
	 */
	private static String getFramedUrl(String newUrl, HttpContext context) {
		// A value that does not start with "http" in any letter case counts as relative and is
		// resolved against the target host that execute stored in the context. For example,
		// "/login" becomes that host's scheme, host and port followed by "/login". If resolution
		// throws, the raw value is returned.
		if (!(newUrl.toLowerCase(Locale.US).startsWith("http") || newUrl.toLowerCase(Locale.US).startsWith("https"))) {
			HotspotLog.i("HotspotHttp", " new location url is framed incorrectly.");
			HttpHost httphost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
			String baseUrl = httphost.toURI();
			if (StringUtils.isNullOrEmpty(baseUrl)) {
				return newUrl;
			}
			try {
				URI newUrlUri = new URI(baseUrl);
				return newUrlUri.resolve(newUrl).toURL().toString();
			} catch (URISyntaxException e) {
				OmLog.e("HotspotHttp", "handleMetaRefreshUrl", e.getMessage());
			} catch (MalformedURLException e) {
				OmLog.e("HotspotHttp", "handleMetaRefreshUrl", e.getMessage());
			} catch (Exception e) {
				OmLog.e("HotspotHttp", "handleMetaRefreshUrl", e.getMessage());
			}
		} else {
			HotspotLog.i("HotspotHttp", " new location url is framed correctly.");
		}
		return newUrl;
	}

	/**
	 * headers_value must have at least as many entries as headers_in. A failure before the result
	 * array is allocated returns null. A failure after that returns the array, possibly partly
	 * filled.
	 */
	public static String [] httpFetchUrl(String urlString, boolean follow_redirect, boolean no_reuse, boolean trust_all, String [] headers_in, String [] headers_value) {
		String [] ret = null;
		String [] result = null;
		try {
			HotspotLog.i("HotspotHttp", "httpFetchUrl for:"+urlString);

			if (client == null) {
				createClientObject();
			}
			HotspotLog.i("HotspotHttp", "Requesting DSService.TestAmIOn");
			DSService.TestAmIOn();

			// Both the reuse strategy and the https scheme are reset on every call, so each call's
			// flags override whatever the previous call left on the shared client.
			if (no_reuse) {
				client.setReuseStrategy(new NoReuseStrategy());
			} else {
				client.setReuseStrategy(reuseStrategy);
			}

			if (trust_all) {
				TrustAllSocketFactory socketFactory;
				try {
					socketFactory = new TrustAllSocketFactory();
				} catch (Exception e) {
					HotspotLog.e("HotspotHttp", "TrustAll exception " + e);
					return ret;
				}
				// Registering under "https" replaces the existing entry. The trust-all factory on
				// port 443 then serves every later https request until a call without trust_all
				// registers httpsScheme again.
				Scheme trustScheme = new Scheme("https", socketFactory, 443);
				client.getConnectionManager().getSchemeRegistry().register(trustScheme);
			} else {
				client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			}

			String requestUrl = null;
			try {
				requestUrl = urlString.trim();
				HotspotLog.i("HotspotHttp", "requestUrl:" + requestUrl);
				// Parsing only checks syntax and the URI is discarded. On a syntax error the
				// trimmed string is re-encoded by UrlEncoder before it is used.
				new URI(requestUrl);
			} catch (URISyntaxException e) {
				OmLog.i("HotspotHttp", "Encoding url for requestUrl:" + e.getMessage());
				UrlEncoder encoder = new UrlEncoder();
				requestUrl = encoder.encodeUrl(requestUrl);
				OmLog.i("HotspotHttp", "encoded requestUrl:" + requestUrl);

			}

			HttpGet getRequest = new HttpGet(requestUrl);
			
			result = new String [4];
			// From here on a failure still returns the (possibly partly filled) result array
			ret = result;
			
			if (headers_in != null) {
				int q;
				for(q=0;q<headers_in.length;q++) {
					getRequest.setHeader(headers_in[q], headers_value[q]);		
				}
			}
			HttpContext context = new BasicHttpContext();
			
			// Execute the request
			HttpResponse response;
			response = client.execute(getRequest, context);
			boolean redirect = false;
			// Only 302 is treated as a redirect to follow. Other 3xx codes are returned like any
			// other response, with their Location in result[3].
			if (response.getStatusLine().getStatusCode() == 302) {
				redirect = true;
			}

			String redir_hdr_url = null;
			Header h = response.getFirstHeader("location");
			if (h != null) {
				String location = h.getValue();
				HotspotLog.i("HotspotHttp", "new location to follow=" + location);
				redir_hdr_url = getFramedUrl(location, context);
			}
			// When following, the recursive call's array, or its null, replaces this one and the
			// 302 body is never read. A 302 with no usable Location returns the still-empty array.
			if (redirect && follow_redirect) {
				if (!StringUtils.isNullOrEmpty(redir_hdr_url)) {
					HotspotLog.i("HotspotHttp",
							"Following: Fetch of " + requestUrl + " resulted in redirect to " + redir_hdr_url);
					ret = httpFetchUrl(redir_hdr_url, follow_redirect, no_reuse, trust_all, headers_in, headers_value);
				}
			} else {
				result[0] = Integer.toString(response.getStatusLine().getStatusCode());
				result[1] = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				result[2] = requestUrl;
				if (!StringUtils.isNullOrEmpty(redir_hdr_url)) {
					HotspotLog.i("HotspotHttp", "Not following: Fetch of " + requestUrl + " resulted in redirect to " + redir_hdr_url);
					result[3] = redir_hdr_url;
				}
			}
		} catch (Exception e) {
			HotspotLog.e("HotspotHttp", "Exception #2 " + e);
		}
		return ret;
	}

	/**
	 * Sends postString as the request body and returns the same four-string layout as
	 * httpFetchUrl. Unlike httpFetchUrl, it returns null on any failure, including a body that
	 * cannot be turned into an entity.
	 */
	public static String [] httpPostForm(String urlString, String postString, boolean follow_redirect, boolean trust_all, String [] headers_in, String [] headers_value) {
		String [] ret = null;
		try {
			HotspotLog.i("HotspotHttp", "httpPostForm for:"+urlString);
			if (client == null) {
				createClientObject();
			}
			// No reuse strategy is set here, so the POST uses whatever strategy the most recent
			// httpFetchUrl call left on the shared client.
			client.getConnectionManager().closeExpiredConnections();

			if (trust_all) {
				TrustAllSocketFactory socketFactory;
				try {
					socketFactory = new TrustAllSocketFactory();
				} catch (Exception e) {
					HotspotLog.e("HotspotHttp", "TrustAll exception " + e);
					return ret;
				}
				Scheme trustScheme = new Scheme("https", socketFactory, 443);
				client.getConnectionManager().getSchemeRegistry().register(trustScheme);
			} else {
				client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
			}

			String requestUrl = null;
			try {
				requestUrl = urlString.trim();
				HotspotLog.i("HotspotHttp", "requestUrl:" + requestUrl);
				new URI(requestUrl);
			} catch (URISyntaxException e) {
				OmLog.i("HotspotHttp", "requestUrl:" + e.getMessage());
				UrlEncoder encoder = new UrlEncoder();
				requestUrl = encoder.encodeUrl(requestUrl);
				OmLog.i("HotspotHttp", "encoded requestUrl:" + requestUrl);
			}

			HttpPost postRequest = new HttpPost(requestUrl);

			String[] result = new String[4];
			StringEntity s = null;
			try {
				 s = new StringEntity(postString);
			} catch (Exception e) {
				HotspotLog.e("HotspotHttp", "Exception #3 " + e);
				return null;
			}
			if (headers_in != null) {
				int q;
				for (q = 0; q < headers_in.length; q++) {
					postRequest.setHeader(headers_in[q], headers_value[q]);
				}
			}
			postRequest.setEntity(s);

			try {
				HttpContext context = new BasicHttpContext();
				// Execute the request
				HttpResponse response;
				response = client.execute(postRequest, context);
				boolean redirect = false;
				if (response.getStatusLine().getStatusCode() == 302) {
					redirect = true;
				}
				String redir_hdr_url = null;
				Header h = response.getFirstHeader("location");
				if (h != null) {
					HotspotLog.i("HotspotHttp", "new location=" + h.getValue());
					redir_hdr_url = getFramedUrl(h.getValue(), context);
				}
				// result becomes the return value only after execute succeeds. Any exception below
				// resets ret to null.
				ret = result;
				if (redirect && follow_redirect) {
					if (!StringUtils.isNullOrEmpty(redir_hdr_url)) {
						HotspotLog.i("HotspotHttp", "Following: Post of " + requestUrl + " resulted in redirect to " + redir_hdr_url);
						// The redirect target is fetched with GET, connection reuse turned off and
						// the same request headers.
						ret = httpFetchUrl(redir_hdr_url, follow_redirect, true, trust_all, headers_in, headers_value);
					}
				} else {
					result[0] = Integer.toString(response.getStatusLine().getStatusCode());
					result[1] = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					result[2] = requestUrl;
					HotspotLog.i("HotspotHttp", "Not Following: Post of " + requestUrl + " resulted in redirect to "	+ redir_hdr_url);
					if (!StringUtils.isNullOrEmpty(redir_hdr_url)) {
						result[3] = redir_hdr_url;
					}
				}
			} catch (Exception e) {
				HotspotLog.e("HotspotHttp", "Exception #4 " + e);
				ret = null;
			}
		} catch (Exception e) {
			HotspotLog.e("HotspotHttp", "Exception #5 " + e);
			ret = null;
		}
		return ret;
	}

}
