/*
 * Main dashboard screen that shows the current Wi-Fi or mobile connection state, a data usage
 * meter, a nearby hotspot preview and a speed test button, and routes taps to the matching detail
 * screens. getUiState folds several ConnectionManager and NetworkService checks into one
 * WifiState, and updateUi turns that state into status text, signal level, progress bar and button
 * state. onResume picks between the first-launch screen, the activation or welcome flow, a
 * splash-only waiting state and the normal dashboard. Only the normal path refreshes the views,
 * subscribes the four event listeners and starts hotspot detection; onPause undoes those
 * subscriptions and the usage-refresh receiver. Hotspot work passes through locationHandler, which
 * the location detector, the search timer and the listing search are all given.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotListingHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotLocationDetector;
import za.sollaRex.OpenMobile.Ui.Pbar.ConnectionProgressCalculator;
import za.sollaRex.OpenMobile.Ui.Pbar.OMConProgressClosedEvent;
import za.sollaRex.OpenMobile.Ui.Pbar.OMProgressMeterEvent;
import za.sollaRex.OpenMobile.Ui.dialog.RegistrationDialogHelper;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.view.ConnectionState;
import za.sollaRex.OpenMobile.Ui.view.ConnectionStatusView;
import za.sollaRex.OpenMobile.Ui.view.DataUsageView;
import za.sollaRex.OpenMobile.Ui.view.HotspotFinderView;
import za.sollaRex.OpenMobile.Ui.view.Level;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ProbeResult;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.IconCache;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.PowerEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.security.WifiState;
import za.sollaRex.OpenMobile.usage.BillingDates;
import za.sollaRex.OpenMobile.usage.UsageHelper;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionUtil;

public class MainDashboardActivity extends OpenMobileActivity implements View.OnClickListener {
  private NetworkService networkManager;
  private Button speedTestButton;
  /**
   * Set once in onCreate from ApplicationPrefs: 1 for pre-Froyo, 2 for Wi-Fi only, 3 otherwise.
   * updateDataUsage reads it to pick the usage layout.
   */
  private int deviceMode;
  private DataUsageView dataUsageView;
  HotspotFinderView hotspotFinderView;
  HotspotListingHandler hotspotSearch;
  ConnectionStatusView connectionStatusView;
  ArrayList networkList = new ArrayList();
  ConnectionManager connectionManager;
  private WifiRssiListener rssiListener;
  private AvailableNetworksEventListener networksListener;
  private ConnectionProgressListener connectionProgressListener;
  private ProgressMeterListener progressMeterListener;
  ProgressBar progressBar;
  /**
   * True while the connecting progress bar is shown. It stops updateUi from re-showing the bar on
   * every connecting update, and hideConnectionProgress clears it.
   */
  private boolean progressShown;
  App app;
  private boolean isRegistered;

  /**
   * Signal level cached for the connected and not-authenticated states. It is computed from the
   * network's RSSI only while null and reused after that.
   */
  Level signalQuality;
  HotspotLocationDetector hotspotLocationDetector;
  HotspotSearchTimer hotspotDetectTimer;
  /**
   * Result of isOnline() as of the last updateUi or searchHotspots call. updateUi reads it before
   * refreshing it at the end, so its per-state checks compare against the previous state.
   */
  boolean online;
  /**
   * True when the last online search reused cachedHotspots instead of fetching again.
   */
  boolean usingHotspotCache;
  boolean offlineDataOn;
  /**
   * Hotspot list handed to the listing search when the cache window applies.
   */
  List cachedHotspots;
  /**
   * Shared handler for hotspot messages. It is passed to the location detector, the search timer
   * and the listing handler.
   */
  Handler locationHandler;
  private BroadcastReceiver statusReceiver;
  private Handler messageHandler;

  /**
   * Handlers and listeners are built once per instance, so onPause unsubscribes the same objects
   * that onResume subscribed.
   */
  public MainDashboardActivity() {
    hotspotLocationDetector = null;
    locationHandler = new HotspotMessageHandler(this);
    hotspotDetectTimer = null;
    online = false;
    usingHotspotCache = false;
    statusReceiver = new DashboardActionReceiver(this);
    messageHandler = new DashboardMessageHandler(this);
    signalQuality = null;
    rssiListener = new WifiRssiListener(this, (byte) 0);
    networksListener = new AvailableNetworksEventListener(this,  (byte) 0);
    connectionProgressListener = new ConnectionProgressListener(this, (byte) 0);
    progressMeterListener = new ProgressMeterListener(this,  (byte) 0);

  }

  /**
   * Gets the signal quality of the WifiNetwork represented by this by the
   * volatile list of networks found most recently.
   * 
   * @param network
   *          network to find signal quality for
   * @return Signal quality based on the signalQualityForRssi method, or
   *         Level.AVERAGE else
   */
  private static Level findSignalQuality( WifiNetwork network ) {
    // The first network whose SSID equals the given one decides the level. An empty list, a null
    // network, a null SSID or no match all give AVERAGE.
    List allNetworks = NetworkService.getInstance().getNetworkCollection().getAllNetworks();

    if ( allNetworks == null || allNetworks.size() == 0 ) {
      return Level.AVERAGE;
    }

    for ( Iterator networkIterator = allNetworks.iterator(); networkIterator.hasNext(); ) {
      WifiNetwork wifiNet = (WifiNetwork) networkIterator.next();
      if ( null != network && null != network.ssid ) {
        if ( wifiNet.ssid.equals( network.ssid ) ) {
          return signalQualityForRssi( wifiNet.signal );
        }
      }
    }

    return Level.AVERAGE;
  }

  void updateConnectionProgress( int progress ) {
    // A value of 100 or more counts as finished and hides the bar, which also resets it to 0. A
    // value such as 40 just moves the bar.
    if ( progress >= 100 ) {
      hideConnectionProgress();
    }
    else {
      progressBar.setProgress( progress );
    }
  }

  void searchHotspots( String latitude, String longitude, String location ) {
    // Needs both coordinates. If either is missing the search is skipped and only an error is
    // logged.
    if ( latitude != null && longitude != null ) {
      Map siteTypeFilter = UserPrefs.getInstance( app ).getHSFSiteTypeFilter();
      hotspotSearch = new HotspotListingHandler( this, locationHandler, latitude, longitude, 3.1068637F, 100, location,
          siteTypeFilter, null );
      hotspotSearch.setShowProgressDialog( false );
      // Online state is re-read here because this can run between updateUi calls.
      online = isOnline();
      offlineDataOn = UserPrefs.getInstance( app ).isHotspotOfflineDataOn();

      // Online search runs only when the device is online and offline hotspot data is off. In
      // every other case the offline data set is searched.
      if ( online && !offlineDataOn ) {
        OmLog.i( "OM.MainDashboardActivity", "Search online HSF" );
        long lastPreviewTime = UserPrefs.getInstance( app ).getLastSearchHSFPreviewTime();
        // reuse the cached hotspot list if the last search was less than a minute ago
        usingHotspotCache = new Date().getTime() - lastPreviewTime < 60000L;
        OmLog.i( "OM.MainDashboardActivity", "HotspotPreview is using cache?", usingHotspotCache );
        // onCreate resets the last preview time to 0, so the first search after creation always
        // fetches fresh. A second search 30000 ms after the previous one reuses the cached list.
        hotspotSearch.setUseCache( usingHotspotCache );
        if ( usingHotspotCache ) {
          hotspotSearch.setHotspotList( cachedHotspots );
        }
        hotspotSearch.search();
      }
      else {
        OmLog.i( "OM.MainDashboardActivity", "Search offline HSF" );
        hotspotSearch.searchOfflineHotspot( null );
      }
    }
    else {
      OmLog.e( "OM.MainDashboardActivity", "current location is null!" );
    }
  }

  /**
   * Only drops the reference. startHotspotDetection builds a new timer on each run whatever this
   * field holds.
   */
  void resetHotspotDetectTimer() {
    hotspotDetectTimer = null;
  }

  void showConnectionProgress( OMConnectionProgressEvent event ) {
    // The event is handed to a task run through runOnUiThread, so the views are touched on the
    // main thread whichever thread calls this.
    runOnUiThread( new ConnectionProgressTask( this, event ) );
  }

  /**
   * connectionInfo is cast to WifiNetwork in the connecting and Wi-Fi connected branches, so
   * callers must pass a WifiNetwork or null there. A null skips the network details but still
   * updates the rest.
   */
  void updateUi( ConnectionInfo connectionInfo ) {
    WifiState uiState = getUiState();
    offlineDataOn = UserPrefs.getInstance( app ).isHotspotOfflineDataOn();
    OmLog.i( "OM.MainDashboardActivity", "uiState = " + uiState );

    switch ( uiState ) {
      case WIFI_CONNECTING:
        if ( connectionInfo != null ) {

          /**
           * Start progress bar.
           */

          if ( !progressShown ) {
            // The bar is made visible once per connecting phase. Later connecting updates only
            // change the status text and info.
            progressShown = true;
            progressBar.setVisibility( View.VISIBLE );
            OmLog.i( "OM.MainDashboardActivity", "starting progress bar" );
          }

          WifiNetwork network = (WifiNetwork) connectionInfo;
          String connectingSSID = getConnectingStatusString( network );
          connectionStatusView.setStatus( connectingSSID );
          Bitmap bitmap = IconCache.getInstance().getBitmap( getApplicationContext(), network.getDirID(), network.isExclusive() );

          // The connecting start time feeds the since text, while the connected branch uses the
          // connected time instead.
          Date duration = connectionManager.getWifiConnectingTime();
          connectionStatusView.showConnectionInfo( bitmap, network.getSSID(), String.format( getString( R.string.nl_since ), StringUtils.getTimeString( duration, this ) ) );
          Level level = findSignalQuality( network );
          connectionStatusView.showNetworkStatus( ConnectionState.CONNECTING, "wifi" );
          connectionStatusView.showSignalQuality( level );
        }

        // Detection starts while connecting only if the previous update saw the device online and
        // offline hotspot data is off.
        if ( online && !offlineDataOn )
          startHotspotDetection();

        updateSpeedTestButton( false );
        break;

      case WIFI_CONNECTED_NOT_AUTHENTICATED:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.wifi_connected_no_internet ) );
        connectionStatusView.showAction( getString( R.string.tap_for_more ) );
        connectionStatusView.showNetworkStatus( ConnectionState.ONLINE_NOT_AUTHENTICATED, "wifi" );
        // Unlike the offline states, this branch checks only the previous online flag and ignores
        // offlineDataOn.
        if ( online )
          startHotspotDetection();

        // The cached level is kept if already set. It is computed from this network's RSSI only
        // the first time.
        if ( signalQuality == null && connectionInfo != null ) {
          WifiNetwork network = (WifiNetwork) connectionInfo;
          signalQuality = signalQualityForRssi( network.signal );
        }

        connectionStatusView.showSignalQuality( signalQuality );

        updateSpeedTestButton( false );
        break;

      case WIFI_DISABLED:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.wifi_disabled ) );
        connectionStatusView.showAction( getString( R.string.tap_to_turn_on_wifi ) );
        connectionStatusView.showNetworkStatus( ConnectionState.OFFLINE, "wifi" );
        if ( online && !offlineDataOn )
          startHotspotDetection();

        updateSpeedTestButton( false );
        break;

      case WIFI_NETWORKS_AVAILABLE:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.wifi_networks_available ) );
        connectionStatusView.showAction( getString( R.string.tap_to_connect ) );
        connectionStatusView.showNetworkStatus( ConnectionState.OFFLINE, "wifi" );
        if ( online && !offlineDataOn )
          startHotspotDetection();

        updateSpeedTestButton( false );
        break;

      case WIFI_NO_NETWORKS:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.wifi_no_networks ) );
        connectionStatusView.showAction( getString( R.string.tap_to_connect ) );
        connectionStatusView.showNetworkStatus( ConnectionState.OFFLINE, "wifi" );
        if ( online && !offlineDataOn )
          startHotspotDetection();

        updateSpeedTestButton( false );
        break;

      case WIFI_CONNECTED_AUTHENTICATED:
        connectionStatusView.setStatus( getString( R.string.wifi_connected ) );

        if ( connectionInfo != null ) {
          WifiNetwork network = (WifiNetwork) connectionInfo;
          Bitmap bitmap = IconCache.getInstance().getBitmap( getApplicationContext(), network.getDirID(), network.isExclusive() );
          Date duration = connectionManager.getWifiConnectedTime();
          connectionStatusView.showConnectionInfo( bitmap, network.getSSID(), String.format( getString( R.string.nl_since ), StringUtils.getTimeString( duration, this ) ) );
          connectionStatusView.showNetworkStatus( ConnectionState.ONLINE, "wifi" );

          // Detection starts here only when the previous update was offline, so it runs on the
          // move to online rather than on every refresh.
          if ( !online )
            startHotspotDetection();

          if ( signalQuality == null )
            signalQuality = signalQualityForRssi( network.signal );

          connectionStatusView.showSignalQuality( signalQuality );
        }

        // The speed test is offered in this state and the three mobile-data states, and disabled
        // in every Wi-Fi-offline or connecting state.
        updateSpeedTestButton( true );
        break;

      // The MDS states mean mobile data is connected, so they report ONLINE on the mobile channel
      // whatever the Wi-Fi situation.
      case MDS_WIFI_DISABLED:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.mds_wifi_disabled ) );
        connectionStatusView.showAction( getString( R.string.tap_to_turn_on_wifi ) );
        connectionStatusView.showNetworkStatus( ConnectionState.ONLINE, "mobile" );
        if ( !online )
          startHotspotDetection();

        updateSpeedTestButton( true );
        break;

      case MDS_WIFI_NETWORKS_AVAILABLE:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.mds_wifi_networks_available ) );
        connectionStatusView.showAction( getString( R.string.tap_to_connect ) );
        connectionStatusView.showNetworkStatus( ConnectionState.ONLINE, "mobile" );
        if ( !online )
          startHotspotDetection();

        updateSpeedTestButton( true );
        break;

      case MDS_WIFI_NO_NETWORKS:
        hideConnectionProgress();
        connectionStatusView.setStatus( getString( R.string.mds_wifi_no_networks ) );
        connectionStatusView.showAction( getString( R.string.tap_to_connect_wifi ) );
        connectionStatusView.showNetworkStatus( ConnectionState.ONLINE, "mobile" );
        if ( !online )
          startHotspotDetection();

        updateSpeedTestButton( true );
        break;
    }
    // Updated last so the next updateUi call can tell whether the online state changed.
    online = isOnline();

  }

  /**
   * The button is enabled only when the caller asks for it and the config allows manual quality
   * tests. The icon is swapped to match in both cases, and a missing button is ignored.
   */
  private void updateSpeedTestButton( boolean enable ) {
    Context context = App.getContext();

    if ( speedTestButton != null ) {
      Config config = Config.getInstance( context );
      boolean allowQualityTest = config.isManualQualityTestAllowed();
      Drawable icon;

      if ( enable && allowQualityTest ) {
        icon = getResources().getDrawable( R.drawable.icon_speedtest );
        speedTestButton.setEnabled( true );
      }
      else {
        icon = getResources().getDrawable( R.drawable.icon_speedtest_disabled );
        speedTestButton.setEnabled( false );
      }

      speedTestButton.setCompoundDrawablesWithIntrinsicBounds( icon, null, null, null );
    }
  }

  /**
   * Online means Wi-Fi connected and authenticated, or mobile data connected in any of the three
   * MDS states.
   */
  final boolean isOnline() {
    WifiState uiState = getUiState();

    return uiState == WifiState.WIFI_CONNECTED_AUTHENTICATED || uiState == WifiState.MDS_WIFI_DISABLED || uiState == WifiState.MDS_WIFI_NO_NETWORKS || uiState == WifiState.MDS_WIFI_NETWORKS_AVAILABLE;
  }

  /**
   * Worked values: -60 and -64 give HIGH, -70 gives AVERAGE, -78 and -85 give LOW, since -78 fails
   * the strict lower bound.
   */
  static Level signalQualityForRssi( int rssi ) {
    // rough signal quality bands by RSSI
    return rssi >= -64 ? Level.HIGH : rssi > -78 && rssi < -64 ? Level.AVERAGE : Level.LOW;
  }

  void startHotspotDetection() {
    // Resets the finder panel to its idle icon layout before deciding whether to search.
    hotspotFinderView.showHotspotFinderIcon( true );
    hotspotFinderView.showEnableLocationTextView( false );
    hotspotFinderView.showNearbyHotspotsLayout( false );
    hotspotFinderView.showHotspotsFinderLayout( true );

    String webBasedUrl = Config.getInstance( getApplicationContext() ).getHotspotWebBasedUrl();
    String hotspotHostname = Config.getInstance( App.getContext() ).getHotspotHostname();

    boolean shouldCallHotspots = true;

    int appActivatedState = ApplicationPrefs.getInstance( app ).getAppActivatedState();

    // With activated state 1 detection always runs. Otherwise a web-based finder URL turns it off,
    // because tapping the panel then opens a browser instead.
    if ( appActivatedState != 1 ) {
      if ( webBasedUrl != null ) {
        shouldCallHotspots = false;
      }
      else if (hotspotHostname == null && App.isBranded()) {
        String hotspotSearchUrl = Config.getInstance( getApplicationContext() ).getHotspotFinderUrl();
        if ( hotspotSearchUrl != null ) {
          boolean isOpenMobileUrl = ( hotspotSearchUrl.contains("http://mobile-hotspot-finder.vendor.example/") ) ||
                                    ( hotspotSearchUrl.contains("http://hotspot-finder.vendor.example/") ) ||
                                    ( hotspotSearchUrl.contains("http://www.vendor.example") );
          shouldCallHotspots = isOpenMobileUrl;
        }
      }
    }

    // In each case where onClick opens the in-app hotspot list, this flag is also true, so the
    // preview matches what a tap opens.
    if ( shouldCallHotspots ) {
      // starts detection of the current location
      hotspotFinderView.showHotspotFinderIcon( false );
      hotspotFinderView.setProgressBar( true );

      // A new timer replaces any previous reference each time detection starts.
      hotspotDetectTimer = new HotspotSearchTimer( this, 8000L, 8000L, locationHandler );

      // The detector is created once and reused on later calls, with its dialogs turned off
      // because this is a background preview.
      if ( hotspotLocationDetector == null ) {
        OmLog.d( "OM.MainDashboardActivity", "create a new mHotspotDetectCurrentLocation" );
        hotspotLocationDetector = new HotspotLocationDetector( this, locationHandler );
      }

      hotspotLocationDetector.setShowProgressDialog( false );
      hotspotLocationDetector.setShowGPSNotEnabledDialog( false );
      hotspotLocationDetector.detectCurrentLocation();
    }
  }

  final void updateDataUsage() {
    // Mode 2 shows a time range only and mode 3 shows byte totals. Mode 1 leaves the usage view
    // unchanged.
    ProbeResult probeResult = UsageHelper.getInstance( this ).getData();

    if ( deviceMode == 2 ) {
      dataUsageView.setWifiUsageData( BillingDates.getCurrentMonth(), probeResult.startTime, probeResult.endTime );
    }
    else if ( deviceMode == 3 ) {
      // End-point totals are passed before start-point totals, in the order setUsageData takes
      // them.
      dataUsageView.setUsageData( BillingDates.getCurrentMonth(), probeResult.endPoint.getTotalBytes(), probeResult.startPoint.getTotalBytes() );
    }
  }

  private WifiState getUiState() {
    // The order of checks sets precedence. Wi-Fi disabled wins over everything, and connected wins
    // over login-required. Example: Wi-Fi off with mobile data up gives MDS_WIFI_DISABLED.
    if ( !connectionManager.isWifiEnabled() ) {
      if ( connectionManager.isMdsConnected() )
        return WifiState.MDS_WIFI_DISABLED;
      else
        return WifiState.WIFI_DISABLED;
    }

    if ( connectionManager.isWifiConnected() ) {
      return WifiState.WIFI_CONNECTED_AUTHENTICATED;
    }

    // A network that needs a captive-portal login and a failed online check both report the same
    // not-authenticated state.
    if ( connectionManager.isWifiRequiresLogin() || connectionManager.isAmIOnFailed() ) {
      return WifiState.WIFI_CONNECTED_NOT_AUTHENTICATED;
    }

    if ( connectionManager.isWifiConnecting() ) {
      return WifiState.WIFI_CONNECTING;
    }

    // Once Wi-Fi is on but not connecting or connected, the count of scanned networks and the
    // mobile data state choose among the last four states.
    if ( NetworkService.getInstance().getNetworkCount() == 0 ) {
      if ( connectionManager.isMdsConnected() )
        return WifiState.MDS_WIFI_NO_NETWORKS;
      else
        return WifiState.WIFI_NO_NETWORKS;
    }
    else {
      if ( connectionManager.isMdsConnected() )
        return WifiState.MDS_WIFI_NETWORKS_AVAILABLE;
      else
        return WifiState.WIFI_NETWORKS_AVAILABLE;
    }
  }

  final void hideConnectionProgress() {
    // Acts only when the bar is visible. Resetting progressShown lets the next connecting phase
    // show the bar again.
    if ( progressBar.getVisibility() == View.VISIBLE ) {
      progressBar.setVisibility( View.GONE );
      progressBar.setProgress( 0 );
      progressShown = false;
    }
  }

  void refreshOnUiThread() {
    // Wraps the refresh in a task posted to the UI thread, for callers off the main thread.
    runOnUiThread( new DashboardRefreshTask( this ) );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    super.onActivityResult( requestCode, resultCode, data );

    OmLog.i( "OM.MainDashboardActivity", "Received result from subactivity" + " with request code: " + requestCode + ","
        + "result code: " + resultCode );

    switch ( requestCode ) {
      // 15 is the request code onResume uses when it starts SplashActivity. Its result is only
      // logged.
      case 15:
        OmLog.i( "OM.MainDashboardActivity", "Splash screen returned" );
        break;

      default:
        break;
    }
  }

  public void onClick( View v ) {

    // Each tappable view is checked in turn against v, and each match starts a different screen.
    if ( v == dataUsageView ) {
      ClientTracker.sendEvent( "ui_action", "btn_tapped", "usage_meter_main", 1L );
      OmLog.ui( "OM.MainDashboardActivity", "data usage" );
      startActivity( new Intent( this, UsageDashboard.class ) );
    }

    if ( v == connectionStatusView ) {
      OmLog.ui( "OM.MainDashboardActivity", "network list" );
      Intent i = new Intent( this, NetworksActivity.class );
      i.putExtra( "EnableWifi", true );
      startActivity( i );
    }

    if ( v == hotspotFinderView ) {

      try {
        ClientTracker.sendEvent( "ui_action", "btn_tapped", "hotspotfinder", 1L );
        OmLog.ui( "OM.MainDashboardActivity", "hotspot finder" );

        String webBasedUrl = Config.getInstance( getApplicationContext() ).getHotspotWebBasedUrl();
        String hotspotHostname = Config.getInstance( App.getContext() ).getHotspotHostname();

        int appActivatedState = ApplicationPrefs.getInstance( app ).getAppActivatedState();

        // Activated state 1 always opens the in-app list. Otherwise the order is: web-based URL,
        // then hostname, then non-branded, then the branded finder URL.
        if ( appActivatedState == 1 ) {
          Intent intent = new Intent( this, HotspotListActivity.class );
          intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( intent );
        }
        else if ( webBasedUrl != null ) {
          String part = webBasedUrl.substring( 0, 7 );
          String secondPart = webBasedUrl.substring( 0, 8 );

          if ( !part.equalsIgnoreCase( "http://" ) && !secondPart.equalsIgnoreCase( "https://" ) ) {
            webBasedUrl = "http://" + webBasedUrl;
          }

          startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( webBasedUrl ) ) );
        }
        else if ( hotspotHostname != null ) {
          Intent intent = new Intent( this, HotspotListActivity.class );
          intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( intent );
        }
        else if ( !App.isBranded() ) {
          Intent intent = new Intent( this, HotspotListActivity.class );
          intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( intent );
        }
        else {
          // A branded build with a built-in finder host opens the in-app list. Any other URL opens
          // in a browser, and a null URL does nothing.
          String url = Config.getInstance( getApplicationContext() ).getHotspotFinderUrl();
          if ( url != null ) {
            boolean isOpenMobileUrl = ( url.contains("http://mobile-hotspot-finder.vendor.example/") ) ||
                                      ( url.contains("http://hotspot-finder.vendor.example/") ) ||
                                      ( url.contains("http://www.vendor.example") );
            if ( isOpenMobileUrl ) {
              Intent intent = new Intent( this, HotspotListActivity.class );
              intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( intent );
            }
            else {
              startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
            }
          }
        }
      }
      catch ( ActivityNotFoundException e ) {
        OmLog.i( "OM.MainDashboardActivity", "Exception: " + e.getMessage() );
      }
    }

    if ( v == speedTestButton ) {
      // The intent carries the quality test action and also names SpeedTestActivity directly as
      // its target.
      Intent intent = new Intent( "za.sollaRex.OpenMobile.START_CONNECTION_QUALITY_TEST" );
      intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
      intent.setClass( this, SpeedTestActivity.class );

      this.startActivity( intent );

    }

  }

  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    App app = (App) getApplicationContext();
    setContentView( za.sollaRex.OpenMobile.R.layout.main_dashboard );

    this.app = app;
    this.actionBar = (ActionBarView) findViewById( za.sollaRex.OpenMobile.R.id.action_bar );
    this.actionBar.showSettingsMenu( true );
    this.connectionStatusView = (ConnectionStatusView) findViewById( za.sollaRex.OpenMobile.R.id.k2connstatus );
    this.connectionStatusView.setOnClickListener( this );
    this.dataUsageView = (DataUsageView) findViewById( za.sollaRex.OpenMobile.R.id.data_usage );
    this.dataUsageView.setOnClickListener( this );
    this.hotspotFinderView = (HotspotFinderView) findViewById( za.sollaRex.OpenMobile.R.id.hotspot_finder_view );
    this.hotspotFinderView.setOnClickListener( this );
    this.hotspotFinderView.showHotspotsFinderLayout( true );
    this.speedTestButton = (Button) findViewById( za.sollaRex.OpenMobile.R.id.button_speedTest );
    this.speedTestButton.setOnClickListener( this );
    this.progressBar = (ProgressBar) findViewById( za.sollaRex.OpenMobile.R.id.connection_progress );
    // The colour filter tints the progress drawable with the given colour in multiply mode.
    this.progressBar.getProgressDrawable().setColorFilter( 0xff00ff00, PorterDuff.Mode.MULTIPLY );
    connectionManager = ConnectionManager.getInstance( getApplicationContext() );
    // Cookie sync starts once here and is also started on each resume and stopped on each pause.
    connectionManager.instantCookieSync( this.app );
    this.networkManager = NetworkService.getInstance();

    ApplicationPrefs prefs = ApplicationPrefs.getInstance( getApplicationContext() );
    // Pre-Froyo is checked before Wi-Fi only, so a device matching both gets mode 1.
    if ( prefs.isPreFroyo() )
      deviceMode = 1;
    else if ( prefs.isWiFiOnly() )
      deviceMode = 2;
    else
      deviceMode = 3;

    // The usage view is built for the mode before any usage data is pushed to it in onResume.
    dataUsageView.initView( deviceMode );
    if ( getIntent().getExtras() != null ) {
      // The registration flag is read from the launch intent. The normal path in onResume shows a
      // success dialog once and then clears it.
      isRegistered = getIntent().getExtras().getBoolean( "IS_REGISTERED" );
    }
    // Clear the last HSF preview time
    UserPrefs.getInstance( app ).setLastSearchHSFPreviewTime( 0 );

  }

  protected void onDestroy() {
    super.onDestroy();
  }

  protected void onPause() {
    super.onPause();
    OmLog.flush();
    connectionManager.stopCookieSync( this.app );
    // This matches the registration done at the start of onResume, which runs before any early
    // return there, so a receiver is always registered when this runs.
    unregisterReceiver( statusReceiver );

    int appActiveState = ApplicationPrefs.getInstance( this ).getAppActivatedState();

    // The connection callback is released only when the activated state is not 0.
    if ( appActiveState != 0 )
      connectionManager.unregisterCallback();

    // All four listeners are unsubscribed even when onResume did not take the normal path and
    // never subscribed them.
    EventCenter.getInstance().unsubscribe( rssiListener );
    EventCenter.getInstance().unsubscribe( connectionProgressListener );
    EventCenter.getInstance().unsubscribe( networksListener );
    EventCenter.getInstance().unsubscribe( progressMeterListener );

    // Broadcasts that the progress display is closed, then hides the local bar and clears the
    // finder panel.
    EventCenter.getInstance().broadcast( new OMConProgressClosedEvent( true ) );

    hideConnectionProgress();
    hotspotFinderView.removeAllChildren();

  }

  protected void onResume() {
    super.onResume();

    ApplicationPrefs prefs = ApplicationPrefs.getInstance( this );
    int appActivatedState = prefs.getAppActivatedState();

    Context context = App.getContext();

    ConnectionProgressCalculator.getInstance().init( context );

    Config config = Config.getInstance( context );

    boolean allowQualityTest = config.isManualQualityTestAllowed();

    // The button is shown when quality tests are allowed, except for branded clients in activated
    // state 1. When hidden it stays hidden until the next resume.
    if ( allowQualityTest ) {
      if ( appActivatedState == 1 ) {
        if ( App.isBranded() ) {
          OmLog.d( "OM.MainDashboardActivity", "speed test not available for branded clients" );
          speedTestButton.setVisibility( View.GONE );
        }
        else {
          speedTestButton.setVisibility( View.VISIBLE );
          updateSpeedTestButton( true );
        }
      }
      else {
        speedTestButton.setVisibility( View.VISIBLE );
        updateSpeedTestButton( true );
      }
    }
    else {
      OmLog.d( "OM.MainDashboardActivity", "speed test not enabled" );
      speedTestButton.setVisibility( View.GONE );
    }

    OmLog.flush();
    connectionManager.startCookieSync( this.app );
    IntentFilter usageRefreshedFilter = new IntentFilter( UsageHelper.usageDataRefreshedAction );
    // Registered before any branch so the unregister in onPause always has a matching
    // registration.
    registerReceiver( statusReceiver, usageRefreshedFilter );
    // A first launch sends the user to StartActivity and returns early. The listeners, UI refresh
    // and hotspot detection below are then skipped.
    if ( App.isFirstLaunch() ) {
      Intent startIntent = new Intent( this, StartActivity.class );
      startIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
      startIntent.putExtra( "RETURN_TO_PREV_ACTIVITY", true );
      this.startActivity( startIntent );
      return;
    }

    else if ( ( appActivatedState == 0 && prefs.isDefaultBundle() )
        || ( !ProvisionUtil.isNonEmptyProfilePresent( this ) && !prefs.isDefaultBundle() && appActivatedState == 0 ) ) {
      OmLog.i( "OM.MainDashboardActivity", "onResume: show activation screen" );
      ProvisionManager provisionManager = ProvisionManager.getInstance( getApplicationContext() );
      ProvisionStatus lastStatus = provisionManager.getLastProvisionStatus();
      // A provisioning, configuration or registration step still in progress resumes
      // ActivationActivity. Any other status starts the welcome flow.
      if ( lastStatus == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS
          || lastStatus == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS
          || lastStatus == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS ) {
        // resume progress
        Intent i = new Intent( this, ActivationActivity.class );
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        this.startActivity( i );

        OmLog.ui( OmLog.getTag( this ), "Launching Activation Activity...." );
      }
      else {

        new WelcomeLauncher( this ).startActivity();

        // The splash is shown at most once per App instance, because the flag is set before it
        // starts.
        if ( !app.splashDisplayed() ) {
          app.setSplashDisplayed( true );
          startActivityForResult( new Intent( this, SplashActivity.class ), 15 );
        }
      }

    }
    else if ( prefs.getAppActivatedState() == 0 || !connectionManager.isActivated() ) {
      OmLog.i( "OM.MainDashboardActivity", String.format("onResume: show waiting screen %d/%s",  prefs.getAppActivatedState(),connectionManager.isActivated()) );
      if ( !app.splashDisplayed() ) {
        app.setSplashDisplayed( true );
        startActivityForResult( new Intent( this, SplashActivity.class ), 15 );
      }
    }
    else {
      OmLog.i( "OM.MainDashboardActivity", "onResume: show normal screen" );
      EventCenter eventCenter = EventCenter.getInstance();
      eventCenter.subscribe( OMWiFiRssiEvent.class, this.rssiListener );

      // The success dialog is shown once, then the flag is cleared so later resumes skip it.
      if ( isRegistered ) {
        RegistrationDialogHelper helper = new RegistrationDialogHelper( getSupportFragmentManager(), this );
        helper.showRegistrationSuccess();
        isRegistered = false;
      }
      // The screen is refreshed from the current active network before hotspot detection and the
      // remaining subscriptions.
      updateUi( (ConnectionInfo) networkManager.getActiveNetwork() );
      updateDataUsage();
      try {
        NotificationManager notifManager = (NotificationManager) this.getSystemService( Context.NOTIFICATION_SERVICE );
        notifManager.cancel( 2 );
      }
      catch ( Exception e ) {
        // If for some reason we can't get the manager we won't be able to
        // remove it.
        OmLog.e( "OM.MainDashboardActivity", e.getMessage() );
      }

      App appForStartUpfromMainApp = (App) App.getContext();
      // The startup PowerEvent is sent only on the first normal resume after startup.
      // setStartupDone clears the startup flag so later resumes skip it.
      if ( appForStartUpfromMainApp.isStartup() ) {
        EventManager eventManager = EventManager.getInstance();
        eventManager.dispatchEvent( new PowerEvent(), 4 );
        appForStartUpfromMainApp.setStartupDone();
      }

      // Runs on every normal resume, apart from the state-based starts inside updateUi.
      startHotspotDetection();

      eventCenter.subscribe( OMAvailableNetworksEvent.class, this.networksListener );
      eventCenter.subscribe( OMConnectionProgressEvent.class, this.connectionProgressListener );
      eventCenter.subscribe( OMProgressMeterEvent.class, this.progressMeterListener );
    }


  }

}
