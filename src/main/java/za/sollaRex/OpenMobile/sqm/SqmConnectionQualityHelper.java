/*
 * Builds, filters and uploads connection quality records. The constructor wires
 * QualityTestEventReceiver to test events and ConnectivityEventReceiver to connectivity changes.
 * Test events call fillRecord, which writes stats and identity attributes into the shared record,
 * and then sendRecord, which filters, formats and uploads it. formattedRecord is the state the two
 * share: sendRecord sets it, and the connectivity receiver sends again once the device is ONLINE
 * if it is non-empty.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.net.URL;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.SelectionMode;
import za.sollaRex.OpenMobile.conn.SessionId;
import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityStats;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.model2.SqmFilterManager;

public final class SqmConnectionQualityHelper
{
	static String							TAG					= "OM.SQMConnectionQualityHelper";
	private TypedListener					listener;
	private static SqmConnectionQualityHelper	instance;
	SqmConnectionQualityRecord				record;
	/**
	 * Starts empty, so the connectivity receiver sends nothing until a record has been formatted.
	 */
	String									formattedRecord		= "";

	public SqmConnectionQualityHelper()
	{
		record = new SqmConnectionQualityRecord();
		listener = new QualityTestEventReceiver(this, StatsEvent.class);
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new ConnectivityEventReceiver(this, (byte) 0));
		EventManager.getInstance().attachListener(listener);
	}

	final void setRecordAttribute(String attr, String value)
	{
		record.setAttribute(attr, value);
	}

	static void fillRecord(SqmConnectionQualityHelper helper, ConnectionQualityStats connqualityStats, boolean cancelled)
	{
		// Collect the test results into the record
		Context ctx = App.getContext();
		// The (int) casts drop any fractional part, so an average of 812.7 becomes "812".
		int dwldRate = (int) connqualityStats.getAverageDownloadRate();
		int upldRate = (int) connqualityStats.getAverageUploadRate();
		int latency = (int) connqualityStats.getAverageRttTime();
		int packetLoss = connqualityStats.getPacketLossPercentage();

		// Convert stats values to Strings
		String dwldRateStr = Integer.toString(dwldRate);
		String upldRateStr = Integer.toString(upldRate);
		String latencyStr = Integer.toString(latency);
		String packetLossStr = Integer.toString(packetLoss);

		// Missing servers are stored as empty strings.
		String downloadServerStr = "";
		URL dwldServer = connqualityStats.getBestServer();
		if (dwldServer != null)
		{
			downloadServerStr = dwldServer.toString();
		}
		String uploadServerStr = "";
		URL upldServer = connqualityStats.getUploadServer();
		if (upldServer != null)
		{
			uploadServerStr = upldServer.toString();
		}

		String clientId = ApplicationPrefs.getInstance(ctx).getClientID();
		String profileId = Config.getInstance(ctx).getProfileID();
		String companyId = Config.getInstance(ctx).getCompanyID();
		String sessionId = SessionId.getCurrentSessionId();

		// The mode is fixed to Internet, and testMode below to Manual, for every record.
		ConnectionMode connMode = ConnectionMode.Internet;

		// Default to failed
		String testResult = TestResult.Failed.toString();
		// cancelled takes precedence. Otherwise Success needs all three tests to pass; for
		// example, latency and download passing with upload failing gives Failed.
		if (cancelled)
		{
			testResult = TestResult.Cancelled.toString();
		}
		else
		{
			// If all of the tests were successful, testResult will be Success
			if (connqualityStats.isLatencyTestSuccessful() && connqualityStats.isDownloadTestSuccessful() && connqualityStats.isUploadTestSuccessful())
			{
				testResult = TestResult.Success.toString();
			}
		}

		if (helper.record != null)
		{
			helper.setRecordAttribute("clientId", clientId);
			helper.setRecordAttribute("companyId", companyId);
			helper.setRecordAttribute("profileId", profileId);
			helper.setRecordAttribute("sessionId", sessionId);
			helper.setRecordAttribute("time", StringUtils.getCurrentTimeInUTC());
			helper.setRecordAttribute("downloadRate", dwldRateStr);
			helper.setRecordAttribute("uploadRate", upldRateStr);
			helper.setRecordAttribute("latency", latencyStr);
			helper.setRecordAttribute("packetLoss", packetLossStr);
			helper.setRecordAttribute("testMode", SelectionMode.Manual.toString());
			helper.setRecordAttribute("testStatus", testResult);
			helper.setRecordAttribute("downloadServer", downloadServerStr);
			helper.setRecordAttribute("uploadServer", uploadServerStr);
			helper.setRecordAttribute("connectionMode", connMode.toString());
		}
	}

	static void sendRecord(SqmConnectionQualityHelper helper)
	{
		// recType is set before isRecordingDisabled and applyFilter receive the record. When
		// recording is disabled, formattedRecord keeps its previous value.
		helper.record.setRecType("connectionQuality");
		if (SqmFilterManager.getInstance().isRecordingDisabled(helper.record))
		{
			OmLog.info(TAG, "SQMFilters has turned off recording of " + " " + helper.record.getRecType());
		}
		else
		{
			// format the record
			SqmFilterManager.getInstance().applyFilter(helper.record);
			int appActivatedState = ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState();
			Context applicationContext = App.getContext();
			// Formatting follows applyFilter, so the text reflects the filtered record. It is set
			// even when the app state blocks the upload, which enables the connectivity receiver's
			// retry.
			helper.formattedRecord = helper.record.getFormattedRecord(applicationContext);

			// Uploads only when the activated state equals 2; any other state leaves the record
			// formatted but unsent.
			if (appActivatedState == 2)
			{
				applicationContext = App.getContext();
				SqmDataCollector dataCollector = SqmDataCollector.getInstance(applicationContext);
				// Read quality report from file
				String dataFromDisk = dataCollector.ReadFromDisk(helper.record);
				// A record identical to the copy last written to disk is skipped, so repeated
				// ONLINE events do not resend the same text.
				if (!helper.formattedRecord.equals(dataFromDisk))
				{
					Config config = Config.getInstance(applicationContext);
					String sqmeURL = config.getSqmConnectionQualityUrl();
					if (!StringUtils.isNullOrEmpty(sqmeURL))
					{
						OmLog.info(TAG, "Sending connection quality record");
						SqmHttpUploader uploader = new SqmHttpUploader(helper, "iPassSQM");
						uploader.getHttpClient().setContentType("text/xml");
						// Send quality report
						uploader.sendHttpRequest(sqmeURL, 1, helper.formattedRecord);
						SqmDataCollector sqmDataCollector = SqmDataCollector.getInstance(App.getContext());
						// Written right after the request starts, whatever its outcome, because
						// the callback only logs. With an empty URL nothing is written, so a later
						// call tries again.
						sqmDataCollector.WriteSQMRecord(helper.record, helper.formattedRecord);
					}
					else
					{
						OmLog.error(TAG, "SQM client URL is null");
					}
					OmLog.info(TAG, helper.formattedRecord);
				}
			}
		}
	}

	/**
	 * Created lazily on the first call, without locking.
	 */
	public static SqmConnectionQualityHelper getInstance()
	{
		if (instance == null)
			instance = new SqmConnectionQualityHelper();
		return instance;
	}

}
