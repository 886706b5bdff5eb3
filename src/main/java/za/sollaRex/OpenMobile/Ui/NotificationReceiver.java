/*
 * Handles broadcasts for scan notifications, usage alerts, Wi-Fi session limit alarms, boot
 * completion and false-positive checks, routing each by its intent action. The three
 * scan-notification actions go straight to the ScanNotifier singleton without touching any field.
 * Every other action first stores the vibrator, notification manager and connection manager in
 * fields, then branches. A usage alert posts a status bar notification that opens UsageDashboard.
 * A session warning ends or extends the session, or shows SessionLimitActivity directly or through
 * a notification. Boot or false-positive actions initialize FalsePositiveHandler and then check
 * its list.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.FalsePositiveHandler;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.ScreenEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ScanNotifier;

public class NotificationReceiver extends BroadcastReceiver {
    private final String logTag = "OM.NotificationReceiver";
    /**
     * Status bar id used to post and to cancel the session alert notification; the same value 7 is
     * passed to trackNotification on each non-scan broadcast.
     */
    private final int notificationId = 7;
    /**
     * Static, so the manager fetched in one onReceive call stays reachable after it returns; it is
     * reassigned on every non-scan broadcast.
     */
    private static NotificationManager notificationManager;
    Vibrator vibrator;
    private ConnectionManager connectionManager = null;
    /**
     * Assigned only by the boot and false-positive branch.
     */
    private FalsePositiveHandler falsePositiveManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        OmLog.info(logTag, "intent=" + intent);
        String action = intent.getAction();
        // The scan-notification actions are matched with null checks and handled before any system
        // service is fetched; the result is passed on as the word "snooze" or "dontNotify".
        if (action != null && action.equals("za.sollaRex.OpenMobile.intent.NotifySnoozeResult")) {
            OmLog.logUi(logTag, "Received SNOOZE intent from scan notification Result");
            ScanNotifier.getInstance().process("snooze");
        } else if (action != null && action.equals("za.sollaRex.OpenMobile.intent.NotifyDontResult")) {
            OmLog.logUi(logTag, "Received Dont notify intent from scan notification Result");
            ScanNotifier.getInstance().process("dontNotify");
        } else if (action != null && action.equals("za.sollaRex.OpenMobile.Util.wakeupScanNotification")) {
            ScanNotifier.getInstance().wakeupNotification();
        } else {
            // Every remaining action reaches this branch, which fills the fields that the later
            // branches read.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            connectionManager = ConnectionManager.getInstance(context);
            PolicyManager.getInstance().getWIFISessionLimit().trackNotification(notificationManager, 7);

            if (action.equals("za.sollaRex.OpenMobile.Usage.Alert")) {
                OmLog.logUi(logTag, "displaying usage notification");

                // The threshold extra defaults to 0 when absent; the integer is formatted into the
                // exceeded_threshold string to form the title.
                String ticker = String.format(context.getString(R.string.exceeded_threshold),
                        intent.getIntExtra("threshold", 0));

                CharSequence contentText = String.format(context.getResources().getString(R.string.press_to_launch),
                        context.getResources().getString(R.string.app_name));

                // A cancelable notification with status bar id 0, apart from the session alert's
                // 7. Its tap opens UsageDashboard with no history and with activities above it
                // cleared, splash suppressed. FLAG_UPDATE_CURRENT lets a later alert refresh the
                // extras of the matching pending intent.
                NotificationBuilder notificationBuilder = new NotificationBuilder(new PreferenceKey("Usage_Notification"),
                        NotificationType.RichStatusBarNotification).
                        addMessage(new MessageItem(contentText.toString())).
                        setTitle(new NotificationMessage(ticker)).
                        setCancelable(true).
                        setStatusBarNotificationId(0).
                        setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, UsageDashboard.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("OM", 0).putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true), PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationsManager.getInstance().postNotification(notificationBuilder, null);
            } else if (action.equals("za.sollaRex.OpenMobile.Util.Warning")) {
                boolean appOnForegroud = false;
                OmLog.debug(logTag, "Session limit alarm recieved");

                // The alarm is acted on only while Wi-Fi is connected and session control is
                // running; otherwise the alert is cancelled and nothing more happens.
                if (!ConnectionManager.getInstance(context).isWifiConnected() ||
                        !PolicyManager.getInstance().getWIFISessionLimit().isSessionControlRunning()) {
                    PolicyManager.getInstance().getWIFISessionLimit().cancelAlert(context);
                    return;
                }

                // The alarm also needs an active network whose access type is GIS; no network or
                // any other type cancels the alert.
                if (NetworkService.getInstance().getActiveNetwork() == null
                        || NetworkService.getInstance().getActiveNetwork().getAccessType() != ProviderType.GIS) {
                    PolicyManager.getInstance().getWIFISessionLimit().cancelAlert(context);
                    return;
                }
                int alarmType = PolicyManager.getInstance().getWIFISessionLimit().getAlarmType();
                // Alarm type 2 marks a later firing: the else branch below sets type 2 when it
                // first shows the alert, so the next alarm acts on the user's choice.
                if (alarmType == 2) {
                    // The pending alert notification with id 7 is removed before the session is
                    // extended or ended.
                    EventManager.getInstance().dispatchEvent(new ScreenEvent(), OmLog.LOG_INFO);
                    notificationManager.cancel(notificationId);
                    OmLog.logUi(logTag, "executing session time out");

                    // The stored user value is compared with the literals "extend" and
                    // "disconnect"; extend restarts session control, disconnect ends the
                    // connection, and for anything else only the notification is cancelled.
                    if (PolicyManager.getInstance().getWIFISessionLimit().getUserValue() == "extend") {
                        OmLog.logUi(logTag, "extending session time ");
                        PolicyManager.getInstance().getWIFISessionLimit().startControl(context);
                    } else
                    if (PolicyManager.getInstance().getWIFISessionLimit().getUserValue() == "disconnect") {
                        OmLog.logUi(logTag, "disconnecting because of session time out");
                        PolicyManager.getInstance().getWIFISessionLimit().handleDisconnect(context);
                        // The local broadcast carries SESSION_LIMIT_EVENT "disconnect" so that
                        // in-process listeners learn the session was ended.
                        Intent sessionIntent = new Intent("za.sollaRex.OpenMobile.intent.Session");
                        sessionIntent.putExtra("za.sollaRex.OpenMobile.SESSION_LIMIT_EVENT",
                            "disconnect");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(sessionIntent);
                    }
                } else {
                    // Uses the connection manager stored at the top of this branch; if Wi-Fi
                    // dropped since the earlier check, the alert is cancelled instead.
                    if (connectionManager.isWifiConnected()) {
                        OmLog.logUi(logTag, "displaying session limit alert");
                        String title = context.getResources().getString(R.string.session_limit_alert);
                        // Set before anything is shown, so the next alarm takes the timeout branch
                        // whether the user saw a notification or the activity.
                        PolicyManager.getInstance().getWIFISessionLimit().setAlarmType(2);
                        Intent openAlert = new Intent(context, SessionLimitActivity.class);
                        // NEW_TASK is needed because the activity is started from a receiver's
                        // context rather than from an activity.
                        openAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                        // Only the top task is requested; an empty list leaves the flag false, so
                        // the activity is started directly.
                        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
                        if (!tasksInfo.isEmpty()) {
                            ComponentName topActivity = tasksInfo.get(0).topActivity;

                            // The flag becomes true only when the top activity belongs to another
                            // package. In that case the user gets a vibration and a notification
                            // instead of an activity launched over the other app.
                            if (topActivity.getPackageName().equals(context.getPackageName())) {
                                appOnForegroud = false;
                            } else {
                                OmLog.info(OmLog.getTag(this), "app in background");
                                appOnForegroud = true;
                            }
                        }

                        if (appOnForegroud) {
                            // Vibrates for 300 milliseconds.
                            vibrator.vibrate(300);

                            CharSequence contentText = String.format(context.getResources().getString(R.string.press_to_launch),
                                    context.getResources().getString(R.string.alert_dialog));
                            // Launch the session expiry dialog on click of the status bar icon.
                            Intent notificationIntent = new Intent(context, SessionLimitActivity.class);
                            notificationIntent.setAction("session");
                            // Uses the same request code 0 as the usage alert, but the different
                            // component and the "session" action make this a separate pending
                            // intent. The extras mark the launch as coming from a notification.
                            PendingIntent intent1 = PendingIntent.getActivity(context, 0, notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("OM", 0).putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true).putExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", true), PendingIntent.FLAG_UPDATE_CURRENT);

                            // Posted with notificationId so that the cancel call in the timeout
                            // branch removes it.
                            NotificationBuilder notificationBuilder = new NotificationBuilder(new PreferenceKey("SessionAlert"),
                                    NotificationType.RichStatusBarNotification).
                                    addMessage(new MessageItem(contentText.toString())).
                                    setTitle(new NotificationMessage(title)).
                                    setCancelable(true).
                                    setStatusBarNotificationId(notificationId).
                                    setContentIntent(intent1);
                            NotificationsManager.getInstance().postNotification(notificationBuilder, null);
                        } else {
                            context.startActivity(openAlert);
                        }
                    } else {
                        PolicyManager.getInstance().getWIFISessionLimit().cancelAlert(context);
                    }

                }
            } else if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("za.sollaRex.OpenMobile.intent.FPositive")) {
                // Boot completion and the false-positive action both initialize the handler with
                // this context before the list is checked with false.
                falsePositiveManager = FalsePositiveHandler.getInstance();
                falsePositiveManager.initialize(context);
                FalsePositiveHandler.getInstance().checkFalsePositiveList(false);
                // Only boot completion also resets the snooze state of the scan notification.
                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    ScanNotifier.getInstance().resetSnoozeNotification();
                }
            }
        }
    }
}
