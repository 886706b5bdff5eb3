/*
 * Runs the Wi-Fi and mobile-data connection lifecycle as one event-driven state machine. Public
 * calls and OS callbacks become StateMachineEvent objects posted through postEvent. onEvent checks
 * and enriches each event and returns false for the ones it rejects, and the table built in
 * initializeTransitionTable moves the current state. A connect request is first broadcast as a
 * preconnect, then reaches proceedConnection, which either queues a PendingConnection while
 * another Wi-Fi session is active or posts a ConnectRequestEvent. Wi-Fi link changes arrive in
 * onWifiNotification, which updates the shared network record and the active diagnostic
 * accumulator, broadcasts the status and posts the matching event; activation happens only after a
 * successful provisioning callback.
 */
package za.sollaRex.OpenMobile.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Message;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.ixvirio.DSRegistrar;
import za.sollaRex.OpenMobile.auth.gis.CaptchaAuthenticator;
import za.sollaRex.OpenMobile.auth.gis.CaptchaNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConnectionHistoryRecorder;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.config.NetworkEntry;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.config.WifiNetworkList;
import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.conn.events.AmIOnFailureEvent;
import za.sollaRex.OpenMobile.conn.events.CancelConnectionEvent;
import za.sollaRex.OpenMobile.conn.events.ConnectRequestEvent;
import za.sollaRex.OpenMobile.conn.events.ConnectionFailedEvent;
import za.sollaRex.OpenMobile.conn.events.DisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.events.DisconnectRequestEvent;
import za.sollaRex.OpenMobile.conn.events.IPAcquiredEvent;
import za.sollaRex.OpenMobile.conn.events.LinkLocalEvent;
import za.sollaRex.OpenMobile.conn.events.LoginEvent;
import za.sollaRex.OpenMobile.conn.events.LoginSuccessEvent;
import za.sollaRex.OpenMobile.conn.events.LogoutCompleteEvent;
import za.sollaRex.OpenMobile.conn.events.LogoutEvent;
import za.sollaRex.OpenMobile.conn.events.MdsConnectedEvent;
import za.sollaRex.OpenMobile.conn.events.MdsDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.events.PreAuthEvent;
import za.sollaRex.OpenMobile.conn.events.TestAmIOnEvent;
import za.sollaRex.OpenMobile.conn.events.WalledGardenEvent;
import za.sollaRex.OpenMobile.conn.events.WifiConnectedEvent;
import za.sollaRex.OpenMobile.conn.events.WifiDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.events.WifiDisconnectingEvent;
import za.sollaRex.OpenMobile.conn.diagnostics.AccumulatorType;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.events2.AmIOnListEvent;
import za.sollaRex.OpenMobile.conn.events2.AmIOnUrlEvent;
import za.sollaRex.OpenMobile.conn.events2.AssociationFailureEvent;
import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.events2.CredentialsEvent;
import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.events2.LoginResultEvent;
import za.sollaRex.OpenMobile.conn.state.AmIOnFailedState;
import za.sollaRex.OpenMobile.conn.state.AmIOnState;
import za.sollaRex.OpenMobile.conn.state.ConnectingState;
import za.sollaRex.OpenMobile.conn.state.ConnectionFailedState;
import za.sollaRex.OpenMobile.conn.state.IdleState;
import za.sollaRex.OpenMobile.conn.state.IpAcquiredState;
import za.sollaRex.OpenMobile.conn.state.LinkLocalState;
import za.sollaRex.OpenMobile.conn.state.LoggingInState;
import za.sollaRex.OpenMobile.conn.state.LoggingOutState;
import za.sollaRex.OpenMobile.conn.state.LoginSuccessState;
import za.sollaRex.OpenMobile.conn.state.LogoutDoneState;
import za.sollaRex.OpenMobile.conn.state.MdsConnectedState;
import za.sollaRex.OpenMobile.conn.state.MdsDisconnectedState;
import za.sollaRex.OpenMobile.conn.state.NullState;
import za.sollaRex.OpenMobile.conn.state.PreAuthState;
import za.sollaRex.OpenMobile.conn.state.WalledGardenState;
import za.sollaRex.OpenMobile.conn.state.WifiConnectedState;
import za.sollaRex.OpenMobile.conn.state.WifiDisconnectedState;
import za.sollaRex.OpenMobile.conn.state.WifiDisconnectingState;
import za.sollaRex.OpenMobile.conn.wlan.DhcpInfo2;
import za.sollaRex.OpenMobile.conn.wlan.WifiConnectionInfo;
import za.sollaRex.OpenMobile.conn.wlan.WifiLockType;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiNotificationListener;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticatingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticationFailed;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkInitiatedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.ObtainIPAddrEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyRequiredEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiLinkEvent;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.security.AppState;
import za.sollaRex.OpenMobile.security.ConnectionError;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.AppVisibilityEvent;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMConnectionEvent;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMIgnoreConnectEvent;
import za.sollaRex.OpenMobile.events.OMLoginEvent;
import za.sollaRex.OpenMobile.events.OMPreConnectEvent;
import za.sollaRex.OpenMobile.events.OMProceedConnectEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.events.OMRtnRequestProgressEvent;
import za.sollaRex.OpenMobile.events.OMRtnResponseEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.netstate.NetworkAssessHandler;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.osplugin.WifiStateMapper;
import za.sollaRex.OpenMobile.osplugin.location.LocationHelper;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.statemachine.AnyState;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

/**
 * Singleton reached only through getInstance. It is registered with WifiStateMachine as the
 * WifiNotificationListener that receives link events, and with ProvisionListener as the
 * ProvisionCallback that activates it.
 */
public final class ConnectionManager extends StateMachine implements WifiNotificationListener,
														ProvisionCallback {

	private static final String TAG = "OM.ConnectionManagerSM";

	/**
	 * Set in initiateConnection when the preconnect broadcast goes out. Cleared only after
	 * proceedConnection posts its ConnectRequestEvent, or by resetPreConnectPhase, so it stays
	 * true when a connect stops for a missing key.
	 */
	boolean preConnectPhase = false;
	
	/**
	 * Assigned once, from the Context given to the first getInstance call; the Context argument of
	 * every later call is ignored.
	 */
	Context context = null;
	
	//App visibility tracking module
	private AppVisibilityTracker appVisibilityHandler=new AppVisibilityTracker(this);

	/**
	 * Restamped in handleTestAmIOn, so it records the latest TestAmIOnEvent seen by onEvent, not
	 * the moment the link came up.
	 */
	private Date wifiConnectedTime = new Date();	
	
	/**
	 * Restamped when proceedConnection starts a connect and again on every LinkConnectingEvent
	 * that onEvent handles.
	 */
	Date wifiConnectingTime = new Date();
	
	/**
	 * Holds at most one queued request; queuePendingConnection overwrites any earlier one.
	 * initiatePendingConnection consumes it, and proceedConnection clears it when it connects
	 * directly.
	 */
	PendingConnection pendingRequest = null;
	
	/**
	 * Target of the deferred messages sent from this class: what 2 from onLoginEvent, 6 from
	 * doLazyRemoval and 7 carrying auth notifications. RedirectHandler2 does the handling.
	 */
	RedirectHandler2 handler2=new RedirectHandler2(this);
	
	/**
	 * Checked for null before use and cleared by unregisterCallback.
	 */
	ConnectionStatusListener 	statusCallback;	
	
	/**
	 * Created lazily by getCookieSyncManager with whichever Context reaches it first.
	 */
	private CookieSyncManager cookieSyncManager = null;
	
	/**
	 * Created in getInstance with this manager as its listener. Its initialize call waits for the
	 * first successful provisioning callback.
	 */
	WifiStateMachine wifiSM;

	CredentialsProvider credentialStore;

	/**
	 * Stays null until the first successful provisioning. switchNetwork, disconnect(RankAction)
	 * and the GIS branch of onEvent call it without a null check.
	 */
	AutoConnectManager autoConnectManager;

	/**
	 * Keeps repeated provisioning callbacks from registering clientIdReceiver more than once.
	 */
	private boolean clientIdReceiverRegistered = false;
	
	/**
	 * Becomes true once, on the first successful provisioning, after wifiSM, autoConnectManager
	 * and the registrar call have been set up.
	 */
	private boolean activated = false;

	/**
	 * The state objects are built in createStates and wired in initializeTransitionTable. All the
	 * isXxx queries compare getCurrentState against them by identity. idleState holds the AnyState
	 * instance, which is the source of the connect, disconnect, cancel and Wi-Fi-disconnected
	 * transitions.
	 */
	private AnyState idleState;
	/**
	 * Returned by getInitialState. Every DisconnectDoneEvent transition leads back here.
	 */
	private IdleState initialState3;
	private ConnectingState connectingState;
	private ConnectionFailedState connectionFailedState;
	private IpAcquiredState ipAcquiredState;
	private AmIOnState amIOnCheckState;
	private AmIOnFailedState amIOnFailedState;
	private PreAuthState preAuthState;
	private LoggingInState loginState;
	private LoginSuccessState loginSuccessState;
	WalledGardenState walledGardenState;
	WifiConnectedState wifiConnectedState;
	private LoggingOutState logoutState;
	private LogoutDoneState logoutCompleteState;
	private MdsConnectedState mdsConnectedState;
	private LinkLocalState linkLocalState;
	private WifiDisconnectingState disconnectingState;
	private WifiDisconnectedState disconnectedState;
	private MdsDisconnectedState mdsDisconnectedState;

	private NullState finalState3;

	/**
	 * Raw list of LazySsidRequest entries. doLazyRemoval appends to it and getLazyInfo searches it
	 * by SSID.
	 */
	ArrayList lazyFlushList = new ArrayList();

	/**
	 * Starts as UNINITIALIZED. onWifiNotification reads UNINITIALIZED as an inherited OS
	 * connection and switches it to OS_CONN. A cancel handled for a key-required network resets
	 * it, and DisconnectDoneEvent restores the last mode.
	 */
	ConnectionMode connectMode = ConnectionMode.UNINITIALIZED;

	/**
	 * Created by the first getInstance call.
	 */
	private static ConnectionManager instance = null;
	
	/**
	 * Static, and set to an empty WifiNetwork at the end of getInstance. From then on toString and
	 * the isSsidSame check in onEvent have an object to dereference before any connect.
	 */
	static WifiNetwork connectingNetwork;

	private final int onNetReportLimit = 5;

	private final boolean connectionEnabled = true;

	private final boolean mdsEnabled = false;

	/**
	 * Registered at the end of getInstance with this manager as its ProvisionCallback.
	 */
	private ProvisionListener provisionListener;
	/**
	 * Registered in onProvisionCallback for the ClientIDReceived action, at most once.
	 */
	private BroadcastReceiver clientIdReceiver = new ClientIdReceiver(this);
	private CaptchaNotification captchaNotification = null;

	/**
	 * Creates the CookieSyncManager on first use and reuses it. A Context passed on later calls
	 * does not replace the one used at creation.
	 */
	private CookieSyncManager getCookieSyncManager(Context context) {
		if (cookieSyncManager == null) {
			cookieSyncManager = CookieSyncManager.createInstance(context);
		}
		return cookieSyncManager;
	} // getCookieSyncManager

	/**
	 * Delegates to NetworkService and may return null when no Wi-Fi network is active.
	 */
	static WifiNetwork getActiveWifiNetwork() {
		return NetworkService.getInstance().getActiveNetwork();
	}

	/**
	 * Acts only on mobile network types; Wi-Fi types are ignored. It posts an MdsConnectedEvent,
	 * which the table moves from initialState3 to mdsConnectedState, then repeats the registrar
	 * call.
	 */
	void onMobileConnected(String netType) {
		if (NetworkUtil.isMobileType(netType)) {
			MdsTelephonyInfo telephonyInfo = new MdsTelephonyInfo(netType);
			MdsConnectedEvent mdsConnectedEvent = new MdsConnectedEvent(telephonyInfo);
			super.postEvent(mdsConnectedEvent);
			
			registerIxvirio();
		}
	}

	/**
	 * Acts only when the event carries a network and the machine is already in wifiConnectedState.
	 * It queues message 2 on handler2 and reports status code 14 to the callback if one is
	 * registered.
	 */
	void onLoginEvent(OMLoginEvent event) {
		WifiNetwork wifiNetwork = event.getWifiNetwork();
		State curState = this.getCurrentState();
		if (wifiNetwork != null && curState == this.wifiConnectedState) {
			handler2.sendEmptyMessage(2);
			if (statusCallback != null) {
				statusCallback.onConnectionMgrStatusNotify(14, null);
			}
		}
	}

	/**
	 * Second half of a connect, run after the preconnect phase. Example: while the machine is in
	 * loginState, isWifiConnectedOrConnecting is true, so the request is queued and the active
	 * network is demoted and disconnected. Later initiatePendingConnection can broadcast it again.
	 * While a disconnect or logout is running, the request is only queued.
	 */
	void proceedConnection(ConnectionMode mode, WifiNetwork network) {
		synchronized (this) {
			if (isWifiConnectedOrConnecting()) {
				queuePendingConnection(mode, network);
				// Ranks the current network down before disconnecting, because the new request
				// takes its place.
				switchNetwork(RankAction.DEMOTE);
			} else if (isWifiDisconnecting()) {
				queuePendingConnection(mode, network);
			} else {
				OmLog.info(TAG, "preconnect Success, initiating connection to network:", network.ssid);
				// Nothing stays queued once a request goes ahead directly.
				pendingRequest = null;
				connectingNetwork = network;
				connectMode = mode;
				connectingNetwork = network;
				// A secured network without a stored key stops here. Only WIFI_KEY_REQUIRED is
				// broadcast and no event is posted, so the state does not change and
				// preConnectPhase stays true.
				if (network.requiresPsk() && !wifiSM.isPskAvailable(network)) {
					connectingNetwork.setConnectionStatus(ConnectionStatus.WIFI_KEY_REQUIRED);
					broadcastConnectionState(ConnectionStatus.WIFI_KEY_REQUIRED, network);
				} else {
					// Only forced connections hold the full-power Wi-Fi lock.
					if (mode == ConnectionMode.FORCED_CONN) {
						wifiSM.acquireLock(WifiLockType.WIFI_FULLPOWER_LOCK);
					}
					// A new session clears any pending session-limit alert and the ended flag
					// before the connect event is posted.
					PolicyManager.getInstance().getWIFISessionLimit().cancelAlert(context);
					OmLog.logDiagInfoEx(TAG, "Starting connection to:", network.ssid, "Connection Mode:", mode);
					PolicyManager.getInstance().getWIFISessionLimit().setSessionEnded(false);
					// A network assessment is requested only when the network has no assessment
					// parameters yet.
					if (network.getAssessmentParams() == null) {
						NetworkAssessHandler.getInstance().postAssessNetwork(network);
					}
					wifiConnectingTime = new Date();
					// Each attempt gets a fresh ConnectionInfo accumulator, carried on the event
					// for diagnostics.
					CompositeAccumulator connectionAccumulator = new CompositeAccumulator("ConnectionInfo");
					// OCR networks and all others ask the credential store for different
					// credentials through the isOcr flag.
					boolean isOcr = network.getAccessType() == ProviderType.OCR;
					Credentials credentials = credentialStore.getCredentials(isOcr);
					ConnectRequestEvent event = new ConnectRequestEvent(mode, network, credentials);
					event.setAccumulator(connectionAccumulator);
					super.postEvent(event);
					preConnectPhase = false;
				}
			}
		}
	}

	/**
	 * Like disconnect(RankAction), but it always disconnects without trying a logout. It also
	 * stamps the disconnect start time and tells autoConnectManager about the disconnection before
	 * recording the rank action.
	 */
	private void switchNetwork(RankAction action) {
		synchronized (this) {
			OmLog.info(TAG, "switchNetwork called with ", action.toString());
			WifiNetwork connected = NetworkService.getInstance().getActiveNetwork();
			if (connected == null) {
				OmLog.error(TAG, "no active network to disconnect");
			} else {
				ConnectionAccumulatorHelper.getInstance().setDisconnectStartTime();
				autoConnectManager.disconnected();
				autoConnectManager.recordConnectionEvent(connected, action);
				disconnect(connected);
			}
		}
	}

	/**
	 * Keeps separate counters and MAC lists for successes and failures. An analytics event is sent
	 * only when the SSID is not blank, the counter is below 5 and this access point's MAC is not
	 * already in the space-separated list. Example: a success with counter 4 sends the fifth
	 * report, deletes the list instead of extending it and stores 5, so no more success reports
	 * follow.
	 */
	void reportOnNetResult(boolean success) {
		int onNetCounter = ApplicationPrefs.getInstance(context).getOnNetCounter(success);
		String ssid = wifiSM.getConnectionInfo().getSSID();
		OmLog.info(TAG, "OnNet " + (success ? "success" : "failue") + " counter is: " + onNetCounter);
		// only the first five results are reported
		if (ssid != null && ssid.trim().length() != 0 && onNetCounter < 5) {
			// Relies on the active accumulator having a NetworkInfo child; onWifiNotification
			// creates it for every accumulator it handles.
			String apMacAddr = ConnectionAccumulatorHelper.getInstance().getActiveAccumulator()
					.getAccumulator("NetworkInfo").getValue("accessPointMacAddress");
			String onNetMacAddrs = ApplicationPrefs.getInstance(context).getOnNetMacAddrs(success);
			OmLog.info(TAG, "OnNet current Accesspoint Mac Addr is: " + apMacAddr
					+ ", Mac Addrs in ApplicationPrefs is: " + onNetMacAddrs);
			// Each access point is reported at most once per counter cycle.
			if (!containsToken(onNetMacAddrs, apMacAddr)) {
				String profileID = Config.getInstance(context).getProfileID();
				// Latitude and longitude stay empty unless a locationInfo accumulator is
				// registered.
				String latitude = "";
				String longitude = "";
				CompositeAccumulator locationAccumulator = AccumulatorRegistry.getInstance()
						.getAccumulator("locationInfo");
				if (locationAccumulator != null) {
					latitude = locationAccumulator.getValue("latitude");
					longitude = locationAccumulator.getValue("longitude");
				}
				StringBuilder builder = new StringBuilder().append(ssid).append(", ").append(profileID)
						.append(", ").append(latitude).append(", ").append(longitude);
				OmLog.info(TAG, "_Location OnNet location string is: " + builder.toString());
				ClientTracker.sendEvent("connection", success ? "first5OnNetSuccess" : "first5OnNetFailure",
						builder.toString(), 1L);
				if (onNetCounter == 4) {
					ApplicationPrefs.getInstance(context).removeOnNetMacAddrs(success);
				} else {
					// Appends with a single space separator, the same separator containsToken
					// splits on.
					String macAddrs = onNetMacAddrs + " " + apMacAddr;
					ApplicationPrefs.getInstance(context).setOnNetMacAddrs(success, macAddrs);
				}
				ApplicationPrefs.getInstance(context).setOnNetCounter(success, onNetCounter + 1);
			}
		}
	}

	/**
	 * Replaces any earlier pending request, so only the latest queued connect survives.
	 */
	private void queuePendingConnection(ConnectionMode mode,
			WifiNetwork newConnection) {
		OmLog.info(TAG, "Active connection exists, Adding ", newConnection.ssid,
		" to the pending queue");
		pendingRequest = new PendingConnection(newConnection, mode);

	} // queuePendingConnection
	
	/**
	 * Builds the status event from the current connectMode and the active accumulator, and
	 * delivers it on the main thread.
	 */
	private void broadcastConnectionState(ConnectionStatus connectionStatus, ConnectionInfo connInfo) {
        OMConnectionEvent connectionEvent = new OMConnectionEvent(connectionStatus,
                connInfo, connectMode, 0,
                ConnectionAccumulatorHelper.getInstance().getActiveAccumulator(), null);
        EventCenter.getInstance().broadcastOnMainThread(connectionEvent);
    }

	/**
	 * Exact match against the space-split tokens. Example: with str "A B", token "B" gives true;
	 * with str "AB", token "B" gives false.
	 */
	private static boolean containsToken(String str, String token)
	{
		String[] contents=str.split(" ");
		boolean result=false;
		for (String string : contents) {
			if(string.equals(token))
			{
				result=true;
				break;
			}
		}
		return result;
	}

	/**
	 * Stamps wifiConnectedTime even for a bad payload. It returns false unless the payload is an
	 * AmIOnUrlEvent, and onEvent hands that result back as its own.
	 */
	private boolean handleTestAmIOn(TestAmIOnEvent evt) {
		boolean ret = false;
		synchronized(this)
		{
			wifiConnectedTime = new Date();

			if (!(evt.getPayload() instanceof AmIOnUrlEvent)) {
				OmLog.error(TAG, "invalid event instance");
			}
			else
			{
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Only CONNECTED and ONLINE count as connected.
	 */
	static boolean isConnectedStatus(ConnectivityState status) {
		boolean connected = false;
		if (status == ConnectivityState.CONNECTED || status == ConnectivityState.ONLINE) {
			OmLog.debug(TAG, "connected");
			connected = true;
		}
		return connected;
	}

	/**
	 * Builds a new DSRegistrar on each call and passes it the valid client id from preferences.
	 * Called on mobile connect, on first activation and after most login successes.
	 */
	final void registerIxvirio() {
		DSRegistrar dReg = new DSRegistrar();
		
		ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);

		dReg.regsiter(prefs.getValidClientId());
	} // registerIxvirio

	/**
	 * For Wi-Fi only traffic stats are updated and no event is posted. For mobile an
	 * MdsDisconnectedEvent is posted, using a new MdsTelephonyInfo when NetworkService has none.
	 */
	void onNetworkDisconnected(String netType) {
		boolean wifiType = NetworkUtil.isWiFiType(netType);
		boolean mobileType = NetworkUtil.isMobileType(netType);
		if (wifiType) {
			ServiceLocator.getUsageHelper().updateTrafficStats();
		} else if (mobileType) {
			MdsTelephonyInfo mdsNetwork = NetworkService.getInstance().getMdsNetwork();
			if (mdsNetwork == null) {
				OmLog.error(TAG, "MDS network null, creating MDS network");
				mdsNetwork = new MdsTelephonyInfo(netType);
			}
			MdsDisconnectedEvent mdsDisconnectedEvent = new MdsDisconnectedEvent(mdsNetwork);
			mdsDisconnectedEvent.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
			super.postEvent(mdsDisconnectedEvent);
		}
	}
	
	/**
	 * Returns Unknown when no Wi-Fi network is active.
	 */
	private static ProviderType getActiveAccessType() {
		
		ProviderType accessType = ProviderType.Unknown;
		WifiNetwork network = NetworkService.getInstance().getActiveNetwork();
		if(network != null) {
			accessType = network.getAccessType();
		}
		return accessType;
	}

	void resetPreConnectPhase() {
		preConnectPhase = false;
	}

	// on a provider network a location fix is requested, off it location updates stop
	void enableNetworkLocation(boolean enabled) {
		if (enabled) {
			LocationHelper.getInstance(context).register(true);
		} else {
			LocationHelper.getInstance(context).unregister();
		}
	}

	/**
	 * Logs with the base toString because this class's toString dereferences connectingNetwork,
	 * which is still null while getInstance runs its first log line.
	 */
	private String baseDescription() {
		return super.toString();
	}
	
	/**
	 * Builds and wires the singleton on the first call only. Steps: store the context, subscribe
	 * the app-event listeners, create the history recorder, create wifiSM, start the machine,
	 * create the credential store, subscribe to OS connectivity, register for provisioning, then
	 * set the placeholder connecting network. Later calls return the same instance and ignore ctx.
	 */
	public static ConnectionManager getInstance(Context ctx) {
		if (instance == null) {
			OmLog.info(TAG, "Created a new instance of Connection Manager");
			instance = new ConnectionManager();
			OmLog.info(TAG, "initialize: ", instance.baseDescription());
			
			//Setting the context
			instance.context = ctx;
			
			EventCenter eventCenter = EventCenter.getInstance();
			eventCenter.subscribe(AppVisibilityEvent.class,
					new AppVisibilityListener(instance));
			eventCenter.subscribe(OMProceedConnectEvent.class,
					new ProceedConnectListener(instance));
			eventCenter.subscribe(OMIgnoreConnectEvent.class,
					new IgnoreConnectListener(instance));
			eventCenter.subscribe(OMLoginEvent.class,
					new LoginEventListener(instance));
			eventCenter.subscribe(OMAuthenticatorEvent.class,
					new AuthEventListener(instance));
			eventCenter.subscribe(OMRtnResponseEvent.class,
					new RtnResponseListener(instance));
			eventCenter.subscribe(OMRtnRequestProgressEvent.class,
					new RequestProgressListener(instance));

			// Called for its side effect of creating the recorder with this context; the returned
			// value is not kept.
			ConnectionHistoryRecorder.getInstance(instance.context);

			instance.wifiSM = new WifiStateMachine(instance.context, instance);
			instance.start();
			instance.credentialStore = new CredentialsProvider(instance.context);
			
			//registering for connection status changes
			EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new OsConnectivityListener(instance));

			//Registering with OM provisioner
            instance.provisionListener = new ProvisionListener();
            instance.provisionListener.register(instance);
            // Placeholder, so code that reads connectingNetwork before the first connect has a
            // non-null object.
            connectingNetwork = new WifiNetwork();
		}
		return instance;
	} // getInstance

	/**
	 * Needs an active network and either the AmIOn-failed state or a network that needs
	 * authentication while sitting in the walled-garden state. Even then it is refused for
	 * networks flagged as false positive, as RTN false positive or as blacklisted in preauth.
	 * retryConnection itself checks only the state.
	 */
	public final boolean canRetryConnection() {
		boolean ret = false;
		WifiNetwork connected = NetworkService.getInstance().getActiveNetwork();
		if (null != connected) {
			//can retry-connection
			if (isAmIOnFailed() || (connected.requiresAuthentication() && isWifiRequiresLogin())) {
				ret = ((!connected.isFalsePostiveNetwork()) && (!connected.isRTNFalsePostiveNetwork()) && (!connected.isBlackListedInPreAuth()));
			}
		}
		return ret;
	} // canRetryConnection

	/**
	 * Asks the OS for its active network and passes the mapped type to onMobileConnected, which
	 * ignores non-mobile types. It returns true whenever the OS reports any active network, Wi-Fi
	 * included.
	 */
	public final boolean checkAndNotifyMDSConnection() {
		
		
		boolean ret = false;
		Context ctx = context;
    	
    	ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
        	
	        NetworkInfo info = conMgr.getActiveNetworkInfo();
	        if (info != null) {
	        	OmLog.info(TAG, "NetworkInfo from OS:", info);
	            String netInfo = WifiStateMapper.getNetworkType(info.getType());
	            onMobileConnected(netInfo);
				ret = true;
	        }
        }
        return ret;
	} // checkAndNotifyMDSConnection

	/**
	 * Posts a cancel for connectingNetwork. The CancelConnectionEvent branch of onEvent decides
	 * which statuses are broadcast and whether the state moves.
	 */
	public final void connectionAttemptRejected() {
		OmLog.info(TAG, "cancelling connection attempt in progress");
		CancelConnectionEvent event = new CancelConnectionEvent(connectMode, connectingNetwork);
		event.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
		super.postEvent(event);
	}

	/**
	 * Builds one instance of each state, each bound to this machine; the fields are what
	 * getCurrentState is compared with.
	 */
	@Override
	protected final void createStates() {
	    this.idleState = new AnyState(this);
		this.initialState3 = new IdleState(this);
		this.connectingState = new ConnectingState(this);
		this.connectionFailedState = new ConnectionFailedState(this);
		this.ipAcquiredState = new IpAcquiredState(this);
		this.amIOnCheckState = new AmIOnState(this);
		this.amIOnFailedState = new AmIOnFailedState(this);
		this.preAuthState = new PreAuthState(this);
		this.loginState = new LoggingInState(this);
		this.loginSuccessState = new LoginSuccessState(this);
		this.wifiConnectedState = new WifiConnectedState(this);
		this.walledGardenState = new WalledGardenState(this);
		this.linkLocalState = new LinkLocalState(this);
		this.logoutState = new LoggingOutState(this);
		this.logoutCompleteState = new LogoutDoneState(this);
		this.disconnectingState = new WifiDisconnectingState(this);
		this.disconnectedState = new WifiDisconnectedState(this);
		this.mdsConnectedState = new MdsConnectedState(this);
		this.mdsDisconnectedState = new MdsDisconnectedState(this);
	}

	public final void delete(WifiNetwork wifiAp) {

		OmLog.info(TAG, "delete: " + wifiAp.ssid);
		wifiSM.delete(wifiAp);

	}

	/**
	 * Chooses logout or direct disconnect from the state and access type. A network flagged RTN
	 * false positive is treated as Other, so it takes the default branch. IxviRio, GC, GIS and CG
	 * post a LogoutEvent (wifiConnectedState to logoutState). FHIS and OCR disconnect only when
	 * the network is a directory network and otherwise do nothing. All other types disconnect only
	 * when removeNetworkConfigAllowed agrees.
	 */
	public final void disconnect(RankAction action) {
		synchronized (this) {
			OmLog.info(TAG, "disconnect called with ", action.toString());
			
			WifiNetwork connected = NetworkService.getInstance().getActiveNetwork();
			if (null == connected) {
				OmLog.error(TAG, "no active network to disconnect!!");
			}
			else {
				// Assumes an active accumulator exists; the start time is recorded before any
				// logout or disconnect event is posted.
				ConnectionAccumulatorHelper.getInstance().getActiveAccumulator()
				.addLeafAccumulator(new LeafAccumulator("DisconnectStartTime", TimeUtil.getCurrentTime()));
				// The rank action is recorded before the branch, so it is kept whether the result
				// is a logout, a disconnect, a cancel or nothing.
				autoConnectManager.recordConnectionEvent(connected, action);

				if (isWifiConnected()) {
					OmLog.info(TAG, "Will try logout and then issue disconnect");
					
					ProviderType accessType = connected.getAccessType();
					
					if(connected.isRTNFalsePostiveNetwork()) {
						accessType = ProviderType.Other;
					}
					switch(accessType) {
					case IxviRio:
					case GC:
					case GIS:
					case CG:
					{
						LogoutEvent evt = new LogoutEvent(accessType, connectMode,connected);
						evt.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
						super.postEvent(evt);
						OmLog.info(TAG, "posted LogOutEvent to start logout session");
						break;
					}
					case FHIS:
					case OCR:{
						
						if(connected.isDirectoryNetwork()) {
							//logout not required, disconnect Wifi
							OmLog.info(TAG, "logout not required, initiating WiFi disconnect");
							disconnect(connected);
							}
						break;
					}
					default:
						if(removeNetworkConfigAllowed(connected)) {
							//logout not required, disconnect Wifi
							OmLog.info(TAG, "logout not required, initiating WiFi disconnect");
							disconnect(connected);
						}
					}
				} else {
					if (isWifiRequiresLogin()) {
						OmLog.info(TAG, "connected network is behind gateway, issuing disconnect");
						disconnect(connected);
					} else { //connection attempt still in progress
						OmLog.info(TAG, "connection is in progress, cancelling connection attempt.");
						connectionAttemptRejected();
					}
				}
			}
		}
	}

	/**
	 * Only posts a DisconnectRequestEvent. onEvent rejects it while the machine is in
	 * initialState3 or mdsConnectedState.
	 */
	public final void disconnect(WifiNetwork connected) {
		synchronized(this)
		{
			OmLog.info(TAG, "disconnect called for ", connected.ssid);
			DisconnectRequestEvent evt = new DisconnectRequestEvent(connectMode, connected);
			evt.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
			super.postEvent(evt);
		}
	}

	/**
	 * Queues removal only for a named network that needs authentication and already has an OS
	 * configuration. Each accepted call adds its own entry and its own delayed message 6, so
	 * repeat calls for one SSID give several entries.
	 */
	public final void doLazyRemoval(WifiNetwork wifiNetwork, ConnectionMode mode) {
		if (wifiNetwork != null 
				&& !StringUtils.isNullOrEmpty(wifiNetwork.ssid)
				&& wifiNetwork.requiresAuthentication()
				&& WifiUtil.isConfigurationExists(wifiNetwork)) {

			OmLog.info(TAG, "queue lazy removal: ", wifiNetwork.ssid, "mode:", mode);
			// removal is due nine minutes from now
			long validUntil = System.currentTimeMillis() + 540000L;
			LazySsidRequest request = new LazySsidRequest(this, wifiNetwork.ssid, validUntil, mode);
			lazyFlushList.add(request);

			handler2.sendEmptyMessageDelayed(6, 540000L);
		}
	}

	public final boolean enableWiFi(boolean status) {
		OmLog.info(TAG, "enableWiFi");
		return wifiSM.enableWifi(status);
	}

	public final AppState getAppVisibilityDuringConnection() {
		return appVisibilityHandler.getAppVisibilityDuringConnection();
	}

	public final AutoConnectManager getAutoConnectManager() {
		return autoConnectManager;
	} // getAutoConnectManager

	public final ConnectionMode getConnectMode() {
		return connectMode;
	}
	
	public final WifiNetwork getConnectingNetwork(){
		return connectingNetwork;
	}

	@Override
	public final State getFinalState() {
		return this.finalState3;
	} // getFinalState

	@Override
	public final State getInitialState() {
		return this.initialState3;
	} // getInitialState

	/**
	 * Returns the first entry whose SSID equals the argument exactly, or null for a null SSID or
	 * no match.
	 */
	public final LazySsidRequest getLazyInfo(String ssid) {
		
		if (null != ssid) {
			if (lazyFlushList != null && lazyFlushList.size() > 0) {
				Iterator it = lazyFlushList.iterator();
				while (it.hasNext()) {
					LazySsidRequest lzy = (LazySsidRequest) it.next();
					String listedSsid = lzy.ssid;
					if (listedSsid != null && listedSsid.equals(ssid)) {
						OmLog.info(TAG, ssid, "is in lazy cache");
						return lzy;
					}
				}
			}
		}
		return null;
	} // getLazyInfo
	
	/**
	 * Maps an RSSI onto 4 levels through wifiSM.
	 */
	public final int getSignalLevel(int rssi) {
		return wifiSM.calculateSignalLevel(rssi, 4);
	} // getSignalLevel

	public final Date getWifiConnectedTime() {
		return wifiConnectedTime;
	}

	public final Date getWifiConnectingTime() {
		return wifiConnectingTime;
	}

	public final WifiConnectionInfo getWifiConnectionInfo() {
		return wifiSM.getConnectionInfo();	
	} // getWifiConnectionInfo

	public final WifiStateMachine getWifiSM() {
		return wifiSM;
	} // getWifiSM

	public final int getWifiState() {
		return wifiSM.getWifiState();
	} // getWifiState

	public final String incrementSessionId() {
		return SessionId.nextSessionId();
	} //incrementSessionId

	/**
	 * Main path: connecting, IP acquired, AmIOn check, then Wi-Fi connected either directly or
	 * through preauth, login and login success. The walled-garden state can be entered from the
	 * AmIOn check, preauth, login, failure and connected states, and leaves on a new AmIOn test, a
	 * login or a connected event. Logout runs connected, logging out, logout done, disconnecting.
	 * DisconnectDone from disconnected, MDS-disconnected or failed returns to the initial state.
	 */
	@Override
	protected final void initializeTransitionTable() {
		this.addTransition(ConnectRequestEvent.class, this.idleState,
					this.connectingState);
		this.addTransition(DisconnectRequestEvent.class, this.idleState,
					this.disconnectingState);
		this.addTransition(CancelConnectionEvent.class, this.idleState, this.disconnectingState);
		this.addTransition(WifiDisconnectedEvent.class, this.idleState, this.disconnectedState);
		// Connecting

		this.addTransition(LinkConnectingEvent.class, this.initialState3,
					this.connectingState);
		this.addTransition(LinkConnectingEvent.class, this.mdsConnectedState,
				this.connectingState);
		this.addTransition( ConnectionFailedEvent.class,
					this.connectingState, this.connectionFailedState);
		
		this.addTransition( IPAcquiredEvent.class, this.initialState3, this.ipAcquiredState);
		this.addTransition( MdsConnectedEvent.class, this.initialState3, this.mdsConnectedState);
		
		this.addTransition(LinkConnectingEvent.class, this.connectingState,
				this.connectingState);
		
		this.addTransition(LinkLocalEvent.class, this.connectingState, this.linkLocalState);
		this.addTransition(IPAcquiredEvent.class, this.connectingState,
				this.ipAcquiredState);
		
		// IP Acquired.
		this.addTransition(TestAmIOnEvent.class, this.ipAcquiredState,
				this.amIOnCheckState);
		// AmIOn
		this.addTransition(AmIOnFailureEvent.class, this.amIOnCheckState,
				this.amIOnFailedState);
		this.addTransition(TestAmIOnEvent.class, this.amIOnFailedState,
				this.amIOnCheckState);

		this.addTransition(LinkConnectingEvent.class,
				this.amIOnFailedState, this.connectingState);
		this.addTransition(PreAuthEvent.class, this.amIOnCheckState,
				this.preAuthState);
		this.addTransition(WifiConnectedEvent.class, this.amIOnCheckState, this.wifiConnectedState);

		// PreAuth
		this.addTransition(LoginEvent.class, this.preAuthState, this.loginState);

		this.addTransition(LoginSuccessEvent.class, this.loginState,
				this.loginSuccessState);
		this.addTransition(ConnectionFailedEvent.class,
				this.loginState, this.connectionFailedState);
		this.addTransition(WifiConnectedEvent.class, this.loginSuccessState,
				this.wifiConnectedState);

		this.addTransition(WalledGardenEvent.class, this.amIOnCheckState,
				this.walledGardenState);
		this.addTransition(WalledGardenEvent.class, this.loginState,
				this.walledGardenState);
		
		this.addTransition(WalledGardenEvent.class, this.preAuthState,
				this.walledGardenState);
		
		this.addTransition(WalledGardenEvent.class, this.connectionFailedState,
				this.walledGardenState);
		this.addTransition(WalledGardenEvent.class, this.wifiConnectedState, this.walledGardenState);
		this.addTransition(TestAmIOnEvent.class, this.walledGardenState, this.amIOnCheckState);
		this.addTransition(WifiConnectedEvent.class, this.walledGardenState, this.wifiConnectedState);

		this.addTransition(LoginEvent.class, this.walledGardenState,
				this.loginState);

		this.addTransition(LogoutEvent.class, this.wifiConnectedState,
				this.logoutState);		
		this.addTransition(LogoutCompleteEvent.class, this.logoutState,
				this.logoutCompleteState);
		this.addTransition(WifiDisconnectingEvent.class, this.logoutCompleteState,
				this.disconnectingState);
		
		this.addTransition(MdsDisconnectedEvent.class, this.mdsConnectedState,
				this.mdsDisconnectedState);
		
		this.addTransition(DisconnectDoneEvent.class, this.mdsDisconnectedState, this.initialState3);
		
		this.addTransition(DisconnectDoneEvent.class, this.disconnectedState, this.initialState3);
		this.addTransition(DisconnectDoneEvent.class, this.connectionFailedState, this.initialState3);

		
		// Only the disconnecting state gets a timeout, with the value 4 as StateMachine reads it.
		this.setStateTimeout(this.disconnectingState, 4);

	} // initializeTransitionTable

	/**
	 * Ignores a null network and logs and skips one without an SSID. Otherwise it sets the
	 * visibility tracking and preConnectPhase, then broadcasts OMPreConnectEvent. The connect
	 * itself starts later, through proceedConnection.
	 */
	public final void initiateConnection(ConnectionMode mode, WifiNetwork wifiNetwork) {
		
		synchronized(this)
		{
			if (wifiNetwork != null) {
				if (!wifiNetwork.ssidDefined()) {
					OmLog.info(TAG, "not initiating preconnect request as SSID is empty");
				} else {
					OmLog.info(TAG, "initiating preconnect request for: ", wifiNetwork.ssid);

		            setAppVisibilityDuringConnection(wifiNetwork, mode);
		            preConnectPhase = true;
		            EventCenter.getInstance().broadcast(new OMPreConnectEvent(wifiNetwork, mode));
				}
			}
		}
	}
	
	/**
	 * Consumes the queued request whether or not its network is null, and returns true whenever
	 * one existed. It restores the queued mode and broadcasts OMProceedConnectEvent, which
	 * ProceedConnectListener, subscribed in getInstance, receives.
	 */
	public final boolean initiatePendingConnection(){
	    boolean ret = false;
        if (pendingRequest != null) {
            WifiNetwork networkInfo = pendingRequest.getNetwork();
            if (networkInfo != null) {
                OmLog.info(TAG, "initiating ", pendingRequest.toString());
                
                connectMode = pendingRequest.getConnectionMode();
                
                EventCenter.getInstance().broadcast(new OMProceedConnectEvent(networkInfo, connectMode)
                                                                                );
            }
            pendingRequest = null;
            ret = true;
        } else {
            OmLog.info(TAG, "no pending connection requests to process");
        }
        
        return ret;
	}

	public final void instantCookieSync(Context context) {
		getCookieSyncManager(context).sync();
	} // instantCookieSync

	public final boolean isActivated() {
		return this.activated;
	}

	public final boolean isAmIOnFailed() {
		return this.getCurrentState() == this.amIOnFailedState;		
	}

	public final boolean isAssociated() {
		return wifiSM.isAssociated();
	} // isAssociated

	public final boolean isAutoConnecEnabled() {
		return credentialStore.isAutoConnectEnabled();
	} // isAutoConnecEnabled

	/**
	 * OS_CONN and UNINITIALIZED sessions count as not client-initiated.
	 */
	public final boolean isClientInitiatedConnection() {
		return ((ConnectionMode.AUTO_CONN == connectMode) 
				|| (ConnectionMode.USER_CONN == connectMode)
				|| (ConnectionMode.FORCED_CONN == connectMode));
	}

	/**
	 * True only when an active network exists and it requires authentication.
	 */
	public final boolean isConnectedToiPassNetwork() {
		WifiNetwork w = NetworkService.getInstance().getActiveNetwork();
		return w!=null? w.requiresAuthentication(): false;        
	}

	/**
	 * Unlike isWifiDisconnected, mdsConnectedState does not count as disconnected here.
	 */
	public final boolean isDisconnected() {
		State curState = this.getCurrentState();
		return ((curState == this.initialState3)
				|| (curState == this.disconnectedState) || (curState == this.mdsDisconnectedState));
	}

	public final boolean isLoggingIn() {
		return this.getCurrentState() == this.loginState;
	}

	public final boolean isLoggingOut() {
		return this.getCurrentState() == this.logoutState;
	}

	public final boolean isMdsConnected(){
		return super.getCurrentState() == this.mdsConnectedState;
	}
	public final boolean isPreConnectPhase() {
		return preConnectPhase;
	}

	public final boolean isWifiConnected() {
		return this.getCurrentState() == this.wifiConnectedState;
	} // isWifiConnected

	/**
	 * Covers the connecting group plus connected, walled garden and AmIOn failed. Link-local,
	 * logout and MDS states are not included, so proceedConnection connects directly from them.
	 */
	public final boolean isWifiConnectedOrConnecting() {
		return (isWifiConnecting()
				|| isWifiConnected()
				|| isWifiRequiresLogin()
				|| isAmIOnFailed());
	}

	/**
	 * The failed and login-success states count as connecting; link-local and walled-garden states
	 * do not.
	 */
	public final boolean isWifiConnecting() {
		boolean result = false;
		State sta = this.getCurrentState();
		if ((sta == this.connectingState) || (sta == this.ipAcquiredState)
				|| (sta == this.amIOnCheckState)
				|| (sta == this.preAuthState)
				|| (sta == this.loginState)
				|| (sta == this.connectionFailedState)
				|| (sta == this.loginSuccessState)){
			
			result = true;
		}
		
		
		
		return result;
	} // isWifiConnecting

	/**
	 * Counts mobile-connected as Wi-Fi-disconnected, because Wi-Fi has no session in that state.
	 */
	public final boolean isWifiDisconnected() {
		State curState = this.getCurrentState();
		return ((curState == this.initialState3)
				|| (curState == this.disconnectedState)
				|| (curState == this.mdsConnectedState)
				|| (curState == this.mdsDisconnectedState));
	}

	/**
	 * The logout-done state is in neither group, so it reads as neither disconnecting nor
	 * connected.
	 */
	public final boolean isWifiDisconnecting() {
		return (
					this.getCurrentState() == this.disconnectingState
					|| this.isLoggingOut());
	}
	
	public final boolean isWifiEnabled() {
		return wifiSM.isWifiEnabled();
	} // isWifiEnabled

	public final boolean isWifiRequiresLogin() {
		return this.getCurrentState() == this.walledGardenState;
	} // isWifiRequiresLogin

	/**
	 * Drops notifications with code 17100 and hands every other one to handler2 as message 7, so
	 * it is processed on the handler's thread rather than the caller's.
	 */
	public final void onAuthNotification(AuthNotification notification) {
		if (notification != null) {
			int responseCode = notification.getResponseCode();
			OmLog.info(TAG, "received auth response: ", responseCode);
			if (17100 != responseCode) {
				Message authMessage = Message.obtain(handler2, 7, notification);
				handler2.sendMessage(authMessage);
			}
		} else {
			OmLog.error(TAG, "invalid auth notification");
		}
	}

	/**
	 * Acts only on a completed and successful provisioning. The first such callback initializes
	 * wifiSM and autoConnectManager and calls the registrar. Every successful callback then
	 * removes stale directory entries, sets the scan lock from configuration and dispatches a
	 * LocalEvent.
	 */
	@Override
	public final void onProvisionCallback(OMProvisionEvent event) {
		ProvisionStep dwlpState = event.getOperationState();
		ProvisionResult dwlpResult = event.getResult();
		boolean persistentWifiScan = event.isPersistentWifiScan();
		boolean provisioned = (dwlpState == ProvisionStep.PROVISION_COMPLETED && dwlpResult == ProvisionResult.SUCCESS);
		
		if(provisioned){
			OmLog.info(TAG, "on provisioned");
			if(!activated)
			{
				wifiSM.initialize(context, persistentWifiScan);
				autoConnectManager = new AutoConnectManager(context, this);
				autoConnectManager.initialize();
				registerIxvirio();
				activated = true;
			}

			if(!clientIdReceiverRegistered)
			{
				//Registering for Client Id callback
				OmLog.info(TAG, "registering for client id intent");
				IntentFilter filter=new IntentFilter();
				filter.addAction("za.sollaRex.OpenMobile.ClientIDReceived");
				context.registerReceiver(clientIdReceiver, filter);
				clientIdReceiverRegistered = true;
			}
			removeiPassEntries();
			boolean forceAutoConnectDir = ServiceLocator.getConfigInstance().hasForceAutoConnectDir();
			OmLog.info(TAG, "forced ac Dir?", forceAutoConnectDir);
			// The scan lock follows the force-auto-connect-directory setting on each provisioning,
			// so a later configuration without it releases the lock.
			if(forceAutoConnectDir)
				wifiSM.acquireLock(WifiLockType.WIFI_SCAN_LOCK);
			else
				wifiSM.releaseLock(WifiLockType.WIFI_SCAN_LOCK);
			EventManager.getInstance().dispatchEvent(new LocalEvent(), OmLog.LOG_INFO);
		}

	}

	/**
	 * Runs for each event under the instance lock and returns the result to StateMachine. false is
	 * returned for malformed payloads, for events that do not apply in the current state and for
	 * any class not listed below.
	 */
	@Override
	protected final boolean onEvent(StateMachineEvent event) {
		Class eventClass = null;
		boolean ret = true;
		synchronized(this)
		{
		
			eventClass = event.getClass();
		
			// connectingNetwork comes from the request's CredentialsEvent payload and is marked
			// CONNECTING before the transition.
			if (eventClass.equals(ConnectRequestEvent.class)) {
				ConnectRequestEvent evnt = (ConnectRequestEvent) event;
				if(evnt.getPayload() instanceof CredentialsEvent)
				{
					CredentialsEvent event1 = (CredentialsEvent) evnt.getPayload();
						connectingNetwork = (WifiNetwork)event1.getNetwork();
					connectingNetwork.setConnectionStatus(ConnectionStatus.CONNECTING);
				}
				else
				{
					OmLog.error(TAG, "invalid event instance");
					ret = false;
				}
			
			} else if(eventClass.equals(CancelConnectionEvent.class)) {
				CancelConnectionEvent evt = (CancelConnectionEvent)event;
				boolean isActiveConnection = super.getCurrentState() != initialState3;
				LastConnectionModeEvent payload = (LastConnectionModeEvent) evt.getPayload();
				WifiNetwork network = (WifiNetwork) payload.getNetwork();
				ConnectionStatus connectionStatus = network.getConnectionStatus();
				if(connectionStatus != ConnectionStatus.WIFI_KEY_REQUIRED) {
					ret = false;
				}

				network.setConnectionStatus(ConnectionStatus.CONNECTION_CANCELLED);
				broadcastConnectionState(ConnectionStatus.CONNECTION_CANCELLED, network);
				if (ret) {
					network.setConnectionStatus(ConnectionStatus.DISCONNECTED);
					broadcastConnectionState(ConnectionStatus.DISCONNECTED, network);
					connectMode = ConnectionMode.UNINITIALIZED;
					checkAndNotifyMDSConnection();
				}

				ret = isActiveConnection;

			} else if(eventClass.equals(LinkConnectingEvent.class)) {
				LinkConnectingEvent evt = (LinkConnectingEvent)event;
				wifiConnectingTime = new Date();
				if (evt.getPayload() instanceof WifiLinkPayload) {
					WifiNetwork newNetwork = ((WifiLinkPayload)evt.getPayload()).getWifiNetwork();
					// A new link attempt clears the preauth blacklist flag on the network.
					newNetwork.setBlackListedInPreAuth(false);
					// connectingNetwork follows the link to a different defined SSID.
					if(newNetwork.ssidDefined() && !connectingNetwork.isSsidSame(newNetwork) ) {
						if(connectingNetwork.isDirectoryNetwork()) {
							OmLog.error(TAG, "disconnecting the network.");
						}
						connectingNetwork = newNetwork;
					}
				}
				else {
					OmLog.error(TAG, "invalid event instance");
					ret = false;
				}
			} else if (eventClass.equals(ObtainIPAddrEvent.class)) {

			} else if(eventClass.equals(ConnectionFailedEvent.class)) {
				ConnectionEvent payload = (ConnectionEvent)((ConnectionFailedEvent)event).getPayload();
				if(payload instanceof AssociationFailureEvent){
				} 
				else 
				if(payload instanceof LoginResultEvent){
					
					LoginResultEvent result = (LoginResultEvent) payload;
					WifiNetwork network = (WifiNetwork) result.getNetwork();
					int logCode = result.getLoginResult();
					boolean isGISuser = result.getAuthMethod() == ProviderType.GIS;
					// Reads as GIS and ((code 17105 or 17103 on USER_CONN) or not
					// client-initiated). Example: GIS, 17103, USER_CONN demotes; GIS with any code
					// under OS_CONN demotes; GIS, 17105, AUTO_CONN does not.
					if(isGISuser && ((logCode == 17105 || logCode == 17103)
									 && result.getConnectionMode() == ConnectionMode.USER_CONN
									 || !isClientInitiatedConnection())) {
							autoConnectManager.recordConnectionEvent(network, RankAction.DEMOTE);
					}
					// This login result is forwarded as a GisAuthNotification on message 7, the
					// same path onAuthNotification uses for every code except this one.
					if(17100 == logCode) {
						Message gisMessage = Message.obtain(handler2,
																7,
																new GisAuthNotification(logCode));
						handler2.sendMessage(gisMessage);
					     
					}
				}
				else {
					ret = false;
				}
			} else if (eventClass.equals(WifiKeyRequiredEvent.class) 
					|| eventClass.equals(WifiKeyInvalidEvent.class)
					|| eventClass.equals(LinkLocalEvent.class)){

			}
			else if (eventClass.equals(IPAcquiredEvent.class)) {

				//Clear the RTN accumulator when a new connection is started
				RtnAccumulator.getInstance().clearRTNAccumulator();

				OmLog.info(TAG, "RECEIVED_IP: ", wifiSM.getDhcpInfo(), " SSID: ",
							wifiSM.getConnectionInfo().getSSID(), " AccessType: " , getActiveAccessType());
			} else

				if (eventClass.equals(TestAmIOnEvent.class)) {

					ret = handleTestAmIOn((TestAmIOnEvent) event);
				} else

					if (eventClass.equals(AmIOnFailureEvent.class)) {

					} else if(eventClass.equals(PreAuthEvent.class)) {
						PreAuthEvent preAuthEvent = (PreAuthEvent)event;
						// Preauth always asks for credentials with true, unlike proceedConnection,
						// which passes true only for OCR networks.
						Credentials creds = credentialStore.getCredentials(true);
						preAuthEvent.setCredentials(creds);
					// Login
					} else if(eventClass.equals(WalledGardenEvent.class)) {
						OmLog.info(TAG, "current network in associated, posssibly no internet");

					} else if (eventClass.equals(LoginEvent.class)) {

						LoginEvent loginEvent = (LoginEvent) event;
						// Expects an AmIOnListEvent payload; the event then carries the current
						// mode and the configured AmIOn URL list.
						WifiNetwork network = (WifiNetwork) ((AmIOnListEvent)loginEvent.getPayload()).getNetwork();
						loginEvent.setConnectionMode(this.connectMode);
						Config config = Config.getInstance(context);
						loginEvent.setAmIOnList(config.getAmIOnList());
						ProviderType providerType = network.getAccessType();
						// Only FHIS logins get a NetworkState built from the FHIS database and the
						// network's BSSID and SSID.
						if(providerType.equals(ProviderType.FHIS)) {
							NetworkState data = new NetworkState();
							data.setFhisNetwork(Config.getInstance(context).getFhisDB());
							data.setBssid(network.getBSSID());
							data.setSsid(network.getSSID());
							
							loginEvent.setFhisData(data);
						}

					}else if (eventClass.equals(LoginSuccessEvent.class)) {

						LoginSuccessEvent ev = (LoginSuccessEvent) event;
						LoginResultEvent bLoginDoneEvent = (LoginResultEvent)ev.getPayload();
						int result = bLoginDoneEvent.getLoginResult();
						// Every login result except 18050 triggers another registrar call.
						if(result != 18050) {
							registerIxvirio();
						}


					}  else if (eventClass.equals(LogoutEvent.class)
							|| eventClass.equals(LogoutCompleteEvent.class)) {

					} else if (eventClass.equals(LinkDisconnectedEvent.class)) {
						// Turns the link-level disconnect into a WifiDisconnectedEvent, which the
						// wildcard transition takes to disconnectedState.
						WifiLinkPayload payload = (WifiLinkPayload) ((LinkDisconnectedEvent)event).getPayload();
						WifiNetwork network = payload.getWifiNetwork();
						WifiDisconnectedEvent disconnectedEvent = new WifiDisconnectedEvent(network, connectMode);
						disconnectedEvent.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
						super.postEvent(disconnectedEvent);
					} else if(eventClass.equals(WifiConnectedEvent.class)) {

					} else if (eventClass.equals(WifiDisconnectingEvent.class)) {
						// Rejected unless wifiSM still reports a connected or connecting link.
						if (!wifiSM.isConnectedOrConnecting()) {
							// not a valid disconnect event
							ret = false;
							OmLog.info(TAG, "no active connection found to disconnect");
						}
					} else if(eventClass.equals(WifiDisconnectedEvent.class)) {
						WifiDisconnectedEvent evt = (WifiDisconnectedEvent) event;
						
						// Visibility tracking is reset only for a well-formed payload.
						if(evt.getPayload() instanceof LastConnectionModeEvent) {
							appVisibilityHandler.resetAppVisibility();
							appVisibilityHandler.removeListener();
						} else {
							ret=false;
						}

						// Stamped even when the event is rejected.
						ConnectionAccumulatorHelper.getInstance().setDisconnectEndTime();
						
					} else if(eventClass.equals(DisconnectRequestEvent.class)) {
						//Disconnect requests are ignored while idle or on MDS
						State sta = super.getCurrentState();
						if(sta == this.initialState3 || sta == this.mdsConnectedState)
							ret = false;
					} 
					else if(eventClass.equals(MdsConnectedEvent.class)) {
						MdsConnectedEvent evt = (MdsConnectedEvent) event;
						OmLog.info(TAG, "MDS connected");
						// The MDS session swaps in the MDS_CONNECTION_REQUEST accumulator in place
						// of the one it was posted with.
						evt.setAccumulator(ConnectionAccumulatorHelper.getInstance().
								getAccumulator(AccumulatorType.MDS_CONNECTION_REQUEST));	
					}
					else if(eventClass.equals(MdsDisconnectedEvent.class)) {
					}
					else if (eventClass.equals(DisconnectDoneEvent.class)) {
						if(event.getPayload() instanceof LastConnectionModeEvent) {
							LastConnectionModeEvent payload1 = (LastConnectionModeEvent) event.getPayload();
							// The mode is restored only when the last connection was a Wi-Fi
							// network.
							if(payload1.getNetwork() instanceof WifiNetwork) {
								connectMode = payload1.getLastConnectionMode();
							}
						}
					} else {
						// Catches classes with no branch above, such as the LinkDisconnectingEvent
						// that onWifiNotification posts.
						ret = false;
					}
			}
		return ret;
	} // onEvent

	/**
	 * Converts each OS link event into a status broadcast and at most one posted machine event. It
	 * works on the NetworkService record for the SSID and security, so the BSSID, signal and
	 * status updates land on the shared object rather than on the payload copy.
	 */
	@Override
	public final void onWifiNotification(WifiLinkEvent evt) {
		WifiNetwork wifi = ((WifiLinkPayload)evt.getPayload()).getWifiNetwork();
		StateMachineEvent event = null;
		ConnectionStatus state = ConnectionStatus.DISCONNECTED;
		
		OmLog.info(TAG, "received Wifi event: ", evt.getName(), " network: ", wifi.ssid);
		
		WifiNetwork network = NetworkService.getInstance().getNetwork(wifi.ssid, wifi.security);
		
		//Ignore a missing or all-zero BSSID
		if(wifi.bssid!=null && wifi.bssid.length()>0 && !(wifi.bssid.equals("00:00:00:00:00:00"))) {
			network.setBssid(wifi.bssid);
		}
		
		int signal = wifi.signal;
		// Readings at or below -99 leave the stored signal unchanged; for example -100 is ignored.
		if (signal > -99) {
			network.setSignal(signal);
		}
		
		CompositeAccumulator connectAccumulator = ConnectionAccumulatorHelper.getInstance().getActiveAccumulator();
		// With no active accumulator, or an unset mode, a new accumulator is made. An unset mode
		// also means a connection this manager did not start: it becomes OS_CONN, the old
		// accumulator is serialized and the roaming alert and visibility are reset.
		if(connectAccumulator == null || connectMode == ConnectionMode.UNINITIALIZED) {
			
			if(connectMode == ConnectionMode.UNINITIALIZED) {
				OmLog.info(TAG, "Possible inherited connection to: ", network.ssid);
				//For inherited connection set connection mode to OS_CONN
				connectMode = ConnectionMode.OS_CONN;
				AccumulatorRegistry.getInstance().serializeAccumulator(connectAccumulator);
				network.setRoamingAlertShown(false);
				setAppVisibilityDuringConnection(network, ConnectionMode.OS_CONN);
			}

			connectAccumulator=new CompositeAccumulator("ConnectionInfo");
			ConnectionAccumulatorHelper.getInstance().setActiveAccumulator(connectAccumulator);
		}
		// Each accumulator gets its NetworkInfo child once; reportOnNetResult later reads the
		// access point MAC from it.
		if(!connectAccumulator.hasChildAccumulator("NetworkInfo")) {
			OmLog.info(TAG, "Network Info accumulator not found, creating one..");
			ConnectionAccumulatorHelper.getInstance().setConnectionInfo(network, connectMode, context, connectAccumulator);
		}

		OmLog.debug(TAG, "fetched from NetworkService: ", network.ssid);
		
		// Both initiated and connecting link events become LinkConnectingEvent. Key-required only
		// broadcasts a status. Authenticating leaves state DISCONNECTED and event null, so it
		// neither broadcasts nor posts.
		if (evt instanceof LinkInitiatedEvent) {
			state = ConnectionStatus.LINK_CONNECTING;
			event = new LinkConnectingEvent(network);
		} else if (evt instanceof LinkConnectingEvent) {
			state = ConnectionStatus.LINK_CONNECTING;
			event = new LinkConnectingEvent(network);
		} else if (evt instanceof ObtainIPAddrEvent) {
			OmLog.info(TAG, "Obtaining IP: ", network.ssid);
			state = ConnectionStatus.OBTAINING_IP;
			event = new ObtainIPAddrEvent(network);
		} else if (evt instanceof LinkIPFailedEvent) {
			OmLog.info(TAG, "IP acquisition failed for network: ", network.ssid);
			state  = ConnectionStatus.IP_CONFIG_FAILED;
			event = new ConnectionFailedEvent(ConnectionError.FAILED_TO_OBTAIN_IP,
																	connectMode,
																	network);
		} else if ((evt instanceof LinkAssociationFailedEvent)) {
			OmLog.info(TAG, "Association failed: ", network.ssid);
			state =ConnectionStatus.ASSOCIATION_FAILED;
			event = new ConnectionFailedEvent(ConnectionError.ASSOCIATION_FAILED, connectMode,	network);
		} else if (evt instanceof LinkConnectedEvent) {
			state = ConnectionStatus.LINK_CONNECTED;
			String ipAddr = wifiSM.getIpAddress();
			DhcpInfo2 dhcpInfo = wifiSM.getDhcpInfo();
			event = new IPAcquiredEvent(connectMode, network, ipAddr, dhcpInfo);
		} else if (evt instanceof WifiKeyRequiredEvent) {
			state = ConnectionStatus.WIFI_KEY_REQUIRED;
		} else if (evt instanceof WifiKeyInvalidEvent) {
			OmLog.info(TAG, "Association failed (******): ", network.ssid);
			state = ConnectionStatus.WIFI_KEY_INVALID;
			event = new ConnectionFailedEvent(ConnectionError.WIFI_KEY_INVALID, connectMode, network);
		} else if (evt instanceof LinkAuthenticatingEvent) {
			//this event is ignored
		} else if (evt instanceof LinkAuthenticationFailed) {
			state = ConnectionStatus.LOGIN_FAILED;
			event = new ConnectionFailedEvent(ConnectionError.EAP_AUTHENTICATION_FAILURE, connectMode, network);
		} else if(evt instanceof LinkDisconnectingEvent){
			OmLog.info(TAG, "disassociating: ", network.ssid);
			state=ConnectionStatus.DISCONNECTING;
			event = new LinkDisconnectingEvent(network);
		} else if (evt instanceof LinkDisconnectedEvent) {
			OmLog.info(TAG, "disassociated: ", network.ssid);
			event = new LinkDisconnectedEvent(network);
		}
		
		
		// Failure statuses are not broadcast here, and DISCONNECTED doubles as the no-broadcast
		// default, so a link disconnect broadcasts nothing from this method.
		if (state != ConnectionStatus.DISCONNECTED
			&& state != ConnectionStatus.IP_CONFIG_FAILED
			&& state != ConnectionStatus.ASSOCIATION_FAILED
			&& state != ConnectionStatus.WIFI_KEY_INVALID
			&& state != ConnectionStatus.LOGIN_FAILED) {
				network.setConnectionStatus(state);
				broadcastConnectionState(state, network);
		}
	
		if (event != null) {
			// Every posted event carries the accumulator chosen above.
			event.setAccumulator(connectAccumulator);
			super.postEvent(event);
			
		}
	} // onWifiNotification
	
	/**
	 * Refuses for an empty SSID or for a secured network that is not a directory network. Example:
	 * an open non-directory network or a secured directory network gives true.
	 */
	public final boolean removeNetworkConfigAllowed(WifiNetwork wifiNetwork) {
		boolean retVal = true;
		if(StringUtils.isNullOrEmpty(wifiNetwork.ssid) 
					|| (!wifiNetwork.isDirectoryNetwork() && wifiNetwork.hasSecurity())) {
			retVal = false;	
		} else {
			OmLog.info(TAG, "removeNetworkConfigAllowed returns true");
		}
		return retVal;
	}

	/**
	 * For each OS-configured network, looks up its Open record in the network-list cache. It
	 * deletes the configuration when the first record's source is DIRECTORY and its SSID is not
	 * the one currently connected or connecting.
	 */
	public final void removeiPassEntries() {
		List<WifiConfiguration> configs = wifiSM.getConfiguredAccessPts();
		WifiNetworkList list=null;
		IpassNwListCache nwListCache = IpassNwListCache.getInstance(context);
		String connectedSsid = (wifiSM.isConnectedOrConnecting()) ? wifiSM.getConnectionInfo().getSSID() : "";

		if (null != configs) {
			OmLog.info(TAG, "removing stale Wifi network entries");
			for (WifiConfiguration config : configs) {
				if(config == null) {
					OmLog.info(TAG, "No valid Wifi configuration found");
					break;
				}
				// WifiConfiguration.SSID holds text SSIDs in double quotes, so they are stripped
				// before the cache lookup.
				String ssid = WifiNetwork.stripSsidQuotes(config.SSID); 
				list = nwListCache.getNetworkRecord(ssid, "Open");

				if(list != null && ((za.sollaRex.OpenMobile.config.WifiNetwork) list.get(0)).getSource() == NetworkSource.DIRECTORY
						&& !((za.sollaRex.OpenMobile.config.WifiNetwork) list.get(0)).getSsid().equals(connectedSsid)) {

					OmLog.info(TAG, String.format("flushing : %s (%d)", config.SSID, Integer.valueOf(config.networkId)));
					wifiSM.delete(config.networkId);
				}
			}
		}
	} // removeiPassEntries

	public final void resetPollTime() {
		OmLog.info(TAG, "resetPollTime");
		// Only a CaptchaAuthenticator for the active access type has its timeout reset; other
		// types are left as they are.
		Authenticator auth = AuthenticatorFactory.getAuthenticator(getActiveAccessType());
		if(null != auth && auth instanceof CaptchaAuthenticator) {
			((CaptchaAuthenticator)auth).resetCaptchaTimeOut();
		}
	}

	/**
	 * Checks only the state, AmIOn failed or walled garden, and both have a TestAmIOnEvent
	 * transition to the AmIOn check state. A retry starts a new session id, counts as a user
	 * connection, resets the network's auth record iteration and runs the AmIOn test under the
	 * AMION_RETRY accumulator.
	 */
	public final void retryConnection() {

		//can retry connection
		if(isAmIOnFailed() || isWifiRequiresLogin()) {
			WifiNetwork connectedNw = NetworkService.getInstance().getActiveNetwork();
			ArrayList urlList = Config.getInstance(context).getAmIOnList();
			CompositeAccumulator connectionAccumulator = ConnectionAccumulatorHelper
					.getInstance().getAccumulator(
							AccumulatorType.AMION_RETRY);
			incrementSessionId();
			connectMode = ConnectionMode.USER_CONN;
			setAppVisibilityDuringConnection(connectedNw, connectMode);
			connectedNw.resetAuthRecordIteration();
			TestAmIOnEvent amIOnEvent = new TestAmIOnEvent(urlList, connectMode, connectedNw, true);
			amIOnEvent.setAccumulator(connectionAccumulator);
			super.postEvent(amIOnEvent);
			
		} else { //cannot retry connection
			OmLog.error(TAG, "Cannot retry connection in " + getCurrentState());
		}
	}

	public final void setAppVisibilityDuringConnection(WifiNetwork connectedNw,ConnectionMode mode) {
		// Visibility tracking is set only for networks that support assessment.
		if(!connectedNw.isAssessSupported()) {
			OmLog.info(TAG, "INR Params not required to be set.return");
		} else {
			appVisibilityHandler.setAppVisibilityDuringConnection(connectedNw, mode);
		}
	}
	
	public final void startCookieSync(Context context) {
		getCookieSyncManager(context).startSync();
	}

	public final void stopCookieSync(Context context) {
		getCookieSyncManager(context).stopSync();
	}

	@Override
	public final String toString() {		
		// Dereferences connectingNetwork, so it relies on the placeholder set at the end of
		// getInstance.
		return new StringBuilder().append("### ConnectionMgr\n")
				.append("mConnectingNetwork=").append(connectingNetwork).append("\n")
				.append("AccessType=").append(connectingNetwork.getAccessType()).append("\n")
				.append("mNaiString= \n")
				.append(wifiSM != null ? wifiSM.toString() : "mWiFiManager==null\n")
				.append(autoConnectManager != null ? autoConnectManager.toString() : "mACM==null\n")
				.append("LazyFlushList: ").append(lazyFlushList.toString()).append("\n").toString();
	} // toString

	public final void unregisterCallback() {
		this.statusCallback = null;

	}
	
	public final boolean updateNetworkKey(WifiNetwork wifiNw) {
		OmLog.info(TAG, "updateNetworkKey for network: " + wifiNw.ssid);
		return wifiSM.updateKey(wifiNw);
	}

	private ConnectionManager() {
		// The same name is passed for both base-class arguments.
		super("OM.ConnectionManagerSM", "OM.ConnectionManagerSM");
		OmLog.info(TAG, String.format("constructor %d", Integer
					.valueOf(this.hashCode())));
	} // ConnectionManager
	
	

} // ConnectionManager
