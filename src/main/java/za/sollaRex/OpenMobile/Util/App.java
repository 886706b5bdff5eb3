/*
 * Sets up process-wide state when the application starts and tracks whether the app is in the
 * foreground. onCreate fills the static context, locale, crash handler and log level in every
 * process. Only in the main process does it migrate the bundled config after a version change,
 * initialize many singletons, and branch on first launch. setActivityVisibility turns activity
 * pause and resume into background and foreground events: a pause arms a 2-second timer, and a
 * resume cancels it and, if the app had been marked as in the background, notifies the registered
 * ForegroundListeners. The static getters return values that are only filled in once onCreate has
 * run.
 */
package za.sollaRex.OpenMobile.Util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import com.evtavia.rtn.RtnKeyManager;

import za.sollaRex.OpenMobile.GCM.GcmRegistrar;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.CaptiveHandler;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Update.AuthorizationManager;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.eventactions.EventActionsManager;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.Analytics.ClientTrackerService;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.assess.NetworkAssessHelper;
import za.sollaRex.OpenMobile.receivers.BootCompletedReceiver;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.cert.CertificateManager;
import za.sollaRex.OpenMobile.registration.CfcRegistrationManager;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConfigType;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.config.StorageLocation;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;
import za.sollaRex.OpenMobile.events.AppVisibilityEvent;
import za.sollaRex.OpenMobile.events.OMBootCompletedEvent;
import za.sollaRex.OpenMobile.startup.ClientInitializer;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

public class App extends Application {

	/**
	 * Read once, when the class loads, from the running platform's SDK level.
	 */
	private static final int androidSdkVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Stays null until onCreate assigns it, so getContext and every static helper that relies on
	 * it must not be called before then.
	 */
	static Context appContext;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that initializes this
	 * class, and getMainHandler hands out that same instance.
	 */
	private static Handler mainHandler = new Handler();
	// Last on net calendar date sent to server 
	private static String lastOnnetSentCal;
	/**
	 * Cached in onCreate; isBranded dereferences it, so calling isBranded earlier throws a
	 * NullPointerException.
	 */
	private static String packageName;
	/**
	 * Google API key for HSF Ap Assess
	 */
	private static String hsfGoogleApiKey;
	
	/**
	 * Assigned near the end of onCreate, so the close and display methods that cancel
	 * notifications need onCreate to have finished.
	 */
	private NotificationManager notificationManager;

	private boolean guiDisplayed = false;
	private boolean accountsDisplayed = false;
	private boolean splashDisplayed = false;
	/**
	 * Set true as the last step of onCreate and cleared by setStartupDone.
	 */
	private boolean startup = false;
	private BootCompletedReceiver bootListener;


	private GcmRegistrar gcmManager;
	/**
	 * A raw list guarded by locking on itself; every entry is cast to ForegroundListener when
	 * notified, so only those should be added.
	 */
	private List foregroundListeners = new ArrayList();
	private RestartHandler restarter = new RestartHandler(this);
	/**
	 * Shared by all static visibility methods: it holds the pending timer, its task and the
	 * inBackground flag.
	 */
	private static TimerState timerState = new TimerState();

	//invoking migration class
	final void migrateData(){
		// Called from onCreate only on launches that are not the first.
		DataMigrator dataMigrator = DataMigrator.getInstance(getApplicationContext());
		dataMigrator.handleDataMigration();
	}

	//add all the imp info you want to add at the app-lauch
	private void logStartupInfo()
	{
		// at the start of every log place the OM version to help in debugging
		OmLog.i("OM.App", "OM started Version: "
				+ getProductVersion(getApplicationContext()) + " ["+getString(R.string.ipass_internal_version_number)+"]"+ "; Profile: "
				+ Config.getInstance(getApplicationContext()).getProfileID());

		// Logs the ID and file name of each configured directory, so the log shows which
		// directories were loaded.
		ArrayList<DirectoryRecord> dirList = Config.getInstance(getApplicationContext()).getDirectoryList();
		for (DirectoryRecord dirRecord : dirList) {
			String fileName = dirRecord.getDirFileName();
			OmLog.i("OM.App", " Directory ID: " + dirRecord.getDirectoryId() + " Directory File Name" + fileName);
		}

	}
	private void notifyForegroundListeners()
	{
		// Taking a snapshot under the lock lets the callbacks run without holding it, so a
		// listener can add or remove itself during the callback without a
		// ConcurrentModificationException.
		List tmpList = new ArrayList();
		synchronized (foregroundListeners)
		{
			tmpList.addAll(foregroundListeners);
		}

		for (Object obj : tmpList)
		{
			ForegroundListener listener = (ForegroundListener) obj;
			listener.onAppInForeground();
		}
	}

	public static int getAndroidSdkVersion()
	{
		return App.androidSdkVersion;
	}

	public static Context getContext() {
		return App.appContext;
	}

	public static String getMacDeviceId()
	{

		String deviceId = null;
		try {
			// Tries the telephony device ID first and falls back to the Wi-Fi MAC address when
			// there is no telephony service or it returns null.
			TelephonyManager tel = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE));
			deviceId = tel != null ? tel.getDeviceId() : null;

			if (deviceId == null)
			{
				deviceId = WifiUtil.getMacAddress();
			}

		} catch (Exception e) {
			// Any exception is logged and swallowed, so callers must expect a null result.
			OmLog.e("OM.App", "Exception: ", e.getMessage());
		}
		
		return deviceId;
	}
	
	public static String getHSFGoogleAPIKey() {
		return hsfGoogleApiKey;
	}
	
	/**
	 * Grab the stored value for last calendar date sent to the server .
	 * 
	 * @return the stored value for last calendar date sent to the server.
	 */
	public static String getLastOnnetSentCal() {
		return lastOnnetSentCal;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static String getProductVersion(Context context) {

		// Remains "unknown" when the package lookup throws NameNotFoundException.
		String version = "unknown";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;

	}

	public static boolean isAppInForeground() {
		return !timerState.inBackground;
	}

    public static boolean isBranded()
    {
    	// Compares the lower-cased package name with the stock package name; any other package
    	// name counts as branded.
    	return !packageName.toLowerCase(Locale.ENGLISH).equals("com.ipass.openmobile");
    }
	
	public static boolean isDebugBuild(Context context) {
		// A null context is treated as a production build.
		return context != null && !context.getResources().getBoolean(R.bool.production_build);
	}

	public static boolean isFirstLaunch() {
		ApplicationPrefs appPref = ApplicationPrefs.getInstance(App.getContext());
		return appPref.isFirstLaunch();
	}

	/**
	 * Provide assurance that something is as we expect
	 * 
	 * On debug builds a false condition triggers an assertion; on production
	 * builds it is only logged.
	 * 
	 * @param expectedTheTruth
	 *            the condition expected to be true
	 * @param fate
	 *            description added to the failure message
	 */
	public static void omAssert(Context context, boolean expectedTheTruth,
			String fate) {
		// The assert statement only throws when assertions are enabled for the runtime; otherwise
		// a false condition on a debug build passes without any log entry.
		if (true == App.isDebugBuild(context)) {
			assert expectedTheTruth : "Assertion Failure: " + fate;
		} else {
			if (!expectedTheTruth) {
				OmLog.d("OM.App", "Assertion Failure: " + fate);
			}
		}
	}

	/**
	 * Provide the timing to handle background recognition
	 */
	public static void setActivityVisibility(boolean activityInForeground) {
		if (activityInForeground) // on Resume
		{
			// The foreground event fires only if the background timer had already run, so a pause
			// and resume within 2 seconds produce no visibility events at all.
			if (timerState.inBackground) {
				App.setAppVisibilityState(appContext, true);
			}

			// Cancelling both the task and the timer stops the pending background transition and
			// ends the timer's thread.
			if (timerState.timerTask != null) {
				timerState.timerTask.cancel();
			}

			if (timerState.timer != null) {
				timerState.timer.cancel();
			}

			// Cleared only after the foreground notification, so the check above sees the old
			// state.
			timerState.inBackground = false;
		} else {
			// set a new Timer
			try {
				// Each pause creates a new Timer, which has its own thread, and replaces the
				// references held in timerState.
				timerState.timer = new Timer();
				timerState.timerTask = new BackgroundTimerTask();

				// schedule the timer, after 2 seconds the TimerTask will run
				timerState.timer.schedule(timerState.timerTask, 2000);
			} catch (Exception e) {
				OmLog.e("OM.App", e.getMessage());
			}
		}
	}

	// serves as the osgui model hook for app visibility state changes
	public static void setAppVisibilityState(Context appContext,
			boolean inForegound) {
		if (!inForegound) {
			// Going to the background sends a local broadcast; coming to the foreground notifies
			// the registered listeners instead. Both cases then publish an AppVisibilityEvent.
			Intent intent = new Intent(
					"za.sollaRex.OpenMobile.intent.ACTION_OM_BACKGROUNDED");
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
		} else {
			// The cast needs the application context to be this App instance, which onCreate sets
			// up.
			App app = (App) App.getContext();
			app.notifyForegroundListeners();
		}
		
		EventCenter.getInstance().broadcast(new AppVisibilityEvent(inForegound));
	}

	/**
	 * Set Google API key for HSF Ap Assess
	 */
	public static void setHSFGoogleAPIKey(String s) {
		hsfGoogleApiKey = s;
	}

	/**
	 * Store the calendar value for last on net sent calendar to server .
	 * 
	 * @param value
	 *            the calendar value to be stored
	 */
	public static void setLastOnnetSentCal(String value) {
		lastOnnetSentCal = value;
	}

	public void addAppInForegroundListener(ForegroundListener listener)
	{
		synchronized (foregroundListeners)
		{
			foregroundListeners.add(listener);
		}
	}

	public void closeNotification()
	{
		// Cancels notification ID 0; closeSecurityNotification cancels ID 1 and
		// onAccountsDisplayed cancels ID 3.
		notificationManager.cancel(0);
	}

	public void closeSecurityNotification() {

		notificationManager.cancel(1);
	}

	public int getVersionCode() {
		int result = 0;
		Context context = getApplicationContext();
		try {
			PackageManager manager = context.getPackageManager();
			// The versionCode is read for this package; if the lookup fails, the method logs the
			// error and returns 0.
			PackageInfo info = manager.getPackageInfo(context.getApplicationInfo().packageName, 0);
			result = info.versionCode;
		} catch (Exception e) {
			OmLog.e("OM.App", "Exception: " + e.getMessage());
		}
		OmLog.i("OM.App", "Application Data Version:" + result);
		return result;
	}

	public boolean isAccountsDisplayed() {
		return accountsDisplayed;
	}

	public boolean isGuiDisplayed() {
		return guiDisplayed;
	}

	public boolean isStartup() {
		return startup;
	}

	public void onAccountsClosed()
	{
		accountsDisplayed = false;
	}

	public void onAccountsDisplayed()
	{
		accountsDisplayed = true;
		notificationManager.cancel(3);
	}

	public void onCloseGui()
	{
		guiDisplayed = false;
	}

	@Override
	public void onCreate() {

		// Several processes may run this Application. The main one is the process whose name
		// equals the package name and whose PID is the current one.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		boolean isMainProcess = false;
		for(ActivityManager.RunningAppProcessInfo process : processes) {
			if(process.processName.equals(getPackageName()) && process.pid == android.os.Process.myPid()) {
				isMainProcess = true;
				break;
			}
		}
		
		// Stored before super.onCreate, so it is set for the rest of startup.
		packageName = getPackageName();
		
		super.onCreate();

		// The static context is set before the locale, resources and logging setup below, which
		// may read it.
		App.appContext = this.getApplicationContext();

		//Let us update the app resources locale object to adjust with current locale settings.
		LocaleUtil.getInstance().adjustLocale(true);

        //Update the apps static context in all modules which require context
		AppResources.setcontext(App.appContext);

		OmLog.createInstance(this.getApplicationContext(), isMainProcess);
		
		OmLog.i("OM.App", ">>> onCreate entry: " + this.toString());
		
		// Wraps the existing default handler in CrashHandler rather than replacing it, so the
		// previous handler can still be chained.
		Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(currentExceptionHandler));

		ClientTracker.setContext(appContext);

		boolean userLogLevelDefined = UserPrefs.getInstance(appContext).isUserLogLevelDefined();
		int logLevel = OmLog.getLogLevel();

		// A log level the user has set wins; otherwise a production build gets level 4 and a debug
		// build gets level 3.
		if (userLogLevelDefined)
		{
			logLevel = UserPrefs.getInstance(appContext).getLogLevel();
			OmLog.i("OM.App", "UserPref LogLevel=", Integer.toString(logLevel));
		}
		else
		{
			boolean productionBuild = getResources().getBoolean(R.bool.production_build);
			OmLog.i("OM.App", "debug build=", (productionBuild ? "OFF" : "ON"));
			logLevel = (productionBuild ? 4 : 3);
			OmLog.i("OM.App", "LogLevel to bet set=", Integer.toString(logLevel));
		}	
		
		OmLog.setLogLevel(logLevel);
		OmLog.i("OM.App", "debug mode=" + (UserPrefs.getInstance(
				appContext).isDebugging() ? "ON" : "OFF"));
		

		OmLog.i("OM.App", String.format("isMainProcess=%s", isMainProcess));

		if (isMainProcess) {
            OmLog.i("OM.App", UserPrefs.getInstance(appContext).toString());  // log current user settings

			Context context = getApplicationContext();
            ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);
            
			// A mismatch between the stored and current version codes means the bundled client
			// config, omconfig and partnerconfig zips are extracted and migrated. The new code is
			// then stored, so this runs once per version change.
			if(prefs.getStoredAppVersionCode() != getVersionCode()){
				// Application version updated so extract
				// omClientConfig to migrate data from old client to new data file name
				final Context app = getContext();
	            final Config config = Config.getInstance(app);
	            String destinationPath = config.makeConfigPath(StorageLocation.Bundle, ConfigType.OmClientConfig,
	                    "omclientconfig");
	            // copy omclientconfig file into bundle
	            ZipUtil.extractZipResource(R.raw.omclientconfig, destinationPath);
	            //new file for omconfig zip file in temp directory
	            CopyableFile omConfigFile = new CopyableFile(app.getDir("temp_omconfig", Context.MODE_PRIVATE).getPath());
	            // extract omconfig content into temporary folder
	            ZipUtil.extractZipResource(R.raw.omconfig, omConfigFile.getPath() + File.separator+ "omconfig.zip");
	            
	            // new file for partnerconfig zip file in temp directory
	            CopyableFile partnerConfigfile = new CopyableFile(app.getDir("temp_partnerconfig", Context.MODE_PRIVATE).getPath());
	            // extract partnerconfig content into temporary folder
	            ZipUtil.extractZipResource(R.raw.partnerconfig, partnerConfigfile.getPath() + File.separator+ "partnerconfig.zip");
	            
	            OmConfigMigrator.migrateFiles(config, omConfigFile, partnerConfigfile);
	            
	            //Update new version code in shared pref
	        	prefs.storeCurrentAppVersionCode();
			}
            // Samsung devices from API 18 on, except the Galaxy Nexus, need the captive handler
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int sdkVersion = Build.VERSION.SDK_INT;
            boolean needsSamsungTricks;
            // Samsung devices on API 18 or later, other than the Galaxy Nexus model, get the
            // captive handler; a null manufacturer or model skips it.
            if (manufacturer != null && manufacturer.equalsIgnoreCase("samsung") && sdkVersion >= 18 && model != null
                    && !model.equalsIgnoreCase("Galaxy Nexus")) {
                OmLog.i("OM.App", model);
                needsSamsungTricks = true;
            } else {
                needsSamsungTricks = false;
            }
            if(needsSamsungTricks)
            {
                CaptiveHandler captive = new CaptiveHandler();
                captive.init();
            }

            // Singleton initializes.
            ClientInitializer.getInstance().init();
            NotificationsManager.init();
            EventActionsManager.init();
            
            //Initialize GCM manager
            gcmManager = GcmRegistrar.getInstance();
            gcmManager.initialize(context);

            // Initialize service locator.
            ServiceLocator.getInitializer();

            NetworkService.getInstance().initialize(context);

            ClientTrackerService.getInstance().initialize();

            ProvisionManager.getInstance(context);

            ConnectionManager.getInstance(getApplicationContext());
            
            CertificateManager.getInstance().initialize(getContext());

            AuthorizationManager.getInstance().initialize(context);
            
            CfcRegistrationManager.getInstance().initialize(context);
            
            RtnKeyManager.getInstance();
            
            bootListener = new BootCompletedReceiver(this.getApplicationContext());
            // The boot-completed receiver is kept in a field and subscribed to
            // OMBootCompletedEvent through the service locator's event center.
            ServiceLocator.getEventCenter().subscribe(OMBootCompletedEvent.class, bootListener);
            
            // start HotSpotReport Helper
    		ServiceLocator.getHotspotReportHelper();
    		
    		// On first launch the scan-notification setting is reported as a custom dimension and
    		// a FirstLaunchListener is attached. Later launches run data migration and apply the
    		// saved or default HSF settings.
    		if (isFirstLaunch()) {
                if (UserPrefs.getInstance(getApplicationContext()).getScanNotificationEnableState()) {
                    ClientTracker.sendCustomDimension(PreferenceKey.NOTIFICATION_STATE.index(),
                            "notification_on");
                } else {
                    ClientTracker.sendCustomDimension(PreferenceKey.NOTIFICATION_STATE.index(),
                            "notification_off");
                }
    			EventManager.getInstance().attachListener( new FirstLaunchListener(this, SimpleEvent.class));
    		} else
    	    {
    			migrateData();
    			
    			// Set default or previous saved values of HSF parameters
                NetworkAssessHelper.getInstance().setConfig();
    	    }
    		
            // The remaining initialization runs on its own crash-aware thread, so onCreate does
            // not wait for it.
            Thread crsl = new CrashAwareThread(new AppInitRunnable(this), "OM.EncryptionUtil");
            crsl.start();
        }

        // These cached preference values and the steps below run in every process, not only the
        // main one.
        lastOnnetSentCal = ApplicationPrefs.getInstance(App.appContext).getLastOnNetSentCal();
		
		// Grab the saved Google API key for HSF Ap Assess
		hsfGoogleApiKey = ApplicationPrefs.getInstance(App.appContext).getHSFGoogleAPIKey();
		
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// NotificationService is started from every process that creates App.
		Intent service = new Intent(this, NotificationService.class);
		startService(service); 
		
		logStartupInfo();

		OmLog.i("OM.App", "<<< onCreate exit");

		// Set last, so isStartup becomes true only after all of onCreate has completed.
		startup = true;
	}

	@Override
	public void onLowMemory() {
		// Under memory pressure, the "ConnectionInfo" accumulator, if present, is written out
		// synchronously before it is removed, so its data is not dropped.
		CompositeAccumulator accumulator = AccumulatorRegistry.getInstance()
				.getAccumulator("ConnectionInfo");
		if (null != accumulator) {
			AccumulatorRegistry.getInstance().serializeSync(accumulator);
			AccumulatorRegistry.getInstance().removeAccumulator("ConnectionInfo");
		}
		super.onLowMemory();
		OmLog.i("OM.App", "onLowMemory");
	}

	public void onShowGui()
	{
		guiDisplayed = true;
		closeNotification();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		OmLog.i("OM.App", "onTerminate");
	}

	public void removeAppInForegroundListener(ForegroundListener listener)
	{
		synchronized (foregroundListeners)
		{
			foregroundListeners.remove(listener);
		}
	}

	public void restart()
	{
		restarter.restart();
	}

	/**
	 * Set splash displayed flag, and set launch time to user prefs.
	 */
	public void setSplashDisplayed(boolean displayed) {
		splashDisplayed = displayed;
		// Records the launch time whether the flag passed in is true or false.
		UserPrefs.getInstance(this.getApplicationContext()).setLaunchTime();
	}

    public void setStartupDone()
    {
    	startup = false;
    }

	public boolean splashDisplayed() {
		return splashDisplayed;
	}
}
