/*
 * Runs the Wi-Fi network list screen. It shows scanned networks, a slider that turns Wi-Fi on and
 * off, and a status line with a connected-network view that follows the current connection.
 * Listeners subscribed in onResume pass scan, Wi-Fi state, RSSI, progress-meter and
 * connection-progress events into the static entry points. Those entry points feed
 * onNetworkScanUpdate, onWifiStateChange and handleConnectionUpdate, which turn each connection
 * status into text, icons, toasts, dialogs or notifications. A tap on a list row goes through
 * onNetworkSelected, the signal-threshold prompts and the credential checks before tasks posted on
 * mainHandler start the attempt. The static networkList, selectedNetwork and pendingNetwork are
 * shared by these paths, and onPause unsubscribes the same five listeners that onResume
 * subscribed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.evtavia.rtn.ApiConnectStage;
import com.evtavia.rtn.RtnAuthResult;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.Pbar.ConnectionProgressCalculator;
import za.sollaRex.OpenMobile.Ui.Pbar.OMConProgressClosedEvent;
import za.sollaRex.OpenMobile.Ui.Pbar.OMProgressMeterEvent;
import za.sollaRex.OpenMobile.Ui.dialog.DialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.MessageLevel;
import za.sollaRex.OpenMobile.Ui.notification.KeySource;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.view.ConnectedNetworkView;
import za.sollaRex.OpenMobile.Ui.view.OnStateChangedListener;
import za.sollaRex.OpenMobile.Ui.view.SlideSwitch;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.BrowserLogonPrompt;
import za.sollaRex.OpenMobile.Util.CredentialHelper;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.SignalUtil;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.config.AccountConfigParser;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.IconCache;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.config.SignalLevel;
import za.sollaRex.OpenMobile.config.SignalThresholdParser;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.network.status.Resource;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.diagnostics.GisLoginResult;
import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.wlan.WifiLinkManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMProceedConnectEvent;
import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanEndRequestEvent;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanRequestEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.CredentialType;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.netstate.ActiveNetworkInfo;
import za.sollaRex.OpenMobile.netstate.NetworkCollection;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.model.ConfigHolder;

public class NetworksActivity extends OpenMobileActivity
  implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener,
  CompoundButton.OnCheckedChangeListener,
  WiFiKeyCallback, OnStateChangedListener
{
  /**
   * Raw list of WifiNetwork rows, static and so shared by every instance. onNetworkSelected and
   * onCreateContextMenu index it directly with list-view positions, so its order must match the
   * rows on screen. onNetworkScanUpdate clears it when Wi-Fi is off and otherwise replaces it with
   * a new list.
   */
  static List networkList = new ArrayList();
  private SlideSwitch wifiSlider;
  private TextView wifiStateText;
  private TextView scanStateText;
  ConnectedNetworkView connectedNetworkView;
  /**
   * Reset and set to null by handleConnectionUpdate once the status reaches CONNECTING, CONNECTED,
   * DISCONNECTING or CONNECTION_CANCELLED. It is also reset, but kept, when onWifiStateChange sees
   * state 1. Every use checks it for null first.
   */
  BrowserLogonPrompt connectionTimer;
  /**
   * onCreate builds both handlers on the main looper, so any task posted to them, such as the
   * connection tasks, runs on the UI thread.
   */
  Handler mainHandler;
  Handler secondaryHandler;
  /**
   * Read again from ApplicationPrefs on each onResume. It decides whether startConnection runs
   * checkCredentials, and whether LOGIN_FAILED code 17100 consults the RTN result.
   */
  boolean accountSettingsEnabled;
  ProgressBar progressBar;
  /**
   * Keeps the connecting statuses from setting the progress bar visible again on every progress
   * update. hideProgressBar clears it.
   */
  private boolean progressBarShowing;
  /**
   * selectedNetwork is the network the user last acted on; pendingNetwork is the one the Wi-Fi key
   * dialog reads and writes. Row taps, the context menu and the key-required status set both to
   * the same object.
   */
  WifiNetwork selectedNetwork;
  WifiNetwork pendingNetwork;
  private SsidListAdapter networkAdapterPlaceholder;
  private WiFiKeyDialog wifiKeyDialog;
  private App app;
  WifiNetwork lastNetwork = null;
  private String lastSsid = null;
  /**
   * Stays -1 until a row is tapped. startConnection only logs it.
   */
  int selectedIndex = -1;
  ConnectionManager connectionManager = null;
  za.sollaRex.OpenMobile.netstate.NetworkService networkManager = za.sollaRex.OpenMobile.netstate.NetworkService.getInstance();
  TextView connectionStatusText = null;
  private ListView networkListView = null;
  /**
   * Set true by disconnect and back to false when a new row selection goes ahead. While it is
   * true, processPostConnect shows no signal message for the failure that follows.
   */
  boolean connectionAborted = false;
  /**
   * Filled by loadSignalThresholds for the selected network's signal percentage. Null when the
   * threshold config defines no level for that signal, in which case the pre-connect prompt and
   * post-failure message are skipped.
   */
  private SignalLevel preConnectLevel = null;
  private SignalLevel postConnectLevel = null;
  /**
   * These ids match the literals that processPreConnect and processPostConnect compare against,
   * without regard to case, to choose a message.
   */
  private final String preConnectMessageKey = "signal_Low_PreConnMsg";
  private final String postFailLowMessageKey = "signal_Low_PostFailMsg";
  private final String postFailAverageMessageKey = "signal_average_PostFailMsg";
  private final String postFailHighMessageKey = "signal_high_PostFailMsg";
  int lastSelectedIndex = -1;
  /**
   * Used only by showErrorAlert to show error-level OK alerts through the support fragment
   * manager.
   */
  DialogHelper alertManager = new DialogHelper(this.getSupportFragmentManager());
  /**
   * Each listener is built once per instance with this activity. onResume subscribes it to the
   * EventCenter and onPause unsubscribes it, so events reach this screen only while it is in the
   * foreground.
   */
  private NetworksWifiRssiListener wifiRssiListener = new NetworksWifiRssiListener(this, (byte)0);
  private AvailableNetworksEventHandler availableNetworksListener = new AvailableNetworksEventHandler(this, (byte)0);
  private ConnectionProgressEventHandler connectionProgressListener = new ConnectionProgressEventHandler(this, (byte)0);
  private NetworksWifiStateListener wifiStateListener = new NetworksWifiStateListener(this, (byte)0);
  private NetworksProgressListener progressMeterListener = new NetworksProgressListener(this, (byte)0);
  /**
   * Receives message 3 from the walled-garden branch of handleConnectionUpdate.
   */
  private Handler messageHandler = new NetworksMessageHandler(this);
  private AdapterView.OnItemClickListener itemClickListener = new NetworkItemClickListener(this);

  /**
   * Converts a dBm reading to a percentage through SignalUtil. Any exception is logged and 0 is
   * returned, so loadSignalThresholds then treats the network as having a zero-percent signal.
   */
  private static int convertSignalToPercentage(int rssi) {
    int percent = 0;

    try {
      percent = SignalUtil.convertWifiDbmToPercentage(rssi);
    }
    catch (Exception exception) {
      OmLog.e("OM.NetworksActivity", exception.getMessage());
    }

    return percent;
  }

  /**
   * Looks up a configured message for a failure code, but only when the network is non-null and
   * isAssessSupported. The lookup key is confidence, auth method, SSID and result code. The
   * $SHORT_PRODUCT_NAME$ placeholder is replaced with the entity_name string. The result is null
   * when the network, resource or string is missing, and callers then fall back to their own
   * default text; for example, IP_CONFIG_FAILED asks for 717 and shows the configured text instead
   * of its toast.
   */
  private String getInrMessage(WifiNetwork network, int resultCode) {
    String message = null;
    Config config = Config.getInstance(getApplicationContext());
    if ((network != null) && (network.isAssessSupported())) {
      Resource inrResource = config.getINRResource(network.getConfidence(), network.getAuthMethod(), network.ssid, null, resultCode);
      if (inrResource != null) {
        message = config.getINRString(inrResource.getMessageId());
        if (message != null) message = message.replace("$SHORT_PRODUCT_NAME$", getString(R.string.entity_name));
      }
    }

    return message;
  }

  private void showAlert(String message)
  {
    // The OK button has no listener, so it only closes the dialog.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.Ok, null).create().show();
  }

  // Entry points used by the listeners and tasks that work on this activity.

  static void updateProgress(NetworksActivity activity, int progress) {
    // Progress of 100 or more hides the bar without broadcasting a closed event. Any lower value,
    // such as 40, just moves the bar to 40.
    if (progress >= 100) {
      activity.hideProgressBar(false);
    } else {
      activity.progressBar.setProgress(progress);
    }
  }

  static void disconnect(NetworksActivity activity, RankAction reason) {
    OmLog.i("OM.NetworksActivity", "Disconnect called");
    // The flag is set before the manager disconnects so that the failure statuses caused by the
    // disconnect do not raise post-connect signal messages.
    activity.connectionAborted = true;
    activity.connectionManager.disconnect(reason);
  }

  static void onConnectionProgress(NetworksActivity activity, OMConnectionProgressEvent event) {
    ConnectionInfo network = event.getNetwork();
    ConnectionStatus status = event.getStatus();
    int statusCode = event.getStatusCode();
    // Unpacks the event so that the handler can be called with the same arguments as
    // updateActiveNetwork.
    activity.handleConnectionUpdate(network, event.getConnectionMode(), status, statusCode, event.getExtras());
  }

  static void postNetworkScanUpdate(NetworksActivity activity, ProvisioningEventType eventType, NetworkCollection networks) {
    // Scan updates touch views, so the work is passed to the UI thread wrapped in
    // WifiStateRunnable, and the method returns before it runs.
    activity.runOnUiThread(new WifiStateRunnable(activity, eventType, networks));
  }

  static void dispatchNetworkScanUpdate(NetworksActivity activity, boolean wifiEnabled, ProvisioningEventType eventType, NetworkCollection networks) {
    // Unlike postNetworkScanUpdate, this calls the update on the current thread, so the caller
    // must already be on the UI thread.
    activity.onNetworkScanUpdate(wifiEnabled, eventType, networks);
  }

  /**
   * Maps one connection status to the screen. Telephony updates are ignored. For Wi-Fi, the signal
   * bars are updated first, then the status switch picks the text, view, dialog or notification,
   * and finally connectionTimer is dropped for a few statuses. loginAuthFailed stays false, so in
   * the blacklisted LOGIN_FAILED branch only a GisLoginResult in extras can select the
   * auth-failure path.
   */
  final void handleConnectionUpdate(ConnectionInfo connectionInfo, ConnectionMode mode, ConnectionStatus status, int statusCode, Object extras)
  {
    boolean loginAuthFailed = false;
    // An MdsTelephonyInfo update skips the whole method, so cellular progress never changes this
    // screen.
    if (!(connectionInfo instanceof MdsTelephonyInfo)) {
      WifiNetwork network = (WifiNetwork)connectionInfo;
      OmLog.d("OM.NetworksActivity", String.format("conn view update: Network=%s Status=%s ConnectionMode=%s", new Object[] { network.ssid, status.toString(), mode.toString() }));
      if (network != null) {
        // The connection manager turns the raw signal into the level that the connected view
        // draws.
        int signalLevel = connectionManager.getSignalLevel(network.signal);
        connectedNetworkView.setSignalLevel(signalLevel);
      }
      switch (status) {
      case DISCONNECTED: {
        String text = getString(R.string.nl_select_network);
        // With no networks known, the text switches from "select network" to "no networks
        // available". setStatusText also hides the connected view and the progress bar.
        if (networkManager.getNetworkCount() == 0) text = getString(R.string.nl_no_networks_available);
        setStatusText(text);
        break;
      }
      // Every in-progress status shows the same connecting text and the network's name and icon,
      // and sets the progress bar visible on the first such status.
      case CONNECTING:
      case LINK_CONNECTING:
      case AUTHENTICATING:
      case CHECKING_CONNECTVITY:
      case OBTAINING_IP:
      case RECEIVED_IP:
      case LOGGING_IN: {
        String connectingText = getConnectingStatusString(network);
        connectionStatusText.setText(connectingText);
        connectedNetworkView.setVisibility(View.VISIBLE);
        connectedNetworkView.setNetworkName(network.getSSID());
        // There is no connect time yet during an attempt, so the "since" line is blanked.
        connectedNetworkView.setConnectedSince("");
        connectedNetworkView.setNetworkIcon(IconCache.getInstance().getBitmap(getApplicationContext(), network.getDirID(), network.isExclusive()));
        if (!progressBarShowing) {
          progressBarShowing = true;
          progressBar.setVisibility(View.VISIBLE);
          OmLog.i("OM.NetworksActivity", "starting progress bar");
        }
        break;
      }
      case CONNECTED:
        connectionStatusText.setText(getString(R.string.nl_connected_to));
        connectedNetworkView.setVisibility(View.VISIBLE);
        connectedNetworkView.setNetworkName(network.getSSID());
        // The "since" line formats the manager's Wi-Fi connect time into the nl_since pattern.
        connectedNetworkView.setConnectedSince(String.format(getString(R.string.nl_since), new Object[] { StringUtils.getTimeString(connectionManager.getWifiConnectedTime(), this) }));
        connectedNetworkView.setNetworkIcon(IconCache.getInstance().getBitmap(getApplicationContext(), network.getDirID(), network.isExclusive()));
        break;
      // These statuses mean associated without full access. They show the "associated to" text
      // with a connect time.
      case LINK_LOCAL:
      case AMION_FAILED:
      case CONNECTED_WALLED: {
        connectionStatusText.setText(getString(R.string.nl_associated_to));
        connectedNetworkView.setVisibility(View.VISIBLE);
        connectedNetworkView.setNetworkName(network.getSSID());
        connectedNetworkView.setConnectedSince(String.format(getString(R.string.nl_since), new Object[] { StringUtils.getTimeString(connectionManager.getWifiConnectedTime(), this) }));

        String iconDirId = network.getDirID();
        // For an RTN false-positive network the icon is requested with an empty directory id
        // instead of the network's own.
        if (network.isRTNFalsePostiveNetwork()) iconDirId = "";
        connectedNetworkView.setNetworkIcon(IconCache.getInstance().getBitmap(getApplicationContext(), iconDirId, network.isExclusive()));
        // Message 3 goes to messageHandler only when the activity is not finishing and the network
        // does not require authentication.
        if (!isFinishing()) {
          if (!network.requiresAuthentication()) {
            messageHandler.sendMessage(Message.obtain(messageHandler, 3, 0, 0));
          }
        } else OmLog.i("OM.NetworksActivity", "activity not active, ignoring CONNECTED_TO_WALLED_GARDEN");
        break;
      }
      // A directory network with a bad key gets an auth-error toast. That branch does not call
      // setStatusText, so the connected view and progress bar stay as they were. Other networks,
      // and networks without a defined SSID, return to the "select network" state.
      case WIFI_KEY_INVALID:
        if (network.ssidDefined()) {
          pendingNetwork = network;
          selectedNetwork = network;
          if ((network.networkRecord != null) && (network.networkRecord.getSource() == NetworkSource.DIRECTORY)) {
            showToast(R.string.nl_error_during_auth, 1);
          }
          else
          {
            setStatusText(getString(R.string.nl_select_network));
          }
        }
        else {
          setStatusText(getString(R.string.nl_select_network));
        }
        break;
      // The key prompt appears only for user-started connections, and only when no key dialog is
      // already showing, so repeated statuses do not stack dialogs.
      case WIFI_KEY_REQUIRED:
        if (network.ssidDefined()) {
          pendingNetwork = network;
          selectedNetwork = network;

          if (mode == ConnectionMode.USER_CONN) {
            if ((!isFinishing()) && ((wifiKeyDialog == null) || (!wifiKeyDialog.isShowing()))) {
              if ((pendingNetwork == null) || (!pendingNetwork.equals(selectedNetwork))) {
                OmLog.i("OM.NetworksActivity", "changed network:" + selectedNetwork);
                pendingNetwork = selectedNetwork.clone();
              }
              OmLog.ui("OM.NetworksActivity", "prompt WiFi key for connecting to " + pendingNetwork.ssid);

              // The status in this case is always WIFI_KEY_REQUIRED, so dialog 4 is requested.
              // onCreateDialog supplies the shared WiFiKeyDialog and onPrepareDialog fills it from
              // pendingNetwork.
              showDialog(status == ConnectionStatus.WIFI_KEY_REQUIRED ? 4 : 6);
            } else {
              OmLog.i("OM.NetworksActivity", "activity not active, ignoring WIFI_KEY... message"); }
          }
        }

        break;
      case NOT_IPASS_NETWORK:
        // For user connections only, this posts a preference-keyed notification.
        // BrowserLogonDismissListener handles its dismissal. The log names selectedNetwork rather
        // than the updated network.
        if (mode == ConnectionMode.USER_CONN) {
          OmLog.ui("OM.NetworksActivity", "Showing Not_An_Acme_Network for " + selectedNetwork.ssid);

          BrowserLogonDismissListener dismissListener = new BrowserLogonDismissListener(this);
          PreferenceKey preferenceKey = new PreferenceKey(KeySource.iPass, "NotifyFalsePositive");

          NotificationsManager.getInstance().postNotification(preferenceKey, dismissListener);
        }
        break;
      case SERVICE_OUTAGE:
        // Both service-outage statuses post their notification only for user connections, with no
        // dismiss listener.
        if (mode == ConnectionMode.USER_CONN) {
          OmLog.ui("OM.NetworksActivity", "showing service outage Info for " + network.ssid);

          PreferenceKey preferenceKey = new PreferenceKey(KeySource.iPass, "ServiceOutageInfo");
          NotificationsManager.getInstance().postNotification(preferenceKey, null);
        }
        break;
      case SERVICE_OUTAGE_ABORT_ATTEMPT:
        if (mode == ConnectionMode.USER_CONN) {
          PreferenceKey preferenceKey = new PreferenceKey(KeySource.iPass, "ServiceOutageAbortLogin");

          NotificationsManager.getInstance().postNotification(preferenceKey, null);
        }
        break;
      case CONNECTION_FAILED:
        // A failed connection just returns the screen to the "select network" state.
        setStatusText(getString(R.string.nl_select_network));
        break;
      case CERTIFICATE_EXPIRED:
        // The alert is shown only for user connections, but the status text is reset in every
        // mode.
        if (mode == ConnectionMode.USER_CONN) {
          showAlert(getString(R.string.nl_error_during_auth));
        }
        setStatusText(getString(R.string.nl_select_network));
        break;
      case ASSOCIATION_FAILED: {
        // A configured message for code -105 wins and is shown as an error alert. Otherwise
        // processPostConnect receives "-105", which must be in the post-connect level's include
        // list. The failure toast appears only when no signal message was posted. For example, a
        // level with id signal_Low_PostFailMsg whose list includes "-105" posts the signal dialog
        // and no toast.
        String inrMessage = getInrMessage(network, -105);

        if (inrMessage == null)
        {
          if (!processPostConnect(String.valueOf(-105), mode, false))
          {
            showToast(R.string.nl_failed_to_connect_to, 1);
          }

        }
        else
        {
          showErrorAlert(inrMessage);
        }

        setStatusText(getString(R.string.nl_select_network));
        break;
      }
      case IP_CONFIG_FAILED: {
        // The configured message for code 717 wins. Otherwise processPostConnect gets a null error
        // code, which skips its include-list filter. The fallback toast uses the low-signal
        // wording when the signal is at or below AppResources.getMinSignalLevel(). Were that
        // minimum -80, a signal of -85 would get the low-signal text and -70 the plain one.
        String inrMessage = getInrMessage(network, 717);
        if (inrMessage == null) {
          int signal = network.signal;
          OmLog.e("OM.NetworksActivity", "received IP_CONFIG_FAILED, ", "Signal Level: " + signal);
          if (!processPostConnect(null, mode, false))
          {
            if (signal > AppResources.getMinSignalLevel())
              showToast(R.string.nl_failed_to_obtain_ip_from, 1);
            else
              showToast(R.string.nl_low_signal_failed_to_obtain_ip, 1);
          }
        }
        else {
          showErrorAlert(inrMessage);
        }
        setStatusText(getString(R.string.nl_select_network));
        break;
      }
      case LOGIN_FAILED: {
        // A network blacklisted in pre-auth is handled first and leaves the case, so
        // provider-specific handling never runs for it. Outside user connections it shows nothing.
        if ((network != null) && (network.isBlackListedInPreAuth()))
        {
          if (ConnectionMode.USER_CONN == mode) {
            // When extras is a GisLoginResult, its auth-failed flag decides. Otherwise the check
            // falls back to loginAuthFailed, which is false, and the false-positive notification
            // is posted.
            if ((extras != null) && (extras instanceof GisLoginResult) ? ((GisLoginResult) extras).isGISLoginAuthFailed() : loginAuthFailed) {
              String inrMessage = getInrMessage(network, 17100);
              if (!StringUtils.isNullOrEmpty(inrMessage)) {
                showAlert(inrMessage);
              }
            }
            else {
              PreferenceKey preferenceKey = new PreferenceKey(KeySource.iPass, "FalsePositiveToastConnFailed");
              NotificationsManager.getInstance().postNotification(preferenceKey, null);
            }
          }
          break;
        }
        // The remaining handling depends on the network's provider type, and each type reads
        // statusCode in its own way.
        ProviderType providerType = network.getAccessType();
        switch (providerType) {
        case GIS:
        case GC:
        case CG:
          OmLog.i("OM.NetworksActivity", "handleAuthenticationResponse:GIS authentication result => " + String.valueOf(statusCode));
          // Codes 150, 14407 and 17050 are left alone on purpose and raise no message.
          switch (statusCode) {
          case 150:
          case 14407:
          case 17050:
            break;
          case 17100:
            // Both the auto-assigned and the account-settings branches need a user connection. A
            // background attempt failing with 17100 therefore falls through to the generic
            // auth-error toast.
            if ((CredentialType.AUTO_ASSIGNED == UserPrefs.getInstance(getApplicationContext()).getCredType()) && (mode == ConnectionMode.USER_CONN)) {
              showAlert(getString(R.string.auto_assigned_cred_auth_failure));
            }
            else if ((accountSettingsEnabled) && (mode == ConnectionMode.USER_CONN)) {
              // Reads the recorded RTN result for the auth stage. AUTH_SUCCESS first tries a
              // post-connect signal message with isHighSignal true, which suppresses the
              // high-signal text, and shows the unable-to-login dialog if none was posted.
              // AUTH_REJECTED shows the RTN wording of the invalid-credentials dialog. Any other
              // result, or no result, goes to showAuthFailure.
              RtnAuthResult rtnAuthResult = RtnAccumulator.getInstance().getRTNResponseAction(ApiConnectStage.API_CONNECT_ATTEMPT_AUTH);
              if (rtnAuthResult != null) {
                OmLog.d("OM.NetworksActivity", "RTN response action", rtnAuthResult.toString());
                switch (rtnAuthResult) {
                case AUTH_SUCCESS:
                  if (!processPostConnect(null, mode, true))
                  {
                    showUnableToPerformLoginDialog();
                  }
                  break;
                case AUTH_REJECTED:
                  showInvalidCredentialsDialog(true);
                  break;
                default:
                  showAuthFailure(network);
                  break;
                }
              }
              else {
                showAuthFailure(network);
              }
            }
            else {
              OmLog.i("OM.NetworksActivity", "Authentication error");
              showToast(R.string.nl_error_during_auth, 1);
            }
            break;
          case 17102: {
            // The configured text for 17102 is used when present, otherwise the auth-timeout
            // string, shown as a long toast.
            String inrMessage = getInrMessage(network, 17102);
            showToast(StringUtils.isNullOrEmpty(inrMessage) ? getString(R.string.nl_error_auth_timeout) : inrMessage, 1);
            break;
          }
          case 17103: {
            // A pre-auth action whose command equals "stayAssociatedToNetwork", ignoring case,
            // marks the network as meant to stay associated. The 17103 alert is then suppressed,
            // as it is for false-positive and blacklisted networks and for non-user connections.
            boolean stayAssociateToNetwork = false;
            ConfigHolder preAuthAction = network.getPreAuthAction();
            if ((preAuthAction != null) && (preAuthAction.config.command.equalsIgnoreCase("stayAssociatedToNetwork"))) {
              OmLog.d("OM.NetworksActivity", network.ssid, "is configured to be asssociated");
              stayAssociateToNetwork = true;
            }
            if ((!network.isRTNFalsePostiveNetwork()) && (!network.isBlackListedInPreAuth()) && (!stayAssociateToNetwork) && (mode == ConnectionMode.USER_CONN))
            {
              String inrMessage = getInrMessage(network, 17103);
              if (inrMessage != null) showErrorAlert(inrMessage);
            }
            break;
          }
          case 17503: {
            // Code 17503 shows an error alert only when a configured message exists, and does so
            // in every connection mode.
            String inrMessage = getInrMessage(network, 17503);
            if (inrMessage != null) showErrorAlert(inrMessage);
            break;
          }
          default:
            // Other codes raise a toast only when GisAuthNotification classes them as failures and
            // the manager is not logging out. The network must also be neither an RTN false
            // positive nor out of service. The configured text is looked up under code -1, with
            // the generic auth-error string as fallback.
            if (GisAuthNotification.isFailure(statusCode))
              if ((!connectionManager.isLoggingOut()) && (!network.isRTNFalsePostiveNetwork()) && (!network.isNetworkOutOfService()))
              {
                String inrMessage = getInrMessage(network, -1);
                showToast(StringUtils.isNullOrEmpty(inrMessage) ? getString(R.string.nl_error_during_auth) : inrMessage, 1);
              }
            break;
          }
          break;
        case IxviRio:
          // For this provider, codes 20 and 50 to 54 are silent. Any other code toasts only when
          // the manager reports that Wi-Fi requires login.
          switch (statusCode) {
          case 20:
          case 50:
          case 51:
          case 52:
          case 53:
          case 54:
            break;
          default:
            if (connectionManager.isWifiRequiresLogin()) {
              showToast(R.string.nl_failed_to_connect_to, 1);
            }
            break;
          }
          break;
        case FHIS: {
          // Every failure for this provider toasts, using the configured text for code -1 or the
          // generic auth-error string.
          OmLog.i("OM.NetworksActivity", "handleAuthenticationResponse:FHIS authentication result => ", statusCode);
          String inrMessage = getInrMessage(network, -1);
          showToast(StringUtils.isNullOrEmpty(inrMessage) ? getString(R.string.nl_error_during_auth) : inrMessage, 1);
          break;
        }
        case OCR: {
          // Configured text for 21001 is shown as a plain alert. Without it, the
          // invalid-credentials dialog is shown with the RTN wording.
          String inrMessage = getInrMessage(network, 21001);

          if (StringUtils.isNullOrEmpty(inrMessage)) showInvalidCredentialsDialog(true); else
            showAlert(inrMessage);
          break;
        }
        default:
          break;
        }
        break;
      }
      case CAPTCHA_PENDING: {
        String captchaURL = network.getCaptchaURL();
        String ssid = network.getSSID();
        try {
          // An empty captcha URL throws and is caught just below, so the browser is not launched
          // and only a log line remains.
          if (StringUtils.isNullOrEmpty(captchaURL)) {
            throw new IllegalArgumentException("url cannot be null to launch web browser");
          }
          OmLog.i("OM.NetworksActivity", "displaying captcha webview ");
          Intent intent = new Intent(this, BrowserActivity.class);
          intent.putExtra("za.sollaRex.OpenMobile.CAPTCHAURL", captchaURL);
          intent.putExtra("za.sollaRex.OpenMobile.SSID", ssid);
          // With CLEAR_TOP, an existing BrowserActivity on the back stack is reused and the
          // activities above it are finished, instead of a second instance being stacked.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // Request code 8 sends the browser's result code to onActivityResult, where 3 and 2 have
          // meaning.
          startActivityForResult(intent, 8);
        }
        catch (IllegalArgumentException exception)
        {
          OmLog.e("OM.NetworksActivity", exception.getMessage());
        }
        break;
      }
      case CAPTCHA_GATEWAY_REJECTED:
      case CAPTCHA_FAILED: {
        // A rejected captcha and one that used up its attempts both show the same retry-limit
        // alert.
        String message = getString(R.string.nl_error_maximum_captcha_attempts_retry);
        showAlert(message);
        break;
      }
      // Logging out and disconnecting keep the connected view visible with the "disconnecting
      // from" text and no connect time.
      case LOGGING_OUT:
      case LOGOUT_COMPLETED:
      case DISCONNECTING:
        connectedNetworkView.setNetworkName(network.getSSID());
        connectionStatusText.setText(R.string.nl_disconnecting_from);
        connectedNetworkView.setConnectedSince("");
        connectedNetworkView.setVisibility(View.VISIBLE);
        connectedNetworkView.setNetworkIcon(IconCache.getInstance().getBitmap(getApplicationContext(), network.getDirID(), network.isExclusive()));
        break;
      default:
        break;
      }

      // Once an attempt starts, ends or is cancelled, the pending timer is no longer needed. It is
      // reset and dropped so that a later status cannot reset it again.
      if (((status == ConnectionStatus.CONNECTING) || (status == ConnectionStatus.CONNECTED) || (status == ConnectionStatus.DISCONNECTING) || (status == ConnectionStatus.CONNECTION_CANCELLED)) && (connectionTimer != null))
      {
        connectionTimer.reset();
        connectionTimer = null;
      }
    }
  }

  private void showAuthFailure(WifiNetwork network) {
    // Configured text for 17100 is shown as an error alert. Otherwise the venue wording of the
    // invalid-credentials dialog is used, where isRtn is false.
    String errorMsg = getInrMessage(network, 17100);
    if (errorMsg == null)
    {
      showInvalidCredentialsDialog(false);
    }
    else
      showErrorAlert(errorMsg);
  }

  private void updateActiveNetwork(ActiveNetworkInfo activeNetworkInfo)
  {
    // With no active network the screen returns to "select network".
    if (activeNetworkInfo == null) {
      OmLog.ui("OM.NetworksActivity", "activeNetwork info is null, nothing to update");
      setStatusText(getString(R.string.nl_select_network));
    } else {
      WifiNetwork network = activeNetworkInfo.getNetwork();
      ConnectionStatus connectionStatus = network.getConnectionStatus();
      int statusCode = activeNetworkInfo.getStatusCode();
      // Replays the active network's current status through the main handler with null extras. A
      // LOGIN_FAILED replay therefore never sees a GisLoginResult.
      handleConnectionUpdate(network, activeNetworkInfo.getConnectionMode(), connectionStatus, statusCode, null);
    }
  }

  private void hideProgressBar(boolean notifyClosed) {
    // The method does nothing when the bar is not visible, so repeated calls do not repeat the
    // closed broadcast. setStatusText passes true; updateProgress and onPause pass false, and
    // onPause broadcasts its own closed event first.
    if (progressBar.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.GONE);
      progressBar.setProgress(0);
      progressBarShowing = false;
      if (notifyClosed) EventCenter.getInstance().broadcast(new OMConProgressClosedEvent(false));
    }
  }

  private void onNetworkScanUpdate(boolean wifiEnabled, ProvisioningEventType eventType, NetworkCollection networkCollection) {
    // With Wi-Fi off, the list is emptied and the status shows "Wi-Fi disabled", which also hides
    // the connected view and the progress bar.
    if (!wifiEnabled) {
      setStatusText(getString(R.string.wifi_disabled));
      networkList.clear();
      networkAdapterPlaceholder.update();
    } else {
      // Only a completed provisioning pass refreshes the active network here. refreshNetworks
      // reports ScanCompleted and refreshes it separately.
      if (eventType == ProvisioningEventType.ProvisionCompleted) updateActiveNetwork(networkManager.getActiveNetworkInfo());

      if (connectionManager.isWifiDisconnected()) {
        setStatusText(getString(R.string.nl_select_network));
      }
      // The steps run in order and later texts replace earlier ones. With zero networks, "no
      // networks available" overrides the "select network" text set just above.
      if (networkCollection.getNetworkCount() == 0)
        setStatusText(getString(R.string.nl_no_networks_available));
      else if (connectionManager.isDisconnected()) {
        connectionStatusText.setText(getString(R.string.nl_select_network));
      }
      // A new list object is built rather than the old one cleared, and only cold networks are
      // added. The adapter is told to update afterwards.
      networkList = new ArrayList();

      networkList.addAll(networkCollection.getColdNetworks());

      networkAdapterPlaceholder.update();
    }
  }

  // Returns true when a post-connect signal message applies to this failure.
  private boolean processPostConnect(String errorCode, ConnectionMode mode, boolean isHighSignal) {
    // Nothing is shown unless all of these hold: a user connection, a defined post-connect level,
    // no abort, and a non-empty message id. A null error code skips the include-list check.
    String messageToDisplay = null;
    boolean messageDisplayed = false;
    try {
      OmLog.i("OM.NetworksActivity", "processPostConnect");
      if (mode == ConnectionMode.USER_CONN) {
        if ((postConnectLevel == null) || (connectionAborted)) return messageDisplayed;
        String messageID = postConnectLevel.getMessageId();

        if (StringUtils.isNullOrEmpty(messageID)) return messageDisplayed;
        OmLog.i("OM.NetworksActivity", "Found Messeage to display id: " + messageID);

        // A non-empty error code must be in the level's include list. For example, "-105" missing
        // from the list returns false, and the caller then shows its own toast.
        if ((!StringUtils.isNullOrEmpty(errorCode)) && (!postConnectLevel.errorIncludeList(errorCode))) {
          return messageDisplayed;
        }

        if ("signal_Low_PostFailMsg".equalsIgnoreCase(messageID)) {
          OmLog.i("OM.NetworksActivity", "Displaying message for ID : signal_Low_PostFailMsg");
          messageDisplayed = true;
          messageToDisplay = getResources().getString(R.string.signal_LowSignal_PostFailMsg);
        } else if ("signal_average_PostFailMsg".equalsIgnoreCase(messageID)) {
          OmLog.i("OM.NetworksActivity", "Displaying message for ID : signal_average_PostFailMsg");
          messageDisplayed = true;
          messageToDisplay = getResources().getString(R.string.signal_averageSignal_PostFailMsg);
        } else if ("signal_high_PostFailMsg".equalsIgnoreCase(messageID)) {
          // isHighSignal suppresses only the high-signal message. The low and average messages are
          // posted whatever its value.
          if (!isHighSignal)
          {
            OmLog.i("OM.NetworksActivity", "Displaying message for ID : signal_high_PostFailMsg");
            messageDisplayed = true;
            messageToDisplay = getResources().getString(R.string.signal_highSignal_PostFailMsg);
          }
        }

        if (!StringUtils.isNullOrEmpty(messageToDisplay))
        {
          MessageItem errorMsgItem = null;

          String extraMessage = null;

          if (!StringUtils.isNullOrEmpty(extraMessage)) {
            errorMsgItem = new MessageItem(R.string.signal_twoMsgFomat, extraMessage, messageToDisplay);
          }
          else {
            errorMsgItem = new MessageItem(R.string.signal_oneMsgFomat, messageToDisplay);
          }

          // The dialog is keyed Signal_Level, has a single OK button and can be cancelled. It is
          // posted with no listener, so closing it triggers nothing here.
          NotificationBuilder builder = new NotificationBuilder(new PreferenceKey("Signal_Level"), NotificationType.Dialog).addMessage(errorMsgItem).addButton(new NotificationResult(ResponseType.Accept, android.R.string.ok)).setCancelable(true);

          NotificationsManager.getInstance().postNotification(builder, null);
        }
      }

    }
    catch (Exception exception)
    {
      OmLog.e("OM.NetworksActivity", "processPostConnect Signal Level failed" + exception.getMessage());
    }
    return messageDisplayed;
  }

  private void onWifiStateChange(int wifiState)
  {
    // Reflects the manager's integer Wi-Fi state on the slider. States 3 and 1 set the slider's
    // position and text. States 2 and 0 block touch so the user cannot flip it mid-change. State 4
    // only allows touch again. Other values change nothing.
    OmLog.i("OM.NetworksActivity", "onWiFiStateChange " + WifiLinkManager.getHumanReadableWifiState(wifiState));
    switch (wifiState) {
    case 3:
      wifiSlider.setEnableTouch(true);
      wifiSlider.setState(true);
      wifiStateText.setText(R.string.nl_wifi_on);
      break;
    case 1:
      wifiSlider.setEnableTouch(true);
      wifiSlider.setState(false);
      wifiStateText.setText(R.string.nl_wifi_off);
      // In state 1 the connection timer is reset, but the reference is kept, unlike in
      // handleConnectionUpdate.
      if (connectionTimer != null) connectionTimer.reset();
      break;
    case 2:
    case 0:
      wifiSlider.setEnableTouch(false);
      break;
    case 4:
      wifiSlider.setEnableTouch(true);
      break;
    default:
      break;
    }
  }

  private void showErrorAlert(String message) {
    // A null message, which is what getInrMessage returns when no text is configured, makes this a
    // no-op.
    if ((alertManager == null) || (message == null)) {
      return;
    }
    alertManager.showOkAlert(null, message, true, MessageLevel.ERROR);
  }

  static void dispatchWifiStateChange(NetworksActivity activity, int wifiState) {
    activity.onWifiStateChange(wifiState);
  }

  /**
   * Decides between offering a disconnect for a network and offering a retry for it, in
   * onNetworkSelected and onClick.
   */
  private boolean canRemoveNetworkConfig(WifiNetwork network) {
    return connectionManager.removeNetworkConfigAllowed(network);
  }

  private void refreshNetworks()
  {
    // Replays the current collection as a ScanCompleted update. Because that skips the
    // active-network refresh inside onNetworkScanUpdate, it is done here when Wi-Fi is connected
    // or connecting.
    onNetworkScanUpdate(connectionManager.isWifiEnabled(), ProvisioningEventType.ScanCompleted, networkManager.getNetworkCollection());

    if (connectionManager.isWifiConnectedOrConnecting())
      updateActiveNetwork(networkManager.getActiveNetworkInfo());
  }

  /**
   * Every status reset also hides the connected view, clears its "since" line and hides the
   * progress bar with a closed broadcast. No status-only reset leaves a stale progress display
   * behind.
   */
  private void setStatusText(String text) {
    connectionStatusText.setText(text);
    if (connectedNetworkView.getVisibility() != View.GONE) {
      connectedNetworkView.setVisibility(View.GONE);
      connectedNetworkView.setConnectedSince("");
    }
    hideProgressBar(true);
  }

  /**
   * Expects a signal percentage, not dBm. If reading the config throws, the method logs, returns
   * false and keeps the levels loaded for the previous selection.
   */
  private boolean loadSignalThresholds(int signal) {
    boolean ret = true;
    try {
      SignalThresholdParser sigThresholdSettings = Config.getInstance(getApplicationContext()).getSignalThresholdConfig();

      preConnectLevel = sigThresholdSettings.getPreSignalLevel(signal);
      postConnectLevel = sigThresholdSettings.getPostSignalLevel(signal);

      OmLog.i("OM.NetworksActivity", "Pre Connect Level " + (preConnectLevel != null ? "" : "not") + " Defined for signal " + signal);
      OmLog.i("OM.NetworksActivity", "Post Connect Level " + (postConnectLevel != null ? "" : "not") + " Defined for signal " + signal);
    }
    catch (Exception e) {
      OmLog.e("OM.NetworksActivity", "Fail to getLevelNode " + e.getMessage()); ret = false;
    }return ret;
  }

  static void onNetworkSelected(NetworksActivity activity, int position) {
    // The tapped row becomes both the selected and the pending network.
    activity.selectedIndex = position;
    activity.pendingNetwork = activity.selectedNetwork = (WifiNetwork) networkList.get(position);
    String connectedSsid = activity.connectionManager.getWifiConnectionInfo().getSSID();
    // Tapping the network that is already connected, when its config may be removed, offers a
    // disconnect instead of a new connection.
    if (activity.connectionManager.isWifiConnected() && connectedSsid.equals(activity.selectedNetwork.ssid) && activity.canRemoveNetworkConfig(activity.selectedNetwork)) {
      activity.showConfirmDisconnectDialog(activity.networkManager.getActiveNetwork().getSSID());
    } else {
      // Signal thresholds must be loaded before processPreConnect reads preConnectLevel.
      activity.loadSignalThresholds(convertSignalToPercentage(activity.selectedNetwork.signal));
      // When the low-signal prompt is posted, ConnectPromptDismissListener decides whether to go
      // on. Otherwise a network with pre-connect policies connects straight away, and any other
      // network asks for confirmation first.
      boolean preConnectPromptShown = activity.processPreConnect();
      activity.connectionAborted = false;
      if (!preConnectPromptShown) {
        if (PolicyManager.getInstance().hasPreconnectPolicies(activity.selectedNetwork)) {
          activity.connectWithoutAutoConnect();
        } else {
          OmLog.ui("OM.NetworksActivity", "prompt connect to " + activity.selectedNetwork.ssid);
          new AlertDialog.Builder(activity).setTitle(String.format(activity.getString(R.string.nl_confirm_connect_to), new Object[] { activity.selectedNetwork.ssid })).setPositiveButton(R.string.Ok, new ConnectOkClickListener(activity)).setNegativeButton(R.string.Cancel, new ConnectCancelClickListener(activity)).create().show();
        }
      }
    }
  }

  /**
   * Returns true when the user was sent to enter credentials, and startConnection then stops. The
   * whole check is skipped, returning false, when the activated state is 1. Account settings open
   * unless user name, password and routing are all present, or unless the network's provider is
   * not GIS, GC, CG or OCR. For example, a GIS network with a saved user name and no password
   * opens account settings, while another provider connects anyway.
   */
  final boolean checkCredentials() {
    boolean credentialsChecked = false;

    if (ApplicationPrefs.getInstance(getApplicationContext()).getAppActivatedState() != 1)
    {
      AccountConfigParser accounts = Config.getInstance(getApplicationContext()).getAccounts();
      UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());

      // The stored password is cleared before it is read when remember-password is off, so it then
      // always counts as missing.
      if (!userPrefs.getRememberpwd())
        userPrefs.clearPassword();

      String username = userPrefs.getUserName();
      String password = userPrefs.getPassword();
      String domain = userPrefs.getDomain();
      String prefix = userPrefs.getPrefix();

      boolean domainInUserNm = false;

      // A domain in the user name counts as routing only when the account config defines no
      // domain.
      if (!accounts.isDomainConfigured())
        domainInUserNm = CredentialHelper.isDomainPresent(username);

      if (StringUtils.isNullOrEmpty(username)) {
        OmLog.ui("OM.NetworksActivity", "prompt to enter credentials");
        new AlertDialog.Builder(this).setMessage(getString(R.string.nl_enter_credentials)).setPositiveButton(R.string.Ok, new ActivityActionClickListener(this)).create().show();
        credentialsChecked = true;
      } else {
        // The user name is non-empty in this branch, so this flag is always true here.
        boolean userNameValidated = StringUtils.isNullOrEmpty(username) ? false : true;

        boolean passwordValidated = StringUtils.isNullOrEmpty(password) ? false : true;

        // Routing counts as present when the user name carries a domain or when either the domain
        // or the prefix preference is set.
        boolean routingValidated = (!domainInUserNm) && (StringUtils.isNullOrEmpty(domain)) && (StringUtils.isNullOrEmpty(prefix)) ? false : true;

        OmLog.i("OM.NetworksActivity", "username present:", Boolean.toString(userNameValidated), " password present:", Boolean.toString(passwordValidated), " routing present:", Boolean.toString(routingValidated));

        boolean showAccountSettings = true;
        ProviderType accessType = selectedNetwork.getAccessType();

        if ((userNameValidated) && (passwordValidated) && (routingValidated)) {
          showAccountSettings = false;
        }
        else if ((accessType != ProviderType.GIS) && (accessType != ProviderType.GC) && (accessType != ProviderType.CG) && (accessType != ProviderType.OCR) && (!StringUtils.isNullOrEmpty(username))) {
          showAccountSettings = false;
        }
        OmLog.i("OM.NetworksActivity", "show account settings: " + showAccountSettings);

        if (showAccountSettings)
        {
          openAccountSettings();
          credentialsChecked = true;
        }
      }
    }
    return credentialsChecked;
  }

  final void openAccountSettings()
  {
    // Request code 3 brings the result back to onActivityResult, which continues the connection
    // when credentials are set.
    startActivityForResult(new Intent(this, AccountActivity.class), 3);
  }

  // Returns true when the low-signal prompt was shown before connecting.
  final boolean processPreConnect() {
    // Only the message id signal_Low_PreConnMsg posts a prompt and returns true. A null level, an
    // empty id or any other id returns false, and the caller then goes on itself.
    boolean doNeedToConnect = false;
    try {
      OmLog.i("OM.NetworksActivity", "processPreConnect");
      if (preConnectLevel == null) return doNeedToConnect;
      String message = preConnectLevel.getMessageId();

      if (StringUtils.isNullOrEmpty(message)) return doNeedToConnect;

      if ("signal_Low_PreConnMsg".equalsIgnoreCase(message)) {
        doNeedToConnect = true;
        OmLog.i("OM.NetworksActivity", "Displaying message for ID: signal_Low_PreConnMsg");

        // The OK and Cancel buttons map to Accept and Reject, and ConnectPromptDismissListener
        // acts on the user's choice.
        NotificationBuilder builder = new NotificationBuilder(new PreferenceKey("Signal_Level"), NotificationType.Dialog).addMessage(new MessageItem(R.string.signal_LowSignal_PreConnMsg, new Object[0])).addButton(new NotificationResult(ResponseType.Accept, android.R.string.ok)).addButton(new NotificationResult(ResponseType.Reject, R.string.Cancel)).setCancelable(true);

        ConnectPromptDismissListener listener = new ConnectPromptDismissListener(this);
        NotificationsManager.getInstance().postNotification(builder, listener);
      }
    }

    catch (Exception exception)
    {
      OmLog.e("OM.NetworksActivity", "processPreConnect Signal Level Fail" + exception.getMessage());
    }
    return doNeedToConnect;
  }

  static WifiNetwork clearLastNetwork(NetworksActivity activity) {
    // Always returns null, so a caller can clear the field and assign the result in one
    // expression.
    activity.lastNetwork = null;
    return null;
  }

  final void connectWithoutAutoConnect()
  {
    // Calls disableSessionAutoConnect with false on the config before the attempt task is posted
    // to the main looper.
    Config.getInstance(getApplicationContext()).disableSessionAutoConnect(false);
    mainHandler.post(new AttemptConnectionTask(this, 0));
  }

  static WifiNetwork clearPendingNetwork(NetworksActivity activity) {
    activity.pendingNetwork = null;
    return null;
  }

  static void startConnection(NetworksActivity activity) {
    int position = activity.selectedIndex;
    // When account settings are enabled and checkCredentials sends the user to enter credentials,
    // no task is posted. The connection then resumes from onActivityResult. Otherwise
    // DoConnectionTask is queued on mainHandler.
    OmLog.i("OM.NetworksActivity", "Starting connection to hotspot: " + activity.selectedNetwork.ssid + " at Position: " + position);
    if (activity.accountSettingsEnabled && activity.checkCredentials()) {
      OmLog.i("OM.NetworksActivity", "User prompted for user credentials");
    } else {
      activity.mainHandler.post(new DoConnectionTask(activity));
    }
  }

  final void reconnectSelected() {
    OmLog.i("OM.NetworksActivity", "Current connection info:" + selectedNetwork.toString());
    // Starts a user-mode connection to selectedNetwork directly, without the credential or signal
    // checks of the tap path.
    connectionManager.initiateConnection(ConnectionMode.USER_CONN, selectedNetwork);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    OmLog.i("OM.NetworksActivity", "Received result from subactivity with request code: " + requestCode + ",result code: " + resultCode);

    switch (requestCode) {
    case 3:
      // A result of -1 is Activity.RESULT_OK. With a selected record and stored credentials: a
      // different active SSID starts a new attempt, the same network retries when the manager
      // allows it, and otherwise a fresh attempt is posted. No active network at all also reaches
      // the retry check.
      if (resultCode == -1) {
        if (selectedNetwork.networkRecord == null) {
          OmLog.i("OM.NetworksActivity", "No Selected network");
        } else if (CredentialHelper.areCredentialsSet(getApplicationContext()))
        {
          OmLog.i("OM.NetworksActivity", "Credentials obtained.Proceed with the connection");
          String ssid = selectedNetwork.ssid;
          WifiNetwork activeNetwork = NetworkService.getInstance().getActiveNetwork();
          boolean networkNotSame = (activeNetwork != null) && (!activeNetwork.ssid.equals(ssid));
          if (networkNotSame) {
            OmLog.ui("OM.NetworksActivity", "network switched");
            mainHandler.post(new DoConnectionTask(this));
          }
          else if (connectionManager.canRetryConnection()) {
            OmLog.ui("OM.NetworksActivity", "retrying connection attempt to associated network");
            connectionManager.retryConnection();
          }
          else {
            mainHandler.post(new DoConnectionTask(this));
          }
        }
      }
      break;
    case 8:
      // The captcha browser returns 3 for the attempt-limit alert and 2 for the auth-error toast.
      // Any other result is ignored.
      if (resultCode == 3) {
        showAlert(getString(R.string.nl_error_maximum_captcha_attempts));
      }
      else if (resultCode == 2)
        showToast(R.string.nl_error_during_auth, 1);
      break;
    case 5:
      // Request code 5 acts only when Wi-Fi is off. It then empties the list and refreshes the
      // active-network display.
      if (!(connectionManager.isWifiEnabled()) && (networkList != null)) {
        networkList.clear();
        updateActiveNetwork(networkManager.getActiveNetworkInfo());
      }
      break;
    default:
      break;
    }
  }

  @Override
  public boolean onCancelClick()
  {
    // Cancelling the key dialog tells the connection manager that the attempt was rejected.
    OmLog.ui("OM.NetworksActivity", "cancelled WiFi key dialog");
    ConnectionManager.getInstance(getApplicationContext()).connectionAttemptRejected();
    return true;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
  }

  @Override
  public void onClick(View view)
  {
    // Only taps on the connected-network view are handled. When a retry is possible, a removable
    // network offers disconnect or login and a personal network offers a yes/no retry. Otherwise a
    // removable network offers a disconnect, and other networks get no response.
    if (view.equals(connectedNetworkView)) {
      WifiNetwork activeNetwork = NetworkService.getInstance().getActiveNetwork();
      if (activeNetwork != null) {
        // selectedNetwork becomes a clone of the active network, which the dialog listeners then
        // act on.
        selectedNetwork = activeNetwork.clone();
        if (connectionManager.canRetryConnection()) {
          String ssid;
          if (canRemoveNetworkConfig(activeNetwork)) {
            ssid = activeNetwork.ssid;
            OmLog.ui("OM.NetworksActivity", "prompt disconnect/login " + ssid);
            new AlertDialog.Builder(this).setTitle(String.format(getString(R.string.nl_unable_to_login), new Object[] { ssid })).setNegativeButton(R.string.nl_disconnect, new DisconnectOkClickListener(this)).setPositiveButton(R.string.nl_login, new RetryLoginClickListener(this)).create().show();
          }
          else {
            ssid = activeNetwork.ssid;
            OmLog.ui("OM.NetworksActivity", "prompt retry for personal network " + ssid);
            new AlertDialog.Builder(this).setTitle(String.format(getString(R.string.nl_unable_to_connect), new Object[] { ssid })).setNegativeButton(R.string.No, new RetryDeclineClickListener(this)).setPositiveButton(R.string.Yes, new RetryClickListener(this)).create().show();
          }
        }
        else if (canRemoveNetworkConfig(activeNetwork)) {
          OmLog.ui("OM.NetworksActivity", "user selected network to disconnect");
          showConfirmDisconnectDialog(activeNetwork.ssid);
        }
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // pendingNetwork and selectedNetwork were set by onCreateContextMenu for the long-pressed row.
    // Edit opens key dialog 5; clear asks for confirmation first.
    switch (item.getItemId()) {
    case R.id.edit_wifi_password:
      OmLog.ui("OM.NetworksActivity", "prompt WiFi key edit dialog for " + pendingNetwork.ssid);
      showDialog(5);
      break;
    case R.id.clear_wifi_password:
      OmLog.ui("OM.NetworksActivity", "prompt clear WiFi key for " + selectedNetwork.ssid);
      new AlertDialog.Builder(this).setTitle(selectedNetwork.ssid).setMessage(R.string.clear_wifi_password).setPositiveButton(R.string.Ok, new ClearWifiKeyConfirmListener(this)).setNegativeButton(R.string.Cancel, new ClearWifiKeyCancelListener(this)).create().show();
      break;
    default:
      break;
    }

    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    app = ((App)getApplicationContext());

    setContentView(R.layout.networks_activity);
    actionBar = ((ActionBarView)findViewById(R.id.action_bar));
    actionBar.showSettingsMenu(true);
    progressBar = ((ProgressBar)findViewById(R.id.connection_progress));

    // Tints the connection progress drawable with a MULTIPLY color filter.
    progressBar.getProgressDrawable().setColorFilter(-16711936, PorterDuff.Mode.MULTIPLY);
    setTitle(Config.getInstance(getApplicationContext()).getAppName());
    connectionStatusText = ((TextView)findViewById(R.id.connstatus));
    connectedNetworkView = ((ConnectedNetworkView)findViewById(R.id.connected_network_view));
    connectedNetworkView.setOnClickListener(this);
    wifiSlider = ((SlideSwitch)findViewById(R.id.wifi_slider));
    wifiSlider.setOnChangeListener(this);
    wifiStateText = ((TextView)findViewById(R.id.wifi_state));
    scanStateText = ((TextView)findViewById(R.id.scan_state));
    // The adapter is built with this activity, and the list view is registered for the context
    // menu that offers key editing.
    networkAdapterPlaceholder = new SsidListAdapter(this, this);
    networkListView = ((ListView)findViewById(R.id.ssidlist));
    networkListView.setAdapter(networkAdapterPlaceholder);
    networkListView.setOnItemClickListener(itemClickListener);
    networkListView.setFocusableInTouchMode(true);
    networkListView.requestFocus();
    registerForContextMenu(networkListView);
    connectionManager = ConnectionManager.getInstance(getApplicationContext());
    // A blank placeholder network, so that code reading selectedNetwork before any tap finds an
    // object rather than null.
    selectedNetwork = new WifiNetwork("", "", "", 0, 0.0D);
    mainHandler = new Handler(getMainLooper());
    secondaryHandler = new Handler(getMainLooper());
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
    // The long-pressed row becomes both the selected and the pending network, even when no menu is
    // inflated for it.
    pendingNetwork = (selectedNetwork = (WifiNetwork)networkList.get(adapterMenuInfo.position));

    // The menu is inflated only for networks that support PSK and are not from the directory.
    // Other rows get no menu items.
    if (pendingNetwork.supportsPsk()) {
      if ((pendingNetwork.networkRecord == null) || (pendingNetwork.networkRecord.getSource() != NetworkSource.DIRECTORY)) {
        getMenuInflater().inflate(R.menu.network_menu, menu);
        menu.setHeaderTitle(pendingNetwork.ssid);
      }
    }
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    switch (id) {
    case 4:
    case 5:
    case 6:
      // One WiFiKeyDialog serves dialog ids 4, 5 and 6. onPause sets the field to null, so a new
      // one is built after a resume.
      if (wifiKeyDialog == null) wifiKeyDialog = new WiFiKeyDialog(this, this);

      dialog = wifiKeyDialog;
      break;
    default:
      dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
  {
    return false;
  }

  @Override
  public boolean onLongClick(View view)
  {
    // The log is flushed before the debug screen opens, and the screen opens only when debugging
    // is turned on in user preferences.
    OmLog.flush();
    if (UserPrefs.getInstance(getApplicationContext()).isDebugging()) {
      startActivity(new Intent().setClass(this, DebugActivity.class));
    }
    return true;
  }

  @Override
  public boolean onOkClick(String title, String wifiKey, boolean connect)
  {
    boolean ret = true;

    OmLog.i("OM.NetworksActivity", "connecting: " + selectedNetwork + "user selected: " + pendingNetwork);
    try
    {
      // The key is stored only when pendingNetwork requires PSK. A rejected key shows the
      // bad-password alert and returns false. An accepted key either starts a user connection, by
      // broadcasting OMProceedConnectEvent, or is just saved. Any exception is logged and the
      // method still returns true.
      if ((pendingNetwork == null) || (pendingNetwork.requiresPsk())) {
        pendingNetwork.setPassword(wifiKey);

        if (!connectionManager.updateNetworkKey(pendingNetwork)) {
          String message = getString(R.string.nl_bad_wifi_password);
          new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setPositiveButton(R.string.Ok, null).show();

          ret = false;
        }
        else if (connect) {
          OmLog.ui("OM.NetworksActivity", "Key supplied, connecting");
          // The connection proceeds with the network the dialog edited, so selectedNetwork is
          // brought in line with it before the broadcast.
          selectedNetwork = pendingNetwork;
          EventCenter.getInstance().broadcast(new OMProceedConnectEvent(selectedNetwork, ConnectionMode.USER_CONN));
        } else {
          OmLog.ui("OM.NetworksActivity", "Key supplied, saving");
        }
      }
      else {
        OmLog.i("OM.NetworksActivity", "doesn't require key");
      }
    }
    catch (Exception exception)
    {
      OmLog.e("OM.NetworksActivity", "Exception: ", exception.getMessage());
    }return ret;
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventCenter eventCenter = EventCenter.getInstance();

    // The order is: stop the active scan, drop every subscription, broadcast a closed progress
    // event with true, then hide the bar without a second broadcast.
    eventCenter.broadcast(new OMActiveWiFiScanEndRequestEvent());

    eventCenter.unsubscribe(wifiRssiListener);
    eventCenter.unsubscribe(connectionProgressListener);
    eventCenter.unsubscribe(availableNetworksListener);
    eventCenter.unsubscribe(wifiStateListener);
    eventCenter.unsubscribe(progressMeterListener);

    EventCenter.getInstance().broadcast(new OMConProgressClosedEvent(true));
    hideProgressBar(false);

    OmLog.flush();

    app.onCloseGui();

    // The key dialog is dismissed and dropped so that onCreateDialog builds a new one after the
    // next resume.
    if ((wifiKeyDialog != null) && (wifiKeyDialog.isShowing()))
      wifiKeyDialog.dismiss();
    wifiKeyDialog = null;

    connectionManager.unregisterCallback();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    // The key is cleared before the SSID is filled, so an earlier entry does not carry over. Ids 4
    // and 6 call setInfo with true and id 5 with false. Without a pending SSID the dialog is left
    // cleared but without info.
    if (dialog instanceof WiFiKeyDialog) wifiKeyDialog = (WiFiKeyDialog)dialog;
    if (wifiKeyDialog == null) {
      OmLog.e("OM.NetworksActivity", "key dialog is null");
    } else {
      switch (id) {
      case 4:
      case 5:
        wifiKeyDialog.clearWiFiKey();
        if ((pendingNetwork == null) || (pendingNetwork.ssid == null)) return;
        wifiKeyDialog.setInfo(pendingNetwork.ssid, id == 4);
        break;
      case 6:
        wifiKeyDialog.clearWiFiKey();
        if ((pendingNetwork == null) || (pendingNetwork.ssid == null)) return;
        wifiKeyDialog.setInfo(pendingNetwork.ssid, true);
      }
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    EventCenter eventCenter = EventCenter.getInstance();
    // These five subscriptions mirror the five unsubscriptions in onPause.
    eventCenter.subscribe(OMWiFiStateChangeEvent.class, wifiStateListener);
    eventCenter.subscribe(OMConnectionProgressEvent.class, connectionProgressListener);
    eventCenter.subscribe(OMAvailableNetworksEvent.class, availableNetworksListener);
    eventCenter.subscribe(OMWiFiRssiEvent.class, wifiRssiListener);
    eventCenter.subscribe(OMProgressMeterEvent.class, progressMeterListener);

    Context context = App.getContext();
    ConnectionProgressCalculator.getInstance().init(context);

    accountSettingsEnabled = ApplicationPrefs.getInstance(context).isAccountSettingsEnabled();

    // The notification-launch flag is removed once read, so later resumes do not report it again.
    if (getIntent().getBooleanExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", false))
    {
      getIntent().removeExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH");
      OmLog.ui("OM.NetworksActivity", "launching from notification bar");
    }

    app.onShowGui();

    // Syncs the slider with the current Wi-Fi state before the scan results arrive.
    onWifiStateChange(connectionManager.getWifiState());

    // Requests an active Wi-Fi scan, passing the value 15000L. onPause ends the scan with
    // OMActiveWiFiScanEndRequestEvent.
    eventCenter.broadcast(new OMActiveWiFiScanRequestEvent(15000L));

    // The EnableWifi extra is consumed once. When it is set, the list is refreshed first and Wi-Fi
    // is then turned on, but only if it is off.
    boolean enableOsWifi = getIntent().getBooleanExtra("EnableWifi", false);
    getIntent().removeExtra("EnableWifi");

    if (enableOsWifi) {
      refreshNetworks();
      if (!(connectionManager.isWifiEnabled()))
        connectionManager.enableWiFi(true);
    }
    else
      refreshNetworks();
  }

  public void showConfirmDisconnectDialog(String ssid) {
    OmLog.ui("OM.NetworksActivity", "prompt disconnect from " + ssid);
    // OK goes to DisconnectConfirmClickListener and Cancel to DisconnectCancelClickListener.
    new AlertDialog.Builder(this).setTitle(String.format(getString(R.string.nl_disconnect_from), new Object[] { ssid })).setPositiveButton(R.string.Ok, new DisconnectConfirmClickListener(this)).setNegativeButton(R.string.Cancel, new DisconnectCancelClickListener(this)).create().show();
  }

  public void showInvalidCredentialsDialog(Boolean isRtn)
  {
    OmLog.ui("OM.NetworksActivity", "showing invalid credential prompt");
    // True selects the RTN rejection text and false the venue rejection text.
    // InvalidCredentialDismissListener handles the dialog's close.
    int messageRes = isRtn.booleanValue() ? R.string.nl_username_password_rtn_reject : R.string.nl_username_password_venue_reject;

    NotificationBuilder builder2 = new NotificationBuilder(new PreferenceKey("Showing_Invalid_Credentials"), NotificationType.Dialog);
    builder2.setTitle(new NotificationMessage(R.string.nl_invalid_username_password_title)).addMessage(new MessageItem(messageRes, new Object[0])).addButton(new NotificationResult(ResponseType.Accept, R.string.Ok));

    NotificationsManager.getInstance().postNotification(builder2, new InvalidCredentialDismissListener(this));
  }

  public void showToast(int messageRes, int duration) {
    // The duration goes straight to Toast. Every caller here passes 1, which is Toast.LENGTH_LONG.
    Toast.makeText(this, messageRes, duration).show();
  }

  public void showToast(String message, int duration) {
    Toast.makeText(this, message, duration).show();
  }

  public void showUnableToPerformLoginDialog()
  {
    OmLog.ui("OM.NetworksActivity", "showing unable to login dialog");
    // A single-OK dialog with the venue-rejection text, posted with no dismiss listener.
    NotificationBuilder builder = new NotificationBuilder(new PreferenceKey("Unable_ToPerform_Login"), NotificationType.Dialog);

    builder.addMessage(new MessageItem(R.string.nl_venue_auth_reject, new Object[0])).addButton(new NotificationResult(ResponseType.Accept, R.string.Ok));

    NotificationsManager.getInstance().postNotification(builder, null);
  }

  @Override
  public void stateChanged(boolean enable)
  {
    OmLog.ui("OM.NetworksActivity", enable ? "enable WiFi (slide left)" : "disable WiFi (slide right)");
    // The action depends on the manager's current Wi-Fi state more than on the slider direction.
    // States 1 and 0 both enable Wi-Fi. State 3 disables it only when the slider reports off.
    // States 2 and 4, and any other value, do nothing.
    int wifiState = connectionManager.getWifiState();
    switch (wifiState)
    {
    case 1:
      OmLog.i("OM.NetworksActivity", "Enabling WiFi");
      connectionManager.enableWiFi(true);
      connectionStatusText.setText(getString(R.string.nl_select_network));
      break;
    case 0:
      OmLog.i("OM.NetworksActivity", "Enabling WiFi");
      connectionManager.enableWiFi(true);
      connectionStatusText.setText(getString(R.string.nl_select_network));
      break;
    case 3:
      if (!enable) {
        OmLog.i("OM.NetworksActivity", "Disabling WiFi");
        connectionStatusText.setText(getString(R.string.wifi_disabled));
        connectionManager.enableWiFi(false);
      }
      break;
    default:
    case 2:
    case 4:
    }
  }

}
