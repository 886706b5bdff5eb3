/*
 * Posts one hotspot feedback report to the hotspot server off the UI thread and records the
 * outcome in HotspotFeedbackStore. doInBackground takes the report text and a toast flag, picks
 * the host, form-encodes the report with the API key, and counts only an HTTP 200 reply whose body
 * contains "Received" as success. On failure the report is written back to the store. On success
 * onPostExecute, on the UI thread, may show a toast and clears the store with an empty string,
 * which ConnectivityEventReceiver reads as nothing queued.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;

public final class HotspotReportSubmitTask extends
        AsyncTask<String, Void, Boolean> {

    /**
     * The store is both where failed reports are saved and the source of the Context used for the
     * toast.
     */
    final HotspotFeedbackStore store;
    private boolean showToast = false;


    public HotspotReportSubmitTask(HotspotFeedbackStore store) {
        super();
        this.store = store;
    }


    protected final Boolean doInBackground(String... params) {
        // Callers must pass two elements: the report text, then a flag parsed with
        // Boolean.valueOf, so only "true" in any letter case enables the toast. A shorter array
        // throws before the try block.
        this.showToast = Boolean.valueOf(params[1]).booleanValue();
        boolean bResult = false;
        String apiUrl = "";

        HttpURLConnection urlConnection = null;
        try {
            ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(App
                    .getContext());
            String hostname = "";

            // An activated state of 1 always uses the default host; otherwise the configured host
            // is used, falling back to the default when it is null or empty.
            if (applicationPrefs.getAppActivatedState() == 1) {
                hostname = Config.getInstance(App.getContext())
                        .getDefaultHotspotHostname();
            } else {
                hostname = Config.getInstance(App.getContext())
                        .getHotspotHostname();
                if (StringUtils.isNullOrEmpty(hostname)) {
                    hostname = Config.getInstance(App.getContext())
                            .getDefaultHotspotHostname();
                }
            }
            apiUrl = hostname + "/submituserhotspotreport";
            // The hostname must carry a protocol for URL to parse it; if not,
            // MalformedURLException is caught below and the report is kept for a retry.
            URL url = new URL(apiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply is not 200 and counts as a failure.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            // Both the connect and the read timeout are 20000 ms, that is 20 seconds each.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.connect();
            OutputStream os = urlConnection.getOutputStream();
            DataOutputStream outputStream = new DataOutputStream(os);
            // The body is userhotspotreport=<report>&api_key=<key>, with both values URL-encoded
            // as UTF-8 to match the form content type.
            String jsonData = URLEncoder.encode(params[0], "UTF-8");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder = stringBuilder
                    .append("userhotspotreport=")
                    .append(jsonData)
                    .append("&api_key=")
                    .append(URLEncoder.encode(App.getContext().getResources()
                            .getString(R.string.default_hotspot_api_key),
                            "UTF-8"));

            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URL-encoded text is entirely ASCII.
            outputStream.writeBytes(stringBuilder.toString());
            outputStream.flush();
            outputStream.close();

            StringBuilder sb = new StringBuilder();
            // Reading the response code completes the request; the body is read only for a 200
            // reply.
            int httpResult = urlConnection.getResponseCode();
            OmLog.i("OM.HotspotReportHelper", "responseCode = " + httpResult);
            if (httpResult == HttpURLConnection.HTTP_OK) {

                InputStream is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        is, "utf-8"));
                String line = null;

                while ((line = br.readLine()) != null) {
                    // Lines are joined with spaces and success is a plain substring test, so
                    // "Received" anywhere in the reply counts.
                    sb.append(line + " ");
                }

                br.close();
                bResult = sb.toString().contains("Received");

                OmLog.d("OM.HotspotReportHelper",
                        "response = " + sb.toString());
            } else {
                OmLog.d("OM.HotspotReportHelper",
                        urlConnection.getResponseMessage());
            }
        } catch (MalformedURLException e) {
            // Each caught exception is only logged; bResult stays false, so the report is written
            // back below.
            OmLog.e("OM.HotspotReportHelper", String.format(
                    "MalformedURLException %s", e.getMessage()));
            e.printStackTrace();
        } catch (IllegalStateException e) {
            OmLog.e("OM.HotspotReportHelper", String.format(
                    "IllegalStateException %s", e.getMessage()));
            e.printStackTrace();
        } catch (IllegalAccessError e) {
            OmLog.e("OM.HotspotReportHelper", String.format(
                    "ProtocolException %s", e.getMessage()));
            e.printStackTrace();
        } catch (NullPointerException e) {
            OmLog.e("OM.HotspotReportHelper", String.format(
                    "NullPointerException %s", e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            OmLog.e("OM.HotspotReportHelper", String.format(
                    "IOException %s", e.getMessage()));
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection after success, a non-200 reply or a
            // caught exception.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // keep the report on disk so it is resent once the device is online again
        if (!bResult) {
            OmLog.e("OM.HotspotReportHelper",
                    "The hotspot feedback is failed to send to server!");
            this.store.writeToDisk(params[0]);
        }

        return Boolean.valueOf(bResult);
    }

    protected final void onPostExecute(Boolean result) {
        OmLog.i("OM.HotspotReportHelper",
                "HotspotReportSubmitTask result =" + result);
        // A failed send needs nothing here because doInBackground has already written the report
        // back.
        if (result.booleanValue()) {
            if (this.showToast) {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(
                        this.store.context,
                        this.store.context.getResources().getString(
                                R.string.toast_submit_feedback), 1).show();
            }

            // Writing an empty string clears the queue; ConnectivityEventReceiver treats empty
            // text as no queued feedback.
            this.store.writeToDisk("");
        }
    }
}
