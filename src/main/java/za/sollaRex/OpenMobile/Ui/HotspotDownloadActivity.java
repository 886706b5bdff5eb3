/*
 * Manages an offline hotspot database kept in the app's data directory under "databases/":
 * starting and restarting its download, extracting the downloaded zip, deleting it, and turning
 * offline data on or off. The current step is held in downloadStatus, persisted with
 * downloadPercentage to UserPrefs, and rebuilt in onResume from those saved values plus the sizes
 * of the zip and extracted files. updateUiForStatus then maps that step onto the buttons, cloud
 * image, progress bars and offline switch. The static helpers take the activity as a parameter so
 * that code outside the instance can drive it, and network errors reach the UI as messages to
 * messageHandler. The shutdown receiver is registered in onResume and unregistered in onPause, so
 * those two calls must stay paired.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Hotspot.HotspotUris;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import android.widget.Switch;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBStatusEvent;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class HotspotDownloadActivity extends OpenMobileActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String CLASS_NAME = "OM.HotspotDownloadActivity";
    private static final String INTENT_ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    private static final String HOTSPOT_DB_FILE_NAME_ZIPPED = "hotspots.db.zip";
    /**
     * 5 * 1000 gives 5000 ms, i.e. five seconds; the timeout below is 2 * 60 * 1000 = 120000 ms,
     * two minutes.
     */
    private final int pollIntervalMs = 5 * 1000;
    private final int downloadTimeoutMs = 2 * 60 * 1000;
    Context appContext;
    Context activityContext;
    TextView percentageTextView; // Download percentage.
    DownloadState downloadStatus; // Download Status - UI update depends on this.
    int downloadPercentage; // The percentage of download finished.
    long downloadStartTime; // The timestamp of download start.
    String lastDownloadedTime; // Time of the last finished download.
    private ImageView cloudImage; // Image for the download state.
    private ProgressBar extractProgressBar; // Extraction progress.
    ProgressBar checkUpdateProgressBar; // For Check Update option.
    private TextView lastDownloadedTextView;
    Button statusButton; // Download, pause, resume or update button depending on the status.
    Button deleteButton;
    HotspotDBDownloadTask downloadTask;
    DbUpdateCheckTask checkUpdateTask;
    String databasePath; // Database file path.
    private LinearLayout offlineDataLayout;
    private Switch offlineSwitch; // Turns offline hotspot data on or off.
    /**
     * Built during field initialization, before onCreate sets appContext, so it takes its context
     * from App instead.
     */
    UserPrefs settings = UserPrefs.getInstance(App.getContext());
    /**
     * Comes from the "launch_from_filter" extra; the first time DONE is shown it turns offline
     * data on, then it is cleared.
     */
    private boolean launchFromFilter = false;
    private boolean hotspotOfflineDataOn = false;
    /**
     * Comes from the "start_to_download" extra; onResume uses it to press the status button once.
     */
    private boolean startToDownload = false;
    boolean isDownloadRunning = false;
    /**
     * Created with this activity; it receives the network-error messages and does the
     * extract-status polling.
     */
    HotspotDownloadHandler messageHandler = new HotspotDownloadHandler(this);
    private BroadcastReceiver shutdownReceiver = new ShutdownReceiver(this);

    static String getHotspotDownloadUri(String region) {
        return HotspotUris.getHotspotDownloadURI(region);
    }

    /**
     * Posts a NETWORK_ERROR_TYPE message whose arg1 is 1000 when checkInternetConnection reports
     * no connection and 0 otherwise; the handler decides what each value shows.
     */
    final void notifyNetworkError() {
        Message msg = new Message();
        msg.what = HandlerMessageType.NETWORK_ERROR_TYPE.ordinal();
        int networkStatus;
        if (HotspotUtils.checkInternetConnection(appContext) == false) {
            // no internet connection
            networkStatus = 1000;
        } else {
            networkStatus = 0;
        }
        msg.arg1 = networkStatus;
        messageHandler.sendMessage(msg);
    }

    static void broadcastOfflineDbStatus(boolean status) {
        EventCenter.getInstance().broadcast(new OMHotspotOfflineDBStatusEvent(status));
    }

    /**
     * For example, 42 becomes "42 %".
     */
    static String formatPercent(int percent) {
        return Integer.toString(percent) + " %";
    }

    /**
     * Get database file sizes.
     *
     * @return Return file sizes including hotspots.db.zip and hotspots.db
     */
    final long[] getDatabaseFileSizes() {
        // A missing file leaves its slot at 0, so onResume cannot tell a missing file from an
        // empty one.
        long[] fileSizeArray = {0, 0}; // 0 - hotspots.db.zip; 1 - hotspots.db
        // databasePath ends in "/", so plain concatenation gives the full path.
        File zipDatabaseFile = new File(databasePath + HOTSPOT_DB_FILE_NAME_ZIPPED);
        File unzipDatabaseFile = new File(databasePath + "hotspots.db");
        if (zipDatabaseFile.exists()) {
            fileSizeArray[0] = zipDatabaseFile.length();
        }
        if (unzipDatabaseFile.exists()) {
            fileSizeArray[1] = unzipDatabaseFile.length();
        }

        return fileSizeArray;
    }

    final void updateUiForStatus() {
        // downloadStatus is assigned in onResume before the first call here; the switch would
        // throw if it were still null.
        switch (downloadStatus) {
            case START:
                percentageTextView.setText(formatPercent(0));
                downloadPercentage = 0;
                // Only START writes to UserPrefs here, so a restart after a reset restores START
                // at 0 %.
                UserPrefs.getInstance(appContext).setOfflineDLFinishPercentage(downloadPercentage);
                UserPrefs.getInstance(appContext).setLastOfflineDLStatus(downloadStatus.ordinal());
                statusButton.setText(getResources().getString(R.string.offline_download));
                statusButton.setTextColor(getResources().getColor(R.color.white));
                statusButton.setEnabled(true);
                statusButton.setBackgroundResource(R.drawable.active_button);
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
                deleteButton.setBackgroundResource(R.drawable.disabled_button);
                cloudImage.setBackgroundResource((R.drawable.cloud_start));
                lastDownloadedTextView.setVisibility(View.GONE);
                offlineDataLayout.setVisibility(View.GONE);
                extractProgressBar.setVisibility(View.GONE);
                break;
            case PAUSE:
                // PAUSE is the state in which the task may be running; onStop turns it into RESUME
                // after cancelling the task.
                percentageTextView.setText(formatPercent(downloadPercentage));
                statusButton.setText(getResources().getString(R.string.offline_pause));
                statusButton.setTextColor(getResources().getColor(R.color.white));
                statusButton.setEnabled(true);
                statusButton.setBackgroundResource(R.drawable.active_button);
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
                deleteButton.setBackgroundResource(R.drawable.disabled_button);
                cloudImage.setBackgroundResource((R.drawable.cloud_end));
                lastDownloadedTextView.setVisibility(View.GONE);
                offlineDataLayout.setVisibility(View.GONE);
                extractProgressBar.setVisibility(View.GONE);
                break;
            case RESUME:
                percentageTextView.setText(formatPercent(downloadPercentage));
                statusButton.setText(getResources().getString(R.string.offline_resume));
                statusButton.setTextColor(getResources().getColor(R.color.white));
                statusButton.setEnabled(true);
                statusButton.setBackgroundResource(R.drawable.active_button);
                // Delete is enabled only in RESUME and DONE, the states that can have files on
                // disk.
                deleteButton.setTextColor(getResources().getColor(R.color.white));
                deleteButton.setEnabled(true);
                deleteButton.setBackgroundResource(R.drawable.active_button);
                cloudImage.setBackgroundResource((R.drawable.cloud_end));
                lastDownloadedTextView.setVisibility(View.GONE);
                offlineDataLayout.setVisibility(View.GONE);
                extractProgressBar.setVisibility(View.GONE);
                break;
            case DONE:
                percentageTextView.setText(formatPercent(100));
                statusButton.setText(getResources().getString(R.string.offline_update));
                statusButton.setTextColor(getResources().getColor(R.color.white));
                statusButton.setEnabled(true);
                statusButton.setBackgroundResource(R.drawable.active_button);
                deleteButton.setTextColor(getResources().getColor(R.color.white));
                deleteButton.setEnabled(true);
                deleteButton.setBackgroundResource(R.drawable.active_button);
                cloudImage.setBackgroundResource((R.drawable.cloud_end));
                lastDownloadedTime = UserPrefs.getInstance(appContext)
                        .getLastOfflineDLedTime();
                lastDownloadedTextView.setText(String.format(
                        getResources().getString(R.string.offline_last_downloaded),
                        lastDownloadedTime));
                lastDownloadedTextView.setVisibility(View.VISIBLE);
                // Clearing the flag here means a later manual switch-off is not overridden the
                // next time DONE is drawn.
                if (launchFromFilter) {
                    settings.setHotspotOfflineDataOn(true);
                    launchFromFilter = false;
                }
                hotspotOfflineDataOn = settings.isHotspotOfflineDataOn();
                // If the checked state changes, setChecked fires onCheckedChanged, which writes
                // the same value back to settings.
                offlineSwitch.setChecked(hotspotOfflineDataOn);
                offlineDataLayout.setVisibility(View.VISIBLE);
                extractProgressBar.setVisibility(View.GONE);
                break;
            case EXTRACT:
                percentageTextView.setText(formatPercent(100));
                statusButton.setText(getResources().getString(R.string.offline_update));
                statusButton.setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
                statusButton.setEnabled(false);
                statusButton.setBackgroundResource(R.drawable.disabled_button);
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
                deleteButton.setBackgroundResource(R.drawable.disabled_button);
                cloudImage.setBackgroundResource((R.drawable.cloud_end));
                // A fixed value of 50 is shown; it is not real extraction progress.
                extractProgressBar.setProgress(50);
                extractProgressBar.setVisibility(View.VISIBLE);
                offlineDataLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Unzips into databasePath and requires that both the zip and that directory exist. On success
     * it deletes the zip and renames the "offlineData-All.db3" entry to "hotspots.db", the name
     * getDatabaseFileSizes checks. The result becomes true once the unzip succeeds, whether or not
     * the .db3 entry was present; any exception is logged and gives false.
     */
    private boolean extractZipFile(String zippedFileName) {
        boolean result = false;
        try {
            File zipFile = new File(zippedFileName);

            if (!zipFile.exists()) {
                OmLog.e(CLASS_NAME, String.format("%s not found", zippedFileName));
            } else {

                File destination = new File(this.databasePath);
                if(!destination.exists()) {
                    OmLog.e(CLASS_NAME, String.format("%s not found", this.databasePath));
                } else {
                    boolean succeeded = za.sollaRex.OpenMobile.Util.ZipUtil.unzip(zippedFileName, this.databasePath);

                    if (!succeeded) {
                        OmLog.e(CLASS_NAME, String.format("failed to unzip %s to %s", zippedFileName, this.databasePath));
                    } else {
                        // remove the zip file
                        zipFile.delete();

                        File unzippedFile = new File(this.databasePath + "offlineData-All.db3");
                        if (unzippedFile.exists()) {
                            unzippedFile.renameTo(new File(unzippedFile.getParentFile(), "hotspots.db"));
                        }

                        OmLog.i(CLASS_NAME, "extractZipFile succeeded");
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            OmLog.e(CLASS_NAME, String.format("extractZipFile failed: %s", e.getMessage()));
        }

        return result;
    }

    /**
     * Returns false, and posts the network-error message, when there is no connection.
     */
    static boolean checkNetworkAvailable(HotspotDownloadActivity activity) {
        if (!HotspotUtils.checkInternetConnection(activity.appContext)) {
            activity.notifyNetworkError();
            return false;
        }
        return true;
    }

    /**
     * A missing file is a no-op, and an exception thrown by exists or delete is logged rather than
     * passed on.
     */
    static void deleteFileIfExists(String filePath) {
        File zipDatabaseFile = new File(filePath);
        try {
            if (zipDatabaseFile.exists()) {
                zipDatabaseFile.delete();
            }
        } catch (Exception e) {
            OmLog.e(CLASS_NAME, String.format("delete file failed: %s", e.getMessage()));
        }
    }

    // Set while a change of the hotspot database on the server is being handled
    private static boolean hotspotDbFileModified = false;

    static void setHotspotDbFileModified(boolean modified) {
        hotspotDbFileModified = modified;
    }

    // Handle a change of the database once: the download starts over
    static boolean shouldHandleFileModified(HotspotDownloadActivity activity) {
        if (hotspotDbFileModified || activity.isFinishing()) {
            return false;
        }
        hotspotDbFileModified = true;
        return true;
    }

    static void restartDownloadTask(HotspotDownloadActivity activity) {
        OmLog.i(CLASS_NAME, "hotspot database changed, download it again");
        startDownload(activity);
    }

    /**
     * Deletes any extracted hotspots.db but keeps the zip, then records the start time. When
     * WifiUtils.freeMemory() is below 500, it shows a dialog instead of downloading, and a PAUSE
     * state drops back to RESUME so the button offers resume. Otherwise it builds a new task for
     * each call, because an AsyncTask can be executed only once, and passes it the URI for region
     * "All".
     */
    static void startDownload(HotspotDownloadActivity activity) {
        OmLog.d(CLASS_NAME, "startDownload.");
        deleteFileIfExists(activity.databasePath + "hotspots.db");
        activity.downloadStartTime = System.currentTimeMillis();
        if (WifiUtils.freeMemory() < 500L) {
            HotspotUtils.displayNoRecordDialog(activity.activityContext, activity.messageHandler, "",
                    activity.getResources().getString(R.string.no_enough_memory));
            if (activity.downloadStatus == DownloadState.PAUSE) {
                activity.downloadStatus = DownloadState.RESUME;
                activity.updateUiForStatus();
            }
        } else {
            activity.downloadTask = new HotspotDBDownloadTask(activity);
            String hotspotDownloadUri = HotspotUris.getHotspotDownloadURI("All");
            activity.downloadTask.execute(new String[]{hotspotDownloadUri});
        }
    }

    /**
     * Removes both files and returns to START; updateUiForStatus then persists 0 % and START.
     */
    static void onDownloadFailed(HotspotDownloadActivity activity) {
        Toast.makeText(activity.activityContext, R.string.download_failed, Toast.LENGTH_SHORT).show();
        deleteFileIfExists(activity.databasePath + HOTSPOT_DB_FILE_NAME_ZIPPED);
        deleteFileIfExists(activity.databasePath + "hotspots.db");
        activity.downloadStatus = DownloadState.START;
        activity.updateUiForStatus();
    }

    public boolean extractDatabaseZip() {
        // fileName stays empty unless the zip exists, so an empty name means there is nothing to
        // extract and false is returned without touching any file.
        String fileName = "";
        if (new File(this.databasePath + HOTSPOT_DB_FILE_NAME_ZIPPED).exists()) {
            fileName = HOTSPOT_DB_FILE_NAME_ZIPPED;
        }
        if (StringUtils.isNullOrEmpty(fileName)) {
            OmLog.e(CLASS_NAME, "database zip not found");
            return false;
        }

        OmLog.i(CLASS_NAME, String.format("extracting file %s", fileName));
        boolean succeeded = this.extractZipFile(this.databasePath + HOTSPOT_DB_FILE_NAME_ZIPPED);
        if (!succeeded) {
            OmLog.e(CLASS_NAME, String.format("failed to extract %s", fileName));
            return false;
        }

        return true;
    }

    /**
     * cancel(true) may interrupt the task's worker thread; the activity then finishes without
     * calling super.
     */
    @Override
    public void onBackPressed() {
        OmLog.d(CLASS_NAME, "onBackPressed()");
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the offline switch is handled; its new state is written straight to settings.
        switch (buttonView.getId()) {
            case R.id.switch_offline: {
                if (isChecked) {
                    OmLog.d(CLASS_NAME, "switch_offline is checked");
                    hotspotOfflineDataOn = true;
                } else {
                    OmLog.d(CLASS_NAME, "switch_offline is unchecked");
                    hotspotOfflineDataOn = false;
                }
                settings.setHotspotOfflineDataOn(hotspotOfflineDataOn);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the launch extras, derives databasePath and wires the listeners. No status is set
     * here, because onResume restores it before anything is drawn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotspot_download);
        appContext = getApplicationContext();
        activityContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            launchFromFilter = bundle.getBoolean("launch_from_filter");
            startToDownload = bundle.getBoolean("start_to_download");
        }

        // The trailing "/" is required; for example, a dataDir of D gives
        // D/databases/hotspots.db.zip for the zip.
        this.databasePath = appContext.getApplicationInfo().dataDir + "/databases/";
        OmLog.d("OM.HotspotDownloadActivity", "mDatabasePath:" + this.databasePath);

        // Status of download.
        percentageTextView = (TextView) findViewById(R.id.percentageTv);
        cloudImage = (ImageView) findViewById(R.id.cloudImage);
        extractProgressBar = (ProgressBar) findViewById(R.id.progressbar_extract);
        checkUpdateProgressBar = (ProgressBar) findViewById(R.id.progressbar_checkupdate);
        lastDownloadedTextView = (TextView) findViewById(R.id.last_downloaded);

        statusButton = (Button) findViewById(R.id.statusBtn);
        deleteButton = (Button) findViewById(R.id.deleteBtn);

        statusButton.setOnClickListener(new DownloadButtonListener(this));
        deleteButton.setOnClickListener(new DeleteButtonListener(this));

        // Offline.
        offlineDataLayout = (LinearLayout) findViewById(R.id.hotspot_offline_data_layout);
        offlineSwitch = (Switch) findViewById(R.id.switch_offline);
        offlineSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        OmLog.d("OM.HotspotDownloadActivity", "onDestroy()");
        super.onDestroy();
    }

    /**
     * Saves the percentage and state before the activity may be killed. It unregisters the
     * receiver that onResume registered, and unregistering a receiver that was never registered
     * would throw IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        OmLog.d("OM.HotspotDownloadActivity", "onPause()");
        UserPrefs.getInstance(appContext).setOfflineDLFinishPercentage(
                downloadPercentage);
        UserPrefs.getInstance(appContext).setLastOfflineDLStatus(
                downloadStatus.ordinal());
        appContext.unregisterReceiver(shutdownReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OmLog.d("OM.HotspotDownloadActivity", "onResume()");

        downloadPercentage = UserPrefs.getInstance(appContext).getOfflineDLFinishPercentage();
        int downloadStatusInt = UserPrefs.getInstance(appContext).getLastOfflineDLStatus();
        // The saved value is an enum ordinal, so it must lie within values(); reordering
        // DownloadState would change what stored numbers mean.
        downloadStatus = DownloadState.values()[downloadStatusInt];
        lastDownloadedTime = UserPrefs.getInstance(appContext).getLastOfflineDLedTime();

        // Decide UI and operation according to the status of download.
        long[] fileSizes = getDatabaseFileSizes();

        // No files on disk means nothing to resume, whatever state was saved.
        if (fileSizes[0] == 0 && fileSizes[1] == 0) {
            downloadStatus = DownloadState.START;
        }

        // Applies only to a zip without an extracted database, and only on the first open after
        // power-on. A saved EXTRACT restarts extraction and keeps the EXTRACT state, so polling
        // starts below; any other state becomes RESUME. The flag is cleared so this runs once.
        if (fileSizes[0] > 0 && fileSizes[1] == 0
            && UserPrefs.getInstance(appContext).getFirstOfflineDLAfterPowerOn()) {
            if (downloadStatus != DownloadState.EXTRACT) {
                downloadStatus = DownloadState.RESUME;
            } else {
                // trigger a new extract
                new HotspotDBExtractTask(this).execute();
            }
            UserPrefs.getInstance(appContext).setFirstOfflineDLAfterPowerOn(false);
        }

        // A lone extracted database counts as DONE unless the upgrade flag asks for a fresh
        // download.
        if (fileSizes[0] == 0 && fileSizes[1] > 0) {
            OmLog.d(CLASS_NAME, "getOfflineDLUpgradeStatus() = " +
                    UserPrefs.getInstance(appContext).getOfflineDLUpgradeStatus());
            if (UserPrefs.getInstance(appContext).getOfflineDLUpgradeStatus()) {
                downloadStatus = DownloadState.START;
            } else {
                downloadStatus = DownloadState.DONE;
            }
        }

        // When both files exist, the case is only logged and the saved state is kept.
        if (fileSizes[0] > 0 && fileSizes[1] > 0) {
            OmLog.e(CLASS_NAME, "Both files exist, this should not happen!");
        }

        // The state is drawn before the receiver is registered and before polling or auto-start
        // begin.
        updateUiForStatus();

        OmLog.i(CLASS_NAME, "registerBroadcastReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_SHUTDOWN);
        appContext.registerReceiver(shutdownReceiver, filter);

        OmLog.i(CLASS_NAME, "mDownloadStatus=" + downloadStatus);
        OmLog.i(CLASS_NAME, "mFinishDLPercentage="+downloadPercentage);
        OmLog.i(CLASS_NAME, "mLastDownloadedTimeString=" + lastDownloadedTime);

        if (downloadStatus == DownloadState.EXTRACT) {
            messageHandler.pollExtractStatus();
        }

        // Update offline switch.
        if (downloadStatus == DownloadState.DONE) {
            offlineDataLayout.setVisibility(View.VISIBLE);
            if (launchFromFilter) {
                settings.setHotspotOfflineDataOn(true);
                launchFromFilter = false;
            }
            hotspotOfflineDataOn = settings.isHotspotOfflineDataOn();
            offlineSwitch.setChecked(hotspotOfflineDataOn);
        }

        // The flag is cleared before performClick runs the status button's listener, so later
        // resumes do not start the download again.
        if (startToDownload && downloadStatus != DownloadState.DONE) {
            startToDownload = false;
            statusButton.performClick();
        }
    }

    /**
     * Cancels the running task; a PAUSE state becomes RESUME with a disabled button. Because
     * onPause has already saved PAUSE, the prefs are written again here so that the next onResume
     * sees RESUME.
     */
    @Override
    protected void onStop() {
        OmLog.d("OM.HotspotDownloadActivity", "onStop()");
        super.onStop();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (downloadStatus == DownloadState.PAUSE) {
            downloadStatus = DownloadState.RESUME;
            statusButton.setText(getResources().getString(
                    R.string.offline_resume));
            statusButton
                    .setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
            statusButton.setEnabled(false);
            statusButton.setBackgroundResource(R.drawable.disabled_button);
            UserPrefs.getInstance(appContext).setOfflineDLFinishPercentage(
                    downloadPercentage);
            UserPrefs.getInstance(appContext).setLastOfflineDLStatus(
                    downloadStatus.ordinal());
        }
    }
}
