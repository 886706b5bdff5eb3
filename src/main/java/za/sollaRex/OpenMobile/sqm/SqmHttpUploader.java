/*
 * Wraps an HttpInterface for one quality-record upload and receives its completion callback. The
 * callback only logs the outcome by status code: 200 as success, 400 and 500 with their own
 * messages, and any other code with the code itself. The caller sets the content type through
 * getHttpClient before calling sendHttpRequest.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class SqmHttpUploader implements HttpCallback
{
	final SqmConnectionQualityHelper	owner;
	HttpInterface						httpClient;

	public SqmHttpUploader(SqmConnectionQualityHelper helper, String moduleName)
	{
		owner = helper;
		httpClient = null;
		// Passes this object as the HttpCallback, so httpInterfaceCallback is the hook for this
		// request.
		httpClient = new HttpInterface(this, moduleName);
	}

	public final HttpInterface getHttpClient()
	{
		return httpClient;
	}

	@Override
	public final void httpInterfaceCallback(RequestInfo requestinfo)
	{
		int statusCode = httpClient.getStatusCode();
		switch (statusCode)
		{
		default:
			OmLog.error(SqmConnectionQualityHelper.TAG, "status code: ", Integer.toString(statusCode), " Failed to upload quality record");
			break;
		case 200:
			OmLog.info(SqmConnectionQualityHelper.TAG, "connection quality record upload successful");
			break;

		case 500:
			OmLog.error(SqmConnectionQualityHelper.TAG, "internal error");
			break;

		case 400:
			OmLog.error(SqmConnectionQualityHelper.TAG, "Bad request");
			break;
		}
	}

	public final void sendHttpRequest(String serverURL, int method, String data)
	{
		httpClient.sendHttpRequest(serverURL, method, data);
	}
}
