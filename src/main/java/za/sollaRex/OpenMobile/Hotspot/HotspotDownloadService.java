/*
 * Downloads, unpacks, loads and removes offline hotspot database files for each region, running as
 * a started Android service. onStartCommand reads the DownloadFlag and reply Messenger from an
 * intent built by makeIntent, then queues a start message on a HotspotDownloadHandler that runs on
 * a private HandlerThread. downloadRegion fetches a region's zip archive over HTTP, resuming with
 * a byte Range and checking an X-Md5-Sum header, writes it under the app's databases directory and
 * reports progress through the reply Messenger. extractZipFile unpacks the archive into that
 * directory and deletes it, and the static helpers load or drop the region's table. Nulling the
 * handler field in onDestroy doubles as the stop signal for a download in progress.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.AppLog;
import za.sollaRex.OpenMobile.Util.ZipUtils;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBUpdateStatusEvent;
import za.sollaRex.OpenMobile.eventbus.EventBus;

public class HotspotDownloadService extends Service {
    Context context;
    /**
     * Looper of the worker HandlerThread created in onCreate; onDestroy quits it.
     */
    private volatile Looper looper;
    /**
     * Volatile because the download loop reads it on the worker thread while onDestroy clears it
     * on the main thread; a null value tells downloadRegion to stop.
     */
    volatile HotspotDownloadHandler handler;
    volatile boolean destroyed;
    /**
     * Maps a region key to a RegionState name such as DOWNLOADED or RE_DOWNLOAD.
     */
    HashMap regionStates;
    HashMap regionMap;
    HashMap regionTimes;
    /**
     * Ends with "/databases/", so archive and database file names are appended to it directly.
     */
    String dbPath;
    /**
     * Replaced by every start command, so progress goes to the Messenger from the most recent
     * intent.
     */
    Messenger replyMessenger;

    static void deleteDatabaseFile(String path) {
        HotspotDatabase.deleteDatabaseFile(path);
    }

    /**
     * Returns true only when the response stream is read to its end. It returns false for HTTP
     * failures, a missing checksum header, an already current region, a stale archive, a stop
     * request or any caught exception, so callers must check regionStates to tell these cases
     * apart. The region key passed as latestUrl indexes every RegionConfig map.
     */
    final boolean downloadRegion(String latestUrl) {
        AppLog.d("OM.HotspotDownloadService", "==========================");
        AppLog.i("OM.HotspotDownloadService", "Downloading region: ", latestUrl);
        String downloadUri = HotspotUrlProvider.getHotspotDownloadURI((String)RegionConfig.urls.get(latestUrl));
            // Index 0 holds the archive bytes already on disk and decides the Range offset; index
            // 1 holds the database file length.
            long[] resumePointsWithinFile = new long[]{0, 0};
            String urlString = this.dbPath + (String)RegionConfig.dbFileNames.get(latestUrl);
            // Runs before any network work, so every attempt starts without the old extracted
            // database, even one that later fails.
            HotspotDatabase.deleteDatabaseFile(urlString);
            String dbFileNames = this.dbPath + (String)RegionConfig.zipFileNames.get(latestUrl);
            File file2 = new File(this.dbPath + (String)RegionConfig.zipFileNames.get(latestUrl));
            File file = new File(this.dbPath + (String)RegionConfig.dbFileNames.get(latestUrl));
            if (file2.exists()) {
                resumePointsWithinFile[0] = file2.length();
            }
            if (file.exists()) {
                resumePointsWithinFile[1] = file.length();
            }
            HttpURLConnection urlConnection = null;
            boolean success = true;
        try {
            // Sets the keep-alive property for the whole process, not just this connection.
            System.setProperty("http.keepAlive", "false");
            urlConnection = (HttpURLConnection)new URL(downloadUri).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // Resume from the bytes of the archive already on disk.
            urlConnection.setRequestProperty("Range", "bytes=" + resumePointsWithinFile[0] + "-");
            // Asks for uncompressed bytes, so the content length and the Range offsets count raw
            // archive bytes.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            final int responseCode = urlConnection.getResponseCode();
            AppLog.i("OM.HotspotDownloadService", "response = " + responseCode);
            // getResponseCode gives -1 when the reply is not valid HTTP.
            if (responseCode == -1) {
                AppLog.e("OM.HotspotDownloadService", "HttpURLConnection.getResponseCode() = -1! System.setProperty() doesn't work.");
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return false;
            } else if (responseCode >= 400) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return false;
            } else {
                // The checksum identifies the archive version on the server, and nothing is
                // downloaded without it.
                String md5sum = urlConnection.getHeaderField("X-Md5-Sum");
                AppLog.i("OM.HotspotDownloadService", "current md5sum = " + md5sum);
                if (md5sum == null) {
                    AppLog.e("OM.HotspotDownloadService","Md5Sum is null.");
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    return false;
                }

                InputStream inputStream = null;

                byte[] buffer = null;
                String lastSum = RegionPreferences.getRegionLastMd5sum(latestUrl);
                AppLog.i("OM.HotspotDownloadService","last md5sum = " + lastSum);
                // A matching checksum means this version was either finished earlier or partly
                // downloaded. extractZipFile deletes the archive after unpacking, so a finished
                // region leaves no archive bytes.
                if (lastSum.equals(md5sum)) {
                    // With no archive on disk, the region is recorded as downloaded at 100 percent
                    // and stamped with the time, an event is broadcast, and false is returned
                    // without reading the body.
                    if (resumePointsWithinFile[0] == 0L) {
                        this.regionStates.put(latestUrl, RegionState.DOWNLOADED.name());
                        RegionPreferences.setRegionDownloadedPercentage(latestUrl, 100);
                        RegionPreferences.setLastDownloadedTimeString(latestUrl, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
                        EventBus.getInstance().broadcast(new OMHotspotOfflineDBUpdateStatusEvent(DbUpdateStatus.UPDATING, latestUrl, 100));
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        return false;
                    }

                    inputStream = urlConnection.getInputStream();
                } else {
                    // The new checksum is stored before the body is read, so an interrupted
                    // transfer of this version can resume next time.
                    RegionPreferences.setRegionLastMd5sum(latestUrl, md5sum);
                    File temp = new File(dbFileNames);
                    // An archive from an older version is deleted and the region marked
                    // RE_DOWNLOAD; the next attempt then starts from byte zero.
                    if(!temp.exists()) {
                        inputStream = urlConnection.getInputStream();
                    } else {
                        HotspotDatabase.deleteDatabaseFile(dbFileNames);
                        this.regionStates.put(latestUrl, RegionState.RE_DOWNLOAD.name());

                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        return false;
                    }
                }

                // For a 206 reply this is the number of remaining bytes, not the whole file; it is
                // -1 when the server sends no length.
                int number = urlConnection.getContentLength();
                AppLog.i("OM.HotspotDownloadService" ,"The remaining lenght of file: " + number);

                RandomAccessFile out = new RandomAccessFile(dbFileNames, "rw");
                // Any status other than 206 means the server ignored the Range, so the whole body
                // follows.
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // The server sent the whole file, so start the archive over.
                    resumePointsWithinFile[0] = 0L;
                    out.setLength(0L);
                }
                // Writes go after the bytes already saved, or at the start after truncation.
                out.seek(resumePointsWithinFile[0]);

                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                // Example: a length of 1500 gives a 1500-byte buffer, while 10000 or -1 gives
                // 4096. A length of 0 gives an empty buffer, so the first read returns 0 and the
                // loop ends with success.
                buffer = (number > 4096 || number < 0) ? new byte[4096] : new byte[number];

                int lastPercentage = 0;
                long bytesDownloaded = 0L;

               do {
                   int bytesRead;
                   // A read of zero or fewer bytes is taken as end of stream and counts as
                   // success.
                   if ((bytesRead = bufferedInputStream.read(buffer)) <= 0) {
                       success = true;
                       break;
                   }
                    int download_percentage;
                    bytesDownloaded += (long)bytesRead;
                    // Progress counts the saved bytes against the full size. Example: 2000 bytes
                    // resumed, 8000 remaining and 3000 read gives (2000+3000)*100/(8000+2000) =
                    // 50. An unknown length always reports 0.
                    download_percentage = number < 0 ? 0 : (int)((resumePointsWithinFile[0] + bytesDownloaded) * 100L / ((long)number + resumePointsWithinFile[0]));
                    out.write(buffer, 0, bytesRead);
                    // A non-null handler means the service is still alive; onDestroy nulls it.
                    if(this.handler != null) {
                        if (lastPercentage != download_percentage) {
                            // Reports at 1 percent and at each multiple of 5. lastPercentage moves
                            // only when a report is sent, so 2, 3 and 4 send nothing.
                            if (download_percentage == 1 || download_percentage % 5 == 0) {
                                // Report current progress per every 5 percent.
                                if (this.handler != null) {
                                    Message message = this.handler.formatUpdateMessage(latestUrl, download_percentage);
                                    // Message.send can throw RemoteException, which the general
                                    // Exception handler below catches.
                                    this.replyMessenger.send(message);
                                }
                                lastPercentage = download_percentage;
                            }
                        }
                    } else {
                        // The service was destroyed mid-download. If the region was not paused,
                        // its progress and checksum are cleared and it is marked paused. If it was
                        // already paused, the reached percentage is saved so the partial archive
                        // can resume.
                        if(RegionPreferences.getRegionPause(latestUrl) == false) {
                            RegionPreferences.setRegionDownloadedPercentage(latestUrl, 0);
                            RegionPreferences.setRegionLastMd5sum(latestUrl, "");
                            RegionPreferences.setRegionPause(latestUrl, true);
                            success = false;
                        } else {
                            RegionPreferences.setRegionDownloadedPercentage(latestUrl, download_percentage);
                            success = false;
                        }
                        break;
                    }
                }while (true);

                out.close();
                bufferedInputStream.close();

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (IndexOutOfBoundsException e) {
            // Each handler logs the error, marks failure and disconnects. The partial archive
            // stays on disk, so the next call resumes from its length.
            AppLog.e("OM.HotspotDownloadService", String.format("IndexOutOfBoundsException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (FileNotFoundException e) {
            AppLog.e("OM.HotspotDownloadService", String.format("FileNotFoundException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (ProtocolException e) {
            AppLog.e("OM.HotspotDownloadService", String.format("ProtocolException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (NullPointerException e) {
            AppLog.e("OM.HotspotDownloadService", String.format("NullPointerException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (IllegalStateException e) {
            AppLog.e("OM.HotspotDownloadService", String.format("IllegalStateException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            AppLog.e("OM.HotspotDownloadService", String.format("IOException %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            AppLog.e("OM.HotspotDownloadService", String.format("Exception %s", e.getMessage()));
            e.printStackTrace();
            success = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Error e) {
            // Errors are not swallowed; the connection is closed and the error rethrown.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw e;
        }

        AppLog.i("OM.HotspotDownloadService", latestUrl , " download status is " , success);
        return success;
    }

    /**
     * Maps the region key to its archive path under dbPath.
     */
    static boolean extractRegion(HotspotDownloadService service, String region) {
        AppLog.d("OM.HotspotDownloadService", "==========================");
        AppLog.i("OM.HotspotDownloadService", "Extracting region", region);
        return service.extractZipFile(service.dbPath + (String)RegionConfig.zipFileNames.get(region));
    }

    /**
     * latestUrl here is the archive's full path. Returns true only when both the archive and
     * dbPath exist and ZipUtils.unzip succeeds; any exception gives false.
     */
    final boolean extractZipFile(String latestUrl) {
        boolean extracted = false;

        try {
            File file = new File(latestUrl);
            if(!file.exists()) {
                AppLog.e("OM.HotspotDownloadService", String.format("%s not found", new Object[]{latestUrl}));
                return false;
            }

            file = new File(this.dbPath);
            if(!file.exists()) {
                AppLog.e("OM.HotspotDownloadService", String.format("%s not found", new Object[]{this.dbPath}));
                return false;
            }

            // Unpacks into dbPath, where downloadRegion and deleteRegion expect the database
            // files.
            if(!ZipUtils.unzip(latestUrl, this.dbPath)) {
                AppLog.e("OM.HotspotDownloadService", String.format("failed to unzip %s to %s", new Object[]{latestUrl, this.dbPath}));
                return false;
            }
            file = new File(latestUrl);
            // Removing the archive is what lets a later downloadRegion see zero resume bytes and
            // treat a matching checksum as already done.
            file.delete();
            extracted = true;
        } catch (Exception e) {
            AppLog.e("OM.HotspotDownloadService", String.format("extractZipFile failed: %s", new Object[]{e.getMessage()}));
            return false;
        }

        return extracted ? true : false;
    }

    /**
     * Hands the region to the update instance of HotspotDatabase, which builds its table through
     * createTableByCopyAll.
     */
    static boolean copyRegionToDatabase(HotspotDownloadService service, String region) {
        AppLog.d("OM.HotspotDownloadService", "==========================");
        AppLog.i("OM.HotspotDownloadService", "DatabaseOping region ", region);
        return HotspotDatabase.getUpdateInstance(service.context).createTableByCopyAll(region);
    }

    /**
     * Rebuilds the same databases directory as dbPath from the service context, deletes the
     * region's database and archive files, and returns only the result of dropping the region
     * table.
     */
    static boolean deleteRegion(HotspotDownloadService service, String region) {
        AppLog.d("OM.HotspotDownloadService", "==========================");
        AppLog.i("OM.HotspotDownloadService", "Deleting region ", region);
        String databasesDir = service.context.getApplicationInfo().dataDir + "/databases/";
        HotspotDatabase.deleteDatabaseFile(databasesDir + (String)RegionConfig.dbFileNames.get(region));
        HotspotDatabase.deleteDatabaseFile(databasesDir + (String)RegionConfig.zipFileNames.get(region));
        return HotspotDbHelper.deleteHotspotDBRegionTable(region);
    }

    /**
     * The region list is cast to ArrayList, so it must be one. The Messenger wraps the caller's
     * Handler, so replies from replyMessenger arrive on that handler's thread.
     */
    public static Intent makeIntent(Context eventLog, List eventLog2, DownloadFlag downloadFlag, Handler handler) {
        Intent intent = new Intent(eventLog, HotspotDownloadService.class);
        intent.putStringArrayListExtra("REGIONS", (ArrayList)eventLog2);
        intent.putExtra("FLAG", downloadFlag);
        intent.putExtra("MESSENGER", new Messenger(handler));
        return intent;
    }

    /**
     * Returning null makes this a started-only service with no binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d("OM.HotspotDownloadService", "onCreate()");
        // Uses the application context from App rather than the service instance.
        this.context = App.getContext();
        this.dbPath = this.context.getApplicationInfo().dataDir + "/databases/";
        this.regionStates = new HashMap();
        this.regionMap = new HashMap();
        this.regionTimes = new HashMap();
        this.destroyed = false;
        // Work queued on this thread keeps downloads off the main thread.
        HandlerThread thread = new HandlerThread("HotspotDownloadService");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new HotspotDownloadHandler(this, this.looper);
    }

    @Override
    public void onDestroy() {
        AppLog.d("OM.HotspotDownloadService", "onDestroy()");
        this.destroyed = true;
        super.onDestroy();
        // Quitting the looper drops pending messages, and the handler's queue is cleared as well.
        this.looper.quit();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            // Once this is null, a running download loop stops at its next read.
            this.handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects an intent from makeIntent, whose extras hold both FLAG and MESSENGER.
        DownloadFlag downloadFlag = (DownloadFlag)intent.getExtras().get("FLAG");
        this.replyMessenger = (Messenger)intent.getExtras().get("MESSENGER");
        if (this.handler != null) {
            // The flag ordinal and startId go into the start message that the worker thread
            // handles.
            Message message = this.handler.formatStartMessage(intent, downloadFlag.ordinal(), startId);
            this.handler.sendMessage(message);
        }

        // The system will not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

}
