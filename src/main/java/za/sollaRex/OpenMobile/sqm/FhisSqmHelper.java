/*
 * Turns the diagnostics gathered in a CompositeAccumulator tree into an FhisSqmRecord, writes it
 * through SqmDataCollector, and later uploads the saved record files to the configured FHIS URL.
 * The list of files waiting to be sent is the static list in FhisSqmRecord, which this class, the
 * record's file naming and its addFile method all share. The constructor seeds that list from the
 * private SQM directory. sendFhisRecords then walks the list, reads each file whole and posts it
 * as text/xml through FhisUploader.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.conn.SessionId;

public final class FhisSqmHelper {

	private static FhisSqmHelper instance = null;
	static String TAG = "OM.SQMFhisHelper";
	/**
	 * One record object is kept for the helper's life, so attributes set by an earlier
	 * createFhisRecord call stay until overwritten.
	 */
	private FhisSqmRecord record;
	FhisUploader uploader;
	private Context context;

	private void setRecordAttribute(String key, String value) {

		record.setAttribute(key, value);
	}

	/*
	 * Gets the saved FHIS record files (in case any file was left from an
	 * earlier upload) and stores them in the pending file list.
	 */
	private void loadPendingFiles() {

		/** Load pending files which were to be sent */
		File recordsDir = context.getDir("SQM", Context.MODE_PRIVATE);

		// listFiles returns null when the path is not a readable directory, which the null check
		// below handles.
		File recordFiles = new File(recordsDir, "/");

		File[] files = recordFiles.listFiles();

		if (files != null && files.length != 0) {

			for (int i = 0; i < files.length; i++) {
				String fName = files[i].toString();

				// Only new names are added, and only if they hold "-sqm_fhis.xml" but not
				// "-sqm_fhis.xml.txt": "a-b-5-sqm_fhis.xml" is kept, while
				// "a-b-5-sqm_fhis.xml.txt" is skipped.
				if (FhisSqmRecord.fileListContains(fName) == false) {
					if (fName.contains("-sqm_fhis.xml") && !fName.contains("-sqm_fhis.xml.txt")) {
						FhisSqmRecord.addFile(fName);
					}
				}
			}
		}
	}

	public FhisSqmHelper() {

		record = new FhisSqmRecord();
		uploader = new FhisUploader(this, "AcmeSQM");
		// context must be set before loadPendingFiles, which needs it for getDir.
		context = App.getContext();
		loadPendingFiles();
	}

	/**
	 * When instance is null, a new helper is built, and its constructor rescans the SQM directory.
	 */
	public static FhisSqmHelper getInstance() {

		return instance == null ? new FhisSqmHelper() : instance;
	}

	/*****************************************************************************************************
	 * Creates an SQM diag record for FHIS and writes it *
	 * 
	 * @param accumulator
	 *            The root accumulator
	 *****************************************************************************************************/

	public void createFhisRecord(CompositeAccumulator accumulator) {

		// With a null accumulator, no attributes are gathered, but the record is still written
		// below with whatever it already holds.
		if (record != null && accumulator != null) {

			String value = null;
			CompositeAccumulator childAcc = null;

			setRecordAttribute("extAttr1", accumulator.getValue("clientId"));

			value = SessionId.getCurrentSessionId();
			setRecordAttribute("extAttr2", value);

			value = accumulator.getValue("ConnectionStartTime");
			setRecordAttribute("connectionTime", value);

			childAcc = accumulator.getAccumulator("NetworkInfo");

			if (childAcc != null) {
				value = childAcc.getValue("ssid");
				setRecordAttribute("ssid", value);
			}

			// The AmIOnTrace child only acts as a gate; the login details come from the root's
			// Authentication, FHIS and FhisLoginInfo path.
			childAcc = accumulator.getAccumulator("AmIOnTrace");

			if (childAcc != null)
			{
				childAcc = accumulator
						.getAccumulator("Authentication");
				if (childAcc != null) {
					childAcc = childAcc
							.getAccumulator("FHIS");
					if (childAcc != null) {

						childAcc = childAcc
								.getAccumulator("FhisLoginInfo");
						if (childAcc != null) {

							value = childAcc.getValue("sqmFhisErrorCode");
							setRecordAttribute("extAttr3", value);

							value = childAcc.getValue("CaptivePageSource");
							setRecordAttribute("htmlPageSource", value);

							value = childAcc.getValue("captivePageUrl");
							setRecordAttribute("captivePageURL", value);

							value = childAcc.getValue("actionId");
							setRecordAttribute("actionId", value);

							value = childAcc.getValue("selectedTag");
							setRecordAttribute("selectedTag", value);

							value = childAcc.getValue("loginUrl");
							setRecordAttribute("loginURL", value);

							value = childAcc.getValue("loginUrlParams");
							setRecordAttribute("loginURLParams", value);

							value = childAcc.getValue("bssid");
							setRecordAttribute("bssid", value);

							value = childAcc.getValue("regexMatch");
							setRecordAttribute("regexMatch", value);

							// The same error code is stored a second time under this key, besides
							// extAttr3.
							value = childAcc.getValue("sqmFhisErrorCode");
							setRecordAttribute("SqmFhisErrorCode", value);

						}
					}
				}
			}
		}

		SqmDataCollector sqmDataCollector = SqmDataCollector
				.getInstance(context);
		// The record type is set to "diag" before the record is handed to WriteSQMRecord.
		this.record.setRecType("diag");
		sqmDataCollector.WriteSQMRecord(this.record);

	}

	/*****************************************************************************************************
	 * Entry point for sending FHIS Reports *
	 *****************************************************************************************************/

	public void sendFhisRecords() {

		// This is the static list shared with FhisSqmRecord; a null or empty list means nothing is
		// sent.
		List fileList = FhisSqmRecord.getFileNameList();

		if(fileList == null || fileList.isEmpty())
		{
			/*No records are to sent*/
			return;
		}

		for (int i = 0; i < fileList.size(); i++) {

			String filePath = (String) fileList.get(i);
			File file = new File(filePath);

			StringBuffer sqmData = null;

			if (file.exists()) {
				// calculate the size of data needed to be allocated
				long fileSize = file.length();
				// Capacity is the file length in bytes plus 100, so a 900-byte file gives 1000;
				// the buffer still grows if more characters arrive.
				sqmData = new StringBuffer((int) fileSize + 100);
			} else {
				try {
					// A listed path that no longer exists on disk is dropped from the list and
					// skipped.
					fileList.remove(filePath);

				} catch (Exception e) {

					OmLog.i(TAG, e.getMessage());
				}

				continue;

			}
			FileReader fr = null;
			try {

				char buf[] = new char[1024];
				int rId;

				// read returns -1 at end of file, which ends the loop; each chunk is at most 1024
				// chars.
				fr = new FileReader(file);

				// read the sqm records and append them to the sqm data buffer
				while ((rId = fr.read(buf)) > 0) {
					sqmData.append(buf, 0, rId);
				}

				// The URL is looked up for each file; if it is empty, the file is read but not
				// sent and stays in the list.
				String url = Config.getInstance(context).getSqmFhisUrl();
				if (!StringUtils.isNullOrEmpty(url)) {
					OmLog.d(TAG, "Sending Fhis record");
					uploader.getHttpClient().setContentType("text/xml");
					uploader.sendHttpRequest(url, 1, sqmData.toString(), i);

				}
			} catch (Exception e) {
				// A failure while reading or sending is only logged, and the loop goes on with the
				// next file.
				String str = String.format("sendSQMRecords: fhis sqm buffer creation failed %s", e.getMessage());

				OmLog.e(TAG, str);

			} finally {
				// The reader is closed here on both the success and the failure path.
				if (null != fr) {
					try {
						fr.close();
					} catch (IOException e) {
						OmLog.e(TAG, "IOException: ", e.getMessage());
					}
					fr = null;
				}
			}
		}

	}

}
