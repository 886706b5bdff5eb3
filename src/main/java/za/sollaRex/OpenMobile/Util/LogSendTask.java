/*
 * Gathers the app's log, configuration and data locations into one zip archive, then opens a
 * chooser to send it as an e-mail attachment. LogSender creates this task with itself as owner and
 * runs it on a separate thread. run reads the owner's context and handler. It sets the shared
 * static LogSender.logState to busy, then back to idle in its finally block. The three fill
 * helpers write into one shared path array at fixed offsets, so the array size and the offsets
 * passed in run must agree. The owner's handler gets message code 1001 with a toast text when
 * external storage is not mounted, and code 1000 at the end of every run.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.auth.ixvirio.DSService;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ResourceParser2;

final class LogSendTask implements Runnable {

    /**
     * Writes all directory paths into the array of strings.
     * @param dirs List of dirs
     * @param all Target for file paths
     */
    private void fillDirPaths(String[] dirs, String[] all) {
        // A null dirs leaves the array untouched; otherwise all must have at least dirs.length + 1
        // slots.
        if (dirs != null)
            for (int i = 0; i < dirs.length; i++) {
                // The first position already holds the storage directory, so the copy starts at the second position
                String dirPath = owner.context.getDir(dirs[i], Context.MODE_PRIVATE).toString();
                all[1 + i] = new CopyableFile(dirPath).toString();
            }
    }

    /**
     * Add the filepaths to the list.
     * @param files List of files
     * @param all Target for file paths
     * @param start Where in the 'all' array will this plug in?
     */
    private void fillFilesDirPaths(String[] files, String[] all, int start) {
        if (files != null)
            for (int myStart = 0; myStart < files.length; myStart++) {
                // getFilesDir returns a File, so the concatenation uses its path string; entries
                // must carry their own leading slash, e.g. "/ixvirio".
                all[start + myStart] = owner.context.getFilesDir() + files[myStart];
            }
    }

    /**
     * Add the datadir paths to the array.
     * @param files List of files
     * @param all Target for file paths
     * @param start Where in the 'all' array will this plug in?
     */
    private void fillDataDirPaths(String[] files, String[] all, int start) {
        if (files != null)
            for (int myStart = 0; myStart < files.length; myStart++) {
                // Appends a relative entry such as "/shared_prefs" to the application's data
                // directory path.
                all[start + myStart] = owner.context.getApplicationInfo().dataDir + files[myStart];
            }
    }

    /** Zips the logs and offers to send them by e-mail. */
    @Override
    public final void run() {
        // Locking on this only serializes calls on one task instance; LogSender builds a new task
        // per send and relies on logState to avoid overlap.
        synchronized (this) {
            try {
                // Marked busy before any work so that LogSender.sendLog, which only starts a
                // thread while the state is idle, does not launch a second send.
                LogSender.logState = LogSendState.LOG_BUSY;
                Intent dsIntent = new Intent(owner.context, DSService.class);
                dsIntent.setAction("com.iPass.intent.DSFlushLog");
                owner.context.startService(dsIntent);                

                Intent intent = new Intent(Intent.ACTION_SEND);
                // Both buffered writers are flushed first so the zipped log files hold the latest
                // entries.
                OmLog.flush();
                OmLog.flushTS();

                String[] data_extensions = null;
                String[] data_directories = null;
                // The verbose debug case adds "/databases/" and drops ".db", ".db-journal" and
                // "user_option_pref.xml" from the list; the release case adds "_preferences.xml".
                if (App.isDebugBuild(owner.context)) {
                    if (OmLog.LOG_VERBOSE == OmLog.getLogLevel()) {
                        data_extensions = new String[]{".zip", ".apk", ".so", ".exe", ".dll", ".ocx", ".com", ".bat", ".ini"};
                        data_directories = new String[]{"/shared_prefs", "/storage", "/databases/" };
                    }
                    else {
                        data_extensions = new String[] { ".zip", ".apk", ".so", ".db", ".db-journal", "user_option_pref.xml", ".exe", ".dll", ".ocx", ".com", ".bat", ".ini" };
                        data_directories = new String[] { "/shared_prefs", "/storage" };
                    }
                }
                else {
                    data_extensions = new String[] { ".zip", ".apk", ".so", ".db", ".db-journal", "_preferences.xml", "user_option_pref.xml", ".exe", ".dll", ".ocx", ".com", ".bat", ".ini" };
                    data_directories = new String[] { "/shared_prefs", "/storage" };
                }
                
                String sdCard = Environment.getExternalStorageState();
                // This early return still runs the finally block, so the handler receives 1001 and
                // then 1000, and the state returns to idle.
                if (!sdCard.equals(Environment.MEDIA_MOUNTED)) {
                    String toastMsg = owner.context.getString(R.string.sdcard_check);
                    if (null != owner.handler) {
                        Message toastMessage = new Message();
                        toastMessage.what = 1001;
                        Bundle bundle = new Bundle();
                        bundle.putString("toastMessage", toastMsg);
                        toastMessage.setData(bundle);
                        owner.handler.sendMessage(toastMessage);
                    }
                    return;
                }

                String[] dirs = new String[] { StoragePaths.omDirPath };
                String[] std_directories = new String[] { "LOG", "omconfig", "Profile", "SQM" , "RTN", "bundle" };
                String[] std_files = new String[] { "/ixvirio" };
                // In a release build this gives 1 + 6 + 2 + 1 = 10 slots: index 0 is the storage
                // dir, 1–6 the standard dirs, 7–8 the data dirs and 9 the files-dir entry. A
                // verbose debug build has three data dirs, which makes 11 slots.
                String[] files = new String[dirs.length + std_directories.length + data_directories.length + std_files.length];
                files[0] = dirs[0];
                fillDirPaths(std_directories, files);
                fillDataDirPaths(data_directories, files, std_directories.length + 1);
                fillFilesDirPaths(std_files, files, std_directories.length + 1 + data_directories.length);
                ZipUtil.zip(files, StoragePaths.omZipPath, data_extensions);

                String sendTo = Config.getInstance(owner.context).getEmailSendTo();
                String toAddress;
                // A configured address wins. Without one, branded builds get an empty recipient
                // and the others get the address from resources.
                if (StringUtils.isNullOrEmpty(sendTo))
                    if (App.isBranded()) {
                        toAddress = "";
                    }
                    else {
                        toAddress = String.format(owner.context.getString(R.string.sendlogs_emailaddress));
                    }
                else
                    toAddress = sendTo;

                String emailBody = null;

                // The localized text is only looked up when the default text is disallowed; a null
                // or empty result falls back to the standard malfunction prompt.
                if (!Config.getInstance(owner.context).isAllowDefaultEmailText()) {
                    ResourceParser2 rp = Config.getInstance(owner.context).getLocalize();
                    if (null != rp)
                    {
                        emailBody = rp.getResourceValue(Config.getInstance(owner.context).getEmailTextResourceId());
                    }
                }

                String emailBodyTxt;
                if (StringUtils.isNullOrEmpty(emailBody)) {
                    emailBodyTxt = String.format(owner.context.getString(R.string.sendlogs_describe_malfunction));
                } else {
                    emailBodyTxt = emailBody;
                }

                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { toAddress });
                intent.putExtra(Intent.EXTRA_SUBJECT, String.format(owner.context.getString(R.string.about_device_logs),
                                                                                owner.context.getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, emailBodyTxt);
                // Attaches the archive written by ZipUtil.zip above as a file URI.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(StoragePaths.omZipPath)));
                owner.context.startActivity(Intent.createChooser(intent, owner.context.getString(R.string.sendlogusing)));

            } catch (Exception e) {
                // Any failure is only logged; the finally block still resets the state and
                // notifies the owner.
                OmLog.e("OM.LogHelper", "Exception: " + e.getMessage());
            } finally {
                // Resetting on every path, including the storage check and exceptions, is
                // required; otherwise later sendLog calls would never start a new task.
                LogSender.logState = LogSendState.LOG_IDLE;
                if (null != owner.handler) {
                    Message logMessage = new Message();
                    logMessage.what = 1000;
                    owner.handler.sendMessage(logMessage);
                }
            }
        }
    }

    LogSendTask(LogSender sender) {
        owner = sender;
    }
    
    final LogSender owner;
}
