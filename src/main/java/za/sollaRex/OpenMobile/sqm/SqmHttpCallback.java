package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.AppLog;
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
			AppLog.info("OM.SQMUploader", "sendHttpRequest return value=", rc);
		}

		if (retryOnFailure) {
			this.processResponse();
		}
	}

	/* Process response received. */
	public final void processResponse() {
		if (httpClient.getStatusCode() == 200) {
			try {
				if (uploader.currentFile != null) {
					AppLog.debug("OM.SQMUploader", "Successfully sent SQM  record " + uploader.currentFile.getName());
					if (!uploader.currentFile.delete()) {
						AppLog.error("OM.SQMUploader", String.format("Unable to delete %s", uploader.currentFile.getName()));
					}
				}
			} catch (SecurityException e) {
				AppLog.error("OM.SQMUploader", String.format("SecurityException %s", e.getMessage()));
			}
			AppLog.info("OM.SQMUploader", "Successfully sent SQM  records");
		} else {
			AppLog.error("OM.SQMUploader", String.format("Failed to upload SQM connection record: HTTP status=%d", httpClient.getStatusCode()));
			if (httpClient.getResponseData() != null) {
				AppLog.error("OM.SQMUploader", httpClient.getResponseData());
			}
		}
	}

	@Override
	public void httpInterfaceCallback(RequestInfo requestInfo) {

	}
}
