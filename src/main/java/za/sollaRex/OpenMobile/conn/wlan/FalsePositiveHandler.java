/*
 * Keeps a database of networks reported as false positives, each row holding SSID, BSSID, insert
 * date, an expiry in days and the location at report time. Reports come in through
 * FalsePositiveListener to insertRecordInDb, which stores the row, marks a check as pending and
 * subscribes ConnectivityListener. When that listener reports ONLINE, checkFalsePositiveList(true)
 * starts one hotspot search per located row, and HotspotResultHandler may rewrite that row's
 * expiry. An offline pass instead deletes rows whose insert date plus expiry days has passed.
 * LocationListener2 writes the shared latitude and longitude fields. initialize must run before
 * any other instance method, since it sets the context, database, listeners and dateFormat.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.sollaRex.OpenMobile.Ui.NotificationReceiver;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.database.FalsePositiveNetworkHelper;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMFalsePositiveEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;

/**
 * Responsible for logging false positives and scheduling an alarm to remove expired overrides
 */
public final class FalsePositiveHandler
{
    private static FalsePositiveHandler instance;

    Context context;

    /**
     * Expiry periods in days, stored as text in each row and added to the insert date by
     * checkFalsePositiveList: 5 when a location was known at report time, 10 when it was not.
     */
    public static int locatedValue = 5;
    public static int unlocatedValue = 10;
    /**
     * Expiry that HotspotResultHandler writes when a located row's SSID is not among the hotspots
     * listed near its location.
     */
    public static int hotspotValue = 30;
    private Cursor cursor;
    protected FalsePositiveNetworkHelper database;
    private ConnectivityListener connectivityListener;
    private LocationListener2 locationListener = new LocationListener2(this);
    FalsePositiveListener falsePositiveListener;
    private String insertDate;
    private String expiryDays;
    String latitude;
    String longitude;
    /**
     * Set by every insertRecordInDb call and cleared by an online pass; onConnectionInfoAvailable
     * ignores ONLINE events while it is false.
     */
    private boolean pendingCheck;

     List hotspotList = null;
     SimpleDateFormat dateFormat;
     HotspotSearch hotspotSearch;
     /**
      * Maps SSID to BSSID for each report; a later report with the same SSID replaces the earlier
      * BSSID.
      */
     private HashMap recordedNetworks = new HashMap();

    private Handler handler = new HotspotResultHandler(this);

    private String buildEventLabel(String ssid, String bssid)
    {
		// Label is "ssid, profileId, bssid, lat, lng"; when no location has arrived yet, the last
		// two print as "null".
		String eventLabel = ssid + ", " + Config.getInstance(context).getProfileID() + ", " + bssid + ", " + latitude + ", " + longitude;
		return eventLabel;
    }

    /**
     * Singleton
     * 
     * @return FalsePositiveHandler
     */
    public static FalsePositiveHandler getInstance()
    {
        if (instance == null)
        {
            instance = new FalsePositiveHandler();
        }
        return instance;
    }

    public final void checkFalsePositiveList(boolean isOnline)
    {
        // The pattern must match the one in initialize, because insert dates are written with that
        // format and parsed back here.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
        Date todaysDate = new Date();
        new Date();
        String latitudeFromDb = null;
        String longitudeFromDb = null;
        Calendar calendar = Calendar.getInstance();

        cursor = database.getAll();

        if (cursor.moveToFirst())
        {
            do
            {
                // Column layout read here: 1 SSID, 2 BSSID, 3 insert date, 4 expiry days, 5
                // latitude, 6 longitude.
                insertDate = cursor.getString(3);
                expiryDays = cursor.getString(4);
                latitudeFromDb = cursor.getString(5);
                longitudeFromDb = cursor.getString(6);
                OmLog.debug("OM.FalsePositiveHandler","inserted location = " + latitudeFromDb + longitudeFromDb
                        + "and deletion date is " + expiryDays);
                try
                {
                    calendar.setTime(dateFormat.parse(insertDate));
                    // Expiry moment is insert date plus expiry days; an unlocated row stored with
                    // "10" expires ten days after its insert date, and the offline branch deletes
                    // it once today is no longer before that moment.
                    calendar.add(Calendar.DATE, Integer.parseInt(expiryDays));
                	// An online pass never deletes rows; it only starts searches for rows that
                	// have a location and leaves unlocated rows untouched.
                	if (isOnline)
                	{
                		if (latitudeFromDb != null && longitudeFromDb != null)
                		{
                			String ssid = cursor.getString(1);
                			String bssid = cursor.getString(2);
                			// Each search replaces the shared hotspotSearch field, and
                			// HotspotResultHandler reads its hotspot list from that field; the
                			// arguments pass a radius of 1.0 and the "blacklist" category, and the
                			// search carries this row's identity for the reply.
                			hotspotSearch = new HotspotSearch(this, App.getContext(), handler, latitudeFromDb, longitudeFromDb,
                					(float) 1.0, "blacklist", ssid, bssid, insertDate);
                			hotspotSearch.searchWithoutProgressDialog();
                		}
                        // Cleared and unsubscribed for each row, so one ONLINE event runs a single
                        // pass; the next insertRecordInDb subscribes the listener again.
                        pendingCheck = false;
                        unRegisterListener();
                	}
                	else if (todaysDate.before(calendar.getTime()))
                    {
                        // Do nothing
                    }
                    else
                    {
                        ClientTracker.sendEvent("connection", "false+veRemoved", buildEventLabel(cursor.getString(1), cursor.getString(2)),
                                1L);
                        // the record has expired, delete it
                        database.deleteRow(cursor.getString(1), cursor.getString(2));
                    }
                }
                catch (ParseException e)
                {
                    // A row whose date does not parse is skipped and kept, and the loop continues
                    // with the next row.
                    e.printStackTrace();
                }
            }
            while (cursor.moveToNext());
            
        }
        // The daily alarm is rescheduled after every pass, whether online or offline, and also
        // when the table is empty.
        setFPUpdaterAlarm(context);
    }

    public final void initialize(Context context)
    {
        this.context = context;
        // The listener must exist before registerListeners subscribes it.
        connectivityListener = new ConnectivityListener(this);
        registerListeners();
        registerLocationListener();
        falsePositiveListener = new FalsePositiveListener(this);
        EventCenter.getInstance().subscribe(OMFalsePositiveEvent.class, falsePositiveListener);
        database = FalsePositiveNetworkHelper.getInstance(this.context);
        dateFormat = new SimpleDateFormat("dd-MMM-yy");
    }

    public final boolean insertRecordInDb(String ssid, String bssid)
    {
        boolean insertFlag = false;
        Date date = new Date();
        // Expiry choice: with both coordinates known the row gets "5"; if either is null it gets
        // "10".
        int value = locatedValue;
        String formattedDate = dateFormat.format(date);
        String valueString;

        if (latitude == null || longitude == null)
        {
            value = unlocatedValue;
        }
        
       	valueString = Integer.toString(value);            
            
 
        // A report with an empty or null SSID or BSSID is not stored, but the tracking, pending
        // flag and re-subscription below still run.
        if (!StringUtils.isNullOrEmpty(ssid) && !StringUtils.isNullOrEmpty(bssid))
        {

            // A report with this BSSID is not stored, and the method returns false.
            if (bssid.equals("00:00:00:00:00:00"))
            {
                insertFlag = false;
            }
            else
            {
                try
                {
                    database.beginTransaction();
                    insertFlag = database.insert(ssid, bssid, formattedDate, valueString, latitude, longitude);
                    OmLog.info("OM.FalsePositiveHandler","inserted location = " + latitude + longitude);
                    // Only a true result from insert marks the transaction successful before it is
                    // ended.
                    if (insertFlag)
                    {
                        database.setTransactionSuccessful();
                    }
               
                    
                }
                catch (Exception e)
                {
                    database.endTransaction();
                    OmLog.error("OM.FalsePositiveHandler", e.getMessage());
                }
                database.endTransaction();
            }
        }

        // Runs for every report, stored or not, so the next ONLINE event triggers a check of the
        // whole table.
        pendingCheck = true;
        recordedNetworks.put(ssid, bssid);
        ClientTracker.sendEvent("connection", "false+ve", buildEventLabel(ssid, bssid), 1L);
        registerListeners();
        return insertFlag;
    }

    /**
     * Only the ONLINE state is acted on; every other state falls to the default branch and is
     * ignored.
     */
    public final void onConnectionInfoAvailable(OMConnectivityEvent connectivityEvent)
    {
        switch (connectivityEvent.getConnectionState())
        {
            case ONLINE:
            {
                if (pendingCheck)
                {
                    OmLog.info("OM.FalsePositiveHandler", "coming to online");
                    checkFalsePositiveList(true);
                }
                break;
            }
            default:
                // ignore
                break;
        }
    }

    public final void registerListeners()
    {
        // Unsubscribes first, because this runs on initialize and again on every insert.
        this.unRegisterListener();
        EventCenter.getInstance().subscribe(OMConnectivityEvent.class, connectivityListener);
    }

    public final void registerLocationListener()
    {
        EventCenter.getInstance().subscribe(OMLocationEvent.class, locationListener);
    }

    public final void setFPUpdaterAlarm(Context context)
    {
        Intent i = new Intent(context, NotificationReceiver.class);
        i.setAction("za.sollaRex.OpenMobile.intent.FPositive");

        // Request code 2 and the fixed action identify this alarm, so later calls build a matching
        // PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first leaves one pending alarm; the next is set
        // 1000*60*60*24 = 86,400,000 ms of elapsed realtime ahead, and the ELAPSED_REALTIME type
        // does not wake the device.
        am.cancel(pi);
        // Check the list again in one day
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (1000 * 60 * 60 * 24), pi);
    }

    public final void unRegisterListener()
    {
        EventCenter.getInstance().unsubscribe(connectivityListener);
    }
}
