/*
 * Runs as a started background service that turns connectivity and provisioning events into status
 * bar notifications. On creation it subscribes a listener to available-networks events and
 * registers itself as a provisioning callback. It also registers a local broadcast receiver for
 * provisioning results and fetches the system NotificationManager that the posting and clearing
 * methods share. postNetworksNotification chooses between a credential prompt, a
 * networks-available notice with snooze and don't-notify buttons, or clearing both, and throttles
 * each kind to once a minute. postProvisionResultNotification and onProvisionCallback report
 * provisioning outcomes and pending certificate installs, while per-instance timestamps and the
 * networksNotificationShown flag carry state between calls.
 */
package za.sollaRex.OpenMobile.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Service.ClientProvisioning;
import za.sollaRex.OpenMobile.Ui.AccountActivity;
import za.sollaRex.OpenMobile.Ui.CertificateActivity;
import za.sollaRex.OpenMobile.Ui.NetworksActivity;
import za.sollaRex.OpenMobile.Ui.NotificationReceiver;
import za.sollaRex.OpenMobile.Ui.StartActivity;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.PendingIntentAction;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.security.CredentialType;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.BatteryEvent;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;

/**
 * Implements ProvisionCallback so the ProvisionListener registered in onCreate can hand
 * OMProvisionEvent objects to onProvisionCallback.
 */
public class NotificationService extends Service implements ProvisionCallback
{
    static String logTag = "OM.NotificationService";
    /**
     * Static, so every instance shares it; it is assigned in onCreate and must be set before any
     * posting or clearing method runs, since they call cancel on it directly.
     */
    static NotificationManager notificationManager;
    static boolean provisionNotificationActive = false;

    /**
     * Minimum gap of 60000 ms between two networks notices and, separately, between two credential
     * prompts, measured with SystemClock.elapsedRealtime, which keeps counting in deep sleep and
     * ignores wall-clock changes.
     */
    private final int notifyIntervalMs = 60 * 1000;
    Context context;
    App app;
    /**
     * Both timestamps start at 0, so the first notice of each kind passes the throttle once the
     * device has been up for more than a minute since boot.
     */
    long lastNetworksNotifyTime = 0;
    long lastCredentialNotifyTime = 0;
    /**
     * Set when a networks notice or the security update notice is posted and reset by
     * clearNotifications, so the UI log lines appear once per show and hide rather than on every
     * call.
     */
    boolean networksNotificationShown = false;
    private ProvisionListener provisionEventRegistry = new ProvisionListener();
    private BroadcastReceiver provisionReceiver = new ProvisioningReceiver(this);

    /**
     * Posts the notification that reports the result of client provisioning.
     *
     * @param result - 0 on success, otherwise the provisioning error code
     */
    void postProvisionResultNotification(int result)
    {
        String title;
        CharSequence statustext;
        PendingIntent contentIntent;
        // Zero means success; the success notice opens StartActivity with CLEAR_TOP and the
        // splash-suppressing extras, and FLAG_UPDATE_CURRENT replaces the extras of any earlier
        // matching PendingIntent.
        if (result == 0)
        {
            title = String.format(getResources().getString(R.string.provision_Success_msg),
                getResources().getString(R.string.entity_name));
            statustext = String.format(getResources().getString(R.string.press_to_launch),
                getResources().getString(R.string.app_name));
            contentIntent = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, StartActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("OM", 0)
                    .putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true)
                    .putExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", true),
                PendingIntent.FLAG_UPDATE_CURRENT);
            EventManager.getInstance().dispatchEvent(new BatteryEvent(), OmLog.LOG_INFO);
        }
        else
        {
            // Failures get a PendingIntent over an Intent with no component or action, so tapping
            // the notice names no activity of its own.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
            // Maps known codes to dedicated text. For example, 32 selects the no-internet header
            // and message and dispatches a BatteryEvent, while 34 selects the client-configure
            // text and is the only failure that dispatches no event. Any unlisted code falls
            // through to the generic error text.
            switch (result)
            {
                case 10:
                    title = getResources().getString(R.string.provision_header_wrongpin);
                    statustext = getResources().getString(R.string.provision_msg_wrongpin);
                    EventManager.getInstance().dispatchEvent(new BatteryEvent(), OmLog.LOG_INFO);
                    break;
                case 32:
                    title = getResources().getString(R.string.provision_header_nointernet);
                    statustext = getResources().getString(R.string.provision_msg_nointernet);
                    EventManager.getInstance().dispatchEvent(new BatteryEvent(), OmLog.LOG_INFO);
                    break;
                case 34:
                    title = getResources().getString(R.string.client_configure_state);
                    statustext = getResources().getString(R.string.client_configure_msg);
                    break;
                default:
                    title = getResources().getString(R.string.provision_header_error);
                    statustext = getResources().getString(R.string.provision_msg_error);
                    EventManager.getInstance().dispatchEvent(new BatteryEvent(), OmLog.LOG_INFO);
                    break;
            }
        }

        new PreferenceKey("Provision_Result");
        // Posted under status bar id 2, which no other method here uses or cancels; the
        // RestartDismissListener is handed this service and the raw result code.
        NotificationBuilder notificationBuilder = new NotificationBuilder(new PreferenceKey("Provision_Result"),
            NotificationType.RichStatusBarNotification)
            .addMessage(new MessageItem(statustext.toString()))
            .setTitle(new NotificationMessage(title))
            .setCancelable(true)
            .setStatusBarNotificationId(2)
            .setContentIntent(contentIntent);

        NotificationsManager.getInstance().postNotification(notificationBuilder,
            new RestartDismissListener(this, result));
    }

    /**
     * Posts a credential prompt or a networks available notification for the given network,
     * or clears the notifications when no network is available.
     */
    void postNetworksNotification(WifiNetwork network)
    {
        // A null network means nothing is available, so the networks and credential notices are
        // removed instead of posted.
        if (network != null)
        {
            UserPrefs userPrefs = UserPrefs.getInstance(App.getContext());
            boolean snoozed = userPrefs.getNotificationSnoozeState();
            boolean scanNotificationEnabled = userPrefs.getScanNotificationEnableState();
            boolean autoConnect = Config.getInstance(context).isAutoConnect();
            boolean credentialsSet = CredentialHelper.areCredentialsSet(context);
            boolean requiresCredentials = network.requiresCredentials();
            boolean autoAssigned;
            if (UserPrefs.getInstance(context).getCredType() == CredentialType.AUTO_ASSIGNED)
            {
                autoAssigned = true;
            }
            else
            {
                autoAssigned = false;
            }
            OmLog.d(logTag, "requires_cred:", requiresCredentials, "cred_available:", credentialsSet,
                "auto_assigned:", autoAssigned);

            // The branches are exclusive and checked in order. An open accounts screen suppresses
            // everything. Then, whenever the credential conditions hold, the networks notice is
            // skipped even if the prompt itself is still throttled.
            if (app.isAccountsDisplayed())
            {
                OmLog.d(logTag, "accounts displayed, don't display notifications");
            }
            else if (network.requiresCredentials() && !credentialsSet && autoConnect && !autoAssigned)
            {
                // Reached only when the network needs credentials, none are stored, auto-connect
                // is on and the credential type is not AUTO_ASSIGNED. Example: a last prompt at
                // 100000 ms and a current time of 150000 ms give 50000, which is not above 60000,
                // so nothing is posted until after 160000 ms.
                if (SystemClock.elapsedRealtime() - lastCredentialNotifyTime > notifyIntervalMs)
                {
                    OmLog.i(logTag, "notify credential prompt");
                    lastCredentialNotifyTime = SystemClock.elapsedRealtime();
                    // Id 0 is cancelled before the prompt goes out under id 3; the prompt is built
                    // with setCancelable(false) and is removed by clearNotifications cancelling id
                    // 3.
                    notificationManager.cancel(0);

                    PendingIntent contentIntent = PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    String statustext = getString(R.string.enter_credentials);
                    String title = String.format(getResources().getString(R.string.ipass_network_available),
                        getResources().getString(R.string.entity_name));

                    NotificationBuilder notificationBuilder = new NotificationBuilder(new PreferenceKey("enter_cred"),
                        NotificationType.RichStatusBarNotification)
                        .addMessage(new MessageItem(statustext.toString()))
                        .setTitle(new NotificationMessage(title))
                        .setCancelable(false)
                        .setStatusBarNotificationId(3)
                        .setContentIntent(contentIntent);

                    NotificationsManager.getInstance().postNotification(notificationBuilder,
                        new NoopDismissListener(this));
                }
            }
            else if (!app.isGuiDisplayed() && !snoozed && scanNotificationEnabled)
            {
                // only notify when the network will not be connected to automatically
                boolean notify;
                // A network that is not auto-connectable, or global auto-connect being off, gives
                // notify true. Otherwise the network's directory record decides: a missing record,
                // directory auto-connect being enabled, or forced auto-connect each give false.
                if (network.isAutoConnectable())
                {
                    if (Config.getInstance(context).isAutoConnect())
                    {
                        DirectoryRecord directoryRecord = Config.getInstance(context)
                            .getDirectoryRecord(network.getDirID());
                        if (directoryRecord != null)
                        {
                            boolean forcedAutoConnect = directoryRecord.getForcedAutoConnect();
                            if (!Config.getInstance(context).isAutoConnectEnabledinDir(network) && !forcedAutoConnect)
                            {
                                notify = true;
                            }
                            else
                            {
                                notify = false;
                            }
                        }
                        else
                        {
                            notify = false;
                        }
                    }
                    else
                    {
                        notify = true;
                    }
                }
                else
                {
                    notify = true;
                }

                // The timestamp is updated only after posting, so the one-minute throttle counts
                // from the last notice actually shown, not from each call.
                if (notify && SystemClock.elapsedRealtime() - lastNetworksNotifyTime > notifyIntervalMs)
                {
                    PendingIntent contentIntent = PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, NetworksActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("OM", 0)
                            .putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true)
                            .putExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", true),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    CharSequence statustext = String.format(getResources().getString(R.string.press_to_launch),
                        getResources().getString(R.string.app_name));
                    String networkAlertMessage = Config.getInstance(getApplicationContext()).getNetworkAlertMessage();
                    // A non-empty alert message from Config overrides the default title; null and
                    // empty both fall back to the formatted network-available string.
                    String title = networkAlertMessage == null || networkAlertMessage.length() == 0
                        ? String.format(getResources().getString(R.string.ipass_network_available),
                            getResources().getString(R.string.entity_name))
                        : networkAlertMessage;

                    int snoozeTimeout = getResources().getInteger(R.integer.notification_snooze_timeout);
                    Intent snoozeIntent = new Intent(this, NotificationReceiver.class);
                    snoozeIntent.setAction("za.sollaRex.OpenMobile.intent.NotifySnoozeResult");
                    // Both button broadcasts use request code 0 and no flags, but their actions
                    // differ, so Android treats them as separate PendingIntents rather than
                    // reusing one for both buttons.
                    PendingIntent snoozeBroadcast = PendingIntent.getBroadcast(this, 0, snoozeIntent, 0);
                    PendingIntentAction snoozeButton = new PendingIntentAction(R.drawable.ic_stat_snooze,
                        snoozeBroadcast, R.string.scan_notification_snooze, new Object[] {snoozeTimeout});

                    Intent dontNotifyIntent = new Intent(this, NotificationReceiver.class);
                    dontNotifyIntent.setAction("za.sollaRex.OpenMobile.intent.NotifyDontResult");
                    PendingIntent dontNotifyBroadcast = PendingIntent.getBroadcast(this, 0, dontNotifyIntent, 0);
                    PendingIntentAction dontNotifyButton = new PendingIntentAction(R.drawable.ic_stat_dismiss,
                        dontNotifyBroadcast, R.string.scan_notification_dont_notify, new Object[0]);

                    // Unlike the credential prompt and provisioning notices, this one sets no
                    // status bar id and is posted with a null dismiss listener.
                    NotificationBuilder notificationBuilder = new NotificationBuilder(
                        new PreferenceKey("rich_notification"), NotificationType.RichStatusBarNotification)
                        .addMessage(new MessageItem(statustext.toString()))
                        .setTitle(new NotificationMessage(title))
                        .addButton(snoozeButton)
                        .addButton(dontNotifyButton)
                        .setCancelable(true)
                        .setContentIntent(contentIntent);

                    NotificationsManager.getInstance().postNotification(notificationBuilder, null);
                    lastNetworksNotifyTime = SystemClock.elapsedRealtime();
                    if (!networksNotificationShown)
                    {
                        OmLog.ui(logTag, "displaying networks available notification");
                        networksNotificationShown = true;
                    }
                }
            }
        }
        else
        {
            clearNotifications();
        }
    }

    /**
     * Cancels ids 0 and 3, 3 being the credential prompt, and logs the removal and resets the flag
     * only if a notice was marked as shown, so repeated calls log once.
     */
    final void clearNotifications()
    {
        notificationManager.cancel(0);
        notificationManager.cancel(3);
        if (networksNotificationShown)
        {
            OmLog.ui(logTag, "removing networks available notification");
            networksNotificationShown = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service only runs when started, and
        // onStartCommand handles that path.
        return null;
    }

    @Override
    public void onCreate()
    {
        OmLog.i(logTag, "onCreate");
        super.onCreate();
        // Both fields hold the application context; the cast requires the manifest's application
        // class to be App.
        app = (App) getApplicationContext();
        context = getApplicationContext();
        // Subscriptions and the local receiver are registered here and the provisioning
        // registrations are undone in onDestroy, so each start of the service pairs with one
        // teardown.
        EventCenter.getInstance().subscribe(OMAvailableNetworksEvent.class, new AvailableNetworksListener(this));
        provisionEventRegistry.register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ClientProvisioning.provisionResultAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(provisionReceiver, filter);
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Neither the ConnectionManager instance nor the AlarmScheduler built from this service is
        // stored in a field.
        ConnectionManager.getInstance(app);
        new AlarmScheduler(this);
    }

    @Override
    public void onDestroy()
    {
        OmLog.i(logTag, "onDestroy");
        super.onDestroy();
        // If unregister throws IllegalArgumentException, the local receiver removal after it is
        // skipped as well, and only the already-unregistered message is logged.
        try
        {
            provisionEventRegistry.unregister();
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(provisionReceiver);
            OmLog.i(logTag, "unregistering notification service");
        }
        catch(IllegalArgumentException e)
        {
            OmLog.i(logTag, "notification service is already unregistered");
        }
    }

    @Override
    public void onProvisionCallback(OMProvisionEvent event)
    {
        // Only a pending certificate install while the app is in the background raises a notice;
        // every other step, and any foreground case, is ignored.
        if (event.getOperationState() == ProvisionStep.CERTIFICATE_INSTALL_PENDING
            && !App.isAppInForeground())
        {
            provisionNotificationActive = true;
            // Id 0 is cancelled, then the security update notice goes out under id 1 with a
            // content intent that opens CertificateActivity.
            notificationManager.cancel(0);

            CharSequence statustext = String.format(getResources().getString(R.string.press_to_launch),
                getResources().getString(R.string.app_name));
            String title = String.format(getResources().getString(R.string.security_updates_available),
                getResources().getString(R.string.entity_name));

            NotificationBuilder notificationBuilder = new NotificationBuilder(new PreferenceKey("Security_Update"),
                NotificationType.RichStatusBarNotification)
                .addMessage(new MessageItem(statustext.toString()))
                .setTitle(new NotificationMessage(title))
                .setCancelable(true)
                .setStatusBarNotificationId(1);
            provisionNotificationActive = false;

            notificationBuilder = notificationBuilder.setContentIntent(PendingIntent.getActivity(
                this,
                0,
                new Intent(this, CertificateActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("OM", 0)
                    .putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true)
                    .putExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", true),
                PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationsManager.getInstance().postNotification(notificationBuilder, null);

            // Reuses the networks flag, so the next clearNotifications resets it and writes the
            // removal log line.
            if (!networksNotificationShown)
            {
                networksNotificationShown = true;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Keeps the superclass return value, which for apps targeting API 5 or later is
        // START_STICKY. After the process is killed, the system may therefore restart the service
        // with a null intent, which is the case logged below.
        int res = super.onStartCommand(intent, flags, startId);

        if(intent != null)
        {
            // The omc_alarm_service extra only chooses the log line; both paths return the same
            // result.
            if(intent.getBooleanExtra("omc_alarm_service", false))
                OmLog.i(logTag, "NotificationService started from alarm service.");
            else
                OmLog.i(logTag, "NotificationService NOT from alarm service.");
        }
        else
            OmLog.i(logTag, "NotificationService::onStartCommand - intent is null.");

        return res;
    }
}
