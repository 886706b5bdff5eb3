/*
 * A background service that pushes a "networks available" alert to a connected Gear wearable for
 * the first network in each list it receives. onCreate loads a saved notification UUID, starts
 * gearManager, wraps three drawables as images and prepares notificationBuilder.
 * wearableNotifyNetworks holds each alert back for sixty seconds after the previous one and sends
 * only when the SSID changes. A sent alert carries a Connect action that opens NetworksActivity
 * with that network's SSID and security. The returned UUID is saved so a later service instance
 * reuses it, and the read, removed and error callbacks only log.
 */
package za.sollaRex.OpenMobile.Ui.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;

import com.b.a.a.a.j;
import com.b.a.a.a.m;
import com.b.a.a.a.p;
import com.b.a.a.a.q;
import com.b.a.a.a.u;
import com.b.a.a.a.v;
import com.b.a.a.a.w;
import com.b.a.a.a.a.a;
import com.b.a.a.a.b.c;
import com.b.a.a.a.b.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.NetworksActivity;
import za.sollaRex.OpenMobile.Util.AppLog;
import za.sollaRex.OpenMobile.Util.NotificationService;
import za.sollaRex.OpenMobile.conn.wlan.WlanNetwork;
import za.sollaRex.OpenMobile.events.OMGearNetworkNotifyEvent;
import za.sollaRex.OpenMobile.events.OMGearPairedEvent;
import za.sollaRex.OpenMobile.app.AppContext;
import za.sollaRex.OpenMobile.eventbus.EventBus;

public class SamsungWearNotification extends NotificationService implements w
{
    private static String TAG = "OM.SamsungWearNotification";

    private u gearManager;
    /**
     * Reused on every alert: it is cleared and then refilled with the single Connect action before
     * being handed to the builder.
     */
    private List actions = new ArrayList();
    private UUID notificationId = null;
    private m notificationIcon;
    private int backgroundColor;
    private p notificationBuilder;
    private WlanNetwork lastNetwork;
    private m openAppIcon;
    private final int notifyIntervalMs = 60000;
    /**
     * Measured on the SystemClock.elapsedRealtime clock, so device sleep does not reset the sixty
     * second throttle.
     */
    private long lastNotifyTime;
    private m backgroundImage;

    @Override
    public void onCreate()
    {
        try{
            super.onCreate();

            notificationId = AppContext.getAppPrefs().getNotificationUuid();

            gearManager = new u(this);
            gearManager.start();

            Bitmap bitmapNotification = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon_red);
            notificationIcon = new m(getApplicationContext(), "notification_icon", bitmapNotification);

            Bitmap bitmapOpenApp = BitmapFactory.decodeResource(getResources(), R.drawable.open_app);
            openAppIcon = new m(getApplicationContext(), "openapp_icon", bitmapOpenApp);

            Bitmap bitmapBackgound = BitmapFactory.decodeResource(getResources(), R.drawable.gear_bg);
            backgroundImage = new m(getApplicationContext(), "notification_background", bitmapBackgound);

            // rgb gives a fully opaque colour, alpha 255, used as the template background behind
            // the image.
            backgroundColor = Color.rgb(70, 91, 100);

            if (notificationId == null) {
                notificationBuilder = new p(this);
            } else {
                notificationBuilder = new p(this, notificationId);
            }

            // Registration passes this service as the listener, which is why the onError, onRead
            // and onRemoved callbacks below fire.
            gearManager.registerRichNotificationListener(this);
            if (gearManager.isConnected()) {
                AppLog.i(TAG, "gear device paired");
                // The paired event goes out only if the wearable is already connected when the
                // service is created.
                EventBus.getInstance().broadcast(new OMGearPairedEvent());
            }
            // Starting at zero lets the first call pass the interval check once elapsedRealtime
            // reaches 60000 ms after boot.
            lastNotifyTime = 0l;
        }
        catch(Exception ex)
        {
            // Any failure during setup is logged and swallowed, so the service keeps running with
            // whatever fields were assigned before the exception.
            AppLog.i(TAG, "Exception:", ex.getMessage());
        }
    }

    @Override
    public void onError(UUID arg0, v arg1) {
        AppLog.i(TAG, "onError", arg0);
    }

    @Override
    public void onRead(UUID arg0) {
        AppLog.i(TAG, "onRead", arg0);
    }

    @Override
    public void onRemoved(UUID arg0) {
        AppLog.i(TAG, "onRemoved", arg0);
    }

    @Override
    protected void wearableNotifyNetworks(List networks)
    {
        try{
            if(!gearManager.isConnected()) {
                AppLog.i(TAG, "not connected");
            }
            else
            {
                if (networks != null && networks.size() > 0) {

                    // Only the first entry is considered; the rest of the list is ignored.
                    WlanNetwork network = (WlanNetwork)networks.get(0);
                    boolean shouldNotify = false;
                    // notify at most once per interval, and only for a network other than the last one notified
                    if(network != null && network.ssid != null && (SystemClock.elapsedRealtime()-lastNotifyTime >= notifyIntervalMs))
                    {
                        // Example: last alert at elapsedRealtime 100000 for "Home"; a call at
                        // 150000 is skipped (50000 < 60000). A call at 160000 for "Home" is also
                        // skipped, and one for "Cafe" at that time notifies.
                        if(lastNetwork == null ||
                          (lastNetwork != null && lastNetwork.ssid !=null && !lastNetwork.ssid.equals(network.ssid)))
                        {
                            AppLog.i(TAG, "should notify:", network.ssid);
                            shouldNotify = true;
                        }
                    }

                    if(shouldNotify)
                    {
                        AppLog.i(TAG, "wearableNotifyNetworks");

                        AppLog.i(TAG, "dismissNotification");
                        try
                        {
                            // Clearing earlier alerts has its own try block, so a failure here is
                            // logged and the new alert is still built and sent.
                            gearManager.dismissAll();
                        }
                        catch(Exception e)
                        {
                            AppLog.e(TAG, "Exception:", e.getMessage());
                        }

                        String ssid = network.ssid;
                        String entityName = getResources().getString(R.string.entity_name);
                        String conString = getString(R.string.tap_to_connect);

                        if(notificationId != null)
                            notificationBuilder = new p(getApplicationContext(), notificationId);

                        c primaryTemplate = new c(d.MEDIUM);
                        primaryTemplate.setBackgroundColor(backgroundColor);
                        primaryTemplate.setBackgroundImage(backgroundImage);
                        primaryTemplate.setSubHeader(ssid);
                        primaryTemplate.setBody(conString);

                        notificationBuilder.setIcon(notificationIcon);
                        // The entity name resource is substituted into the format placeholders of
                        // the networks_available string.
                        String title = String.format(getString(R.string.networks_available), entityName);
                        notificationBuilder.setTitle(title);
                        notificationBuilder.setPrimaryTemplate(primaryTemplate);

                        String security = network.security;
                        if(notificationBuilder != null)
                        {
                            String notificationActionTitle = getString(R.string.connect);
                            a connectAction = new a(notificationActionTitle);
                            connectAction.setIcon(openAppIcon);

                            Intent connectIntent = new Intent(this, NetworksActivity.class);
                            connectIntent.putExtra("za.sollaRex.OpenMobile.SSID", ssid);
                            connectIntent.putExtra("za.sollaRex.OpenMobile.Security", security);
                            // SINGLE_TOP makes Android deliver the intent to an existing
                            // NetworksActivity on top of the task instead of stacking a new copy.
                            connectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            connectAction.setCallbackIntent(j.getActivityCallback(connectIntent));

                            actions.clear();
                            actions.add(connectAction);

                            notificationBuilder.addActions(actions);
                        }
                        notificationBuilder.setAlertType(q.SOUND_AND_VIBRATION);

                        // Time, network and saved UUID are updated only after notify returns, so
                        // if sending throws, the next call retries the same network.
                        notificationId = gearManager.notify(notificationBuilder);
                        AppContext.getAppPrefs().setNotificationUuid(notificationId);
                        lastNotifyTime = SystemClock.elapsedRealtime();
                        lastNetwork = network;
                        EventBus.getInstance().broadcast(new OMGearNetworkNotifyEvent(ssid));
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Any exception in building or sending is logged and not rethrown to the caller.
            AppLog.e(TAG, "Exception:", ex.getMessage());
        }
    }
}
