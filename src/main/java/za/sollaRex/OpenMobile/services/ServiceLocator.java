/*
 * Gives the app one place to reach shared services: each getter creates its service on the first
 * call, keeps it in a static field, and returns that same object afterwards. Every getter but
 * getEventCenter and getInitializer reads App.getContext(), so the application context must be set
 * before those are first called. The helpers built here are set up once, right after creation, and
 * never again.
 */
package za.sollaRex.OpenMobile.services;

import android.content.Context;
import android.telephony.TelephonyManager;

import za.sollaRex.OpenMobile.Hotspot.HotspotFeedbackStore;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.osplugin.Initializer;
import za.sollaRex.OpenMobile.osplugin.location.LocationHelper;
import za.sollaRex.OpenMobile.sqm.SqmConnectionHelper;
import za.sollaRex.OpenMobile.usage.UsageHelper;

/**
 * <p>
 * Class which contains access to various singleton services.
 * </p>
 *
 */
public final class ServiceLocator {
	
	/**
	 * Initializer
	 */
	private static Initializer initializer = null;

	private static Config config = null;
	
	private static EventCenter eventCenter = null;
	
	private static HotspotFeedbackStore hotspotHelper = null;

	private static SqmConnectionHelper sqmHelper = null;
	
	private static TelephonyManager telephonyManager = null;
			
	private static UsageHelper usageHelper = null;


	/**
	 * @return instance of {@link Config}
	 */
	public static Config getConfigInstance() {
		if (config == null) {
			config = Config.getInstance(App.getContext());
		}
		return config;
	}	
	
	/**
	 * @return instance of {@link EventCenter}
	 */
	public static EventCenter getEventCenter() {
		if (eventCenter == null) {
			eventCenter = EventCenter.getInstance();
		}
		return eventCenter;
	}
	
	/**
	 * @return instance of {@link HotspotFeedbackStore}
	 */
	public static HotspotFeedbackStore getHotspotReportHelper() {
		if (hotspotHelper == null) {
			Context context = App.getContext();
			hotspotHelper = new HotspotFeedbackStore(context);
			// Runs only on the call that creates the store, so later callers share one already
			// initialized instance.
			hotspotHelper.initialize();
		}
		return hotspotHelper;
	}	
	
	/**
	 * @return instance of {@link Initializer}
	 */
	public static Initializer getInitializer() {
		if (initializer == null) {
			initializer = Initializer.getInstance();
		}
		return initializer;
	}
		
	/**
	 * @return instance of {@link LocationHelper}
	 */
	public static LocationHelper getLocationHelper() {
		// Not cached here: each call asks LocationHelper.getInstance for the instance again.
		return LocationHelper.getInstance(App.getContext());
	}	

	/**
	 * @return instance of {@link SqmConnectionHelper}
	 */
	public static SqmConnectionHelper getSQMConnectionHelper() {
		if (sqmHelper == null) {
			Context context = App.getContext();
			sqmHelper = new SqmConnectionHelper(context);
			sqmHelper.initialize();
		}
		return sqmHelper;
	}
	
	
	/**
	 * @return instance of {@link TelephonyManager}
	 */
	public static TelephonyManager getTelephonyManagerInstance() {
		if (telephonyManager == null) {
			// The system service lookup happens once; the cast is needed because getSystemService
			// returns Object.
			telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}
	
	/**
	 * @return instance of {@link UsageHelper}
	 */
	public static UsageHelper getUsageHelper() {
		if (usageHelper == null) {
			usageHelper = UsageHelper.getInstance(App.getContext());
			// getData runs only when the helper is first obtained, so later calls return it
			// without loading again.
			usageHelper.getData();
		}
		return usageHelper;
	}
}
