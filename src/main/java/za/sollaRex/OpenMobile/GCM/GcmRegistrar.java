/*
 * Obtains a GCM registration id for the device and reports it to the app's registration server.
 * initialize stores the context and attaches listeners, so that simple, local, custom and locale
 * events all call register. register checks Play Services and the stored id. When no usable id
 * exists, it starts RegisterTask, which calls the GCM client off the main thread and then calls
 * sendRegistrationRequest and saveRegistrationId. GcmHttpRequester then subscribes or unsubscribes
 * the connectivity listener according to the HTTP result, so a failed send is retried when the
 * device comes back online.
 */
package za.sollaRex.OpenMobile.GCM;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;

public final class GcmRegistrar {
	private TypedListener simpleEventListener;
	TypedListener localEventListener;
	TypedListener customEventListener;
	/**
	 * Lazily created by getInstance; the no-argument constructor leaves context null until
	 * initialize or register sets it.
	 */
	private static GcmRegistrar instance = null;
	AtomicInteger counter = new AtomicInteger();
	private ConnectivityEventListener connectivityListener = new ConnectivityEventListener(this);
	Context context;
	/**
	 * Written by register from prefs and by RegisterTask with the fresh id from the GCM client.
	 */
	String registrationId;
	GoogleCloudMessaging gcmClient;
	GcmRequestJson jsonBuilder;

	/**
	 * Pairs the id with the current version code, so register can tell when the app was upgraded
	 * and the id must be renewed.
	 */
	void saveRegistrationId(String registrationId) {
		UserPrefs userPrefs = UserPrefs.getInstance(context);
		int appVersion = getAppVersionCode();
		userPrefs.storeRegistrationId(registrationId, appVersion);
		OmLog.info("OM.PushNotification", "Saving regId on app version " + appVersion);
	}

	/**
	 * Reads regId, profileId and platform from params, which RegisterTask fills under exactly
	 * those keys; every other field comes from config, prefs, resources and Build. The id read
	 * from prefs here becomes prevToken, which works because RegisterTask saves the new id only
	 * after this call returns.
	 */
	void sendRegistrationRequest(Map params) throws IOException {
		OmLog.info("OM.PushNotification", "sendHttpRequest with GCMRegistration id");

		String regId_ = (String) params.get("regId");
		final String profileId = (String) params.get("profileId");
		final String customerId = Config.getInstance(context).getCompanyID();
		final String platForm = (String) params.get("platform");
		final String productVersion = context.getString(R.string.ipass_internal_version_number);
		final String model = Build.MODEL;
		final String manufacturerName = Build.MANUFACTURER;
		final String osVersion = Build.VERSION.RELEASE;
		final String prodName = context.getString(R.string.product_name);
		final String language = Locale.getDefault().toString();
		final String registrationId = UserPrefs.getInstance(context).getRegistrationId();
		final String bundleClass = context.getString(R.string.target_class);
		final String userId = UserPrefs.getInstance(context).getUserName();
		final String guid = ApplicationPrefs.getInstance(context).getGuid();
		final String domain = UserPrefs.getInstance(context).getDomain();
		final String prefix = UserPrefs.getInstance(context).getPrefix();

		GcmRegistrationRecord gcmRecord = new GcmRegistrationRecordBuilder(regId_, profileId, customerId).manufacturer(manufacturerName).model(model).OsVersion(osVersion).bundleClass(bundleClass).productVersion(productVersion).oldId(registrationId)
				.userId(userId).guid(guid).language(language).platform(platForm).prodName(prodName).domain(domain).prefix(prefix).build();
		jsonBuilder = new GcmRequestJson(gcmRecord);
		String jsonRecord = jsonBuilder.getJsonGcmRecord();
		OmLog.debug("OM.PushNotification", "GCM registration record built");

		String url = AppResources.getGcmRegistrationUrl();

		// The HTTP result arrives asynchronously in GcmHttpRequester.httpInterfaceCallback, not
		// here.
		GcmHttpRequester req = new GcmHttpRequester(this, StoragePaths.appName);
		final HttpInterface httpClient = req.getHttpClient();
		httpClient.setContentType("application/json");
		req.sendHttpRequest(url, 1, jsonRecord);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersionCode() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	GcmRegistrar() {
	}

	public static GcmRegistrar getInstance() {
		if (instance == null) {
			instance = new GcmRegistrar();
		}
		return instance;
	}

	final void subscribeConnectivity() {
		// Removes the listener before adding it, so every failed send goes through the same
		// remove-then-add sequence however many failures came before.
		unsubscribeConnectivity();
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, connectivityListener);
	}

	final void unsubscribeConnectivity() {
		EventCenter.getInstance().unsubscribe(connectivityListener);
	}

	final void onConnectivityChanged(OMConnectivityEvent event) {
		// Only ONLINE triggers a fresh register; every other state is ignored and leaves the
		// listener subscribed.
		switch (event.getConnectionState()) {
		case ONLINE:
			register(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before any of the attached events fire, since those listeners pass
	 * registrar.context to register.
	 */
	public final void initialize(Context context) {

		this.context = context;

		simpleEventListener = new RegisterOnSimpleEventListener(this, SimpleEvent.class);

		EventManager.getInstance().attachListener(simpleEventListener);

		localEventListener = new RegisterOnLocalEventListener(this, LocalEvent.class);

		EventManager.getInstance().attachListener(localEventListener);

		customEventListener = new RegisterOnCustomEventListener(this, CustomEvent.class);

		EventManager.getInstance().attachListener(customEventListener);

		ServiceLocator.getEventCenter().subscribe(OMLocaleEvent.class, new LocaleEventListener(this));
	}

	public final void register(Context context) {
		this.context = context;

		// Runs before the version check below, so that check reads back whatever this call stored.
		saveRegistrationId("");

		// Check that Google Play Services is available
		boolean b = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS;
		if (b) {

			String registrationId;
			UserPrefs userPrefs = UserPrefs.getInstance(context);
			// A version mismatch forces a new registration even when an id is stored, for example
			// stored version 12 against installed version 13.
			if (userPrefs.getAppVersion() != getAppVersionCode()) {
				OmLog.info("OM.PushNotification", "App version changed.");
				registrationId = "";
			} else {
				OmLog.info("OM.PushNotification", "registration id" + userPrefs.getRegistrationId());
				registrationId = userPrefs.getRegistrationId();
			}

			this.registrationId = registrationId;
			// Only a null or empty id starts RegisterTask; a non-empty stored id ends the call
			// with no network work.
			if (StringUtils.isNullOrEmpty(this.registrationId)) {
				// The GCM register call blocks, so it runs on the AsyncTask's background thread.
				new RegisterTask(this).execute(null, null, null);
			}

		} else {
			OmLog.info("OM.PushNotification", "No valid Google Play Services APK found.");
		}
	}
}
