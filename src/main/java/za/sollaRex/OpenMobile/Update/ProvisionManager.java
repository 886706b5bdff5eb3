/*
 * Runs device activation and periodic profile updates through one shared ProvisionManager. Callers
 * start an activation (doProvision, loadActivationData, loadFromBundle) or an update (doUpdate,
 * doUpdateImmediate, runScheduledUpdate), which sends a profile request through
 * ProvisionHttpCallback and moves the ConnectivityTracker to PROVISION_ACTIVE or UPDATE_ACTIVE.
 * When a download result arrives in onDownloadStatusNotify, the configuration is extracted, any
 * Accuris registration is awaited on the lock monitor, and applyProfile swaps in the new directory
 * and policy databases. Progress and outcomes are published by sendProvisionIntent, which also
 * records the step and result that getLastProvisionStatus reads. A failed update that carries the
 * pending flag falls back to UPDATE_PENDING and is retried at a doubling interval capped at eight
 * hours.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmConfigMigrator;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.ZipUtil;
import za.sollaRex.OpenMobile.Util.CopyableFile;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.NaiAuthBuilder;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.sqm.ActivationConfirmRecord;
import za.sollaRex.OpenMobile.sqm.RegistrationMode;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.cert.CertificateManager;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConfigType;
import za.sollaRex.OpenMobile.config.ProfileParser;
import za.sollaRex.OpenMobile.config.StorageLocation;
import za.sollaRex.OpenMobile.config.UpdateResponseParser;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.config.ActivationConfig;
import za.sollaRex.OpenMobile.conn.mds.MdsNetworkUtil;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;

/**
 * Implements UpdateCallback so that download results arrive in onDownloadStatusNotify. Instances
 * are created only through getInstance. The entry points doProvision, doUpdate, doUpdateImmediate
 * and loadActivationData synchronize on the instance and switch on stateMachine.state to decide
 * whether a new provision or update may start.
 */
public final class ProvisionManager implements UpdateCallback
{
	private static final String		TAG							= "OM.ProvisionManager";
	/**
	 * Name of the app-private directory from Context.getDir. It holds the extracted profile with
	 * its Profile.XML and the Custom subfolder.
	 */
	private static final String		PROFILE_DIR					= "Profile_update";

    /**
     * The single shared instance, set once by getInstance and never cleared in this class.
     */
    private static ProvisionManager		INSTANCE = null;

	/**
	 * Minimum age of the last update before isUpdateDue returns true; 1 day is 86,400,000 ms.
	 */
	private static final long		EXPIRY_DAYS					= 1;

    /**
     * Static, so the Accuris service name and product URL copied from the latest valid
     * configuration are shared by every caller and read back through accurisGetServiceName and
     * accurisGetProductUrl.
     */
    private static String   serviceName;
    private static String   productUrl;

	/**
	 * Holds the current UpdateState and the updatePending flag; the entry points of this class
	 * switch on its state.
	 */
	ConnectivityTracker				stateMachine;
	private LocationEventReceiver               locationListener = new LocationEventReceiver(this, (byte) 0);
	Context                             context;
	PeriodicUpdateHandler			handler = new PeriodicUpdateHandler(this, (byte) 0);

	/**
	 * Each worker thread is replaced only when the previous one is null or has finished, so this
	 * class runs at most one thread of each kind at a time.
	 */
	private CrashAwareThread		downloadThread				= null;
	private CrashAwareThread		accurisThread				= null;
	private CrashAwareThread		retryThread					= null;

	/**
	 * Hours to wait after a failed pending update before resumePendingUpdates tries again. It is
	 * reset to 1 when an update starts from IDLE and doubled by scheduleRetry up to 8.
	 */
	private int						retryHours					= 1;

    private boolean                eventsRegistered = false;
    /**
     * Time in ms of the last scheduleRetry call. 0 means no retry is waiting, so
     * resumePendingUpdates starts an update at once; doUpdate resets it to 0.
     */
    private long                   lastRetryTime = 0;
	/**
	 * True while the running request is a profile update rather than an activation. It makes
	 * sendActivationConfirm return without sending and selects the up-to-date branch in
	 * startDownload.
	 */
	boolean                     updateMode;
	/**
	 * Set when an Accuris worker thread is started; awaitAccurisRegistration waits on lock until
	 * it becomes false.
	 */
	boolean                     accurisRegistrationPending;
	/**
	 * API credentials that applyProfile validates. checkForUpdate clears it so updates do not
	 * revalidate them; doProvision sets it.
	 */
	Configuration2              provisioner;
	boolean                     testMode                     = false;
	/**
	 * When true, a successful download result triggers activation.restart after the completion
	 * event.
	 */
	boolean                     restartOnSuccess;
	/**
	 * Parsed resource list of the current download. startDownload and loadActivationData replace
	 * it; onDownloadStatusNotify reads which parts (profile, directory, policy) it holds.
	 */
	UpdateResponseParser              resourceSet                  = null;
	/**
	 * Progress of loadFromBundle as read by getBundleState: PROCESSING while it runs, then
	 * SUCEEDED or FAILED.
	 */
	private ResultState					bundleState					= ResultState.NONE;
	private EventCenter                 eventBus;

	/**
	 * Registration mode passed to the activation confirm record. Each path that starts a
	 * registration overwrites it with Code, Wizard, API or Accuris.
	 */
	RegistrationMode            activationSource;
	ActivationConfig            activationData;

	/**
	 * Credentials of the current activation. pin and email go into the activation confirm record,
	 * and finishProvisioning stores pin into UserPrefs outside update mode.
	 */
	String                      pin                          = "";
	String                      email                        = "";
	String                      profileId;
	/**
	 * Sent as lat and lng in the activation confirm record; no method in this class assigns them
	 * after their empty-string defaults.
	 */
	String                      latitude                     = "";
	String                      longitude                    = "";

    /**
     * Records the send flag of the last activate call. startDownload uses it to decide whether an
     * empty resource list triggers a second, sending activation or ends with INVALID_PROFILE_MODE.
     */
    private boolean                activateMode                 = false;

	/**
	 * Monitor used to wait for the Accuris registration to finish.
	 */
	Object                      lock                         = new Object();
	/**
	 * Last step and result passed to sendProvisionIntent; getLastProvisionStatus maps them to a
	 * status.
	 */
	ProvisionStep provisionStep                = ProvisionStep.NONE;
	ProvisionResult             lastResult                   = ProvisionResult.NONE;
    ApplicationPrefs appSettings;

    // Helpers
    ProvisionHandler            activation					= new ProvisionHandler(this, (byte) 0);
	/**
	 * Reused by every download thread that startDownloadThread creates.
	 */
	private Runnable                  downloadRunnable             = new ProfileUpdater(this);

	private ProvisionManager(Context context)
    {
		// The tracker is told at once whether MDS or Wi-Fi is connected, rather than waiting for
		// the first connectivity event.
		this.context = context;
        appSettings = ApplicationPrefs.getInstance(this.context);
        stateMachine = new ConnectivityTracker(this);
        stateMachine.onConnectivityStateChange(MdsNetworkUtil.isMdsConnected() || WifiUtil.isConnected());
		profileId = Config.getInstance(context).getProfileID();

		OmLog.info(TAG, "register BCR");
        // Connectivity and screen events are subscribed once here; both receivers are built with
        // this instance.
        if (!eventsRegistered)
        {
            ServiceLocator.getEventCenter().subscribe(OMConnectivityEvent.class, new ConnectivityEventReceiver(this, (byte) 0));
            ServiceLocator.getEventCenter().subscribe(OMScreenEvent.class, new ScreenEventListener(this, (byte) 0));
            eventsRegistered = true;
        }

		/*
		 *  schedule the periodic update check in 5 minutes
		 */
        handler.sendEmptyMessageDelayed(2, 5 * 60 * 1000);

		// Constructed only for its effect with this instance and the context; the object itself is
		// not kept.
		new TimeChangeRegistrar(this, context);

		registerLocationListener();
		eventBus = EventCenter.getInstance();
	}

    /**
     * Builds the key stored as the last extracted bundle: profile ID "ABC" and version "3" give
     * "ABC-3". loadFromBundle compares against it to skip a bundle it has already applied.
     */
    private static String makeDownloadKey(String profileID, String profileVersion)
    {
        return profileID + "-" + profileVersion;
    }

    /**
     * Applies a downloaded or bundled profile and returns its result. It first publishes
     * DOWNLOADED_RESOURCES, so getLastProvisionStatus reports configuration in progress. It then
     * checks Profile.XML, validates API credentials when a provisioner is set, loads directory and
     * blacklist records, registers the Custom certificate folder and swaps the databases. An
     * invalid profile, a failed validation or a directory load failure stops the swap; a blacklist
     * load failure only drops the blacklist from it.
     */
    private ProvisionResult applyProfile(boolean directory, boolean blacklist)
    {
        ProvisionResult result = ProvisionResult.SUCCESS;
        sendProvisionIntent(ProvisionStep.DOWNLOADED_RESOURCES, result);

        try
        {
            Config update = Config.getUpdateInstance(context);
            UserPrefs userPreferences = UserPrefs.getInstance(context);
            if (!hasValidProfile())
            {
                result = ProvisionResult.INVALID_PROFILEID;
            }
            else
            {
                // The provisioner is null during updates because checkForUpdate clears it, so
                // credentials are revalidated only for an activation that supplied them.
                if (provisioner != null)
                {
                    activationSource = RegistrationMode.API;
                    result = provisioner.validate(update, userPreferences);
                }
                if (result == ProvisionResult.SUCCESS)
                {
                    if (directory && (!WifiNetworkHelper.loadWifiRecords(context)))
                    {
                        OmLog.error(TAG, "Failed to load directory records");
                        result = ProvisionResult.INTERNAL_ERROR;
                    }
                    else
                    {
                        // A blacklist that fails to load is logged as a warning and passed to
                        // swapDbConfig as false, so the rest of the profile is still applied.
                        if (blacklist)
                        {
                            if (!BlacklistNetworkHelper.loadBlacklistNetworkRecords(context))
                            {
                                OmLog.warn(TAG, "Failed to load black list records");
                                blacklist = false;
                            }
                        }
                        final File customCertDir = getCustomCertDir();
                        CertificateManager.getInstance().registerCertDirForInstall(customCertDir);
                        activation.swapDbConfig(directory, blacklist);
                    }
                }
                else
                {
                    OmLog.error(TAG, "Failed to apply the configuration");
                }
            }
        }
        finally
        {
            // Only success returns the tracker to IDLE here; on failure the caller chooses between
            // IDLE and UPDATE_PENDING.
            if (result == ProvisionResult.SUCCESS)
            {
                OmLog.info(TAG, "The next update will run after  24 hours");

                stateMachine.setState(UpdateState.IDLE);
            }
        }
        return result;
    }

    /**
     * Starts a profile update request when the app is activated (state 2) and returns how far it
     * got. updatePending marks the request as one to retry on failure: startDownload and
     * onDownloadStatusNotify move to UPDATE_PENDING and call scheduleRetry only when the tracker's
     * flag is set.
     */
    private ProvisionStatus checkForUpdate(boolean updatePending)
    {
    	ProvisionStatus status = ProvisionStatus.NONE;
        synchronized (this)
        {
			int activationState = ApplicationPrefs.getInstance(context).getAppActivatedState();
            if (activationState != 2)
            {
                status = ProvisionStatus.NONE;
                OmLog.verbose(TAG, "Updates not allowed in default mode");
            }
            else
            {
                // Updates carry no API credentials, so applyProfile skips validation.
                provisioner = null;
                OmLog.info(TAG, "checkForUpdate: entering with state: " + stateMachine.state);
                switch (stateMachine.state)
                {
                    case IDLE:
                        // A fresh update starts with restart off, update mode on, the retry
                        // interval back at 1 hour and the pending flag taken from the caller.
                        this.restartOnSuccess = false;
                        this.updateMode = true;
                        retryHours = 1;

                        stateMachine.updatePending = updatePending;

                        Config server = Config.getInstance(context);
                        UserPrefs userPreferences = UserPrefs.getInstance(context);

                        // The version is sent with a .V prefix: profile ID ABC at version 3 posts
                        // profileid=ABC.V3 together with the stored PIN.
                        String param = getPostData(server.getProfileID(),
                                ".V" + server.getProfileVersion(),
                                userPreferences.getPin());

                        String url = server.getLoginURL();
                        stateMachine.setState(UpdateState.UPDATE_ACTIVE);
                        provisionStep = ProvisionStep.REQUEST_AUTHORIZED;

                        ProvisionHttpCallback httpClient = new ProvisionHttpCallback(this, StoragePaths.appName);
                        httpClient.getHttpClient().clearCookies();
                        // Mode 1 with post data is the same request shape that activate uses when
                        // send is true. The tracker is already UPDATE_ACTIVE, so a concurrent
                        // doProvision or loadActivationData reports busy.
                        httpClient.sendHttpRequest(url, 1, param);
                        status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                        break;

                    case UPDATE_PENDING:
                        // Sends the same request as from IDLE, but retryHours keeps its doubled
                        // value and the pending flag can only be raised here, never cleared, so an
                        // earlier retry request survives a doUpdateImmediate call.
                        this.restartOnSuccess = false;
                        this.updateMode = true;
                        stateMachine.updatePending = updatePending ? true : stateMachine.updatePending;

                        Config server1 = Config.getInstance(context);
                        UserPrefs userPreferences1 = UserPrefs.getInstance(context);

                        String param1 = getPostData(server1.getProfileID(),
                                ".V" + server1.getProfileVersion(),
                                userPreferences1.getPin());

                        String url1 = server1.getLoginURL();

                        stateMachine.setState(UpdateState.UPDATE_ACTIVE);
                        provisionStep = ProvisionStep.REQUEST_AUTHORIZED;

                        ProvisionHttpCallback httpClient1 = new ProvisionHttpCallback(this, StoragePaths.appName);
                        httpClient1.getHttpClient().clearCookies();
                        httpClient1.sendHttpRequest(url1, 1, param1);
                        status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                        break;

                    // A running activation is reported as an update in progress, and nothing is
                    // started.
                    case PROVISION_ACTIVE:
                        status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                        break;

                    case UPDATE_ACTIVE:
                        status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                        OmLog.info(TAG, "An update is already in progress");
                        // Raises the pending flag on the running update if this call asks for it,
                        // so a failure of that update will be retried.
                        stateMachine.updatePending = updatePending ? true : stateMachine.updatePending;
                        break;

                    case OFFLINE:
                        // Offline, a pending request only sets the flag and reports progress; no
                        // request is sent here.
                        if (updatePending)
                        {
                            stateMachine.updatePending = true;
                            if (stateMachine.state == UpdateState.IDLE)
                            {
                                retryHours = 1;
                                stateMachine.setState(UpdateState.UPDATE_PENDING);
                            }
                            status = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
                        }
                        else
                        {
                            status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                        }
                        break;

                    default:
                        status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                        break;
                }
            }
        }
        return status;
    }

	/**
	 * Safely will close any {@link InputStream} instance.
	 * Any errors that occur are logged.
	 *
	 * @param toClose The input stream to close.
	 */
	private static void closeQuietly(final InputStream toClose)
	{
		try
		{
			if (toClose != null)
			{
				toClose.close();
			}
		}
		catch (IOException inputStreamCloseException)
		{
			OmLog.error(TAG, "IOException: ", inputStreamCloseException.getMessage());
		}
	}

    /**
     * Sends an activation confirm record for activations only; in update mode it returns without
     * sending. The NAI is the plain user name unless both a domain and a user name are set, in
     * which case NaiAuthBuilder forms it from the auth format, prefix, user name and domain. The
     * record carries app identifiers from resources, the caller's profile, version, PIN, email and
     * status, and the stored location.
     */
    final void sendActivationConfirm(String profileId, String clientVer, String pin, String email, String status)
    {
        if (!updateMode)
        {
            String platform = "Android";
            String bundleClass = context.getString(R.string.target_class);
            String name = context.getString(R.string.app_name);
            String version = context.getString(R.string.ipass_internal_version_number);
            String guid = ApplicationPrefs.getInstance(context).getGuid();
            String companyId = Config.getInstance(context).getCompanyID();
            String authFormat = Config.getInstance(context).getAccounts().getAuthFormat();

            UserPrefs userPreferences = UserPrefs.getInstance(context);

            NaiAuthBuilder naiAuthBuilder = new NaiAuthBuilder();
            naiAuthBuilder.setAuthFormat(authFormat);
            naiAuthBuilder.setUserName(userPreferences.getUserName());
            naiAuthBuilder.setCustomerPrefix(userPreferences.getPrefix());
            String nai = userPreferences.getUserName();
            if ((!StringUtils.isNullOrEmpty(userPreferences.getDomain()))
                    && (!StringUtils.isNullOrEmpty(nai)))
            {
                naiAuthBuilder.setDomain(userPreferences.getDomain());
                nai = naiAuthBuilder.naiString();
            }

            ActivationConfirmRecord activationConfirmRecord = new ActivationConfirmRecord();
            activationConfirmRecord.setAttribute("bundleClass", bundleClass);
            activationConfirmRecord.setAttribute("name", name);
            activationConfirmRecord.setAttribute("platform", platform);
            activationConfirmRecord.setAttribute("version", version);
            activationConfirmRecord.setAttribute("profileId", profileId);
            activationConfirmRecord.setAttribute("profileVersion", clientVer);
            activationConfirmRecord.setAttribute("pin", pin);
            activationConfirmRecord.setAttribute("companyId", companyId);
            activationConfirmRecord.setAttribute("email", email);
            activationConfirmRecord.setAttribute("guid", guid);
            activationConfirmRecord.setAttribute("nai", nai);
            activationConfirmRecord.setAttribute("status", status);
            activationConfirmRecord.setAttribute("lat", latitude);
            activationConfirmRecord.setAttribute("lng", longitude);
            activationConfirmRecord.sendActivationConfirmRecord(activationSource);
        }
    }

    /**
     * Unpacks the config zips found directly under basePath into sibling folders of the same name,
     * so basePath/omconfig.zip goes to basePath/omconfig and basePath/partnerconfig.zip to
     * basePath/partnerconfig. A missing zip is skipped. omconfig.zip is handled first, and partner
     * files are migrated into the Custom location of the given config only after it has been
     * unpacked.
     */
    private static void extractBundleConfigs(Config config, final String basePath)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        final String customConfigZip = basePath + File.separator + "omconfig.zip";
        final String partnerConfigZip = basePath + File.separator + "partnerconfig.zip";
        map.put(partnerConfigZip, basePath + File.separator + "partnerconfig");
        map.put(customConfigZip, basePath + File.separator + "omconfig");

        for (String zip : new String[] { customConfigZip, partnerConfigZip })
        {
            final CopyableFile zipFile = new CopyableFile(zip);
            if (zipFile.exists())
            {
                ZipUtil.unzip(zip, map.get(zip));
                if(zip.equals(customConfigZip) )
                {
                    OmConfigMigrator.migratePartnerFiles(config, StorageLocation.Custom);
                }
            }
        }
    }

    /**
     * For both config types, compares the Custom folder of the given update config with the Bundle
     * folder of the installed config. When the Custom folder exists, each bundle entry that
     * MissingFileFilter accepts is deleted. When it does not exist, delete is called on the bundle
     * folder itself.
     */
    private void syncConfigFiles(Config config)
    {
        for (ConfigType type : new ConfigType[] { ConfigType.OmConfig, ConfigType.PartnerConfig })
        {
            String bundleOmcDirPath = Config.getInstance(context).makeConfigPath(StorageLocation.Bundle, type, "");
            final CopyableFile bundleOmcDir = new CopyableFile(bundleOmcDirPath);
            final String customOmcDirPath = config.makeConfigPath(StorageLocation.Custom, type, "");
            final CopyableFile customOmcDir = new CopyableFile(customOmcDirPath);
            if (customOmcDir.exists())
            {
                // list can return null, which is treated as nothing to delete.
                final String[] del = bundleOmcDir.list(new MissingFileFilter(this, customOmcDir));
                if (del != null)
                {
                    for (String cfg : del)
                    {
                        File toDel = new File(bundleOmcDir, cfg);
                        if (toDel.exists())
                        {
                            toDel.delete();
                        }
                    }
                }
                OmLog.info(TAG, "Synchronize files src=", customOmcDir, ", Dest=", bundleOmcDir);
            }
            else
            {
                if (bundleOmcDir.exists())
                {
                    bundleOmcDir.delete();
                    OmLog.info(TAG, "Deleting " + bundleOmcDir);
                }
            }
        }
    }

    /**
     * Completes a successful provision: records the activation event, stores the PIN for a non-new
     * activation outside update mode, and publishes CERTIFICATE_INSTALL_PENDING when certificates
     * still await installation. loadFromBundle passes true and onDownloadStatusNotify passes
     * false.
     */
    private void finishProvisioning(boolean newActivation)
    {
        activation.recordActivationEvent(newActivation);

        if (!newActivation)
        {
            if (!updateMode)
            {
                UserPrefs.getInstance(context).setPin(pin);
            }
        }

        if (CertificateManager.getInstance().needToInstallCerts())
        {
            sendProvisionIntent(ProvisionStep.CERTIFICATE_INSTALL_PENDING, ProvisionResult.SUCCESS);
            OmLog.info(TAG, "certificates are pending to be installed");
        }
    }

    /**
     * Accepts the extracted profile only when Profile.XML names the Android platform, compared
     * case-insensitively; a null or empty platform counts as invalid. A read or parse error is
     * only logged, so the outcome then rests on whatever platform the parser holds.
     */
    private boolean hasValidProfile()
    {
        final File profileDir = context.getDir(PROFILE_DIR, Context.MODE_PRIVATE);
        final CopyableFile path = new CopyableFile(profileDir.toString());
		boolean isValid = true;
		final ProfileParser profileParser = new ProfileParser();
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(path + "/Profile.XML");
			profileParser.readXML(fin);
		}
		catch (Exception e)
		{
			OmLog.error(TAG, "Exception: " + e.getMessage());
		}
		finally
		{
			closeQuietly(fin);
		}

		final String platform = profileParser.getPlatform();
		if (StringUtils.isNullOrEmpty(platform) || (!platform.equalsIgnoreCase("Android")))
		{
			OmLog.error(TAG, platform + " profile request is invalid");
            isValid = false;
		}

		return isValid;
    }

	/**
	 * Provides the "Custom" folder inside the profile update directory.
	 *
	 * @return The "Custom" folder.
	 */
	private static File getCustomCertDir()
	{
		// The same folder is registered for certificate install in applyProfile and serves as the
		// base for the config zips in onDownloadStatusNotify.
		final String customCertPath = getProfileUpdateDir().getAbsolutePath().concat("/").concat("Custom");
        final File customCertDir = new File(customCertPath);
		return customCertDir;
	}

    /**
     * Creates the instance on the first call and keeps the context passed then; later calls ignore
     * their context argument. The method is synchronized, so concurrent first calls build only one
     * instance.
     */
    public static synchronized ProvisionManager getInstance(Context context )
    {
		if (INSTANCE == null)
        {
            OmLog.info(TAG, "new instance");
			INSTANCE = new ProvisionManager(context);
        }
        return INSTANCE;
    }

    /**
     * Builds the form body for a profile request. The trimmed profile ID and the version suffix
     * are joined and URL-encoded, then the PIN is encoded: " ABC ", ".V3" and "12 34" give
     * profileid=ABC.V3&pin=12+34. A null or empty profile ID is logged and yields an empty string.
     */
    public static String getPostData(final String profileID, final String profileVersion, final String pin)
    {
        StringBuffer postData = new StringBuffer();
        if (StringUtils.isNullOrEmpty(profileID))
        {
            OmLog.error(TAG, "profile ID is empty!!");
        }
        else
		{
			String profileString = profileID.trim() + profileVersion;
            String encodedProfile = URLEncoder.encode(profileString);
            String encodedPin = URLEncoder.encode(pin);
            postData.append("profileid=" + encodedProfile);
            postData.append("&pin=" + encodedPin);
        }
        return postData.toString();
    }

    /**
     * Uses the application context from App rather than an instance context, so static helpers can
     * reach the folder; getDir creates it if needed.
     */
    public static File getProfileUpdateDir()
	{
        return App.getContext().getDir(PROFILE_DIR, Context.MODE_PRIVATE);
    }

	/**
	 * Starts an activation request from IDLE or UPDATE_PENDING and moves the tracker to
	 * PROVISION_ACTIVE; any other state returns STATUS_NOT_POSSIBLE. With send true it posts the
	 * profile ID at version .V0 and the PIN to the login URL. With send false it queries the
	 * profile finder URL with the target platform, the class and the encoded profile ID. A
	 * location request is broadcast first in every state.
	 */
	final ProvisionStatus activate(String profileID, String pin, boolean send)
	{
		synchronized (this)
		{
			OmLog.info(TAG, "activate: entering with state: " + stateMachine.state);
			ProvisionStatus status = ProvisionStatus.NONE;
			registerLocationRequest();
			switch (stateMachine.state)
			{
				case IDLE:
				case UPDATE_PENDING:
					// Kept so that startDownload can tell the two request kinds apart when the
					// response lists no resources.
					activateMode = send;
					if (send)
					{
						String profileVersion = ".V0";
						String param = getPostData(profileID, profileVersion, pin);

						String url = Config.getInstance(context).getLoginURL();
						stateMachine.setState(UpdateState.PROVISION_ACTIVE);
						provisionStep = ProvisionStep.REQUEST_AUTHORIZED;

						ProvisionHttpCallback httpClient = new ProvisionHttpCallback(this, StoragePaths.appName);
						httpClient.getHttpClient().clearCookies();
						httpClient.sendHttpRequest(url, 1, param);
					}
					else
					{
						String url = (Config.getInstance(context).getProfileFinderURL() + "?targetplatform=Android" + "&targetclass=" + context.getString(R.string.target_class) + "&profileid=" + URLEncoder.encode(profileID.trim()) + "&acceptszip=true");

						stateMachine.setState(UpdateState.PROVISION_ACTIVE);
						// The finder request starts at JOB_REQUEST_SUCESS instead of
						// REQUEST_AUTHORIZED and is sent without clearing cookies.
						provisionStep = ProvisionStep.JOB_REQUEST_SUCESS;

						ProvisionHttpCallback request = new ProvisionHttpCallback(this, StoragePaths.appName);
						request.sendHttpRequest(url, 0, null);
					}
					status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
					break;

				default:
					status = ProvisionStatus.STATUS_NOT_POSSIBLE;
					break;
			}
			return status;
		}
	}

    /**
     * Starts Accuris registration if needed and, when it reports in progress, blocks until
     * accurisRegistrationPending is false. Another thread has to clear the flag and call
     * notifyProvisionCompleted. The loop rechecks the flag after each wake-up or interrupt, so a
     * stray wake-up keeps waiting. The instance monitor stays held throughout, so doProvision,
     * doUpdate and the other methods synchronized on this instance block until the wait ends. The
     * status is then mapped from lastResult; any other result leaves
     * STATUS_ACCURIS_REGISTRATION_IN_PROGRESS.
     */
    final ProvisionStatus awaitAccurisRegistration(final Config configuration)
    {
        ProvisionStatus status = ProvisionStatus.NONE;
        synchronized (this)
        {
			status = checkAccurisRegistration(configuration);
            if (status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS)
            {
                // While the tracker is PROVISION_ACTIVE, this step makes getLastProvisionStatus
                // report registration in progress.
                sendProvisionIntent(ProvisionStep.ACCURIS_REGISTRATION, ProvisionResult.NONE);

                while (accurisRegistrationPending)
                {
					synchronized (lock)
					{
						try
						{
							if (accurisRegistrationPending)
							{
								lock.wait();
							}
						}
						catch (InterruptedException interruptException)
						{
							OmLog.error(TAG, "Interrupted: " + interruptException.getMessage());
						}
					}
                }

                if (!accurisRegistrationPending)
                {
                    if (lastResult == ProvisionResult.ACCURIS_AUTHORIZATION_FAILED)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_AUTHORIZATION_FAILED;
                    }
                    else if (lastResult == ProvisionResult.ACCURIS_REGISTRATION_ERROR)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_ERROR;
                    }
                    else if (lastResult == ProvisionResult.ACCURIS_NO_SIM_CARD_PRESENT)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_NO_SIM_CARD_PRESENT;
                    }
                    else if (lastResult == ProvisionResult.ACCURIS_SMS_SEND_ERROR)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_SMS_SEND_ERROR;
                    }
                    else if (lastResult == ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL)
                    {
                        status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL;
                    }
                }
            }
        }
        return status;
    }

	/**
	 * Starts a download thread that runs downloadRunnable unless one is still alive; a call made
	 * while a download runs does nothing.
	 */
	final void startDownloadThread()
    {
        if ((downloadThread == null) || (!downloadThread.isAlive()))
        {
            downloadThread = new CrashAwareThread(downloadRunnable, "OM.ProvisionMgr.downloadThread");
            downloadThread.start();
        }
    }

    /**
     * Parses the response and returns true only when resources are listed. An invalid response
     * with the pending flag set moves to UPDATE_PENDING, schedules a retry and reports FAILED;
     * without the flag it goes on to the resource count check. An empty list records the update
     * time and returns to IDLE. It then reports up-to-date in update mode, reruns activate with
     * send true after a finder request, or reports INVALID_PROFILE_MODE after a sending request.
     */
    final boolean startDownload(String resources)
    {
    	boolean result = false;

        resourceSet = new UpdateResponseParser("", resources);

        if (!resourceSet.isValid())
        {
            OmLog.error(TAG, "DOWNLOAD_FAILED");
            if (stateMachine.updatePending)
            {
                stateMachine.setState(UpdateState.UPDATE_PENDING);
                scheduleRetry();
                sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.FAILED);
                return result;
            }
        }

        if (resourceSet.getResourceList().size() == 0)
        {
            // isUpdateDue measures from the stored last-update time.
            ApplicationPrefs.getInstance(context).setLastUpdate();
            stateMachine.setState(UpdateState.IDLE);
            if (updateMode)
            {
                OmLog.info(TAG, "PROFILE_UP_TO_DATE");
                OmLog.info(TAG, "The next update is scheduled to run after  24 hours");
                sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.PROFILE_UP_TO_DATE);
            }
            else
            {
                if (!activateMode)
                {
                    OmLog.info(TAG, "NO_RESOURCES");
                    // activate takes the instance monitor, which is reentrant if the caller
                    // already holds it. The tracker was just set to IDLE, so the second request is
                    // accepted.
                    activate(profileId, pin, true);
                }
                else
                {
                    OmLog.info(TAG, "INVALID_MODE");
                    sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.INVALID_PROFILE_MODE);
                }
            }
        }
        else
        {
        	result = true;
        }

        return result;
    }

    // Accuris values taken from the loaded configuration.
    public final String accurisGetProductUrl()
    {
        return productUrl;
    }

    public final String accurisGetServiceName()
    {
        return serviceName;
    }

    /**
     * Starts a pending update once retryHours have passed since the last scheduled retry, or at
     * once when none was scheduled. With retryHours 2 and lastRetryTime T, the update runs on the
     * first call at or after T + 7,200,000 ms; earlier calls do nothing.
     */
    final void resumePendingUpdates()
    {
        if (lastRetryTime != 0)
        {
            long val1 = (retryHours * (60 * 60 * 1000));
            long val2 = lastRetryTime + val1;
            long currTime = System.currentTimeMillis();
            if ((currTime) >= val2)
            {
                OmLog.info(TAG, "Initiating pending retry updates ..");
                checkForUpdate(true);
            }
        }
        else
        {
            OmLog.info(TAG, "Initiating pending updates ..");
            checkForUpdate(true);
        }
    }

    /**
     * Stamps the retry time and doubles the interval, capped at 1 << 3 = 8 hours, so successive
     * failures give 2, 4, 8 and then 8 hours. Only an update started from IDLE resets it to 1.
     */
    final void scheduleRetry()
    {
    	lastRetryTime = System.currentTimeMillis();
        retryHours <<= 1;
        // retry interval doubles up to a maximum of 8 hours
        retryHours = (retryHours < 1 << 3) ? retryHours : 1 << 3;
        OmLog.info(TAG, "The next update retry will run after " + retryHours + " hours");
    }

    /**
     * Returns NONE when the config has no Accuris file, which callers treat like a finished
     * registration. With the file present, activationSource becomes Accuris. The result is then an
     * internal error for an invalid extension, already registered, a connection error when
     * OFFLINE, or in progress. accurisRegistrationPending is set only when a new ProvisionTask
     * thread starts; if one is still alive, the call reports progress and leaves the flag alone.
     */
    public final ProvisionStatus checkAccurisRegistration(Config config)
    {
		ProvisionStatus status = ProvisionStatus.NONE;
        if (config.isAccurisFilePresent())
        {
            activationSource = RegistrationMode.Accuris;
            if (!config.isAccurisExtensionValid())
            {
                status = ProvisionStatus.STATUS_INTERNAL_ERROR;
            }
            else if (AccurisManager.isRegistered())
            {
                OmLog.info(TAG, "already registered with accuris");
                status = ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED;
            }
            else if (stateMachine.state == UpdateState.OFFLINE)
            {
                status = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
            }
            else
            {
                if ((accurisThread == null) || (!accurisThread.isAlive()))
                {
                    ProvisionTask task = new ProvisionTask(this, config);
                    accurisThread = new CrashAwareThread(task, "OM.ProvisionMgr.AccurisRegThread");
                    accurisThread.start();
                    accurisRegistrationPending = true;
                }
                status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
            }
        }
		return status;
    }

    // acts on the update state after a connectivity change
    final void processState()
    {
        runScheduledUpdate();
    }

    /**
     * Wakes one thread waiting in awaitAccurisRegistration. The waiter leaves only if
     * accurisRegistrationPending was cleared before this call.
     */
    final void notifyProvisionCompleted()
    {
        synchronized (lock)
        {
            lock.notify();
        }
    }

    /**
     * Compares the time since the stored last update with EXPIRY_DAYS in ms. For example, 25 hours
     * elapsed is 90,000,000 ms, above 86,400,000, so an update is due. A clock set backwards gives
     * a negative difference and no update.
     */
    final boolean isUpdateDue()
    {
        final long diff = System.currentTimeMillis() - ApplicationPrefs.getInstance(context).getLastUpdate();
        final long days = (EXPIRY_DAYS * 24 * 60 * 60 * 1000);
        return (diff >= days);
    }

    public final void deactivate()
    {
        activation.deactivate();
    }

    /**
     * Entry point for an activation by profile ID or for pushing API credentials. In IDLE or
     * UPDATE_PENDING, a non-empty profile ID starts activate with test as its send flag: a login
     * request when test is true, a finder query otherwise. Without a profile ID, credentials are
     * validated straight into the installed config if the app is activated. Busy states return
     * STATUS_BUSY. OFFLINE accepts only credentials with a null profile ID.
     */
    public final ProvisionStatus doProvision(final String profileId, String pin, final String email, boolean test, Configuration2 config, boolean restart)
    {
        synchronized (this)
        {
            // The PIN is logged only as * or null.
            OmLog.info(TAG, String.format("doProvision: profileId=%s pin=%s test=%s config[%s] restart=%s",
                profileId, pin != null ? "*" : "null", test, (config == null ? "" : config.toString()), restart));
            int activated = ApplicationPrefs.getInstance(context).getAppActivatedState();
			ProvisionStatus status = ProvisionStatus.NONE;
			switch (stateMachine.state)
            {
                case IDLE:
                case UPDATE_PENDING:
                    provisioner = config;
                    this.restartOnSuccess = restart;
                    updateMode = false;
                    this.email = email;
                    if (!StringUtils.isNullOrEmpty(profileId))
                    {
                        this.profileId = profileId;
                        this.pin = pin;
                        testMode = test;
                        activationSource = RegistrationMode.Code;
                        status = activate(profileId, pin, test);
                    }
                    else
                    {
                        // With an empty profile ID and no provisioner, nothing happens and the
                        // status stays NONE.
                        if (provisioner != null)
                        {
                            switch (activated)
                            {
                                case 2:
                                    // Credentials are validated against the installed
                                    // configuration without any download. The completion event
                                    // carries the validation result, and activation.restart runs
                                    // only on success.
                                    if (provisioner.hasAnyValue())
                                    {
                                        activationSource = RegistrationMode.API;
                                        final ProvisionResult result = provisioner.validate(Config.getInstance(context), UserPrefs.getInstance(context));
                                        sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, result);
                                        status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                                        if (result == ProvisionResult.SUCCESS)
                                        {
                                            activation.restart();
                                        }
                                    }
                                    else
                                    {
                                    	OmLog.error(TAG, "No provision parameters supplied");
                                        // Returns at once, skipping the closing state log.
                                        return ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
                                    }
                                    break;

                                default:
                                    if ((provisioner != null) && provisioner.hasAnyValue())
                                    {
                                    	OmLog.error(TAG, "Cannot provision credentials to unactivated client");
                                    }
                                    else
                                    {
                                    	OmLog.error(TAG, "Invalid profile id");
                                    }
                                    status = ProvisionStatus.STATUS_INVALID_PROFILE;
                                    break;
                            }
                        }
                    }
                    break;

                case PROVISION_ACTIVE:
					status = ProvisionStatus.STATUS_BUSY;
					break;

                case UPDATE_ACTIVE:
					status = ProvisionStatus.STATUS_BUSY;
					break;

                case OFFLINE:
                    provisioner = config;
                    this.restartOnSuccess = restart;
                    updateMode = false;
                    // Offline, only a null profile ID passes; an empty string is treated as a
                    // profile and rejected, unlike the IDLE branch, which checks for null or
                    // empty.
                    if (profileId == null)
                    {
                        if (ApplicationPrefs.getInstance(context).getAppActivatedState() == 2)
                        {
                            if ((provisioner != null) && provisioner.hasAnyValue())
                            {
                                final ProvisionResult result = provisioner.validate(Config.getInstance(context), UserPrefs.getInstance(context));
                                sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, result);
                                status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                                if (result == ProvisionResult.SUCCESS)
                                {
                                    activation.restart();
                                }
                            }
                            else
                            {
                                OmLog.error(TAG, "No provision parameters supplied");
                                status = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
                            }
                        }
                        else
                        {
                            OmLog.error(TAG, "Cannot provision credentials to unactivated client");
                            status = ProvisionStatus.STATUS_INVALID_PROFILE;
                        }
                    }
                    else
                    {
                        OmLog.error(TAG, "Cannot provision profile in OFFLINE state");
                        status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                    }
                    break;

                default:
                    status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                    break;
            }

            OmLog.info(TAG, String.format("doProvision: state_machine=%s status=%s", stateMachine.state.toString(), status.toString()));
            return status;
        }
    }

    /**
     * Clears lastRetryTime so any pending retry is due at once, and asks for an update with the
     * pending flag set, so a failure moves to UPDATE_PENDING with a retry.
     */
    public final ProvisionStatus doUpdate()
    {
		ProvisionStatus status = ProvisionStatus.NONE;
        synchronized (this)
        {
            lastRetryTime = 0;
			status = checkForUpdate(true);
        }
        return status;
    }

    /**
     * Asks for an update without raising the pending flag, so a failure returns to IDLE unless an
     * earlier call already set the flag.
     */
    public final ProvisionStatus doUpdateImmediate()
    {
		ProvisionStatus status = ProvisionStatus.NONE;
        synchronized (this)
        {
			status = checkForUpdate(false);
        }
        return status;
    }

    /**
     * Acts on the tracker state for an activated app (state 2). From IDLE it calls doUpdate once
     * isUpdateDue is true; from UPDATE_PENDING it lets resumePendingUpdates apply the retry
     * interval. Active and offline states do nothing.
     */
    final void runScheduledUpdate()
    {
        int activated = ApplicationPrefs.getInstance(context).getAppActivatedState();
        if (activated != 2)
        {
            OmLog.verbose(TAG, "Updates not allowed in default mode");
        }
        else
        {
            switch (stateMachine.state)
            {
                case IDLE:
                    if (isUpdateDue())
                    {
                        OmLog.info(TAG, "Initiating auto-update");
                        ProvisionManager.getInstance(context).doUpdate();
                    }
                    break;

                case UPDATE_PENDING:
                    resumePendingUpdates();
                    break;

                case UPDATE_ACTIVE:
                    OmLog.info(TAG, "Active Update is in progress");
                    break;

                case OFFLINE:
                    break;

                default:
                	OmLog.info(TAG, "unknown state");
            }
        }
    }

    public final ResultState getBundleState()
    {
        return bundleState;
    }

	/**
	 * Returns the status of the last provision stage.
	 *
	 * While a provision or update is active, the progress is reported;
	 * otherwise the result of the last provisioning attempt is mapped to a status.
	 *
	 * @return The {@link ProvisionStatus} for the last provisioning attempt.
	 */
	public final ProvisionStatus getLastProvisionStatus()
	{
		// Checked in order: an active update, an active provision by its last step, OFFLINE, and
		// otherwise the last result. For example, after a failed bundle load the tracker is IDLE
		// with lastResult INTERNAL_ERROR, which gives STATUS_INTERNAL_ERROR. A result with no case
		// below gives NONE.
		ProvisionStatus lastProvisionResult = ProvisionStatus.STATUS_PROVISION_FAILED;
		if (stateMachine.state == UpdateState.UPDATE_ACTIVE)
		{
			lastProvisionResult = ProvisionStatus.STATUS_UPDATE_IN_PROGRESS;
		}
		else if (stateMachine.state == UpdateState.PROVISION_ACTIVE)
		{
			// Return the activation state.
			if (provisionStep == ProvisionStep.DOWNLOADED_RESOURCES)
			{
				lastProvisionResult = ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS;
			}
			else if (provisionStep == ProvisionStep.ACCURIS_REGISTRATION)
			{
				lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
			}
			else if (provisionStep == ProvisionStep.PROVISION_COMPLETED)
			{
				lastProvisionResult = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
			}
			else
			{
				lastProvisionResult = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
			}
		}
		else if (stateMachine.state == UpdateState.OFFLINE)
		{
			lastProvisionResult = ProvisionStatus.STATUS_NOT_POSSIBLE;
		}
		else
		{
			switch (lastResult)
			{
				case SUCCESS:
					lastProvisionResult = ProvisionStatus.STATUS_PROVISION_SUCCESSFUL;
					break;
				case ACTIVATION_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_ACTIVATION_ERROR;
					break;
				case FAILED:
					lastProvisionResult = ProvisionStatus.STATUS_PROVISION_FAILED;
					break;
				case INTERNAL_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_INTERNAL_ERROR;
					break;
				case INVALID_PIN:
					lastProvisionResult = ProvisionStatus.STATUS_INVALID_PIN;
					break;
				case INVALID_PROFILEID:
					lastProvisionResult = ProvisionStatus.STATUS_INVALID_PROFILE;
					break;
				case INVALID_PROFILE_MODE:
					lastProvisionResult = ProvisionStatus.STATUS_INVALID_PROFILE_MODE;
					break;
				case SERVER_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_SERVER_ERROR;
					break;
				case NO_INTERNET_CONNECTION:
					lastProvisionResult = ProvisionStatus.STATUS_NOT_POSSIBLE;
					break;
				case INCOMPATIBLE_DOMAIN:
					lastProvisionResult = ProvisionStatus.STATUS_INCOMPATIBLE_DOMAIN;
					break;
				case PROFILE_UP_TO_DATE:
					lastProvisionResult = ProvisionStatus.STATUS_NO_UPDATES;
					break;
				case INCOMPATIBLE_PREFIX:
					lastProvisionResult = ProvisionStatus.STATUS_INCOMPATIBLE_PREFIX;
					break;
				case ACCURIS_CONNECTION_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
					break;
				case ACCURIS_REGISTRATION_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_ERROR;
					break;
				case ACCURIS_AUTHORIZATION_FAILED:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_AUTHORIZATION_FAILED;
					break;
				case ACCURIS_NO_SIM_CARD_PRESENT:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_NO_SIM_CARD_PRESENT;
					break;
				case ACCURIS_SMS_SEND_ERROR:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_SMS_SEND_ERROR;
					break;
				case ACCURIS_REGISTRATION_SUCCESSFUL:
					lastProvisionResult = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL;
					break;
				default:
					lastProvisionResult = ProvisionStatus.NONE;
					break;
			}
		}
		return lastProvisionResult;
	}

    /**
     * Activates from an activation file. It reads the XML, keeps its PIN, cuts the UpdateResponse
     * element out of the job data and starts the download directly, with no server request.
     * activationSource becomes Wizard before the state check. Empty or malformed job data throws
     * IllegalStateException after activationData and pin have already been replaced. The file's
     * profile ID is written to UserPrefs whether or not the download starts.
     */
    public final ProvisionStatus loadActivationData(InputStream stream)
    {
    	synchronized (this)
        {
            registerLocationRequest();
            ProvisionStatus status = ProvisionStatus.NONE;
            activationSource = RegistrationMode.Wizard;
            switch (stateMachine.state)
            {
                case IDLE:
                case UPDATE_PENDING:
                {
                    activationData = new ActivationConfig();
                    activationData.readXML(stream);
                    pin = activationData.getPin();

                    String resData = activationData.getJobData();
                    if (StringUtils.isNullOrEmpty(resData))
                    {
                        throw new IllegalStateException("resources cannot be empty");
                    }

                    // The slice runs from the first opening UpdateResponse tag through the end of
                    // the first closing tag, so both tags are kept and any text around them is
                    // dropped.
                    final int sInx = resData.indexOf("<UpdateResponse>");
                    int eInx = resData.indexOf("</UpdateResponse>");
                    if ((sInx == -1) || (eInx == -1))
                    {
                        throw new IllegalStateException("resource data corrupt");
                    }
                    eInx += "</UpdateResponse>".length();

                    resData = resData.substring(sInx, eInx);

                    if (StringUtils.isNullOrEmpty(resData))
                    {
                        throw new IllegalStateException("no resource found");
                    }

                    resourceSet = new UpdateResponseParser("", resData);
                    // startDownload parses the same data again into resourceSet. With no resources
                    // it can finish the flow itself, with an up-to-date event or a new activate
                    // call, while this method still reports STATUS_INTERNAL_ERROR.
                    if (startDownload(resData))
                    {
                        stateMachine.setState(UpdateState.PROVISION_ACTIVE);
                        startDownloadThread();
                        status = ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
                    }
                    else
                    {
                        OmLog.error(TAG, "no resources found");
                        status = ProvisionStatus.STATUS_INTERNAL_ERROR;
                    }

                    String activationProfile = activationData.getProfileId();
                    UserPrefs.getInstance(context).setProfileID(activationProfile);
                    break;
                }

                case PROVISION_ACTIVE:
                case UPDATE_ACTIVE:
                    OmLog.error(TAG, "provision/update in progress");
					status = ProvisionStatus.STATUS_BUSY;
					break;

                default:
                    OmLog.error(TAG, "no internet connection");
                    status = ProvisionStatus.STATUS_NOT_POSSIBLE;
                    break;
            }
            return status;
        }
    }

    /**
     * Applies the profile shipped in the app bundle. It rebuilds the profile update folder from
     * the bundle zip and loads the update config. It applies that config only if its profile ID
     * and version differ from the last extracted bundle key; a matching key counts as success
     * without reapplying. After a successful apply it waits for any Accuris registration. The
     * finally block sets bundleState and, unless registration did not finish, returns to IDLE and
     * publishes PROVISION_COMPLETED; early returns pass through it too.
     */
    public final void loadFromBundle()
    {
        OmLog.info(TAG, "loadFromBundle entered");
        // While PROVISION_ACTIVE, doProvision and loadActivationData report busy; bundleState lets
        // callers poll progress.
        stateMachine.setState(UpdateState.PROVISION_ACTIVE);
        bundleState = ResultState.PROCESSING;
        ProvisionResult result = ProvisionResult.INTERNAL_ERROR;
        // When true, the finally block marks the bundle as loaded but sends no completion event
        // and leaves the tracker state as applyProfile set it.
        boolean accurisDown = false;
		final File profileUpdateDir = getProfileUpdateDir();
        try
        {
            WifiNetworkHelper.logDbFileState(context);
            if (ProvisionUtil.isNonEmptyProfilePresent(context))
            {
                final CopyableFile profilePath = new CopyableFile(profileUpdateDir.getAbsolutePath());
                profilePath.delete();
                if (ProvisionUtil.createProfileZip(context))
                {
                    if (ProvisionUtil.extractProfileZip(context))
                    {
                        Config updateConfig = Config.getUpdateInstance(context);
                        Config installedConfig = Config.getInstance(context);
                        updateConfig.loadConfig();

                        final String lastUpdated = appSettings.getLastBundleExtracted();
                        OmLog.info(TAG, String.format("installed: %s %s bundle: %s %s lastBundleExtracted: %s",
                            installedConfig.getProfileID(), installedConfig.getProfileVersion(),
                            updateConfig.getProfileID(), updateConfig.getProfileVersion(), lastUpdated));
                        if (updateConfig.isValid())
                        {
                            // A bundle with profile ABC version 3 is applied once; a later run
                            // finds "ABC-3" stored and skips it.
                            if (!lastUpdated.equals(makeDownloadKey(updateConfig.getProfileID(), updateConfig.getProfileVersion())))
                            {
                                result = applyProfile(true, true);
                                if (result == ProvisionResult.SUCCESS)
                                {
                                    OmLog.info(TAG, "using data from bundle");
                                    // The key is stored only after a successful apply, so a failed
                                    // bundle is applied again on the next load.
                                    appSettings.setLastBundleExtracted(makeDownloadKey(updateConfig.getProfileID(), updateConfig.getProfileVersion()));
                                    productUrl = updateConfig.getProductUrl();
                                    serviceName = updateConfig.getServiceName();

                                    final ProvisionStatus registrationStatus = awaitAccurisRegistration(updateConfig);
                                    if (registrationStatus == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED
                                        || registrationStatus == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL
                                        || registrationStatus == ProvisionStatus.NONE)
                                    {
                                        finishProvisioning(true);
                                    }
                                    else if (registrationStatus == ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR)
                                    {
                                        accurisDown = true;
                                        sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.ACCURIS_CONNECTION_ERROR);
                                    }
                                    else
                                    {
                                        // Registration did not complete: the bundle counts as loaded without finishing provisioning
                                        accurisDown = true;
                                        return;
                                    }
                                }
                            }
                            else
                            {
                                result = ProvisionResult.SUCCESS;
                                OmLog.info(TAG, "using existing app data");
                            }
                        }
                        else
                        {
                            OmLog.info(TAG, "invalid bundle profile");
                            // result is still INTERNAL_ERROR here, so the finally block reports a
                            // failed bundle.
                            return;
                        }
                    }
                }
                else
                {
                    OmLog.error(TAG, "Bundle profile not found");
                    return;
                }
            }
            else
            {
                OmLog.error(TAG, "Failed to unzip");
            }
        }
        finally
        {
            if (accurisDown)
			{
				bundleState = ResultState.SUCEEDED;
			}
			else
			{
                stateMachine.setState(UpdateState.IDLE);
                sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, result);
                if (result == ProvisionResult.SUCCESS)
                {
                    bundleState = ResultState.SUCEEDED;
                }
                else
                {
                    OmLog.error(TAG, "failed to load bundle");
                    bundleState = ResultState.FAILED;
                }
			}
        }

        // Logged only when the method reaches its end; an early return skips these record counts.
        WifiNetworkHelper wifiInstall = WifiNetworkHelper.getInstance(context);
        int current = wifiInstall.getRecordCount();
        WifiNetworkHelper wifiTemp = WifiNetworkHelper.getUpdateInstance(context);
        int loaded = wifiTemp.getRecordCount();
        OmLog.info(TAG, String.format("valid config: %s record count = %d update record count = %d",
            Boolean.toString(Config.getInstance(context).isValid()), current, loaded));
        OmLog.info(TAG, "loadFromBundle returned: " + result.toString());
    }

    /**
     * Finishes a download. On success it extracts the profile's config zips into the Custom folder
     * and syncs the bundle folders. It then loads and validates the update config, waits for any
     * Accuris registration and applies the profile with the directory and policy parts the
     * response listed. Any other status records an activation error and sends a NotActivated
     * confirm at version 0.000. The tracker then goes to IDLE on success, to UPDATE_PENDING with a
     * retry if the pending flag is set, or otherwise to IDLE. PROVISION_COMPLETED carries the
     * result.
     */
    public final void onDownloadStatusNotify(DownloadResult status)
    {
        OmLog.info(TAG, "Download Status: " + status.toString());

        boolean registrationFailed = false;
		ProvisionResult result = ProvisionResult.INTERNAL_ERROR;
        switch (status)
        {
            case DOWNLOAD_SUCCESSFUL:
            {
                Config updateConfig = Config.getUpdateInstance(context);
                // Errors while extracting or syncing are only logged; the config is still loaded
                // and validated below.
                try
                {
                    if (resourceSet.hasProfile())
                    {
                        String customCertPath = getCustomCertDir().getPath();
                        extractBundleConfigs(updateConfig, customCertPath);
                        syncConfigFiles(updateConfig);
                    }
                }
                catch (Exception e)
                {
                	OmLog.error(TAG, "Exception: ", e.getMessage());
                }

                updateConfig.loadConfig();
                if (updateConfig.isValid())
                {
                    productUrl = updateConfig.getProductUrl();
                    serviceName = updateConfig.getServiceName();

                    // Blocks this thread until registration ends; NONE means the config needed no
                    // Accuris registration.
                    ProvisionStatus registrationStatus = awaitAccurisRegistration(updateConfig);
					if (registrationStatus == ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED
                            || registrationStatus == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL
                            || registrationStatus == ProvisionStatus.NONE)
					{
						boolean directory = resourceSet.hasDirectory();
						boolean blacklist = resourceSet.hasPolicy();
						resourceSet.hasProfile();
						result = applyProfile(directory, blacklist);
					}
					else
					{
                        OmLog.error(TAG, "Registration has failed");
                        registrationFailed = true;
					}
                }
                else
                {
                	OmLog.error(TAG, "invalid configuration found!!");
                }
                    break;
            }

            // DOWNLOAD_FAILED has no break, so it continues into default. Offline sets
            // NO_INTERNET_CONNECTION, and both cases record the error and send the NotActivated
            // confirm, which sendActivationConfirm skips in update mode.
            case DOWNLOAD_FAILED:
                if (stateMachine.state == UpdateState.OFFLINE)
                {
                    result = ProvisionResult.NO_INTERNET_CONNECTION;
                }
                    default:
                		OmLog.error(TAG, "Failed to download");
                    activation.recordActivationError();
                    sendActivationConfirm(profileId, "0.000", pin, email, "NotActivated");
                    break;
        }

        // After a failed registration the tracker goes to IDLE, with no completion event and no
        // retry.
        if (!registrationFailed)
        {
			if (result == ProvisionResult.SUCCESS)
			{
				OmLog.info(TAG, "provisioned successfully");
				OmLog.info(TAG, "The next update will run after  24 hours");
				finishProvisioning(false);
				stateMachine.setState(UpdateState.IDLE);
			}
			else if (stateMachine.updatePending)
			{
				stateMachine.setState(UpdateState.UPDATE_PENDING);
				scheduleRetry();
			}
			else
			{
				stateMachine.setState(UpdateState.IDLE);
			}

			sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, result);
			// The restart follows the completion event and happens only when doProvision asked for
			// it; checkForUpdate clears restartOnSuccess.
			if ((result == ProvisionResult.SUCCESS) && restartOnSuccess)
			{
				activation.restart();
			}
		}
        else
        {
            stateMachine.setState(UpdateState.IDLE);
        }

    }

    /**
     * Called once by the constructor.
     */
    public final void registerLocationListener()
    {
        EventCenter.getInstance().subscribe(OMLocationEvent.class, locationListener);
    }

    /**
     * activate and loadActivationData call this on every entry, before their state check.
     */
    public final void registerLocationRequest()
    {
        EventCenter.getInstance().broadcast(new OMLocationRequestEvent(0, 0, true));
    }

    /**
     * Retries Accuris registration with the installed config without blocking. It copies the
     * service name and product URL first, then applies the same checks as
     * checkAccurisRegistration. Unlike that method, it runs a RegistrationCompleteTask on the
     * retry thread and neither sets activationSource nor raises accurisRegistrationPending.
     * Returns NONE when the config has no Accuris file.
     */
    public final ProvisionStatus retryPendingRegistration()
    {
        OmLog.info(TAG, "process pending registration");
        Config config = Config.getInstance(context);
        productUrl = config.getProductUrl();
        serviceName = config.getServiceName();
		ProvisionStatus status = ProvisionStatus.NONE;
        if (config.isAccurisFilePresent())
        {
            if (!config.isAccurisExtensionValid())
            {
                status = ProvisionStatus.STATUS_INTERNAL_ERROR;
            }
            else if (AccurisManager.isRegistered())
            {
                OmLog.info(TAG, "already registered with accuris");
                status = ProvisionStatus.STATUS_ACCURIS_ALREADY_REGISTERED;
            }
            else if (stateMachine.state == UpdateState.OFFLINE)
            {
                OmLog.error(TAG, "not online");
                status = ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR;
            }
            else
            {
                if ((retryThread == null) || (!retryThread.isAlive()))
                {
                    RegistrationCompleteTask task = new RegistrationCompleteTask(this, config);
                    retryThread = new CrashAwareThread(task, "OM.ProvisionMgr.RetryReg");
                    retryThread.start();
                }
                status = ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS;
            }
        }

        return status;
    }

    /**
     * Records the step and result before broadcasting, so getLastProvisionStatus already reflects
     * them when listeners receive the event. The event also carries whether the installed config
     * has the force auto-connect folder.
     */
    public final void sendProvisionIntent(final ProvisionStep provisionStep, final ProvisionResult lastResult)
    {
        this.provisionStep = provisionStep;
        this.lastResult = lastResult;
		final boolean hasForceAutoConnectExtension = Config.getInstance(context).hasForceAutoConnectDir();
		OMProvisionEvent event = new OMProvisionEvent(provisionStep, lastResult, hasForceAutoConnectExtension);
		EventCenter.getInstance().broadcast(event);
    }


}
