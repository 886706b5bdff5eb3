/*
 * Uploads FHIS SQM records over HTTP through one HttpInterface and deletes each uploaded file once
 * the server accepts it. The request id passed to sendHttpRequest is used in the callback as an
 * index into FhisSqmRecord's file name list, which maps each response back to its file. A 200
 * status leads to deleting the file, while any other status is logged along with the response
 * body.
 */
package za.sollaRex.OpenMobile.sqm;

import java.io.File;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class FhisUploader implements HttpCallback {
	
	 HttpInterface httpClient;
	
	final FhisSqmHelper owner;

	public FhisUploader(FhisSqmHelper owner, String senderAppName) {
		this.owner = owner;
		httpClient = null;
		// The client gets this object as its callback, so responses arrive at
		// httpInterfaceCallback.
		httpClient = new HttpInterface(this, senderAppName);
	}

	public HttpInterface getHttpClient() {

		return httpClient;
	}

	@Override
	public void httpInterfaceCallback(RequestInfo requestInfo) {

		// The status is read from the shared client rather than from requestInfo.
		if (httpClient.getStatusCode() == 200) {

			String filepath = "";
			File file;
			try {
				// An id outside the list leaves filepath empty, and that empty path then goes to
				// the not-exists branch.
				if (requestInfo.getRequestId() < FhisSqmRecord
						.getFileNameList().size()) {
					filepath = (String) FhisSqmRecord.getFileNameList().get(
							requestInfo.getRequestId());
				}
				file = new File(filepath);
				if (file.exists()) {
					if (!file.delete()) {
						OmLog.e(
								FhisSqmHelper.TAG,
								String.format(
										"Unable to delete fhis sqm diag file : %s",
										file));
					} else {
						FhisSqmRecord.getFileNameList().remove(file);
						OmLog.i(
								FhisSqmHelper.TAG,
								"Successfully sent  fhis SQM connection records, sent file",
								file);
					}
				} else {
					OmLog.i(FhisSqmHelper.TAG,
							"sqm file %s does not exists ", file);
				}

			} catch (SecurityException secur_exp) {
				String str = String.format("SecurityException %s",
						secur_exp.getMessage());
				OmLog.e(FhisSqmHelper.TAG, str);
			} catch (Exception e) {
				OmLog.e(FhisSqmHelper.TAG, e.getMessage());
			}
		} else {
			OmLog.e(
					FhisSqmHelper.TAG,
					String.format(
							"Failed to upload SQM fhis record: HTTP status=%d",
							httpClient.getStatusCode()));
			if (httpClient.getResponseData() != null) {
				OmLog.e(FhisSqmHelper.TAG, httpClient.getResponseData());

			}

		}

	}

	public void sendHttpRequest(String url, int requestType, String stringData, int reqId) {
	
		httpClient.sendHttpRequest(url, requestType, stringData,
				reqId);
	}
}
