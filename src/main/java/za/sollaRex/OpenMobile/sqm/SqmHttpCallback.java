/*
 * Sends one SQM record file's contents over HTTP and handles the result. SqmUploader sets its
 * currentFile before calling sendHttpRequest. When a retrying send returns, processResponse
 * deletes that file on status 200, or logs the status and response body otherwise. The
 * asynchronous callback does nothing, so all handling happens in processResponse.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class SqmHttpCallback implements HttpCallback {

	final SqmUploader uploader;
	HttpInterface httpClient = null;

	public SqmHttpCallback(SqmUploader uploader, String name) {
		this.uploader = uploader;
		this.httpClient = new HttpInterface(this, name);
	}

	public final HttpInterface getHttpClient() {
		return this.httpClient;
	}

	public final void sendHttpRequest(String urlString, int httpRequestMethod, String data, boolean retryOnFailure, int timeOut) {
		boolean rc = this.httpClient.sendHttpRequest(urlString, httpRequestMethod, data, retryOnFailure, 20);
		if (rc) {
			OmLog.info("OM.SQMUploader", "sendHttpRequest return value=", rc);
		}

		// The response is only processed on this path, and only when retryOnFailure is true;
		// httpInterfaceCallback is empty.
		if (retryOnFailure) {
			this.processResponse();
		}
	}

	/* Process response received. */
	public final void processResponse() {
		if (httpClient.getStatusCode() == 200) {
			try {
				// currentFile is shared state owned by SqmUploader. Deleting it on success keeps
				// it out of the next upload pass, while a failed upload leaves the file for a
				// later retry.
				if (uploader.currentFile != null) {
					OmLog.debug("OM.SQMUploader", "Successfully sent SQM  record " + uploader.currentFile.getName());
					if (!uploader.currentFile.delete()) {
						OmLog.error("OM.SQMUploader", String.format("Unable to delete %s", uploader.currentFile.getName()));
					}
				}
			} catch (SecurityException e) {
				OmLog.error("OM.SQMUploader", String.format("SecurityException %s", e.getMessage()));
			}
			OmLog.info("OM.SQMUploader", "Successfully sent SQM  records");
		} else {
			OmLog.error("OM.SQMUploader", String.format("Failed to upload SQM connection record: HTTP status=%d", httpClient.getStatusCode()));
			// The body is logged only when present, to show the server's reason for the failed
			// status.
			if (httpClient.getResponseData() != null) {
				OmLog.error("OM.SQMUploader", httpClient.getResponseData());
			}
		}
	}

	@Override
	public void httpInterfaceCallback(RequestInfo requestInfo) {

	}
}
