/*
 * Writes SQM records to files in the app-private SQM directory through one shared instance.
 * getInstance must be called first, because it stores the Context that every later file path is
 * resolved against, and each call replaces that stored Context. WriteSQMRecord asks the filter
 * manager whether recording is allowed, lets it apply its filter, formats the record and hands the
 * text to writeToDisk. writeToDisk writes the record's own file and also appends to a size-capped
 * .txt log. ReadFromDisk returns the current contents of a record's file as a string.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.model2.SqmFilterManager;

public final class SqmDataCollector
{
	static SqmDataCollector	instance	= null;
	private static Context	appContext;
	static Object			lock		= new Object();

	/**
	 * A failure to create the directory is only logged and does not stop construction.
	 */
	private SqmDataCollector(Context context)
	{
		File dir = context.getDir("SQM", Context.MODE_PRIVATE);
		try
		{
			if (!dir.exists() && !dir.mkdirs())
				OmLog.error("OM.SQMDataCollector", "unable to create SQM directory");
		}
		catch (Exception e)
		{
			OmLog.error("OM.SQMDataCollector", String.format("unable to create SQM direcotry %s", new Object[] {
			    e.getMessage()
			}));
		}
	}

	private static SqmStatusCode writeToDisk(SqmRecord sqmRecord, String outData)
	{
		SqmStatusCode sqmStatusCode = SqmStatusCode.ERR_SUCCESS;
		try
		{
			// The second argument chooses append or overwrite per record, so the
			// connection-quality record replaces its file on each write.
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(sqmRecord.getFileName(appContext), sqmRecord.appendFile()));
			bufferedWriter.write(outData);
			bufferedWriter.close();
			String fileName = (new StringBuilder()).append(sqmRecord.getSQMLogFileName(appContext)).append(".txt").toString();
			File file = new File(fileName);
			// The log is capped by deleting it once it passes 50000 bytes, before this write; it
			// then starts over with only the new record rather than being trimmed.
			if (file.length() > 50000L)
				file.delete();
			BufferedWriter bufferedWriterLog = new BufferedWriter(new FileWriter(fileName, true));
			bufferedWriterLog.write(outData);
			bufferedWriterLog.close();
		}
		catch (Exception e)
		{
			OmLog.error("OM.SQMDataCollector", String.format("SQM Data Collector: Exception in WriteToDisk %s", new Object[] {
			    e.getMessage()
			}));
		}
		// Exceptions are only logged here; the returned code is ERR_SUCCESS on every path through
		// this method.
		return sqmStatusCode;
	}

	/**
	 * synchronized stops two concurrent first calls from building two instances; appContext is
	 * overwritten on every call, not only the first.
	 */
	public static synchronized SqmDataCollector getInstance(Context context)
	{
		appContext = context;
		if (instance == null)
		{
			instance = new SqmDataCollector(context);
		}
		return instance;
	}

	public final String ReadFromDisk(SqmRecord sqmRecord)
	{
		String dataFromFile = "";
		try
		{
			StringBuffer stringBuffer = new StringBuffer(1024);
			char chunk[] = new char[1024];
			BufferedReader bufferedReader = new BufferedReader(new FileReader(sqmRecord.getFileName(appContext)));
			// read returns -1 at end of file, which ends the loop; any exception, a missing file
			// included, leaves the result as an empty string.
			while (true)
			{
				int read = bufferedReader.read(chunk);
				if (read <= 0)
					break;
				stringBuffer.append(chunk, 0, read);
			}
			bufferedReader.close();
			dataFromFile = stringBuffer.toString();
		}
		catch (Exception e)
		{
			OmLog.error("OM.SQMDataCollector", String.format("SQM Data Collector: Exception in ReadFromDisk %s", new Object[] {
			    e.getMessage()
			}));
		}
		return dataFromFile;
	}

	public final SqmStatusCode WriteSQMRecord(SqmRecord sqmRecord)
	{
		SqmStatusCode sqmStatusCode = SqmStatusCode.ERR_SUCCESS;
		if (null == sqmRecord)
		{
			sqmStatusCode = SqmStatusCode.ERR_FAIL_INVALID_INPUT_PARAMS;
		}
		else
		{
			try
			{
				// A disabled record is only logged, and the method still reports ERR_SUCCESS
				// without writing anything.
				if (SqmFilterManager.getInstance().isRecordingDisabled(sqmRecord))
				{
					OmLog.info("OM.SQMDataCollector", (new StringBuilder("SQMFilters has turned off recording of ")).append(sqmRecord.getRecType()).append(" : ").append(sqmRecord.getSubRecType()).toString());
				}
				else
				{
					// applyFilter runs before getFormattedRecord, so the formatter sees the record
					// after the filter has been applied.
					SqmFilterManager.getInstance().applyFilter(sqmRecord);
					String recordFormatteed = sqmRecord.getFormattedRecord(appContext);
					// A null formatted record is reported as ERR_FAIL and nothing is written.
					if (null == recordFormatteed)
						sqmStatusCode = SqmStatusCode.ERR_FAIL;
					else
					{
						sqmStatusCode = writeToDisk(sqmRecord, recordFormatteed);
						OmLog.info("OM.SQMDataCollector", (new StringBuilder("formattedRecord: ")).append(recordFormatteed).toString());
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions from the filter manager or the formatter map to ERR_FAIL; writeToDisk
				// catches its own exceptions.
				sqmStatusCode = SqmStatusCode.ERR_FAIL;
			}
		}
		return sqmStatusCode;
	}

	/**
	 * Writes already-formatted text directly, skipping the null check, the recording check and
	 * applyFilter.
	 */
	public final SqmStatusCode WriteSQMRecord(SqmRecord sqmRecord, String recordFormatteed)
	{
		SqmStatusCode sqmStatusCode = writeToDisk(sqmRecord, recordFormatteed);
		return sqmStatusCode;
	}
}
