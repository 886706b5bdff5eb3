/*
 * Keeps the live list of Wi-Fi networks built from scan results, plus the active Wi-Fi connection
 * and any mobile data (MDS) connection, as a single event thread. initialize stores the context,
 * starts the thread and subscribes listeners to EventCenter, and onEvent handles scan, radio,
 * RSSI, connection-progress and assessment events. Each scan rebuilds three shared structures:
 * networkCollection for shown networks, filteredNetworks for hidden ones, and networkGroups
 * grouping scan entries by SSID. Most changes end with an OMAvailableNetworksEvent carrying a
 * clone of the collection. A successful provision rebuilds the list from the latest scan so that
 * updated directory records and policies apply.
 */
package za.sollaRex.OpenMobile.netstate;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Hotspot.HotspotLocationFinder;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.EventThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.ThreadEvent;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.wlan.WifiLinkManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.events.OMAssessUpdateEvent;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMConnectionEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMHotspotGeocodeStatus;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.events.OMRecentConnectionHistoryEvent;
import za.sollaRex.OpenMobile.events.OMWiFiNetworkExclusiveChangeEvent;
import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiScanResultEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

/**
 * Singleton created only through getInstance; the constructor is private.
 */
public final class NetworkService
  extends EventThread
  implements ProvisionCallback
{
  /**
   * Created lazily by getInstance and never reset.
   */
  private static NetworkService sInstance;
  /**
   * Set in initialize; updateNetworkList and getNetwork post newly seen networks to it, so it must
   * be set before those run.
   */
  NetworkAssessHandler assessor;
  private Context context;
  /**
   * Networks hidden from the shown list, checked first on each scan so a known filtered network
   * skips directory and policy loading.
   */
  private NetworkLookup filteredNetworks;
  private GeocodeStatusListener geocodeListener;
  private boolean initialized = false;
  NetworkCollection networkCollection;
  /**
   * Maps SSID to the WifiNetworkSet of every scan entry with that SSID, one per BSSID; cleared and
   * rebuilt on every non-empty scan.
   */
  private HashMap networkGroups = null;
  private NetworkSorter networkSorter;
  private ProvisionListener eventRegistrar = new ProvisionListener();
  /**
   * Set when the radio reports state 1; while true, scan results are ignored.
   */
  private boolean wifiDisabled = false;
  
  private NetworkService()
  {
    super("OM.NetworkService");
    this.networkCollection = new NetworkCollection();
    this.networkSorter = new NetworkSorter();
    this.networkGroups = new HashMap();
    this.filteredNetworks = new NetworkLookup();
  }
  
  /**
   * Clears all Wi-Fi state: the shown list, the active network, the SSID groups and the filtered
   * list. Used for an empty scan and when Wi-Fi is turned off.
   */
  private void createHandler()
  {
    this.networkCollection.clearNetworks();
    this.networkCollection.clearActiveNetwork();
    this.networkGroups.clear();
    this.filteredNetworks.networks.clear();
  }
  
  /**
   * Rebuilds the shown and filtered lists from one scan, reusing existing WifiNetwork objects for
   * networks already in the collection so their assessment and connection state survive.
   */
  private void updateNetworkList(List scanResults)
  {
    OmLog.d(this.name, "updating network list - start");
    // An empty or null scan also drops the active network, through createHandler.
    if ((scanResults == null) || (scanResults.size() == 0))
    {
      OmLog.v(this.name, "received empty scan list");
      createHandler();
    }
    else
    {
      ArrayList newNetworks = new ArrayList();
      ArrayList knownNetworks = new ArrayList();
      ArrayList filtered = new ArrayList();
      this.networkGroups.clear();
      // Holds raw SSIDs already handled in this scan; only the first result per SSID is listed and
      // assessed, while later results with the same SSID (other BSSIDs) only join the SSID group.
      List seenSsids = new ArrayList();
      Iterator iterator = scanResults.iterator();
      while (iterator.hasNext())
      {
        ScanResult scanResult = (ScanResult)iterator.next();
        // Results with no SSID, such as hidden networks, are skipped entirely and are not grouped.
        if (StringUtils.isNullOrEmpty(scanResult.SSID)) {
          continue;
        }
        WifiNetwork wifiNetwork = new WifiNetwork();
        wifiNetwork.updateFromScanResult(scanResult);
        // Lookup is by SSID plus security, so the same SSID with other security is treated as a
        // separate network.
        if (this.filteredNetworks.getNetwork(wifiNetwork.ssid, wifiNetwork.security) != null)
        {
          filtered.add(wifiNetwork);
          continue;
        }
        else if (!seenSsids.contains(scanResult.SSID))
        {
          // Known network: only its signal is updated, and the existing object replaces the fresh
          // one so grouping uses the stored instance.
          WifiNetwork network = this.networkCollection.getNetwork(wifiNetwork.ssid, wifiNetwork.security);
          if (network == null)
          {
            // The record and policy must be loaded before isFiltered, which reads networkRecord
            // and extras.
            loadNetworkRecord(wifiNetwork);
            if (isFiltered(wifiNetwork))
            {
              filtered.add(wifiNetwork);
              OmLog.i(this.name, new Object[] { "Filtered network:", wifiNetwork.ssid });
              continue;
            }
            newNetworks.add(wifiNetwork);
            // Each network new to the collection is posted for assessment once; known networks are
            // not re-posted on later scans.
            this.assessor.postAssessNetwork(wifiNetwork);
            seenSsids.add(scanResult.SSID);
          }
          else
          {
            network.setSignal(scanResult.level);
            knownNetworks.add(network);
            seenSsids.add(scanResult.SSID);
            wifiNetwork = network;
          }
          // Converts RSSI to a UI level from 0 to 3, since four levels are requested.
          wifiNetwork.setUISignalLevel(calculateSignalLevel(wifiNetwork.signal, 4));
        }
        if (wifiNetwork != null)
        {
          // The first entry for an SSID creates the group and becomes its active BSSID, with a
          // null BSSID stored as empty; later entries are appended.
          WifiNetworkSet networkSet = (WifiNetworkSet)this.networkGroups.get(wifiNetwork.ssid);
          if (networkSet != null)
          {
            networkSet.addWifiNetwork(wifiNetwork);
          }
          else
          {
            networkSet = new WifiNetworkSet(wifiNetwork);
            wifiNetwork.bssid = StringUtils.null2Empty(wifiNetwork.bssid);
            networkSet.setActiveBSSID(wifiNetwork.bssid);
            this.networkGroups.put(wifiNetwork.ssid, networkSet);
          }
        }
      }
      // Known networks come before new ones before sorting; the sorter then decides the final
      // order.
      ArrayList sortedNetworks = new ArrayList();
      sortedNetworks.addAll(knownNetworks);
      sortedNetworks.addAll(newNetworks);
      this.networkSorter.sortNetworks(sortedNetworks);
      // The old list is dropped and the sorted one added under the collection lock, so a network
      // absent from this scan leaves the shown list.
      this.networkCollection.clearNetworks();
      NetworkCollection collection = this.networkCollection;
      synchronized (collection.lock)
      {
        collection.networks.addAll(sortedNetworks);
      }
      // The filtered list is replaced too, holding only filtered networks seen in this scan.
      this.filteredNetworks.networks.clear();
      this.filteredNetworks.networks.addAll(filtered);
    }
    OmLog.d(this.name, "updating network list - end");
  }
  
  /**
   * Fills the network's directory record and copies the connection-manager policy for its SSID
   * into extras; a null network is ignored.
   */
  private void loadNetworkRecord(WifiNetwork network)
  {
    if (network != null)
    {
      OmLog.i(this.name, new Object[] { "loadDirectoryRecord for Network=", network.ssid });
      network.loadDirectoryRecord(this.context);
      network.extras = Config.getInstance(this.context).getCMPolicy(network.ssid);
    }
  }
  
  /**
   * Receivers get the cloned collection from getNetworkCollection rather than the live instance.
   */
  private void broadcastAvailableNetworks(ProvisioningEventType eventType)
  {
    OmLog.i(this.name, this.networkCollection.toString());
    OMAvailableNetworksEvent availableNetworksEvent = new OMAvailableNetworksEvent(getNetworkCollection(), eventType);
    EventCenter.getInstance().broadcast(availableNetworksEvent);
  }
  
  // Filtered: no network, hidden by policy, or 802.1X networks that did not come from the directory
  private boolean isFiltered(WifiNetwork network)
  {
    // Starts true so a null network, or one whose policy says do-not-show, counts as filtered.
    boolean flag = true;
    if ((network != null) && ((network.extras == null) || (!network.extras.getDoNoShow())))
    {
      // Example: an 802.1X network whose record comes from any source other than DIRECTORY stays
      // filtered and is logged; a non-802.1X or directory-sourced 802.1X network is shown.
      if ((network.networkRecord != null) && 
        (network.networkRecord.is8021X()) &&
        (network.networkRecord.getSource() != NetworkSource.DIRECTORY))
      {
        OmLog.d(this.name, new Object[] { String.format("Filtered network: %s(%s-%s)", new Object[] { network.ssid, network.security, network.bssid }) });
      }
      else
      {
        flag = false;
      }
    }
    return flag;
  }
  
  /**
   * Synchronized so two threads cannot create two instances.
   */
  public static synchronized NetworkService getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new NetworkService();
    }
    return sInstance;
  }
  
  /**
   * Delegates to WifiManager, which returns a level from 0 to numLevels - 1.
   */
  public final int calculateSignalLevel(int rssi, int numLevels)
  {
    return WifiManager.calculateSignalLevel(rssi, numLevels);
  }
  
  /**
   * Returns null when no Wi-Fi connection is recorded.
   */
  public final WifiNetwork getActiveNetwork()
  {
    WifiNetwork network = null;
    ActiveNetworkInfo activeNetworkInfo = this.networkCollection.getActiveNetworkInfo();
    if (activeNetworkInfo != null) {
      network = activeNetworkInfo.getNetwork();
    }
    return network;
  }
  
  public final ActiveNetworkInfo getActiveNetworkInfo()
  {
    return this.networkCollection.getActiveNetworkInfo();
  }
  
  /**
   * Returns the BSSIDs seen for this SSID in the last scan, or an empty list for an unknown SSID.
   */
  public final List getAssociatedBSSIDs(String ssid)
  {
    List bssids = new ArrayList();
    List wifiNetworks = null;
    if (this.networkGroups != null)
    {
      WifiNetworkSet networkSet = (WifiNetworkSet)this.networkGroups.get(ssid);
      if (networkSet != null) {
        wifiNetworks = networkSet.getWifiNetworks();
      }
    }
    if (wifiNetworks != null)
    {
      Iterator iterator = wifiNetworks.listIterator();
      while (iterator.hasNext()) {
        bssids.add(((WifiNetwork)iterator.next()).bssid);
      }
    }
    return bssids;
  }
  
  public final MdsTelephonyInfo getMdsNetwork()
  {
    return this.networkCollection.getMdsNetwork();
  }
  
  /**
   * Returns a clone of the stored network for SSID and security; an unknown one is created as a
   * placeholder with empty BSSID and zero signal, then stored in the shown or filtered list like a
   * scanned network.
   */
  public final WifiNetwork getNetwork(String ssid, String security)
  {
    synchronized (this)
    {
      WifiNetwork network = this.networkCollection.getNetwork(ssid, security);
      if (network == null)
      {
        network = new WifiNetwork(ssid, "", "", 0, 0.0D);
        network.setSecurity(security);
        // A network already in the filtered list is not stored again; a clone of the bare
        // placeholder, without record or policy, is returned.
        if (this.filteredNetworks.getNetwork(ssid, security) == null)
        {
          loadNetworkRecord(network);
          WifiNetwork collected;
          if (!isFiltered(network))
          {
            NetworkCollection collection = this.networkCollection;
            synchronized (collection.lock)
            {
              collection.networks.add(network);
            }
            this.assessor.postAssessNetwork(network);
          }
          else
          {
            this.filteredNetworks.networks.add(network);
            OmLog.i(this.name, new Object[] { "***Filtered network:", network.ssid });
          }
          // Re-reads the collection so a shown network returns the stored instance; a filtered one
          // yields null here and the placeholder is kept.
          collected = this.networkCollection.getNetwork(ssid, security);
          if (collected != null) {
            network = collected;
          }
        }
      }
      // Callers get a copy, so changes they make do not reach the shared list.
      WifiNetwork copy = network.clone();
      return copy;
    }
  }
  
  public final NetworkCollection getNetworkCollection()
  {
    // Returns a clone so callers and event receivers cannot change the live collection.
    return this.networkCollection.clone();
  }
  
  public final int getNetworkCount()
  {
    int i = 0;
    if (this.networkCollection != null) {
      i = this.networkCollection.getNetworkCount();
    }
    return i;
  }
  
  /**
   * Runs once; later calls are ignored even with another context.
   */
  public final void initialize(Context context)
  {
    if (!this.initialized)
    {
      this.context = context;
      // Starts this event thread so onEvent can receive events.
      super.start();
      this.assessor = NetworkAssessHandler.getInstance();
      this.assessor.setContext(this.context);
      // The finder is created and not kept here.
      new HotspotLocationFinder();
      EventCenter eventCenter = EventCenter.getInstance();
      eventCenter.subscribe(OMWiFiScanResultEvent.class, new ScanResultHandler(this, (byte)0));
      eventCenter.subscribe(OMConnectionEvent.class, new ConnectionEventListener(this, (byte)0));
      eventCenter.subscribe(OMRecentConnectionHistoryEvent.class, new RecentConnectionHistoryListener(this, (byte)0));
      eventCenter.subscribe(OMWiFiRssiEvent.class, new RssiChangeHandler(this, (byte)0));
      eventCenter.subscribe(OMWiFiStateChangeEvent.class, new StateChangeHandler(this, (byte)0));
      eventCenter.subscribe(OMWiFiNetworkExclusiveChangeEvent.class, new ExclusiveChangeHandler(this, (byte)0));
      // The geocode listener is also kept in a field, unlike the other listeners.
      this.geocodeListener = new GeocodeStatusListener(this, (byte)0);
      eventCenter.subscribe(OMHotspotGeocodeStatus.class, this.geocodeListener);
      eventCenter.subscribe(OMAssessUpdateEvent.class, new AssessUpdateListener(this, (byte)0));
      eventCenter.subscribe(OMLocaleEvent.class, new LocaleChangeListener(this, (byte)0));
      OmLog.i(this.name, new Object[] { "registered for events - success" });
      // Registration with ProvisionListener comes last, after the event subscriptions are set up.
      this.initialized = true;
      this.eventRegistrar.register(this);
    }
  }
  
  /**
   * Runs on this service's thread and dispatches by event type.
   */
  @Override
  protected final void onEvent(ThreadEvent threadEvent)
  {
    if ((threadEvent instanceof ScanCompleteEvent))
    {
      ScanCompleteEvent scanCompleteEvent = (ScanCompleteEvent)threadEvent;
      synchronized (this)
      {
        // While the radio is off, scans neither rebuild nor broadcast, so the list cleared on
        // disable stays empty.
        if (this.wifiDisabled == true) {
          OmLog.i(this.name, new Object[] { "ignoring scan result as wifi radio is OFF" });
        } else {
          updateNetworkList(scanCompleteEvent.getScannedNetworks());
          broadcastAvailableNetworks(ProvisioningEventType.ScanCompleted);
        }
      }
    }
    else if ((threadEvent instanceof WiFiRadioStateEvent))
    {
      int radioState = ((WiFiRadioStateEvent)threadEvent).getRadioState();
      OmLog.i(this.name, new Object[] { String.format("Wi-Fi status changed: %s", new Object[] { WifiLinkManager.getHumanReadableWifiState(radioState) }) });
      // State 1 matches WifiManager.WIFI_STATE_DISABLED; every other state, including enabling,
      // clears the flag so scans are processed again.
      if (radioState == 1)
      {
        OmLog.i(this.name, new Object[] { "WIFI disabled - removing all networks from list" });
        createHandler();
        this.wifiDisabled = true;
        broadcastAvailableNetworks(ProvisioningEventType.ScanCompleted);
      }
      else
      {
        this.wifiDisabled = false;
      }
    }
    else if ((threadEvent instanceof RssiChangeEvent))
    {
      RssiChangeEvent rssiChangeEvent = (RssiChangeEvent)threadEvent;
      NetworkCollection collection = this.networkCollection;
      int rssi = rssiChangeEvent.getRssi();
      // Only the active network's signal changes, and no broadcast follows; other networks get new
      // signals from the next scan.
      if (collection.activeNetwork != null)
      {
        WifiNetwork activeNetwork = collection.activeNetwork.getNetwork();
        activeNetwork.signal = rssi;
      }
    }
    else if ((threadEvent instanceof ConnectionProgressEvent))
    {
      ConnectionProgressEvent progressEvent = (ConnectionProgressEvent)threadEvent;
      // The instanceof check has already rejected null, so this branch is not reached.
      if (progressEvent == null)
      {
        OmLog.e(this.name, new Object[] { "encountered null connection progress event argument" });
      }
      else
      {
        synchronized (this)
        {
          ConnectionInfo connection = progressEvent.connection;
          if ((connection instanceof WifiNetwork))
          {
            WifiNetwork connectedNetwork = (WifiNetwork)progressEvent.connection;
            ConnectionStatus state = progressEvent.state;
            OmLog.d(this.name, new Object[] { String.format("Network=%s Status=%s", new Object[] { connectedNetwork.ssid, state.toString() }) });
            NetworkCollection collection = this.networkCollection;
            ConnectionMode connectionMode = progressEvent.connectionMode;
            WifiNetwork eventNetwork = (WifiNetwork)progressEvent.connection;
            int statusCode = progressEvent.statusCode;
            Object extras = progressEvent.extras;
            if (eventNetwork != null) {
              if (StringUtils.isNullOrEmpty(eventNetwork.ssid))
              {
                OmLog.e("OM.NetworkCollection", new Object[] { "SSID null/empty not setting Active network" });
              }
              else
              {
                WifiNetwork existingNetwork;
                // The active entry is matched by SSID only: a new or changed SSID looks up the
                // stored network, and a repeat event reuses the current active object.
                if (collection.activeNetwork == null)
                {
                  collection.activeNetwork = new ActiveNetworkInfo();
                  existingNetwork = collection.getNetwork(eventNetwork.ssid);
                }
                else
                {
                  existingNetwork = collection.activeNetwork.getNetwork();
                  if ((existingNetwork == null) || (!eventNetwork.ssid.equals(existingNetwork.ssid))) {
                    existingNetwork = collection.getNetwork(eventNetwork.ssid);
                  }
                }
                ActiveNetworkInfo activeNetworkInfo = collection.activeNetwork;
                if (eventNetwork != null)
                {
                  // If the SSID is not in the list, the event's own network becomes active;
                  // otherwise the stored network takes the event's data through copy.
                  activeNetworkInfo.network = (existingNetwork == null ? eventNetwork : existingNetwork);
                  activeNetworkInfo.network.copy(eventNetwork);
                }
                activeNetworkInfo.connectionMode = connectionMode;
                activeNetworkInfo.statusCode = statusCode;
                activeNetworkInfo.payload = extras;
                OmLog.d("OM.NetworkCollection", new Object[] { "set Active network success" });
              }
            }
            // Active fields are set first and then cleared on DISCONNECTED; RECEIVED_IP drops any
            // MDS network.
            if (state == ConnectionStatus.DISCONNECTED) {
              this.networkCollection.clearActiveNetwork();
            } else if (state == ConnectionStatus.RECEIVED_IP) {
              this.networkCollection.clearMdsNetwork();
            }
          }
          else if ((connection instanceof MdsTelephonyInfo))
          {
            // For MDS, only DISCONNECTED and CONNECTED change state; other statuses just pass
            // through to the broadcasts below.
            if (progressEvent.state == ConnectionStatus.DISCONNECTED)
            {
              this.networkCollection.clearMdsNetwork();
              OmLog.i(this.name, new Object[] { "DISCONNECTED - removed MDS network" });
            }
            else if (progressEvent.state == ConnectionStatus.CONNECTED)
            {
              MdsTelephonyInfo mdsNetwork = (MdsTelephonyInfo)connection;
              this.networkCollection.mdsNetwork = mdsNetwork;
              OmLog.i(this.name, new Object[] { "CONNECTED - added MDS network" });
            }
          }
          // The progress event goes to the main thread first, then the updated collection is
          // broadcast for every connection type.
          OMConnectionProgressEvent connectionProgressEvent = new OMConnectionProgressEvent(progressEvent.state, progressEvent.connection, progressEvent.connectionMode, progressEvent.statusCode, progressEvent.accumulator, progressEvent.extras);
          EventCenter.getInstance().broadcastOnMainThread(connectionProgressEvent);
          broadcastAvailableNetworks(ProvisioningEventType.ConnectionStatusUpdate);
        }
      }
    }
    else if ((threadEvent instanceof AssessUpdateEvent))
    {
      AssessUpdateEvent assessUpdateEvent = (AssessUpdateEvent)threadEvent;
      if (assessUpdateEvent != null)
      {
        OmLog.i(this.name, new Object[] { "AssessUpdate for network=", assessUpdateEvent.getNetwork().ssid });
        // No broadcast for an assessment while the shown list is empty.
        if (this.networkCollection.getNetworkCount() > 0) {
          broadcastAvailableNetworks(ProvisioningEventType.AssessmentUpdate);
        }
      }
    }
  }
  
  @Override
  public final void onProvisionCallback(OMProvisionEvent provisionEvent)
  {
    ProvisionStep operationState = provisionEvent.getOperationState();
    ProvisionResult result = provisionEvent.getResult();
    // Only a successful completion triggers a rebuild; other provision steps and results are
    // ignored.
    if ((operationState == ProvisionStep.PROVISION_COMPLETED) && (result == ProvisionResult.SUCCESS))
    {
      OmLog.i(this.name, new Object[] { "provision completed event received, will update network collection" });
      ProvisionCallbackHelper helper = new ProvisionCallbackHelper(this, (byte)0);
      OmLog.i(helper.service.name, new Object[] { "updating networks after profile update" });
      synchronized (helper.service)
      {
        // Clearing both lists first makes every scanned network new again, so records and policies
        // reload from the updated profile and each network is re-posted for assessment.
        helper.service.networkCollection.clearNetworks();
        helper.service.filteredNetworks.networks.clear();
        helper.service.updateNetworkList(WifiUtil.getScanResult());
        ActiveNetworkInfo activeNetworkInfo = helper.service.networkCollection.getActiveNetworkInfo();
        if (activeNetworkInfo != null)
        {
          WifiNetwork previousNetwork = activeNetworkInfo.getNetwork();
          // The active network is rebound by SSID to the rebuilt entry, then to a filtered entry,
          // then to the old object, keeping its previous connection status.
          WifiNetwork updatedNetwork = helper.service.networkCollection.getNetwork(previousNetwork.ssid);
          if (updatedNetwork == null)
          {
            OmLog.i(helper.service.name, new Object[] { "network not found in scanned collection, looking in filtered list" });
            updatedNetwork = helper.service.filteredNetworks.getNetwork(previousNetwork.ssid, previousNetwork.security);
          }
          if (updatedNetwork == null)
          {
            OmLog.e(helper.service.name, new Object[] { "network not found in filtered collection, will use older active network" });
            updatedNetwork = previousNetwork;
          }
          updatedNetwork.setConnectionStatus(previousNetwork.getConnectionStatus());
          activeNetworkInfo.network = updatedNetwork;
          OmLog.i(helper.service.name, new Object[] { "updated active network information with new configuration" });
        }
        // Broadcast even when no active network exists, tagged ProvisionCompleted.
        helper.service.broadcastAvailableNetworks(ProvisioningEventType.ProvisionCompleted);
      }
      OmLog.i(helper.service.name, new Object[] { "networks updatated after profile update" });
    }
  }
}
