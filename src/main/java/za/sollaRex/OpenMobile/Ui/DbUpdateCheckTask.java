package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class DbUpdateCheckTask extends AsyncTask<String, Object, Boolean> {
    final HotspotDownloadActivity activity;
    private boolean noResponse = true;

    private DbUpdateCheckTask(HotspotDownloadActivity activity) {
        this.activity = activity;
    }

    // Package-visible entry point to the private constructor
    DbUpdateCheckTask(HotspotDownloadActivity activity, byte unused) {
        this(activity);
    }

    /**
     * This method should be used to perform a customized preparation work of
     * this AsyncTask that will be executed on the UI thread before
     * <code>doInBackground(Params...)</code> is invoked.
     * <p>
     * Disable the status button and the delete button and make the update
     * progress bar visible.
     * </p>
     * 
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.checkUpdateProgressBar.setProgress(50);
        activity.checkUpdateProgressBar.setVisibility(View.VISIBLE);
        activity.statusButton.setEnabled(false);
        activity.statusButton.setTextColor(activity.getResources().getColor(R.color.hsf_light_txt_color));
        activity.statusButton.setBackgroundResource(R.drawable.disabled_button);
        activity.deleteButton.setEnabled(false);
        activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.hsf_light_txt_color));
        activity.deleteButton.setBackgroundResource(R.drawable.disabled_button);
    }

    /**
     * The method which invokes the code to compare md5sum of the on-line and the
     * off-line version of the hotspot DB.
     * 
     * @return True if the on-line md5sum differs from the last stored one,
     *         i.e. an update is available.
     */
    @Override
    protected final Boolean doInBackground(String... params) {
        boolean md5matches = false;
        HttpURLConnection conn = null;
        try {
            System.setProperty("http.keepAlive", "false");
            URL url = new URL(params[0]);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int response = conn.getResponseCode();
            OmLog.info("OM.HotspotDownloadActivity", "response = "+response);
            if (response == -1) {
                OmLog.error("OM.HotspotDownloadActivity", "HttpURLConnection.getResponseCode() = -1! System.setProperty() doesn't work.");
            } else {
                if (response < 400) {
                    String currentMd5sum = conn.getHeaderField("X-Md5-Sum");
                    OmLog.info("OM.HotspotDownloadActivity", "current md5sum = "+currentMd5sum);
                    String lastMd5sum = UserPrefs.getInstance(activity.appContext).getLastOfflineDlMd5sum();
                    OmLog.info("OM.HotspotDownloadActivity", "last md5sum = "+lastMd5sum);
                    if (lastMd5sum.equals(currentMd5sum)) {
                        md5matches = false;
                        noResponse = false;
                    } else {
                        UserPrefs.getInstance(activity.appContext).setLastOfflineDlMd5sum(currentMd5sum);
                        md5matches = true;
                        noResponse = false;
                    }
                }
            }
        } catch (IndexOutOfBoundsException ie) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("IndexOutOfBoundsException %s", ie.getMessage()));
            ie.printStackTrace();
            md5matches = false;
        } catch (FileNotFoundException fe) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("FileNotFoundException %s", fe.getMessage()));
            fe.printStackTrace();
            md5matches = false;
        } catch (ProtocolException pe) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("ProtocolException %s", pe.getMessage()));
            pe.printStackTrace();
            md5matches = false;
        }  catch (NullPointerException ne) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("NullPointerException %s", ne.getMessage()));
            ne.printStackTrace();
            md5matches = false;
        } catch (IllegalStateException ise) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("IllegalStateException %s", ise.getMessage()));
            ise.printStackTrace();
            md5matches = false;
        } catch (IOException ioe) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("IOException %s", ioe.getMessage()));
            ioe.printStackTrace();
            md5matches = false;
        } catch (Exception e) {
            OmLog.error("OM.HotspotDownloadActivity", String.format("Exception %s", e.getMessage()));
            e.printStackTrace();
            md5matches = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return Boolean.valueOf(md5matches);
    }

    /**
     * The method which updates the UI of the HotspotDownloadActivity in the UI
     * thread after the background task completes its execution.
     * <p>
     * Hide the update progress bar, enable the status button and the delete
     * button and set their text color to white.
     * </p>
     * <p>
     * If result is true, it means there is an update: send a
     * <code>HandlerMessageType.FILE_MODIFIED.ordinal()</code> message to the
     * message handler and reset the modified flag of the activity.
     * </p>
     * <p>
     * If result is false and no usable response was received, call the
     * <code>notifyNetworkError()</code> method of the encapsulating
     * <code>HotspotDownloadActivity</code>, otherwise call the
     * <code>displayNoRecordDialog()</code> method of
     * <code>HotspotUtils</code> to display a "no update available" dialog.
     * </p>
     * 
     * @param result
     *            True if there is an update for the hotspot DB, false otherwise.
     */
    @Override
    protected final void onPostExecute(Boolean result) {
        OmLog.info("OM.HotspotDownloadActivity", "HotspotDBCheckUpdateTask result ="+result);
        activity.checkUpdateProgressBar.setVisibility(View.GONE);
        activity.statusButton.setTextColor(activity.getResources().getColor(R.color.white));
        activity.statusButton.setEnabled(true);
        activity.statusButton.setBackgroundResource(R.drawable.active_button);
        activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.white));
        activity.deleteButton.setEnabled(true);
        activity.deleteButton.setBackgroundResource(R.drawable.active_button);
        if (result) {
            activity.messageHandler.sendEmptyMessage(HandlerMessageType.FILE_MODIFIED.ordinal());
            HotspotDownloadActivity.setHotspotDbFileModified(false);
        } else {
            if (noResponse) {
                OmLog.error("OM.HotspotDownloadActivity", "HotspotDBCheckUpdateTask failed because of the responseCode");
                activity.notifyNetworkError();
            } else {
                OmLog.info("OM.HotspotDownloadActivity", "HotspotDBCheckUpdateTask failed because of no update available");
                HotspotUtils.displayNoRecordDialog(activity.activityContext, activity.messageHandler, "", 
                    activity.getResources().getString(R.string.no_updates_available));
            }
        }
    }
}
