/*
 * Lazily built singleton that connects the app to Android system broadcasts and services. Its
 * constructor starts location updates, registers the connectivity, screen, locale and shutdown
 * receivers, and subscribes a LocationRequestHandler to OMLocationRequestEvent on the event
 * center. Wifi receivers are registered only when registerWifiIntents is called later. The system
 * service handles live in static fields, so every caller shares them and each is looked up once it
 * first succeeds.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.osplugin.location.LocationHelper;

public final class Initializer 
{
	private static String logTag = "OM.Initializer";
	private static Initializer instance = null;

	private Context context;
	private WifiIntentHelper receiverHelper;
	private DeviceIntentHelper deviceIntents;
	/**
	 * Service caches are static, so they outlive the instance and are shared by every caller.
	 */
	private static WifiManager wifiManager;
	private OSConnectionReceiver connectionReceiver = null;
	private ScreenReceiver screenReceiver = null;
	private ShutdownReceiver shutdownReceiver = null;
	private LocaleReceiver localeReceiver = null;
	private WifiStateReceiver wifiStateReceiver = null;
	private WifiNetworkChangeReceiver scanResultReceiver = null;
	private ScanResultReceiver networkStateReceiver = null;
	private SupplicantStateReceiver bluetoothReceiver = null;
	private SupplicantConnectionReceiver wifiP2pReceiver = null;
	private RssiChangeReceiver wifiScanReceiver = null;
	private static ConnectivityManager connectivityManager;
	private LocationRequestHandler locationRequestHandler;
	private static LocationManager locationManager;
	
	/**
	 * Only the first call's context is used; later calls return the cached manager whatever
	 * context they pass.
	 */
	static ConnectivityManager getConnectivityManager(Context context)
	{
		if(connectivityManager == null){
			connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		return connectivityManager;
	}

	/**
	 * Builds the instance on the first call from App.getContext(), so that context must be
	 * available before anything asks for the Initializer.
	 */
	public static Initializer getInstance()
	{
		if(instance == null){
			instance = new Initializer(App.getContext());
		}
		
		return instance;
	}
	
	private Initializer(Context context)
	{
		this.context = context;
		
		// Helpers are taken as their own singletons; receiverHelper is only used later, by
		// registerWifiIntents.
		this.receiverHelper = WifiIntentHelper.getInstance();
		this.deviceIntents = DeviceIntentHelper.getInstance();
		
		//Get location updates
		LocationHelper.getInstance(context).register(true);
	    
		connectionReceiver = new OSConnectionReceiver();
		screenReceiver = new ScreenReceiver();
		localeReceiver = new LocaleReceiver();	
		shutdownReceiver = new ShutdownReceiver();
		locationRequestHandler = new LocationRequestHandler();
			
		if (connectionReceiver == null) connectionReceiver = new OSConnectionReceiver();
		DeviceIntentHelper.registerConnectivityIntent(this.context, connectionReceiver);
		
		DeviceIntentHelper.registerScreenIntent(this.context, screenReceiver);
		
		DeviceIntentHelper.registerLocaleIntent(this.context, localeReceiver);
		
		DeviceIntentHelper.registerShutdownIntent(this.context, shutdownReceiver);
		
		if(locationRequestHandler == null) locationRequestHandler = new LocationRequestHandler();
		// Subscribing here means location request events reach the handler as soon as the
		// singleton exists, and the handler then sets the LocationHelper options and registers it.
		ServiceLocator.getEventCenter().subscribe(OMLocationRequestEvent.class, locationRequestHandler);
		
	}
	
	/**
	 * Returns the wifimanager instance.
	 * @return an instance of WifiManager.
	 */
	final WifiManager getWifiManager()
	{
		// A null service result is logged and returned without being cached, so the next call
		// looks it up again.
		if(wifiManager == null)
		{
			wifiManager =
				(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager == null)
			{
				OmLog.e(logTag, "wifi service doesnt exist");
		    	return null;
			}
		}
		
		return wifiManager;
	}
	
	/**
	 * Uses the application context from App rather than the stored field, and caches the same way
	 * as getWifiManager.
	 */
	public final LocationManager getLocationManagerInstance()
	{
		if(locationManager == null)
		{
			locationManager = 
					(LocationManager)App.getContext().getSystemService(Context.LOCATION_SERVICE);
			if(locationManager == null)
			{
				OmLog.e(logTag, "LocationManager service doesnt exist");
		    	return null;
			}
		}

		return locationManager;
	}
	
	/**
	 * Registers the wifi broadcast receivers.
	 */
	public final void registerWifiIntents()
	{
		// Receiver objects are created once and reused, so calling this again passes the same
		// instances to the helper.
		OmLog.i(logTag, "registering for wifi events");
		
		// One try covers every registration: if one throws, the rest are skipped and only the
		// exception message is logged.
		try 
		{
			if(wifiStateReceiver == null) wifiStateReceiver = new WifiStateReceiver();
			receiverHelper.registerWifiStateReceiver(context,wifiStateReceiver);
			
			if(networkStateReceiver == null) networkStateReceiver = new ScanResultReceiver();
			receiverHelper.registerScanResultReceiver(context, networkStateReceiver);
			
			if(scanResultReceiver == null) scanResultReceiver = new WifiNetworkChangeReceiver();
			receiverHelper.registerNetworkChangeReceiver(context,scanResultReceiver);
			
			if(wifiP2pReceiver == null) wifiP2pReceiver = new SupplicantConnectionReceiver();
			receiverHelper.registerSupplicantConnectionReceiver(context , wifiP2pReceiver);
			
			if(bluetoothReceiver == null) bluetoothReceiver = new SupplicantStateReceiver();
			receiverHelper.registerSupplicantStateReceiver(context, bluetoothReceiver);
			
			if(wifiScanReceiver == null) wifiScanReceiver = new RssiChangeReceiver();
			receiverHelper.registerRssiReceiver(context, wifiScanReceiver);
		}
		catch(Exception e) {
			OmLog.e(logTag, "Exception:", e.getMessage());
		}
	}
}
