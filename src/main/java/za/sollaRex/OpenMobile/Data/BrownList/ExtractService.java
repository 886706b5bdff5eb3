/*
 * Takes a file that has already been downloaded and turns it into list data, choosing the path by
 * content type. "sql/db" copies the file into the app's databases folder. "sql/text" reads the
 * file, splits it on ";" and hands the fields to BlackListDb or WhiteListDb through updateDB. When
 * the chosen step succeeds, it broadcasts a blacklist-available or whitelist-available event,
 * depending on the dbtype flag. Any other content type does nothing and broadcasts nothing. Both
 * paths clear the DownloadState flags when it reports the last request, and both delete the temp
 * copy from "om_temp". onHandleIntent must set databasePath before dispatchFile runs.
 */
package za.sollaRex.OpenMobile.Data.BrownList;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.database.BlackListDb;
import za.sollaRex.OpenMobile.database.WhiteListDb;
import za.sollaRex.OpenMobile.events.OMBlackListAvailableEvent;
import za.sollaRex.OpenMobile.events.OMWhiteListAvailableEvent;
import za.sollaRex.OpenMobile.broadcast.EventCenter;

/**
 * A service class that copies or processes the downloaded list file
 */
public class ExtractService extends IntentService {

	/**
	 * Replaced on each non-empty line read, so after reading it holds the fields of the last
	 * non-empty line. The value lives on the service instance between requests.
	 */
	private String[] parts;
	/**
	 * Ends with "/", so an output file name is appended directly.
	 */
	private String databasePath;

	public ExtractService() {
		super("ExtractService");
	}

	private synchronized void dispatchFile(String filePath, String contentType,
			String outputFileName, boolean isBlackListCommand) {
		boolean result = false;

		if (contentType.equals("sql/db")) {
			result = copyDatabase(filePath, outputFileName);
		} else if (contentType.equals("sql/text")) {
			result = processTextFile(filePath, outputFileName,
					isBlackListCommand);
		}

		// An availability event is broadcast only when the copy or text processing returned true.
		if (result && isBlackListCommand)
			EventCenter.getInstance().broadcast(new OMBlackListAvailableEvent());
		else if (result && !isBlackListCommand)
			EventCenter.getInstance().broadcast(new OMWhiteListAvailableEvent());
	}

	/**
	 * Copies the downloaded file byte for byte into databasePath under outputFileName, replacing
	 * any existing file. Returns false if either stream cannot be opened or any read or write
	 * fails.
	 */
	private boolean copyDatabase(String filePath, String outputFileName) {
		OmLog.i("OM.ExtractService", "copyDB to package");
		boolean result = true;
		try {
			InputStream fromFile = new FileInputStream(filePath);

			// path to the database of the application in the Android internal
			// file system
			String outputFile = this.databasePath + outputFileName;
			try {
				// see if the output file exists, delete it
				File outFile = new File(outputFile);
				if (outFile.exists())
					outFile.delete();

				// open the output stream to the just created database file
				OutputStream intoFile = new FileOutputStream(outputFile);
				byte[] buffer = new byte[1024];
				int length;
				// The loop stops when read returns 0 or -1.
				while ((length = fromFile.read(buffer)) > 0) {
					intoFile.write(buffer, 0, length);
				}

				// Clears both DownloadState flags only after the copy has finished without an
				// exception.
				if (DownloadState.getInstance(getApplicationContext())
						.isProcessingLastRequest()) {
					DownloadState.getInstance(getApplicationContext())
							.setIsDownloading(false);
					DownloadState.getInstance(getApplicationContext())
							.setProcessingLastRequest(false);
				}

				// delete the db when done copying
				File tempDir = getApplicationContext().getDir("om_temp",
						Context.MODE_PRIVATE);
				if (tempDir.exists()) {
					// Deletes by name from "om_temp", which matches the location where
					// DownloadService stores the file.
					File tempDbFile = new File(tempDir, outputFileName);
					if (tempDbFile.exists())
						tempDbFile.delete();
				}

				// close the inputstream and outputstream
				intoFile.flush();
				intoFile.close();
				fromFile.close();

			} catch (IOException e) {
				OmLog.e("OM.ExtractService", "IOException:", e.getMessage());
				result = false;
			}

		} catch (FileNotFoundException e) {
			OmLog.d("OM.ExtractService", "file not found");
			result = false;
		}

		OmLog.i("OM.ExtractService", "copyDB done");
		return result;
	}

	/**
	 * Reads the text file and passes the last parsed line to the list database chosen by
	 * isBlackListCommand. Returns false only on an IOException.
	 */
	private boolean processTextFile(String filePath, String fileName,
			boolean isBlackListCommand) {
		OmLog.i("OM.ExtractService", "processText");

		// Unlike copyDatabase, this clears the DownloadState flags before the file is read, so
		// they are cleared even if reading then fails.
		if (DownloadState.getInstance(getApplicationContext())
				.isProcessingLastRequest()) {
			DownloadState.getInstance(getApplicationContext()).setIsDownloading(
					false);
			DownloadState.getInstance(getApplicationContext())
					.setProcessingLastRequest(false);
		}

		boolean result;
		try {
			// use BufferReader to read the file received
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			String tmpStr;
			tmpStr = br.readLine();

			while (tmpStr != null) {
				// An empty line leaves parts as it was.
				if (tmpStr.length() != 0)
					parts = tmpStr.split(";");
				tmpStr = br.readLine();
			}
			br.close();

			if (isBlackListCommand)
				BlackListDb.getInstance(getApplicationContext()).updateDB(
						filePath, fileName, parts);
			else
				WhiteListDb.getInstance(getApplicationContext()).updateDB(
						filePath, fileName, parts);

			// delete the file when done processing
			File tempDir = getApplicationContext().getDir("om_temp",
					Context.MODE_PRIVATE);
			if (tempDir.exists()) {
				File tempTxtFile = new File(tempDir, fileName);
				if (tempTxtFile.exists())
					tempTxtFile.delete();
			}
			// This is reached only after updateDB returns and the temp file has been removed.
			result = true;
		} catch (IOException ex) {
			OmLog.e("OM.ExtractService", "Exception:", ex.getMessage());
			result = false;
		}
		OmLog.i("OM.ExtractService", "processText done");
		return result;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		OmLog.i("OM.ExtractService", "starting extract service");
		String outputFileName = intent.getStringExtra("filename");
		String contentType = intent.getStringExtra("contentType");
		String filePath = intent.getStringExtra("filepath");
		boolean isBlackListCommand = intent.getBooleanExtra("dbtype", false);

		// retrieve the database folder path
		this.databasePath = getApplicationContext().getFilesDir()
				.getParentFile().getPath() + "/databases/";
		this.dispatchFile(filePath, contentType, outputFileName,
				isBlackListCommand);

		OmLog.i("OM.ExtractService", "completed, extract service");
	}
}
