package za.sollaRex.OpenMobile.conn;

import android.content.Context;
import android.os.PowerManager;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Update.AuthorizationManager;
import za.sollaRex.OpenMobile.Update.AuthorizationResult;
import za.sollaRex.OpenMobile.Util.CredentialHelper;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.CredentialType;

/**
 * Ranks scanned networks and starts an automatic connection to the best
 * candidate when auto-connect or forced auto-connect applies.
 */

public final class AutoConnectManager
{
	/**
	 * Time since the last scan after which turning the screen on enables forced auto connect
	 */
	private long maxInterscanInterval;
	
	private boolean screenOnForcedAutoConnect;
	
	private TypedListener accountChangeListener;

	static String TAG = "OM.AutoConnectMgr";
	boolean autoConnectScreenOn = false;
	boolean forcedAutoConnect = false;
	boolean dirAutoConnectDefined;
	boolean dirAutoConnectEnabled;
	long lastScanTime = System.currentTimeMillis();
	boolean autoAssignedCredentials;
	boolean credentialsSet;
	Context context;
	AutoConnectHistory ranker;
	ConnectionManager connectionManager;
	boolean running = true;
	
	ScreenStateTracker screenMonitor;


	public AutoConnectManager(Context context, ConnectionManager connMgr)
	{
		this.context = context;
		int relocationInterval = context.getResources().getInteger(R.integer.relocation_interval) * 1000;
		int suspendInterval = context.getResources().getInteger(R.integer.suspend_interval) * 1000;
		int fac_rssi = context.getResources().getInteger(R.integer.min_fac_signal_level);
		int ac_rssi = context.getResources().getInteger(R.integer.min_ac_signal_level);
		int fac_dwell_ms = context.getResources().getInteger(R.integer.min_fac_dwell) * 1000;
		int ac_dwell_ms = context.getResources().getInteger(R.integer.min_ac_dwell) * 1000;

		connectionManager = connMgr;
		ranker = new AutoConnectHistory(this, relocationInterval, suspendInterval, ac_rssi, ac_dwell_ms, fac_rssi, fac_dwell_ms);

		screenMonitor = new ScreenStateTracker(this);
		
		maxInterscanInterval = context.getResources().getInteger(R.integer.max_interscan_interval) * 1000;
	}

	/**
	 * Ranks the scanned networks and, if auto connect or forced auto connect
	 * applies, connects to the best candidate.
	 * @param networks the networks found by the last scan
	 */
	final synchronized void scanResultsAvailable(List networks)
	{
		boolean connected = false;
		boolean autoConnectEnabled = Config.getInstance(context).isAutoConnect();
		autoConnectScreenOn = false;
		forcedAutoConnect = false;
		ranker.onScanResultAvailable(networks);
		if (connectionManager.isWifiConnectedOrConnecting() || connectionManager.isPreConnectPhase())
			connected = true;

		if (screenMonitor.isScreenOn() && autoConnectEnabled && !connected)
			autoConnectScreenOn = true;
		else if ((screenMonitor.isDark() || !autoConnectEnabled && screenMonitor.isScreenOn() && screenOnForcedAutoConnect) && !connected)
			forcedAutoConnect = true;

		if (autoConnectScreenOn || forcedAutoConnect)
		{
			dirAutoConnectEnabled = false;
			dirAutoConnectDefined = false;
			WifiNetwork best = null;
			for (WifiNetwork network : (List<WifiNetwork>) networks)
			{
				if (ranker.isAutoConnectable(network, forcedAutoConnect))
				{
					if (!forcedAutoConnect && Config.getInstance(context).isDirAutoConnectDefined(network))
					{
						dirAutoConnectDefined = true;
						if (Config.getInstance(context).isAutoConnectEnabledinDir(network))
						{
							dirAutoConnectEnabled = true;
							ranker.rankNetwork(network);
							if (isBetterCandidate(network, best))
								best = network;
						}
					}
					else
					{
						ranker.rankNetwork(network);
						if (isBetterCandidate(network, best))
							best = network;
					}
					OmLog.info(TAG, String.format("candidate: %s rank=%d priority=%d sig=%d ", network.ssid,
							network.getRank(), network.networkRecord.getPriority(), network.signal));
				}
			}

			if (best != null)
			{
				if (autoConnectScreenOn)
					OmLog.info(TAG, "autoconnect mode: user-enabled");
				else
					OmLog.info(TAG, "autoconnect mode: offload");

				if (!running)
				{
					OmLog.debug(TAG, "not auto connecting (paused)");
				}
				else if (AuthorizationManager.getInstance().getAuthorizationResult() == AuthorizationResult.Rejected)
				{
					OmLog.debug(TAG, "authorization failed, no autoconnect");
				}
				else
				{
					OmLog.info(TAG, String.format("initiating auto-connect to %s rank=%d", best, best.getRank()));
					ConnectionMode mode = ConnectionMode.AUTO_CONN;
					if (autoConnectScreenOn)
						mode = ConnectionMode.AUTO_CONN;
					else if (forcedAutoConnect)
						mode = ConnectionMode.FORCED_CONN;
					else
						OmLog.debug(TAG, "Something is wrong, mAutoConnect and mForcedAutoConnect are false and still going for auto-connect");

					boolean accountSaveEnabled = ApplicationPrefs.getInstance(context).isAccountSettingsEnabled();
					if (!autoAssignedCredentials && !UserPrefs.getInstance(context).getRememberpwd() && accountSaveEnabled)
					{
						OmLog.info(TAG, "password save diabled");
						credentialsSet = false;
					}
					connectionManager.initiateConnection(mode, best);
				}

				String userPref = UserPrefs.getInstance(context).autoConnectPrefExists()
						? String.valueOf(UserPrefs.getInstance(context).isAutoconnect()) : "no user prev set";
				String eligible = dirAutoConnectDefined ? String.valueOf(dirAutoConnectEnabled) : "no auto connect eligible param set";
				boolean adminControlled = Config.getInstance(context).isAdminControlledAutoConnect();
				boolean dirAutoConnect = Config.getInstance(context).isDirAutoConnectEnabled();
				OmLog.info(TAG, "ssid=" + best.ssid + ", admin controlled=" + adminControlled + ", dir ac="
						+ dirAutoConnect + ", user pref=" + userPref + ", forced=" + forcedAutoConnect + ", eligible=" + eligible);
			}
		}
		lastScanTime = System.currentTimeMillis();
	}

	/**
	 * Responds to screen events by updating the screen state tracker. Sets or clears the forced auto connect
	 * flag for interscan intervals exceeding the maximum threshold.
	 * @param screenOn whether the screen is on
	 */
	final void handleScreenState(boolean screenOn)
	{
		screenMonitor.onScreenStateChanged(screenOn);

		if (screenOn)
		{
			long scanInterval = System.currentTimeMillis() - lastScanTime;
			screenOnForcedAutoConnect = scanInterval > maxInterscanInterval;
			
			OmLog.info(TAG, "ScreenOnForcedAutoConnect: ", screenOnForcedAutoConnect  ? "enabled" : "disabled");
		}
	}
	
	/**
	 * Returns an indication of whether a network is a better auto connect candidate 
	 * than the current best one. Only networks ranked above 1 qualify; they are compared
	 * by rank, then by priority (lower value wins), then by signal strength.
	 * @param candidate the network to check
	 * @param best the current best network, or null
	 * @return TRUE if the candidate is better, FALSE otherwise.
	 */
	static boolean isBetterCandidate(WifiNetwork candidate, WifiNetwork best)
	{	
		if (candidate.getRank() > 1)
		{
			
			return	best == null ||
					candidate.getRank() > best.getRank() ||
					candidate.getRank() == best.getRank() && candidate.networkRecord.getPriority() < best.networkRecord.getPriority() ||
					candidate.getRank() == best.getRank() && candidate.networkRecord.getPriority() == best.networkRecord.getPriority() && candidate.signal > best.signal;
		}
		
		return false;
	}
	
	/**
	 * this function notify the AutoConnect Mgr that the connection manager
	 * disconnected
	 */
	public void disconnected()
	{
		OmLog.info(TAG, "disconnected from auto connect and the connection mode now is "
			+ ConnectionManager.getInstance(context).getConnectMode());
		forcedAutoConnect = false;

		autoConnectScreenOn = false;
	}

	/**
	 * Initializes the auto connect manager, registers for required events 
	 * and initializes parameters.
	 */
	public void initialize()
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (powerManager != null)
		{
			boolean screenOn = powerManager.isScreenOn();
			
			// force processing of the current screen state
			handleScreenState(screenOn);
		}
		
		ServiceLocator.getEventCenter().subscribe(OMScreenEvent.class, new ScreenStateListener(this));
		ServiceLocator.getEventCenter().subscribe(OMAvailableNetworksEvent.class, new ScanResultListener(this, (byte) 0));
		ServiceLocator.getEventCenter().subscribe(OMWiFiStateChangeEvent.class, new WifiStateChangeListener(this));
		accountChangeListener = new AccountChangeListener(this, CustomEvent.class);
		EventManager.getInstance().attachListener(accountChangeListener);
		
		// clear saved password
		boolean accountSaveEnabled = ApplicationPrefs.getInstance(context).isAccountSettingsEnabled();
		autoAssignedCredentials = UserPrefs.getInstance(context).getCredType() == CredentialType.AUTO_ASSIGNED;
			
		if (!autoAssignedCredentials)
			if (!UserPrefs.getInstance(context).getRememberpwd() && accountSaveEnabled) 
				UserPrefs.getInstance(context).clearPassword();
		
		// get current credential status
		credentialsSet = CredentialHelper.areCredentialsSet(context);
	}
	
	/**
	 * Notifies the auto connect manager that wifi has been turned on/off.
	 * Flushes all ranks and timers.
	 * @param enabled TRUE if WiFi was turned on; FALSE if turned off.
	 */
	public void onWifiStateChange(boolean enabled)
	{
		if (enabled)
			ranker.flush();
	}

	/**
	 * Pauses auto connect until resumeAutoConnect is called.
	 */
	public void pauseAutoConnect()
	{
		running = false;
	}

	public void recordConnectionEvent(WifiNetwork network, RankAction action)
	{
		ranker.recordConnectionEvent(network, action);

	}

	public void resumeAutoConnect()
	{
		running = true;
	}

	@Override
	public String toString()
	{
		return ranker.toString() + String.format("mScreenOnForcedAutoConnect=%s\n", screenOnForcedAutoConnect);
	}
}
