/*
 * Wraps Android's WifiManager to add, enable, prioritise and remove saved Wi‑Fi configurations,
 * and turns platform Wi‑Fi events into link events for one WifiLinkListener. connect() cancels any
 * pending timeout, copies the target network into currentAccessPoint, finds or adds a
 * configuration, raises its priority, enables it exclusively, starts a connect timeout and
 * dispatches LinkInitiatedEvent. After initialize() subscribes listeners with EventCenter,
 * onSupplicantStateChanged takes supplicant states, calls refreshConnectionInfo to follow the SSID
 * actually connected, and dispatches connecting, authenticating, key-invalid or
 * authentication-failed events. currentAccessPoint, lastSupplicantState, linkState and the timeout
 * handler are shared state between connect() and these event paths.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticatingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticationFailed;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkInitiatedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyInvalidEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiKeyRequiredEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.WifiLinkEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiNetworkChangedEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiSupplicantStateEvent;
import za.sollaRex.OpenMobile.security.LinkState;
import za.sollaRex.OpenMobile.security.SupplicantState2;

public final class WifiLinkManager
{
    /**
     * Set false here; isAssociated() reports true if this flag or WifiUtil.isConnected() is true.
     */
    boolean associated;
    /**
     * Cleared by startConnectTimeout each time a connect timeout is armed.
     */
    boolean reconnecting;

    WifiManager wifiManager;
    /**
     * EventCenter singleton, used only by initialize() to subscribe the three Wi‑Fi listeners.
     */
    private EventCenter settings;

    /**
     * Network being tracked. It starts as an empty-SSID placeholder, is replaced by a clone in
     * connect() and by a new WifiNetwork in refreshConnectionInfo when the connected SSID changes;
     * dispatched events carry clone() results, not this object.
     */
    WifiNetwork currentAccessPoint;
    /**
     * Reset to LINK_IDLE by connect() and on an SSID change; here it is only printed by
     * toString().
     */
    LinkState linkState = LinkState.LINK_IDLE;
    /**
     * Previous supplicant state, kept so a DISCONNECTED that directly follows FOUR_WAY_HANDSHAKE
     * can be told apart from other disconnects.
     */
    private SupplicantState2 lastSupplicantState = SupplicantState2.UNINITIALIZED;
    /**
     * Only read by toString(); 4 equals WifiManager.WIFI_STATE_UNKNOWN, so it prints as
     * WIFI_STATE_UNKNOWN.
     */
    int wifiState = 4;

    /**
     * Both lock managers stay null until initialize() creates them with 1 and 2.
     */
    public WifiLockManager listenerPrimary;
    public WifiLockManager listenerSecondary;

    Context context;
    /**
     * Configuration of the current connect attempt; connect() sets it before updateConfigPriority,
     * which writes the updated networkId and priority back into it.
     */
    private WifiConfiguration activeConfig;
    private WifiLinkListener linkListener;
    private WifiStateChangeListener stateChangeReceiver;
    private NetworkStateListener networkChangeReceiver;
    private SupplicantStateListener supplicantReceiver;

    private List pendingEvents;

    private final int flags = 0;
    /**
     * Message what=2 is the connect timeout: startConnectTimeout posts it, cancelConnectTimeout
     * removes it.
     */
    private Handler timeoutHandler = new LinkTimeoutHandler(this);
    /**
     * Zero until connect() runs; isConnectedOrConnecting reports "connecting" for 10 seconds after
     * this time.
     */
    private long connectStartTime = 0;

    /**
     * The constructor only builds objects; no Wi‑Fi events are received until initialize()
     * subscribes the listeners.
     */
    public WifiLinkManager (Context context, WifiLinkListener linkListener)
    {
        pendingEvents = new ArrayList();
        associated = false;
        reconnecting = false;

        final String TAG = "OM.WifiManager";

        OmLog.i(TAG, String.format("constructor %d", hashCode()));

        this.context = context;
        this.linkListener = linkListener;

        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        // Empty SSID placeholder, so ASSOCIATING dispatches nothing and the first
        // refreshConnectionInfo treats the connection as new without sending a
        // LinkDisconnectedEvent.
        currentAccessPoint = new WifiNetwork("", "", "", 0, 0.0);
        settings = EventCenter.getInstance();
        stateChangeReceiver = new WifiStateChangeListener(this);
        networkChangeReceiver = new NetworkStateListener(this);
        supplicantReceiver = new SupplicantStateListener(this);
    }

    /**
     * @param configId the networkID of the config you want to find
     * @return The configuration or null if not found
     */
    private WifiConfiguration findConfigById (int configId)
    {
        // getConfiguredNetworks can return null, hence the null check; a null list or no match
        // yields null.
        List<WifiConfiguration> list = wifiManager
                .getConfiguredNetworks();
        if (list != null)
        {
            Iterator<WifiConfiguration> i = list.iterator();
            // Linear scan; the first configuration with the given networkId wins.
            while (i.hasNext())
            {
                WifiConfiguration c = i.next();
                if (c.networkId == configId)
                    return c;
            }
        }

        return null;
    }

    /**
     * Handles flags for configuration persistence
     *
     * @param accessPoint
     * @param flags bit 1: enable the network, bit 2: save the configuration
     * @return the added configuration or null on failure
     */
    private WifiConfiguration addConfiguration(WifiNetwork accessPoint, int flags, Credentials concreteCredentials)
    {
        // A fresh configuration is filled from the network and credentials, then registered with
        // addNetwork.
        WifiConfiguration config = new WifiConfiguration();
        accessPoint.updateWifiConfiguration(config, concreteCredentials);

        // Debug builds log the configuration with the password visible; other builds log it
        // masked.
        if (App.isDebugBuild(context))
        {
            OmLog.i("OM.WifiManager", "addConfiguration:Updated Configuration " + configToStringMasked(config,accessPoint,concreteCredentials, true));
        }
        else
            OmLog.i("OM.WifiManager", "addConfiguration:Updated Configuration " + configToStringMasked(config, accessPoint, concreteCredentials, false));

        // A valid network ID > -1 is >= 0
        int id = wifiManager.addNetwork(config);
        // addNetwork reports failure as -1; any other value is the new networkId.
        if (id != -1)
        {
            // The id is stored in both the configuration and the network so the following
            // enableNetwork targets the new entry.
            config.networkId = id;

            OmLog.i("OM.WifiManager", "addConfiguration:Network Id from addNetwork " + config.networkId);

            accessPoint.setNetworkId(id);
            accessPoint.setConfigured(true);

            // Example: connect() passes 0, so neither enabling nor saving happens here; updatekey
            // passes 1, which enables without disabling others and leaves saving to updatekey
            // itself.
            if ((flags & 1) != 0)
            {
                if (!enableNetwork(accessPoint, false))
                {
                    return null;
                }
            }

            if ((flags & 2) != 0)
            {
                // A failed save returns null even though addNetwork already added the network.
                if (!wifiManager.saveConfiguration())
                {
                    return null;
                }
            }

            OmLog.i("OM.WifiManager", "addConfiguration:Returned config " + configToStringMasked(config, accessPoint, concreteCredentials, App.isDebugBuild(context)));

            return config;
        }
        else
        {
            return null;
        }
    }

    private String configToStringMasked (WifiConfiguration config, WifiNetwork accessPt, Credentials concreteCredentials, boolean showPassword)
    {
        String confStr = "";
        StringBuilder passwordMasked= new StringBuilder();

        App.omAssert(context, config != null, "Config is NULL");
        App.omAssert(context, accessPt != null, "AccessPt is NULL");

        // The platform's toString() is the base text; only the password inside it may be replaced.
        confStr = config.toString();

        //if not 802.1X network, return WifiConfig String AS IS.
        if (accessPt.networkRecord!=null && !accessPt.networkRecord.is8021X()) {
            OmLog.i("OM.WifiManager", "wifiConfigToString(): Not an 802.1x network. Returning WifiConfiguration.toString() AS IS");
            return confStr;
        }

        // Null credentials give an empty password, which leaves the text unchanged.
        String pwd = (concreteCredentials !=null)?concreteCredentials.getPassword():"";

        // Make '*' of same length as password
        for (int count = 0; count < pwd.length(); count++)
        {
            passwordMasked.append('*');
        }

        // Example: password "abc" becomes "***", and String.replace swaps every occurrence of
        // "abc" in the text.
        if (showPassword==false && pwd.length()>0) {
            OmLog.i("OM.WifiManager", "wifiConfigToString(): Modifying WifiConfiguration.toString() for 802.1x");
            confStr = confStr.replace(pwd, passwordMasked.toString());
        }

        return confStr;
    }

    /**
     * This should be called any time we are attempting a connect.
     * Upon any disconnection or failure status change this callback should be cancelled
     */
    private void startConnectTimeout(WifiNetwork net)
    {
        // Cancelling first keeps at most one timeout message pending.
        cancelConnectTimeout();
        // Directory-sourced 802.1X networks get 60 seconds; every other network gets 30.
        if(net.networkRecord != null && net.networkRecord.getSource() == NetworkSource.DIRECTORY&&net.networkRecord.is8021X())
        {
            timeoutHandler.sendEmptyMessageDelayed(2, 60 * 1000);
        }
        else
        {
            timeoutHandler.sendEmptyMessageDelayed(2, 30 * 1000); // 30 seconds
        }
        reconnecting = false;
    }

    /**
     * Removes the given configuration and saves the configuration list.
     *
     * @return true if both the removal and the save succeeded
     */
    private boolean removeConfiguration(WifiConfiguration config)
    {
        boolean removedNetwork = false;
        boolean savedConfig = false;
        String TAG = "OM.WifiManager";

        if (config != null)
        {
            OmLog.i(TAG, String.format("disconnect WiFiNetwork %s (%d)", config.SSID, config.networkId));
            // saveConfiguration runs even when removeNetwork failed; true is returned only if both
            // succeed, and a null config returns false without any call.
            removedNetwork = wifiManager.removeNetwork(config.networkId);
            OmLog.i(TAG, String.format(
                    "disconnect WiFiNetwork: removeNetwork returned %b %s (%d)", removedNetwork, config.SSID, config.networkId));
            savedConfig = wifiManager.saveConfiguration();
            OmLog.i(TAG,
                    String.format("disconnect WiFiNetwork: saveConfiguration returned %b",savedConfig));

            if (removedNetwork && savedConfig)
                return true;
        }

        return false;
    }

    /**
     * This method will enable a specified network configuration
     *
     * @param accessPointToEnable
     * @param disableOthers Should we disable other configuration?
     * @return
     */
    private boolean enableNetwork(WifiNetwork accessPointToEnable,boolean disableOthers)
    {
        OmLog.i("OM.WifiManager", "NEtwork Id" + accessPointToEnable.networkId);
        // With disableOthers true the platform enables this configuration and disables all others;
        // with false, others keep their state.
        return wifiManager.enableNetwork(accessPointToEnable.networkId, disableOthers);
    }

    /**
     * @param network NetworkSpec of a configuration
     * @return The matching configuration
     */
    private WifiConfiguration findMatchingConfig(WifiNetwork network)
    {
        List<WifiConfiguration> configs = getConfiguredAccessPt();
        WifiConfiguration config = null;
        int index;
        // Scans from the end of the list, so when several configurations match, the last one in
        // platform order is returned.
        for (index = configs.size() - 1; index >= 0; index--)
        {
            config = configs.get(index);
            if (network.matchesWifiConfiguration(config))
            {
                return config;
            }
        }
        return null;
    }

    /**
     * wrapper to get WifiInfo
     */
    public final WifiInfo getConnectionInfo()
    {
        return wifiManager.getConnectionInfo();
    }

    public final void onSupplicantStateChanged(OMWiFiSupplicantStateEvent event)
    {
        final String TAG = "OM.WifiManager";

        int supl_error = event.getErrorCode();
        SupplicantState2 suppState = event.getSupplicantState();

        // States in the first switch count as disconnected; for them the connection info is not
        // refreshed, so no SSID change is detected on a disconnect.
        boolean disconnected = false;

        switch(suppState)
        {
            case DISCONNECTED:
            case INACTIVE:
            case DORMANT:
            case INTERFACE_DISABLED:
            case INVALID:
            case UNINITIALIZED:
                disconnected=true;
        }

        if(!disconnected)
            refreshConnectionInfo();

        OmLog.i(TAG, "onSupplicantStateChanged:", "SupplicantState:", suppState.toString(), "EXTRA_SUPPLICANT_ERROR=", supl_error);

        // Any state not listed below dispatches nothing; it is still recorded as
        // lastSupplicantState.
        switch (suppState)
        {
            case ASSOCIATING:
                // The empty-SSID placeholder from the constructor suppresses this event until a
                // network is known.
                if (!StringUtils.isNullOrEmpty(currentAccessPoint.ssid))
                    dispatchLinkEvent(new LinkConnectingEvent(currentAccessPoint.clone()));
                break;

            case AUTHENTICATING:
                dispatchLinkEvent(new LinkAuthenticatingEvent(currentAccessPoint.clone()));
                break;

            case DISCONNECTED:
            {
                OmLog.i(TAG, "Last Supplicant state:",lastSupplicantState);
                // A network without a networkRecord counts as not 802.1X.
                boolean is8021xNetwork = (currentAccessPoint.networkRecord!=null && currentAccessPoint.networkRecord.is8021X());

                // A disconnect straight after FOUR_WAY_HANDSHAKE on a non-802.1X network that has
                // a record is reported as an invalid key and ends the connect timeout.
                if(lastSupplicantState==SupplicantState2.FOUR_WAY_HANDSHAKE) {
                    if (currentAccessPoint.networkRecord!=null && !is8021xNetwork)
                    {
                        dispatchLinkEvent(new WifiKeyInvalidEvent(currentAccessPoint.clone()));
                        cancelConnectTimeout();
                    }
                }

                else if (is8021xNetwork&&supl_error == 1) // 8021x authentication failed
                {
                    OmLog.e(TAG, "8021x authentication failed");
                    dispatchLinkEvent(new LinkAuthenticationFailed(currentAccessPoint.clone()));
                    cancelConnectTimeout();
                }


            }
        }

        // Updated after the switch so the DISCONNECTED case compares against the state before this
        // one.
        lastSupplicantState = suppState;
    }

    /**
     * Remove configuration for current network. Will fail silently (and with a debug message) if there is no current network or configuration
     * @return success/failure
     */
    public final boolean removeActiveNetworkConfig()
    {
        WifiInfo info = getConnectionInfo();
        final String TAG = "OM.WifiManager";
        boolean ok = false;
        if (info != null)
        {
            try
            {
                // If no saved configuration has the connection's networkId, findConfigById returns
                // null and removeConfiguration returns false.
                ok = removeConfiguration(findConfigById(info.getNetworkId()));
            }
            catch (Exception ex)
            {
                // Any exception during lookup or removal is logged and the method returns false.
                OmLog.e(TAG, ex.getMessage());
                if (!(info instanceof WifiInfo) && info != null)
                {
                    OmLog.e(TAG, info.toString());
                }
                else if (info == null)
                {
                    OmLog.e(TAG, "info Object is null");
                }
            }
        }
        else
        {
            OmLog.i(TAG, "disconnect: getConnectionInfo() returned null");
        }

        return ok;
    }

    public final void initialize()
    {
        // register for wifi events
        final String TAG = "OM.WifiManager";

        OmLog.i(TAG, "initialize");

        // The lock managers are created here, not in the constructor, so they stay null until
        // initialize() runs.
        listenerPrimary = new WifiLockManager(this, 1);
        listenerSecondary = new WifiLockManager(this, 2);

        // Subscriptions are keyed by event class; events are only delivered to these listeners
        // after this call.
        settings.subscribe(OMWiFiStateChangeEvent.class, stateChangeReceiver);
        settings.subscribe(OMWiFiNetworkChangedEvent.class, networkChangeReceiver);
        settings.subscribe(OMWiFiSupplicantStateEvent.class, supplicantReceiver);
    }

    final void cancelConnectTimeout()
    {
        // Only message 2 is removed; it is called from connect(), from startConnectTimeout, and on
        // key-invalid or authentication-failed disconnects.
        if (timeoutHandler.hasMessages(2))
        {
            OmLog.i("OM.WifiManager", "remove timeout message");
            timeoutHandler.removeMessages(2);
        }
        return;
    }

    /**
     * Send a link event
     * @param evt The link event
     */
    final void dispatchLinkEvent(WifiLinkEvent evt)
    {
        // Null events are logged and dropped; with a null listener events are dropped silently,
        // and delivery is a direct call on the caller's thread.
        if (evt == null)
        {
            OmLog.e("OM.WifiManager", "error... received null WifiStateEvent");
        }
        else
        {
            if (linkListener != null)
                linkListener.onWifiLinkNotification(evt);
        }
    }

    final void refreshConnectionInfo () {
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo == null) {
            OmLog.e("OM.WifiManager", "getConnectionInfo() is null!");
            return;
        } else {
            OmLog.i("OM.WifiManager", "Current Connection Info: ", wifiInfo.toString());
        }

        int networkId = wifiInfo.getNetworkId();
        // -1 from getNetworkId means the current connection has no saved configuration, so nothing
        // is tracked.
        if (networkId == -1) {
            return; // no configuration for for current network
        }

        String connectedSsid = StringUtils.null2Empty(wifiInfo.getSSID());
        String connectedBssid = StringUtils.null2Empty(wifiInfo.getBSSID());
        int connectedSignal = wifiInfo.getRssi();

        // From API 17 the platform reports the SSID wrapped in double quotes, which would never
        // equal the unquoted tracked SSID.
        if(App.getAndroidSdkVersion()>=17)
        {
            connectedSsid = WifiNetwork.stripSsidQuotes(connectedSsid);
        }
        if (connectedSsid == null || connectedSsid.length() == 0) {
            return; // SSID is not known to us
        }
        // Example: tracking "Home" while the platform reports "Cafe" sends LinkDisconnectedEvent
        // for Home, builds a new Cafe network with security, BSSID and signal, arms a timeout and
        // sends LinkConnectingEvent.
        if (!connectedSsid.equals(currentAccessPoint.ssid)) {
            // we are now connected to a different network
            OmLog.i("OM.WifiManager", "connecting ssid changed,",
                    "Previous:", currentAccessPoint.ssid, "Current:", connectedSsid);

            // Generate a disconnect link event for previous network, then
            // 'connect' to the current network.
            if (!StringUtils.isNullOrEmpty(currentAccessPoint.ssid)) {
                dispatchLinkEvent(new LinkDisconnectedEvent(currentAccessPoint.clone()));
                // clear() runs after the clone was dispatched, so the event keeps the old data
                // before the object is replaced.
                currentAccessPoint.clear();
            }

            currentAccessPoint = new WifiNetwork(connectedSsid, "", "", 0, 0.0);
            // Security is read from the saved configuration of the current connection, not from
            // the network passed to connect().
            currentAccessPoint.setSecurity(getWifiSecurityType());

            currentAccessPoint.setBssid(connectedBssid);
            currentAccessPoint.setSignal(connectedSignal);

            linkState = LinkState.LINK_IDLE; // reset link state

            // A timeout is armed even when the connection was not started through connect().
            startConnectTimeout(currentAccessPoint);
            dispatchLinkEvent(new LinkConnectingEvent(currentAccessPoint.clone()));
        } else { // ssid same as current ssid
            // ssid is the same, but did the bssid change?
            if (connectedBssid != null && connectedBssid.length() > 0
                    && !connectedBssid.equals("00:00:00:00:00:00"))
            {
                // Only a non-empty, non-zero BSSID that differs from the stored one replaces it.
                if (!currentAccessPoint.bssid.equals(connectedBssid)) {
                    OmLog.i("OM.WifiManager", "updating bssid to:", connectedBssid);
                    currentAccessPoint.setBssid(connectedBssid);
                }
            }
            // Signal strength is refreshed on every call for the same SSID.
            currentAccessPoint.setSignal(connectedSignal);
        }


    }

    /**
     *
     * @param signalStrength raw signal strength (RSSI)
     * @param numSteps number of signal levels
     * @return
     */
    public final int calculateSignalLevel (int signalStrength, int numSteps)
    {
        // Delegates to the platform's static helper, which maps the RSSI into one of numSteps
        // levels from 0 to numSteps-1.
        return WifiManager.calculateSignalLevel(signalStrength, numSteps);
    }

    public final boolean connect (WifiNetwork network, Credentials concreteCredentials)
    {
        final String TAG = "OM.WifiManager";
        OmLog.logDiagInfoEx(TAG, "Association to " + network.toString() + " started");
        // The old timeout is cancelled before currentAccessPoint is replaced so it cannot fire for
        // the new attempt.
        cancelConnectTimeout();
        // A clone is tracked so later changes to the caller's object don't alter the tracked
        // network.
        currentAccessPoint = network.clone();
        connectStartTime = System.currentTimeMillis();
        linkState = LinkState.LINK_IDLE;
        WifiConfiguration config = findMatchingConfig(network);
        if(config!=null)
            OmLog.v(TAG, " WiFiManager::connectToNetwork. Found configured network " + describeConfig(config));

        // Directory networks always have every same-SSID configuration deleted, so they are
        // re-added below with the given credentials.
        if(network.networkRecord!=null && network.networkRecord.getSource() == NetworkSource.DIRECTORY) {
            delete(network);
            config = null;
        }

        if (config == null)
        {
            // A missing key is not a failure: WifiKeyRequiredEvent is sent, true is returned, and
            // no timeout is armed.
            if (!isPskAvailable(network))
            {
                dispatchLinkEvent(new WifiKeyRequiredEvent(network));
                return true;
            }
            // Flags 0 leave enabling and saving to the steps below.
            config = addConfiguration(network, 0, concreteCredentials);
            if (config == null)
            {
                OmLog.e(TAG, "WiFiManager::connectToNetwork. Config is still null, even after attempting to add configuration.");
                return false;
            }
        }
        else
        {
            // The existing configuration's id is copied so enableNetwork and updateConfigPriority
            // target it.
            network.networkId = config.networkId;
        }

        // The first enable leaves other networks enabled; the exclusive enable comes after the
        // priority update and save.
        if (!enableNetwork(network, false))
        {
            OmLog.e(TAG, "WiFiManager::connectToNetwork. Could not enable network ID " + network.networkId);
            return false;
        }

        activeConfig = config; // configuration of the current connection attempt

        // change the priority of the current config to be just 1 greater than the highest priority of the other configs
        updateConfigPriority(network);

        OmLog.i(TAG, "Configuration got : " + describeConfig(config));

        // The save result is not checked.
        wifiManager.saveConfiguration();

        if (!enableNetwork(network, true)) // also disables all other networks
        {
            // network could not be enabled, stop processing
            OmLog.e(TAG, "Could not enable network ID " + network.networkId);
            return false;
        }
        else
        {
            OmLog.i(TAG, " Enabled network " + network.networkId);
        }

        // The timeout is armed only after the exclusive enable succeeded.
        startConnectTimeout(network);

        // Signal via callback, that we are connecting
        dispatchLinkEvent(new LinkInitiatedEvent(network));

        return true;
    }

    public final void delete (WifiNetwork net)
    {
        List<WifiConfiguration> configs = getConfiguredAccessPt();
        // Every configuration with the same SSID is removed, not only the first; failures are
        // logged and the loop continues.
        for (WifiConfiguration config : configs)
        {
            //If SSID is same, remove the network
            if (net.isSsidSame(config))
            {
                boolean removed = wifiManager.removeNetwork(config.networkId);
                if (removed)
                    OmLog.i("OM.WifiManager", String.format("Removed network ID %d %s", config.networkId, config.SSID));
                else
                    OmLog.e("OM.WifiManager", String.format("FAILED TO REMOVE NETWORK ID %d %s", config.networkId, config.SSID));
            }
        }
        // One save after the loop; its result is ignored.
        wifiManager.saveConfiguration();
    }

    public final boolean delete(int configId)
    {
        // Unlike delete(WifiNetwork), this does not call saveConfiguration.
        return wifiManager.removeNetwork(configId);
    }

    public final boolean disconnect()
    {
        boolean success;
        // Only disconnect() synchronizes on this object, so this serialises disconnect calls
        // against each other only.
        synchronized (this)
        {
            success = wifiManager.disconnect();
        }
        return success;
    }

    public final boolean enableWiFi(boolean enabled)
    {
        final String TAG = "OM.WifiManager";
        // The result is returned as is; the log labels a failure as possibly already being in the
        // requested state.
        boolean success = wifiManager.setWifiEnabled(enabled);
        OmLog.i(TAG, String.format("%s Wi-Fi returned: %s", enabled ? "Enable" : "Disable",
                success ? "success" : "failed - maybe in same state"));

        return success;
    }

    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();

        final String TAG = "OM.WifiManager";

        // Logs the same hash code as the constructor, so instance creation and collection can be
        // paired in the logs.
        OmLog.i(TAG, String.format("finalize %d", hashCode()));
    }

    /**
     * The list of configurations that we've stored
     *
     * @return
     */
    public final List getConfiguredAccessPt()
    {
        List<WifiConfiguration> requiredConfig = wifiManager
                .getConfiguredNetworks();
        // A null from the platform becomes an empty list, so callers such as findMatchingConfig
        // and delete can iterate without a null check.
        if (requiredConfig == null)
        {
            return new ArrayList<WifiConfiguration>();
        }
        else
        {
            return requiredConfig;
        }
    }

    public final DhcpInfo getDhcpInfo()
    {
        return wifiManager.getDhcpInfo();
    }

    /**
     * Returns the security type of the configuration of the current connection
     * @return
     */
    private String getWifiSecurityType()
    {
        // "Open" is returned when there is no connection, no saved configuration, or no recognised
        // key management.
        String wifiSecurity = "Open";
        WifiInfo info = getConnectionInfo();
        if ((info != null) && (info.getNetworkId() != -1))
        {
            WifiConfiguration config = findConfigById(info.getNetworkId());
            if (config != null)
            {
                // KeyMgmt.NONE is WEP only with the SHARED auth algorithm; without it the result
                // stays "Open".
                if (config.allowedKeyManagement.get(KeyMgmt.NONE))
                {
                    if (config.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED))
                        wifiSecurity = "WEP";
                }
                else if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK))
                {
                    // RSN is checked first, so a config allowing both RSN and WPA reports "WPA2";
                    // WPA_PSK with neither protocol stays "Open".
                    if (config.allowedProtocols.get(Protocol.RSN))
                        wifiSecurity = "WPA2";
                    else if (config.allowedProtocols.get(Protocol.WPA))
                        wifiSecurity = "WPA";
                }
                else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP))
                    wifiSecurity = "EAP";
                else if (config.allowedKeyManagement.get(KeyMgmt.IEEE8021X))
                    wifiSecurity = "8021X";
            }
        }

        return wifiSecurity;
    }

    public final int getWifiState()
    {
        return wifiManager.getWifiState();
    }

    /**
     * Convert one of the integer WIFI_STATE_??? values into a string for printing
     *
     * @param wifiState
     * @return
     */
    public static String getHumanReadableWifiState(final int wifiState)
    {
        final String wifiStateString;

        switch (wifiState)
        {
            case WifiManager.WIFI_STATE_DISABLED:
                wifiStateString = "WIFI_STATE_DISABLED";
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                wifiStateString = "WIFI_STATE_DISABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiStateString = "WIFI_STATE_ENABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                wifiStateString = "WIFI_STATE_ENABLING";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                wifiStateString = "WIFI_STATE_UNKNOWN";
                break;
            // Any value outside the five platform constants lands here.
            default:
                wifiStateString = "Some other state!";
        }

        return wifiStateString;
    }

    public final boolean isAssociated()
    {
        // The flag is only set false in the shown code, so the result follows
        // WifiUtil.isConnected().
        return associated || WifiUtil.isConnected();
    }

    /**
     * Check if WiFi is connected or connecting
     *
     * @return
     */
    public final boolean isConnectedOrConnecting()
    {
        // With Wi‑Fi disabled the answer is false, even within the grace period after connect().
        if (!wifiManager.isWifiEnabled())
        {
            return false;
        }
        else
        {
            boolean connectedOrConnecting = false;
            ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null)
            {
                NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null)
                {
                    connectedOrConnecting = info.isConnectedOrConnecting();
                }
            }
            // treat a connect started within the last 10 seconds as connecting
            return connectedOrConnecting || System.currentTimeMillis() - connectStartTime < 1000 * 10;
        }
    }

    /**
     * This method returns whether or not a pre-shared key configuration exists for accessPt
     *
     * @param accessPt Network
     * @return pre-shared key available
     */
    public final boolean isPskAvailable(WifiNetwork accessPt)
    {
        String TAG = "OM.WifiManager";

        // no network to check
        if (accessPt == null)
        {
            // A null network is treated as not needing a key.
            return true;
        }

        WifiConfiguration config = findMatchingConfig(accessPt);
        // An existing saved configuration is assumed to already carry whatever key it needs.
        if (config == null)
        {
            // Without a saved configuration, false is returned only when the network needs a PSK
            // and none is defined.
            if (!accessPt.requiresPsk())
            {
                // this access point doesn't care if it has a psk or not.
                return true;
            }

            if (!accessPt.pskDefined())
            {
                OmLog.i(TAG, accessPt.ssid, "requires preshared key");
                return false;
            }

            return true;
        }
        else
        {
            OmLog.i(TAG, "Found configured network ", describeConfig(config));
            return true;
        }
    }

    final public boolean isWifiEnabled()
    {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Remove configuration for specified network. Will fail silently (and with a debug message) if the specified network doesn't have
     * an associated pre-configuration
     * @param network Network to remove
     * @return success/failure
     */
    public final boolean removeNetworkConfig (WifiNetwork network)
    {
        // Only the configuration picked by findMatchingConfig is removed, and removeConfiguration
        // saves the list afterwards.
        WifiConfiguration config = findMatchingConfig(network);

        if (config != null)
        {
            return removeConfiguration(config);
        }
        else
        {
            OmLog.i("OM.WifiManager", "no saved configuration found for ssid", network.ssid);
        }

        return false;
    }

    @Override
    public final String toString()
    {
        String wifiInfo;

        WifiInfo info = getConnectionInfo();
        if (info == null)
        {
            OmLog.e("OM.WifiManager", "getConnectionInfo() is null!");
            wifiInfo = "";
        }
        else
        {
            wifiInfo = info.toString();
        }

        // wifiState is the field, not the live getWifiState() value.
        return "### WiFiManager\n"
                + "wifiState=" + getHumanReadableWifiState(wifiState) + "\n"
                + "detailedState=" + linkState.toString() + "\n"
                + "supState=" + lastSupplicantState.toString() + "\n"
                + wifiInfo + "\n";
    }

    /**
     * Convenience function that calls addConfiguration or updateConfiguration accordingly. saves the config
     * @param accessPt
     * @return
     */
    public final boolean updatekey(WifiNetwork accessPt)
    {
        final String TAG = "OM.WifiManager";

        WifiConfiguration config = this.findMatchingConfig(accessPt);
        boolean isNetworkUpdated = false;

        if(config==null) {
            // Flags 1 enable the new entry without disabling others; null credentials are passed.
            config = addConfiguration(accessPt, 1, null);
            if(config==null) {
                OmLog.e(TAG, "Could not save configuration, call to addConfiguration failed.");
                return isNetworkUpdated;
            }
            isNetworkUpdated=true;
        } else {

            // An existing configuration gets its key updated in place; updateNetwork reports
            // failure as -1.
            accessPt.updateWifiKey(config);
            int networkId = wifiManager.updateNetwork(config);
            if(networkId==-1){
                OmLog.e(TAG, "Could not update configuration, call to WifiManager failed.");
                return isNetworkUpdated;
            }
            isNetworkUpdated=true;
        }

        // A failed save turns the result false even though the add or update succeeded.
        if(!wifiManager.saveConfiguration()) {
            OmLog.e(TAG, "Could not save configuration, call to WifiManager failed.");
            isNetworkUpdated=false;
        } else {
            // The networkId is set to -2 and then to the id of the matching saved configuration;
            // it stays -2 if no match is found.
            accessPt.setNetworkId(-2);
            config  = this.findMatchingConfig(accessPt);
            if(config!=null)
                accessPt.setNetworkId(config.networkId);
        }

        return isNetworkUpdated;
    }

    /**
     * Update the priority on the last network for which a connection attempt has been made. Note: This should only be called when getting ready for a connection attempt to a new network. This requires
     * extra note here since this relies on the configuratio provided in activeConfig. Other WiFiNetwork objects may exist with same ssid and bssid,
     * but as long as we don't reference those, then this should be ok. This also sets the priority on the activeConfig
     *
     * @param mostRecentSpec The specification that needs an updated priority value to facilitate connection.
     */
    private boolean updateConfigPriority(WifiNetwork mostRecentSpec)
    {
        boolean updated = false;
        List<WifiConfiguration> otherConfigs = wifiManager.getConfiguredNetworks();
        if (otherConfigs != null)
        {
            // Example: an enabled other-SSID config at priority 3, a same-SSID config at 5 and a
            // disabled one at 7 give highestPriority 4.
            int highestPriority = 0;
            for (WifiConfiguration currentConfig : otherConfigs)
            {
                // Disabled configurations are skipped when finding the highest priority.
                if (currentConfig.status == WifiConfiguration.Status.DISABLED) // this config wont be considered anyway
                    continue;
                // Same-SSID configurations are skipped so the network doesn't outbid itself.
                if (currentConfig.priority >= highestPriority && !mostRecentSpec.isSsidSame(currentConfig))
                    highestPriority = currentConfig.priority + 1;
            }

            // Only networkId and priority are set on the configuration passed to updateNetwork.
            WifiConfiguration config = new WifiConfiguration();
            config.networkId = mostRecentSpec.networkId;
            config.priority = highestPriority;
            int updatedId = wifiManager.updateNetwork(config);
            // activeConfig is written before the -1 check; it is set by connect() just before this
            // call.
            activeConfig.networkId = updatedId; // should be the same as before
            activeConfig.priority = highestPriority; // so we can print this out after the fact
            if(updatedId==-1){
                OmLog.e("OM.WifiManager",String.format("FAILED TO UPDATE NETWORK ID %d TO WITH PRIORITY %d", config.networkId, config.priority));
                return updated;
            }
        }
        // True is also returned when the platform gives a null list and no update is attempted.
        return true;
    }

    private static String describeConfig(WifiConfiguration config)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("ID: ").append(config.networkId).append(" SSID: ")
                .append(config.SSID).append(" BSSID: ").append(config.BSSID)
                .append(" PRIO: ").append(config.priority)
                .append(" STATUS: ")
                .append(config.status < WifiConfiguration.Status.strings.length ? WifiConfiguration.Status.strings[config.status] : config.status);
        return sb.toString();
    }
}
