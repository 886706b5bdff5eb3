/*
 * Sends a form-encoded POST and returns the response body as a stream. The constructor records one
 * timeout in a params object. Each call then builds a new client, copies that timeout onto it for
 * both connecting and reading, sets the user agent if one was given, and executes the request. The
 * returned stream is left open for the caller to read. A response with no entity is logged and
 * raised as an IOException.
 */
package com.app.prefs.net;

import android.util.Log;

import com.app.prefs.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpPoster
{
	private static final String TAG = AppPreferences.tag( HttpPoster.class );

	private final String userAgent, clientVersion;
	/**
	 * Holds only the two timeouts; no client uses it directly, and its values are read back onto
	 * each new client.
	 */
	private HttpParams params = new BasicHttpParams();
	public HttpPoster(int timeoutMillis, String userAgent, String clientVersion )
	{
		super();
		this.userAgent = userAgent;
		this.clientVersion = clientVersion;

		HttpConnectionParams.setConnectionTimeout( params, timeoutMillis );
		HttpConnectionParams.setSoTimeout( params, timeoutMillis );

	}
	/**
	 * Lets the IOException below and any failure from the client escape even though the method
	 * declares no checked exceptions.
	 */
	@SneakyThrows
	public InputStream postStringGetInputStream(String url, List paramValues )
	{
		InputStream result;

			UrlEncodedFormEntity requestEntity;
			requestEntity = new UrlEncodedFormEntity( paramValues, HTTP.UTF_8 );
			requestEntity.setContentType( "application/x-www-form-urlencoded" );
			
			HttpPost request = new HttpPost(url);
			request.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
			request.setEntity(requestEntity);

			request.addHeader( "X-AccuROAM-Client-Version", clientVersion );

			// Each call creates its own client, so the timeouts and user agent must be set on it
			// here before the request runs.
			HttpClient httpClient = new TlsHttpClient(null);
			HttpConnectionParams.setConnectionTimeout( httpClient.getParams(), HttpConnectionParams.getConnectionTimeout( params ) );
			HttpConnectionParams.setSoTimeout( httpClient.getParams(), HttpConnectionParams.getSoTimeout( params ) );
			
            // A null or empty user agent leaves the client's default in place.
            if (userAgent != null && userAgent.length() != 0)
            {
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
            }

			HttpResponse response = httpClient.execute(request);
			
			HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null)
            {
                result = responseEntity.getContent();
            }
            else
            {
                Log.e(TAG, "Empty response");
                throw new IOException("Empty response");
            }
		
		return result;
	}

}
