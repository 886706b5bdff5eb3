/*
 * Uploads every record file in a subdirectory one at a time. uploadRecords sorts the files, sets
 * currentFile for each one, and calls sendRecordFile. That method reads the whole file as text and
 * posts it as text/xml to the configured SQM URL through a new SqmHttpCallback. The callback reads
 * currentFile to delete the file after a 200 reply. Files are handled one after another on the
 * calling thread, so currentFile always refers to the file being sent.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.config.Config;

/**
 * Class for uploading the record files. Files that were sent successfully
 * are deleted.
 */
public final class SqmUploader {
    private final String logTag = "OM.SQMUploader";
    private Context context = null;
    /**
     * Read by SqmHttpCallback.processResponse, so it must point at the file being sent while that
     * send is processed.
     */
    File currentFile = null;

    public SqmUploader(Context context) {
        this.context = context;
    }

    	public final void uploadRecords(String parentPath, String subPath) {
		try {
			File folder = WifiUtils.getSubDirectory(context, parentPath, subPath);
			if (folder != null && folder.exists()) {
				File[] files = folder.listFiles();
				if (files != null && files.length > 0) {
					// Upload order follows RecordFileComparator. currentFile is cleared first, so
					// a stale file from an earlier pass is never deleted.
					Arrays.sort(files, new RecordFileComparator(this));
					currentFile = null;
	
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						// Subdirectories are skipped, and only plain files are sent.
						if (!file.isDirectory()) {
							currentFile = file;
							sendRecordFile(file);
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception here ends the pass, and any remaining files stay on disk for the next
			// call.
			OmLog.error(logTag, e.getMessage());
                }
	}
    
    /**
     * @param curFile
     *            - XML record file from which the records need to be read and
     *            sent to server
     */
    private boolean sendRecordFile(File curFile) {
        try {
            // make sure that file is available
            if (!curFile.exists()) {
                return false;
            }
        } catch (SecurityException e) {
            OmLog.error(logTag, e.getMessage());

            return false;
        }

        // read data in file
        StringBuffer buffer = new StringBuffer((int) curFile.length() + 100);

        try {
            FileReader tmpReader = new FileReader(curFile);
            char tmpBuf[] = new char[1024];
            while (true) {
                // Reads in 1024-character chunks until read returns 0 or less, which is -1 at end
                // of file.
                int n = tmpReader.read(tmpBuf);
                if (n > 0) {
                    buffer.append(tmpBuf, 0, n);
                } else {
                    break;
                }
            }
            try {
                tmpReader.close();
            } catch (IOException e) {
                OmLog.error(logTag, "IOException: ", e.getMessage());
            }

            String urlString = Config.getInstance(context).getSqmConnectionUrl();

            SqmHttpCallback sqmHttpCallback = new SqmHttpCallback(this, "ExampleSQM");

            sqmHttpCallback.getHttpClient().setContentType("text/xml");
            // retryOnFailure is true, so processResponse runs after the send returns and deletes
            // currentFile on status 200.
            sqmHttpCallback.sendHttpRequest(urlString, 1,
                    buffer.toString(), true, 20);
        } catch (Exception e) {
            OmLog.error(logTag, String.format(
                    "sendSQMRecords: buffer creation failed %s", e.getMessage()));

            return false;
        }

        return false;
    }
}
