/*
 * Shows the Wi-Fi networks in range in an expandable list, a switch for turning the Wi-Fi radio
 * on, and a footer that links to nearby hotspots. Scanned networks reach showNetworkList (for
 * example from showColdNetworks), which updates the adapter, the status text and the footer. Radio
 * changes arrive through onWiFiRadioStateChange, and connection changes through onConnected,
 * onConnecting and onDisconnected. searchHotspots starts location detection and
 * searchNearbyHotspots runs the hotspot search, both given the shared handler;
 * handleHotspotMessage stores the resulting hotspotList. updateOverlayState derives displayOverlay
 * from hotspotList, wifiEnabled and the connection state, and updateFooterVisibility shows or
 * hides the footer from that flag.
 */
package za.sollaRex.OpenMobile.Ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.am;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotFinderHelper;
import za.sollaRex.OpenMobile.Hotspot.HotspotLocationDetector;
import za.sollaRex.OpenMobile.Hotspot.HotspotMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearcher;
import za.sollaRex.OpenMobile.Ui.dialog.ConfirmDialogFragment;
import za.sollaRex.OpenMobile.Ui.dialog.DialogLevel;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoTextView;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.AppLog;
import za.sollaRex.OpenMobile.Util.Switch;
import za.sollaRex.OpenMobile.Util.ViewUtils;
import za.sollaRex.OpenMobile.conn.mds.MdsUtils;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiStates;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtils;
import za.sollaRex.OpenMobile.conn.wlan.WlanNetwork;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMVisibleWifiNetworksEvent;
import za.sollaRex.OpenMobile.app.AppContext;
import za.sollaRex.OpenMobile.bus.EventBus;
import za.sollaRex.OpenMobile.network.NetworkCollection;
import za.sollaRex.OpenMobile.network.NetworkStateManager;

public class NetworksFragment extends am implements CompoundButton.OnCheckedChangeListener {

    /**
     * Tag passed to the AppLog calls in this class.
     */
    static String TAG = "OM.NetworksFragment";

    /**
     * Both listeners are set in onAttach by casting the host activity, so they are non-null once
     * the fragment is attached.
     */
    ConnectListener connectListener;
    NetworkKeyListener networkKeyListener;

    /**
     * Set from WifiUtils in onResume and from radio broadcasts in onWiFiRadioStateChange; the "no
     * networks" status and the overlay decision are only evaluated when it is true.
     */
    boolean wifiEnabled;

    ExpandableListView networkList;
    ImageView refreshButton;
    private RobotoTextView statusText;
    RobotoTextView hotspotFooter;
    private LinearLayout inRangeStatusContainer;
    private Switch wifiSwitch;

    /**
     * Chosen in onCreateContextMenu and read when a menu item is picked, so it holds the network
     * under the last long-press.
     */
    WlanNetwork selectedNetwork;
    NetworkListAdapter networkAdapter;
    /**
     * Replaced on every searchNearbyHotspots call; handleHotspotMessage reads it without a null
     * check, so a search must have created it before any message is handled.
     */
    HotspotSearcher hotspotSearcher;

    /**
     * Written by updateOverlayState and cleared by onConnecting; updateFooterVisibility only reads
     * it, so the footer changes only when that method runs.
     */
    boolean displayOverlay;

    /**
     * Refreshed on each onResume; while false, searchHotspots starts no location detection at all.
     */
    private boolean inAppHsfSupported = true;
    /**
     * The online search path sets this to false before searching, which lets handleHotspotMessage
     * record the search time for HOTSPOT_RESULT messages.
     */
    boolean useCache = false;
    /**
     * Only read from the preferences inside searchNearbyHotspots, so onDisconnected and the Wi-Fi
     * DISABLED case see the value from the last search.
     */
    boolean offlineDataOn = false;  // User preference for offline hotspot data
    boolean hsfOnlineAvailable = false;

    HotspotLocationDetector locationDetector = null;
    HotspotSearchTimer searchTimer = null;

    // Hotspots to display in the "Nearby Hotspots" section.
    List hotspotList = null;
    String pendingSsid = null;
    String pendingKey = null;

    /**
     * Subscribed to OMAvailableNetworksEvent in onResume and unsubscribed in onPause, so events
     * are only received while the fragment is resumed.
     */
    private AvailableNetworksSubscriber eventSubscriber = new AvailableNetworksSubscriber(this, (byte) 0);

    /**
     * Both scan fields are read by isScanDue to throttle rescans.
     */
    boolean scanStarted = false;
    long lastScanTime = 0; // Since Jan 1, 1970

    /**
     * The same handler is given to the hotspot searcher, the location detector and the search
     * timer, so all of their messages come back through this one object.
     */
    HotspotMessageHandler handler = new HotspotMessageHandler(this);

    /**
     * Enlarges (1.5x) and bolds characters 0 to start of statusStr; passing the full length styles
     * the whole message, while passing the length of the first line styles only that headline.
     */
    private void setStatusText(String statusStr, int start) {
        ViewUtils.setSpannableSize(statusText, statusStr, 1.50f, 0, start);
        ViewUtils.setSpannableStyle(statusText, statusStr, Typeface.BOLD, 0, start);
    }
    
	/**
	 * The adapter is updated first and unconditionally; the status message is only touched while
	 * Wi-Fi is enabled, because with the radio off handleWifiRadioState owns that container.
	 */
	private void showNetworkList(List ssidList) {
        
        if (networkAdapter != null) {
            networkAdapter.notifyScannedNetworks(ssidList);
        }

        AppLog.d(TAG, "setWiFiStatusVisibility");
		if (wifiEnabled) {
            // A null list and an empty list are treated alike, both showing the "no networks"
            // message.
            if (ssidList == null || (ssidList != null && ssidList.size() == 0)) {
                AppLog.d(TAG, "no SSID List available");
                String statusStr = getString(R.string.wifi_no_networks);
                setStatusText(statusStr, statusStr.length());
                ViewUtils.setVisibility(inRangeStatusContainer, View.VISIBLE);        		
            } else {
                ViewUtils.setVisibility(inRangeStatusContainer, View.GONE);  
                AppLog.d(TAG, "status visibility:", "gone");
            }
        }

        updateFooterVisibility();

        updateOverlayState();
    }

    /**
     * Any pending search timer is cancelled and cleared before the new list is read, so a timer
     * left from searchHotspots does not outlive the result.
     */
    void handleHotspotMessage(Message message) {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        hotspotList = hotspotSearcher.getHotspotList();
        if (hotspotList != null) {
            // Only a HOTSPOT_RESULT from a non-cached search stores the current time as the last
            // preview search; other message types just log the list size.
            if (message.what == HotspotMessageType.HOTSPOT_RESULT.ordinal() && !useCache) {
                long time = new Date().getTime();
                AppContext.getUserPref().setLastSearchHSFPreviewTime(time);
                hotspotList = hotspotSearcher.getHotspotList();
            }
            int size = hotspotList.size();
            AppLog.i(TAG, "hotspots searched on preview is:", size);
        }
        updateFooterVisibility();
    }

    /**
     * Both coordinates are required; if either is null the search is skipped and only an error is
     * logged. Online search runs when Wi-Fi or MDS is connected and the offline-data preference is
     * off; otherwise the offline data is searched. Example: Wi-Fi connected with offline data on
     * gives an offline search.
     */
    void searchNearbyHotspots(String latitude, String longitude, String location) {
        if (latitude != null && longitude != null) {
            Map siteTypeFilter = AppContext.getUserPref().getHSFSiteTypeFilter();
            hotspotSearcher = new HotspotSearcher(getActivity(), handler, latitude, longitude, 3.1068637F, 100,
                    location, siteTypeFilter, null);
            // The progress dialog is turned off so the search runs silently in the background of
            // this list.
            hotspotSearcher.setShowProgressDialog(false);
            hsfOnlineAvailable = isAnyConnectionActive();
            offlineDataOn = AppContext.getUserPref().isHotspotOfflineDataOn();
            if (hsfOnlineAvailable && !offlineDataOn) {
                AppLog.i(TAG, "Search online HSF");
                AppContext.getUserPref().getLastSearchHSFPreviewTime();
                useCache = false;
                AppLog.i(TAG, "HotspotPreview is using cache?", useCache);
                hotspotSearcher.setUseCache(useCache);
                if (useCache) {
                    hotspotSearcher.setHotspotList(hotspotList);
                }
                hotspotSearcher.search();
            } else {
                AppLog.i(TAG, "Search offline HSF");
                hotspotSearcher.searchOfflineHotspot(null);
            }
        } else {
            AppLog.e(TAG, "current location is null!");
        }
    }
	
	/**
	 * With the radio on, the switch is checked and hidden and the refresh button shown; with it
	 * off, the list is emptied, the switch shown enabled and unchecked, and a two-line status is
	 * displayed whose first line alone is enlarged and bold.
	 */
	private void handleWifiRadioState(boolean wifiOn){
		AppLog.d(TAG, "handleWifiRadioState:", wifiOn);
		if(wifiOn)
		{
			wifiSwitch.setChecked(true);
			ViewUtils.setVisibility(wifiSwitch, View.GONE);
			ViewUtils.setVisibility(inRangeStatusContainer, View.GONE);
			ViewUtils.setVisibility(refreshButton, View.VISIBLE);
		}else{
			if (networkAdapter != null) {
				// An empty list, not null, is passed so the adapter shows zero networks.
				networkAdapter.notifyScannedNetworks(new ArrayList());
	        }
			ViewUtils.setVisibility(wifiSwitch, View.VISIBLE);   
	        wifiSwitch.setEnabled(true);
	        wifiSwitch.setChecked(false);	        
	        
	        String disabledStr = getString(R.string.wifi_disabled);
	        String statusStr = disabledStr + "\n" + getString(R.string.tap_to_turn_on_wifi);
			setStatusText(statusStr, disabledStr.length());
	        ViewUtils.setVisibility(inRangeStatusContainer, View.VISIBLE);
	        ViewUtils.setVisibility(refreshButton, View.GONE);
		}
	}

	// A scan is due when no networks are listed, or when no scan is running
	// and at least 5 seconds have passed since the last one.
	boolean isScanDue() {
		// Parsed as isNoSsidDisplayed() || (!scanStarted && elapsed >= 5000). Example: three
		// networks listed, no scan running, last scan 6000 ms ago gives true; 4000 ms ago gives
		// false; with no networks listed the result is true even during a scan.
		return isNoSsidDisplayed() || !scanStarted && System.currentTimeMillis() - lastScanTime >= 5000L;
	}

	static boolean isAnyConnectionActive() {
		// True when either Wi-Fi or MDS reports a connection.
		return WifiUtils.isConnected() || MdsUtils.isMdsConnected();
	}

	final void updateFooterVisibility() {
		// The footer is visible exactly when displayOverlay is true.
		if (displayOverlay) {
            ViewUtils.setVisibility(hotspotFooter, View.VISIBLE);
        } else {            
            ViewUtils.setVisibility(hotspotFooter, View.GONE);
        }
	}
	
	/**
	 * Update to determine whether to display the Nearby Hotspot overlay or not.
	 * The overlay will be displayed if:
	 * - HSF is available (hotspots found)
	 * - iPass connection is not established
     * - MDS connection 
     * - Wi-Fi is either not connected or connected to an unsecured network
	 */
	private boolean updateOverlayState() {
		// Every path that is not set to true stays false. Example: hotspots found, no MDS, Wi-Fi
		// enabled and connected to a network that requires authentication gives false; the same
		// but not connected and not connecting gives true.
		boolean newState = false;
		
		// If this first NetworkStateManager check reports true, the overlay stays off whatever
		// hotspots were found.
		if(!NetworkStateManager.getInstance().isiPassNetworkAvailable()) {
		    boolean isNearbyHotspotsAvailable = false;

		    if (hotspotList != null) {
                isNearbyHotspotsAvailable = hotspotList.size() > 0 ? true : false;
            }

            AppLog.d(TAG, "isNearbyHotspotsAvailable:", isNearbyHotspotsAvailable);
            
            if (isNearbyHotspotsAvailable) {
                ConnectionManager cc = AppContext.getConnectionManager();

                // An MDS connection shows the overlay regardless of the Wi-Fi state.
                if(MdsUtils.isMdsConnected()) {
                    newState = true;
                } else {
                    if(wifiEnabled) {
                        if(cc.isWifiConnected()) {
                            WlanNetwork activeNetwork = NetworkStateManager.getInstance().getActiveNetwork();
                            // If no active network is reported while Wi-Fi is connected, newState
                            // stays false.
                            if(activeNetwork != null) {
                                if(!activeNetwork.requiresAuthentication()) {
                                    newState = true;        // Wi-Fi radio ON, Wi-Fi enabled, connected but unsecured
                                } else {
                                    newState = false;        // Wi-Fi radio ON, Wi-Fi enabled but connected and not unsecured.
                                }
                            }
                        } else {

                            if(cc.isWifiConnecting()) {
                                newState = false;
                            }
                            else{
                                newState = true;        // Wi-Fi radio ON, Wi-Fi enabled but not connected
                            }
                        }
                    } else {
                        newState = false;        // Wi-Fi radio off, so no connectivity.
                    }
                }
            } else {
                newState = false;
			}
		} else {
			newState = false;          // iPass network is available.
		}
		
		AppLog.i(TAG, "display overlay: ", newState);
		// Only the flag is stored here; callers still have to call updateFooterVisibility for the
		// footer to change.
		displayOverlay = newState;
		return newState;
	}

	void showColdNetworks() {
		// Nothing is shown or broadcast when the network collection is null; otherwise the same
		// cold-network list goes to the list view and out as an OMVisibleWifiNetworksEvent.
		NetworkCollection networkCollection = NetworkStateManager.getInstance().getNetworkCollection();
		if (networkCollection != null) {
			ArrayList coldNetworks = networkCollection.getColdNetworks();
			showNetworkList(coldNetworks);
			OMVisibleWifiNetworksEvent event = new OMVisibleWifiNetworksEvent(coldNetworks);
			EventBus.getInstance().broadcast(event);
		}
	}

	/**
     * Convenience method for getting the networks being displayed.
     */
    public List getDisplayedNetworks() {
        // Group 0 of the adapter holds the scanned networks; before onCreateView creates the
        // adapter an empty list is returned.
        if (networkAdapter != null) {
            List c = networkAdapter.getGroupChildren(0);
            return c;
        } else {
            return new ArrayList();
        }
    }

    public int getDisplayedSSIDCount() {
        // Counts children of group 0, returning 0 before the adapter exists, so isNoSsidDisplayed
        // is true then.
        if (networkAdapter != null) {
            int n = networkAdapter.getChildrenCount(0);
            return n;
        } else {
            return 0;
        }
    }

    public boolean isNoSsidDisplayed() {
        return getDisplayedSSIDCount() == 0;
    }
    
    @Override
    public void onActivityCreated(Bundle arg0) {
    	super.onActivityCreated(arg0);

    	AppLog.i(TAG, "NetworksFragment: onActivityCreated");
    }

    @Override
	public void onAttach(Activity activity) {
		// A host that does not implement either listener fails here with a ClassCastException
		// naming the missing listener.
		super.onAttach(activity);
		
		try {
            this.connectListener = (ConnectListener) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement onConnectListener");
        }		
		try {
            this.networkKeyListener = (NetworkKeyListener) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement onNetworkKeyListener");
        }
	}
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Only the Wi-Fi switch id is handled; any other button is ignored.
    	switch(buttonView.getId()){
    	case R.id.wifi_switch:
    		onWifiSwitchSlide(isChecked);
        default:
            break;
    	}
    }
    
    /** Called when a connection is established. */  
	public void onConnected() {
        // The hotspot search only runs while attached and activated, but the overlay state is
        // recomputed in every case.
        if (isAdded() && !App.isUnActivated()) {
            searchHotspots();
            updateFooterVisibility();
	    }
	    
        updateOverlayState();
    }

    /** Called when a connection attempt is in progress. */
    public void onConnecting() {
        if (isAdded()) {
            updateFooterVisibility();
        }

        // Clearing the flag after the footer update means the footer hides on the next
        // updateFooterVisibility call.
        displayOverlay = false;
    }

    /**
     * This is called as items are selected in the connection context menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu actions are ignored unless onCreateContextMenu chose a network with a defined SSID;
        // the superclass is consulted in every case.
        boolean selectedNetworkDefined = selectedNetwork != null && selectedNetwork.ssidDefined();
        if(item != null && selectedNetworkDefined) {
            switch(item.getItemId()) {
                case R.id.edit_wifi_password: {
                    AppLog.i(TAG, "edit key for:", selectedNetwork.ssid);
                    if (networkKeyListener != null) {
                        networkKeyListener.onEditNetworkKey(selectedNetwork);
                    }
                    break;
                }
                case R.id.clear_wifi_password: {
					AppLog.i(TAG, "clear password for:", selectedNetwork.ssid);
                    Resources res = getResources();
                    // The confirmation dialog is titled with the SSID, and ClearPasswordListener
                    // receives its OK action.
                    ConfirmDialogFragment cfm = ConfirmDialogFragment.newInstance(selectedNetwork.ssid,
                        res.getString(R.string.clear_wifi_password),
                        1, DialogLevel.INFO
                    );
                    if (cfm != null) {
                        cfm.setOkListener(new ClearPasswordListener(this));
                        cfm.show(getFragmentManager(), TAG);
                    }
                    break;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo)menuInfo;
        // For a long-press on a group header this returns -1, which fails the range check below,
        // so no menu is built.
        int type = ExpandableListView.getPackedPositionChild(info.packedPosition);
        
        List displayedNetworks = getDisplayedNetworks();
        if (type >= 0 && type < displayedNetworks.size()) {
            selectedNetwork = (WlanNetwork)displayedNetworks.get(type);
            // The password menu is only offered for PSK networks that are not directory networks;
            // others log "invalid position" and get no menu.
            if(selectedNetwork != null && selectedNetwork.supportsPsk() && !selectedNetwork.isDirectoryNetwork()) {
            	Activity activity = getActivity();
            	if(activity != null) {
            		MenuInflater inflater = activity.getMenuInflater();
            		inflater.inflate(R.menu.network_menu, menu);
            		menu.setHeaderTitle(selectedNetwork.ssid);
            	}
            } else {
                AppLog.e(TAG, "invalid position");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Footer text is the "tap to see" prefix followed by the formatted nearby-hotspots string,
        // and only the second part, from str1.length() to the end, is enlarged 1.2x.
        View view = inflater.inflate(R.layout.networks_list_view, container, false);
        
        inRangeStatusContainer = (LinearLayout)view.findViewById(R.id.inrange_status_container);
        
        wifiSwitch = (Switch)view.findViewById(R.id.wifi_switch);
		wifiSwitch.setOnCheckedChangeListener(this);

        
        hotspotFooter = (RobotoTextView) view.findViewById(R.id.tv_header_nearby_hotspots_footer);
        String str1 = getString(R.string.tap_to_see);
        String str2 = String.format(getString(R.string.nearby_hotspots), getString(R.string.entity_name));
        String sapnStr = str1 + str2;
        ViewUtils.setSpannableSize(hotspotFooter, sapnStr, 1.2f, str1.length(), sapnStr.length());
        
        Activity activity = getActivity();
        
        // getActivity() is dereferenced directly, so the view must be created while the fragment
        // is attached.
        Context context = activity.getApplicationContext();

        refreshButton = (ImageView)view.findViewById(R.id.tv_action_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        Intent intent = HotspotFinderHelper.getHotspotFinderIntent(context);
        
        hotspotFooter.setOnClickListener(new HotspotFinderClickListener(this, intent));

        statusText = (RobotoTextView)view.findViewById(R.id.tv_status_inrange_networks);
        
        networkList = (ExpandableListView)view.findViewById(android.R.id.list);
        
        networkList.setOnTouchListener(new NetworkListTouchListener(this, context));
        
        // Registering the list lets long-presses reach onCreateContextMenu.
        registerForContextMenu(networkList);
        
        // The adapter is created here, so getDisplayedNetworks and getDisplayedSSIDCount return
        // empty results until onCreateView has run.
        networkAdapter = new NetworkListAdapter(this);
        networkList.setAdapter(networkAdapter);

        networkList.setOnChildClickListener(new NetworkChildClickListener(this, (byte) 0));
        
		return view;
	}

    /** Called when a connection is lost. */
	public void onDisconnected() {

	    // With offline data on, a new search runs; otherwise the hotspot list is emptied so
	    // updateOverlayState finds no hotspots and turns the overlay off.
	    if (isAdded() && !App.isUnActivated()) {
            if (offlineDataOn) {
                searchHotspots();
            } else if (hotspotList != null) {
                hotspotList.clear();
            }

            updateOverlayState();
            updateFooterVisibility();
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the subscribe in onResume so no network events arrive while paused.
		AppContext.getEventCenter().unsubscribe(eventSubscriber);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// An unactivated app returns here before any search, subscription or Wi-Fi state read.
		if (App.isUnActivated()) {
			AppLog.i(TAG, "unactivated fragment");
			return;
		}

        inAppHsfSupported = HotspotFinderHelper.isInAppHSFSupported(getActivity().getApplicationContext());

        // Group 0 is re-expanded on each resume so the scanned networks are visible.
        if (networkList != null && !networkList.isGroupExpanded(0)) {
            networkList.expandGroup(0);
        }        

        if (isAnyConnectionActive()) {
            searchHotspots();
        }

        AppContext.getEventCenter().subscribe(OMAvailableNetworksEvent.class, eventSubscriber);

        wifiEnabled = WifiUtils.isWifiEnabled();

        AppLog.i(TAG, "Wi-Fi ON:", wifiEnabled);
        
        // With the radio on, the ScanDelayRunnable is posted after a 200 ms delay; with it off,
        // the same path as a DISABLED broadcast is taken.
        if (wifiEnabled) {
        	new Handler().postDelayed(new ScanDelayRunnable(this), 200);
            ViewUtils.setVisibility(refreshButton, View.VISIBLE);
        } else {
        	onWiFiRadioStateChange(WifiManager.WIFI_STATE_DISABLED);
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * ENABLING only sets the flag; ENABLED also updates the UI; DISABLING disables the switch
     * while the radio turns off; DISABLED updates the UI and runs an offline search if offline
     * data is on; UNKNOWN re-enables the switch.
     */
    public void onWiFiRadioStateChange(int wifiState) {
        AppLog.i(TAG, "onWiFiStateChange", WifiStates.getHumanReadableWifiState(wifiState));

        switch(wifiState){
        case WifiManager.WIFI_STATE_ENABLING:{
        	wifiEnabled = true;

        	break;
        }
        case WifiManager.WIFI_STATE_ENABLED: {
        	wifiEnabled = true;
        	handleWifiRadioState(true);
        	break;
        }
 		case WifiManager.WIFI_STATE_DISABLING:{
 			wifiEnabled = false;
 			wifiSwitch.setEnabled(false);

            break;
        }
        case WifiManager.WIFI_STATE_DISABLED: {
        	wifiEnabled = false;


            handleWifiRadioState(wifiEnabled);

            if (offlineDataOn) {
                searchHotspots();
            }

            break;
        }
        case WifiManager.WIFI_STATE_UNKNOWN: {
            wifiSwitch.setEnabled(true);
            break;
        }
        default: {
            break;
           }
        }
    }

    /**
     * The action depends on the current radio state: DISABLING always re-enables, DISABLED enables
     * only when slid on, ENABLED disables only when slid off, and other states such as ENABLING do
     * nothing.
     */
    public void onWifiSwitchSlide(boolean b) {
        AppLog.ui(TAG, b ? "enable Wi-Fi (slide right)" : "disabled Wi-Fi");

        int state = WifiUtils.getWifiState();

        switch(state) {
            case WifiManager.WIFI_STATE_DISABLING: {
                AppLog.i(TAG, "Enabling WiFi");
                WifiUtils.enableWiFi(true);
                break;
            }
            case WifiManager.WIFI_STATE_DISABLED: {
                if(b) {
                    AppLog.i(TAG, "Enabling WiFi");
                    WifiUtils.enableWiFi(true);
                }
                break;
            }
            case WifiManager.WIFI_STATE_ENABLED: {
                if(!b) {
                    AppLog.i(TAG, "Disabling WiFi");
                    WifiUtils.enableWiFi(false);
                }
                break;
            }
        }
    }

    /**
     * A new search timer is created on each call, while the location detector is created once and
     * reused; its dialogs are suppressed so detection runs without prompting the user.
     */
    public void searchHotspots() {
        if (inAppHsfSupported) {
            // Setup the hotspot search timer and detectCurrentLocation
            searchTimer = new HotspotSearchTimer(this, 8000L, 8000L, handler);
            searchTimer = new HotspotSearchTimer(this, 8000L, 8000L, handler);
            if (locationDetector == null) {
                AppLog.d(TAG, "create a new mHotspotDetectCurrentLocation");
                locationDetector = new HotspotLocationDetector(getActivity(), handler);
            }
            locationDetector.setShowProgressDialog(false);
            locationDetector.setShowGPSNotEnabledDialog(false);
            locationDetector.detectCurrentLocation();
        }
    }

}
