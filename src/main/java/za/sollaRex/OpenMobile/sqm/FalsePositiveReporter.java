package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

/**
 * Queues an SQM record for each connection that looks like a false positive (a hotspot that
 * needed no login, or a blacklisted one) and uploads the queue to the SQM false positive URL.
 */
final class FalsePositiveReporter implements HttpCallback {
	private static final String TAG = "OM.FalsePositiveReporter";
	private static FalsePositiveReporter instance;
	private final Context context;
	private final HttpInterface httpClient;

	private FalsePositiveReporter() {
		context = App.getContext();
		httpClient = new HttpInterface(this, "FalsePositiveSQM");
	}

	static synchronized FalsePositiveReporter getInstance() {
		if (instance == null)
			instance = new FalsePositiveReporter();
		return instance;
	}

	private File getQueue() {
		return WifiUtils.getSubDirectory(context, "SQM", "Queued/SQMFalsePositive");
	}

	/* Writes the false positive record of the connection held by the accumulator to the queue. */
	final void createFalsePositiveRecord(CompositeAccumulator accumulator) throws IOException {
		CompositeAccumulator networkInfo = accumulator.getAccumulator("NetworkInfo");
		String record = String.format("<sqmList><falsePositive><clientId>%s</clientId><ssid>%s</ssid>"
				+ "<locClass>%s</locClass><reasonCode>%s</reasonCode><time>%d</time></falsePositive></sqmList>",
				accumulator.getValue("clientId"), networkInfo != null ? networkInfo.getValue("ssid") : "",
				accumulator.getValue("locClass"), accumulator.getValue("conn_fp_reasoncode"), System.currentTimeMillis());
		FileWriter writer = new FileWriter(new File(getQueue(), "sqm_falsepositive_" + System.currentTimeMillis() + ".xml"));
		writer.write(record);
		writer.close();
	}

	/* Sends the queued records; the ones the server accepted are deleted. */
	final synchronized void sendFalsePositiveRecords() throws IOException {
		String url = Config.getInstance(context).getSqmFalsePositiveUrl();
		File[] files = getQueue().listFiles();
		if (StringUtils.isNullOrEmpty(url) || files == null)
			return;
		for (File file : files) {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(data);
			in.close();
			httpClient.setContentType("text/xml");
			httpClient.sendHttpRequest(url, 1, new String(data, "UTF-8"), true, 20);
			if (httpClient.getStatusCode() == 200)
				file.delete();
			else
				OmLog.e(TAG, "upload failed: HTTP status=", httpClient.getStatusCode());
		}
	}

	@Override
	public final void httpInterfaceCallback(RequestInfo requestInfo) {
	}
}
