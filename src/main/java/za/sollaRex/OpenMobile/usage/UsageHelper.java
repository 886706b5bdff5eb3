/*
 * Keeps one shared instance that samples OS traffic counters, stores them per network type and per
 * app, and caches a ProbeResult of chart-ready totals. A 60-second handler loop calls
 * updateTrafficStats, which reads the counters and hands them to process for whichever of Wi-Fi or
 * mobile is flagged as connected. process updates the stores and, once per new hour, closes the
 * previous hour, re-seeds the mobile cap when the billing period changes and may start database
 * maintenance. getData returns the cached result and starts refreshData on a worker thread when it
 * is over 15 seconds old. refreshData queries daily, weekly and billing-period totals, scales them
 * for charts, swaps in a new result under the object lock and broadcasts usageDataRefreshedAction.
 */
package za.sollaRex.OpenMobile.usage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ProbeResult;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.conn.mds.MdsNetworkUtil;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.database.UsageByAppStore;
import za.sollaRex.OpenMobile.database.UsageByNetworkTypeHelper;
import za.sollaRex.OpenMobile.database.RecentConnectionStore;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.events.OMShutdownEvent;

/**
 * Collects and aggregates network usage data per network type and per application.
 */
public final class UsageHelper {

	/**
	 * String value to be broadcast to indicate that the usage helper data has been refreshed
	 */
	public static String usageDataRefreshedAction = "za.sollaRex.OpenMobile.ACTION_USAGE_DATA_REFRESHED";

	/**
	 * Unit labels loaded from string resources by the constructor and again by each refreshData;
	 * the static formatters read them, so they are unset until an instance exists.
	 */
	private static String byteUnit, kilobyteUnit, megabyteUnit, gigabyteUnit, terabyteUnit, petabyteUnit, exabyteUnit, zetabyteUnit;

	/**
	 * Created lazily by getInstance.
	 */
	private static UsageHelper instance;

	/**
	 * Orders app rows in getModifiedAppUsage; built in the constructor.
	 */
	private Comparator appUsageComparator;

	/**
	 * Per-process rows from the latest process call; passed to the per-app store on each poll and
	 * whenever an hour is closed.
	 */
	private ArrayList appProcesses;

	/**
	 * Paired with wifiConnected and set by updateConnectionState, which lets at most one be true;
	 * updateTrafficStats uses them to decide which network a sample belongs to.
	 */
	private boolean mobileConnected;

	/**
	 * Tracks mobile usage against the user's cap; fed by process and setLastMdsCounters.
	 */
	UsageCap mdsCapTracker;

	private final Context context;

	private DataUnitConverter chartScaler;

	/**
	 * Time the last refreshData finished; getData compares it with the clock to throttle
	 * refreshes, and cleaDataCache zeroes it.
	 */
	private long lastRefreshMillis;

	final UsageByAppStore mobileUsageDb;

	final UsageByNetworkTypeHelper networkUsageDb;

	final RecentConnectionStore recentConnectionsDb;

	/**
	 * Sentinel for the three strings below, meaning no hourly pass has run yet.
	 */
	private final String unsetValue = "undefined";

	/**
	 * Date of the hour last recorded by process; the stores close that hour under this date.
	 */
	private String lastDateString = unsetValue;

	private String lastHourString = unsetValue;

	/**
	 * Billing period start seen at the last hourly pass; a change marks a new period.
	 */
	private String lastBillingStartString = unsetValue;

	private ConnectivityChangeHandler connectivityListener;

	private ScreenStateHandler screenListener;

	private ShutdownHandler shutdownListener;

	/**
	 * Cached result returned by getData; refreshData replaces it whole under the object lock.
	 */
	private ProbeResult usageData;

	private boolean wifiConnected = false;

	/**
	 * Current refresh worker, if any; getData starts another only when this one is not alive.
	 */
	private CrashAwareThread refreshThread;

	/**
	 * Field initializers run before the constructor body, so schedulePoll in the constructor finds
	 * this handler; an Android Handler made this way is bound to the looper of the thread that
	 * creates it.
	 */
	Handler pollHandler = new PollHandler(this);

	/**
	 * Set in the constructor from the initial connection check; read by
	 * updateCountersForConnectionType and saveLastCounters, whereas updateTrafficStats uses the
	 * boolean flags.
	 */
	String connectionType;
	
	/**
	 * Formats the provided value followed by the provided unit.
	 *
	 * @param value - The data usage value
	 * @param amount - The unit appended to the value
	 * @return The formatted data usage value with its unit
	 */

	public static String getBytesString(double value, String amount) {
		// The caller supplies the unit, so no scaling happens here; the value is only formatted
		// according to its size.
		String returnVal = amount;
		// Zero always prints with the byte unit, whatever unit was passed.
		if (value == 0) {
			returnVal = String.format("%01d%s", 0, byteUnit);
			return returnVal;
		}
		
		// Values of 100 or more drop the fraction, so 123.7 with unit U prints as 123U.
		if (value >= 100) {
			returnVal = String.format("%03d%s", (int) value, amount);
		} else if (value >= 10) {
			// Between 10 and 100, whole values print without decimals (25.0 gives 25) and others
			// with one decimal (12.5 gives 12.5).
			if (value % 1.0 == 0)
				returnVal = String.format("%02d%s", (int) value, amount);
			else
				returnVal = String.format("%.1f%s", value, amount);
		} else {
			// Below 10, whole values print as integers, values passing the tenths test get one
			// decimal and the rest get two.
			if (value % 1.0 == 0) {
				returnVal = String.format("%01d%s", (int) value, amount);
			} else if (value % 0.1 == 0) {
				returnVal = String.format("%.1f%s", value, amount);
			} else {
				returnVal = String.format("%.2f%s", value,amount);
			}
		}
		return returnVal;
	}
	
	/**
	 * Scales a byte count up through the unit array until it is at most 1024, then formats it with
	 * the same size rules as the overload above.
	 */
	public static String getBytesString(long value) {
		String returnVal;
		float localValue;
		if (value == 0) {
			returnVal = String.format("%01d%s", 0, byteUnit);
			return returnVal;
		} else {
			localValue = value;
			// Index i into this array equals the number of 1024 divisions made in the loop below.
			String[] amounts = {byteUnit, kilobyteUnit, megabyteUnit, gigabyteUnit, terabyteUnit, petabyteUnit, exabyteUnit, zetabyteUnit};
			int i = 0;
			// The test is strictly greater, so exactly 1024 stays in bytes and prints as 1024 with
			// the byte unit, while 2048 divides once to 2.0 and prints as 2 with the kilobyte
			// unit.
			while (localValue > 1024) {
				localValue = localValue / 1024;
				i++;
			}
			
			if (localValue >= 100) {
				returnVal = String.format("%03d%s", (int) localValue, amounts[i]);
			} else if (localValue >= 10) {
				if (localValue % 1.0 == 0)
					returnVal = String.format("%02d%s", (int) localValue, amounts[i]);
				else
					returnVal = String.format("%.1f%s", localValue, amounts[i]);
			} else {
				if (localValue % 1.0 == 0) {
					returnVal = String.format("%01d%s", (int) localValue, amounts[i]);
				} else if (localValue % 0.1 == 0) {
					returnVal = String.format("%.1f%s", localValue, amounts[i]);
				} else {
					returnVal = String.format("%.2f%s", localValue,amounts[i]);
				}
			}
			
			return returnVal;
		}
	}

	/**
	 * The calling component should use this method to obtain an instance of this component rather than creating one directly
	 * 
	 * @return The UsageHelper instance for the current application context 
	 */
	public static UsageHelper getInstance(Context context) {
		// The first call creates the instance; later calls return that same object and ignore
		// their context argument.
		if (instance == null) {
			instance = new UsageHelper(context);
		}
		
		return instance;
	}


	/**
	 * Maps a fixed set of multiplier values, decimal or binary, to unit labels; any value not
	 * listed gives ?.
	 */
	public static String getUnitString(long value) {
		String unitString = "?";
		if (value == 1L) {
			unitString = byteUnit;
		} else if (value == 1000L || value == 1024L) {
			unitString = kilobyteUnit;
		} else if (value == 1000000L || value == 1048576L) {
			unitString = megabyteUnit;
		} else if (value == 1000000000L || value == 1073741824L) {
			unitString = gigabyteUnit;
		} else if (value == -727379968L || value == 0L) {
			unitString = terabyteUnit;
		}
		
		return unitString;
		
	}
	
	private UsageHelper(Context ctx) {

		this.context = ctx;
		
		chartScaler = new DataUnitConverter(ctx);

		// create the information captors
		mobileUsageDb = UsageByAppStore.getInstance(ctx);
		networkUsageDb = UsageByNetworkTypeHelper.getInstance(ctx);
		recentConnectionsDb = RecentConnectionStore.getInstance(ctx);
		mdsCapTracker = new UsageCap(ctx);
		
		// Unit labels are loaded before anything can format a size.
		byteUnit = context.getResources().getString(R.string.bite);
		kilobyteUnit = context.getResources().getString(R.string.kilobyte);
		megabyteUnit = context.getResources().getString(R.string.megabyte);
		gigabyteUnit = context.getResources().getString(R.string.gigabyte);
		terabyteUnit = context.getResources().getString(R.string.terabyte);
		petabyteUnit = context.getResources().getString(R.string.petabyte);
		exabyteUnit = context.getResources().getString(R.string.exabyte);
		zetabyteUnit = context.getResources().getString(R.string.zetabyte);

		usageData = new ProbeResult();
		
		connectionType = "";
		
		// Wi-Fi is checked first, so when both report up the helper starts in the Wi-Fi state; if
		// neither is up, connectionType stays empty and both flags stay false. Exceptions from the
		// checks are only logged.
		try {
			boolean wifiUp = WifiUtil.isConnected();
			boolean mobileUp = MdsNetworkUtil.isMdsConnected();
			
			if(wifiUp) {
				connectionType = "wifi";
				updateConnectionState(connectionType, ConnectivityState.ONLINE);
			}
			else if(mobileUp) {
				connectionType = "mobile";
				updateConnectionState(connectionType, ConnectivityState.ONLINE);
			}
		} catch(Exception ex) {
			OmLog.error("OM.UsageHelper", ex.getMessage());
		}

		// The counters must exist before the first poll, which calls updateFromOs on this object.
		trafficCounters = new DataUsage();
		trafficCounters.updateFromOs();

		appUsageComparator = new TotalBytesComparator(this);
		
		// register to receive broadcast notifications
		connectivityListener = new ConnectivityChangeHandler(this);
		screenListener = new ScreenStateHandler(this);
		shutdownListener = new ShutdownHandler(this);

		// From here on, connectivity, screen and shutdown events reach this instance through the
		// three handlers.
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, connectivityListener);
		EventCenter.getInstance().subscribe(OMScreenEvent.class, screenListener);
		EventCenter.getInstance().subscribe(OMShutdownEvent.class, shutdownListener);
		
		UserPrefs userPrefs = UserPrefs.getInstance(ctx);
		// Seeds the cap tracker with the saved warning flag, limit and billing start day plus the
		// mobile usage already stored for the current period, without resetting warnings.
		setMdsCapParams(userPrefs.isMdsUsageWarningEnabled(), userPrefs.getMdsUsageLimitBytes(), userPrefs.getMdsUsageStartDate(), false);

		// Starts the poll loop last, after every collaborator above is ready.
		schedulePoll();
	}

	/**
	 * Gets the label of the application associated with the provided package name
	 * 
	 * @param packageName - The package name of the application to be identified
	 */
	private String getAppLabel(String packageName) {
		// Returns the installed app's label when it has a label resource; otherwise derives a
		// short name from the process name.
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// A zero labelRes is handled like a missing package so the name-based fallback runs.
			if (ai.labelRes == 0) {
				ai = null;
			}
		}
		catch (PackageManager.NameNotFoundException ex) {
			OmLog.verbose("OM.UsageHelper", "Exception: " + ex.getMessage());
		}
		if (ai == null) {
			// no label available: use the last part of the process name
			int offset = packageName.lastIndexOf('.');
			// The fallback keeps the text after the last dot and before the last colon, so
			// a.b.app:remote yields app; a name with neither character is kept whole.
			if (offset == -1)
				offset = 0;
			else
				offset++;
			
			int endOffset = packageName.lastIndexOf(':');
			if (endOffset == -1)
				endOffset = packageName.length();
			
			// When the last colon comes before the last dot, as in a:b.c, the range is inverted
			// and the name is returned unchanged.
			if (endOffset > offset)
				packageName = packageName.substring(offset, endOffset);
		}
		else {
			packageName = ai.loadLabel(context.getPackageManager()).toString();
		}
			
		return packageName;
	}

	/**
	 * Queues message 1 for delivery in 60 seconds unless one is already pending, so repeated calls
	 * do not stack polls; PollHandler calls this after each poll to keep the loop running. Nothing
	 * is scheduled below SDK level 8.
	 */
	void schedulePoll() {
		OmLog.info("OM.UsageHelper", "polling - Traffic stats");
		if (App.getAndroidSdkVersion() >= 8) {
			if ((pollHandler != null) && (!pollHandler.hasMessages(1))) {
				pollHandler.sendEmptyMessageDelayed(1, 60000);
			}
		}
	}

	/**
	 * Wi-Fi counts as connected in CONNECTED or ONLINE, whereas mobile counts only when ONLINE
	 * (see isMobileOnline).
	 */
	static boolean isWifiConnectedState(String connectionType, ConnectivityState connState) {
		return NetworkUtil.isWiFiType(connectionType)
				&& (connState == ConnectivityState.CONNECTED || connState == ConnectivityState.ONLINE);
	}

	// reads the OS counters and processes them for the current connection type
	void updateCountersForConnectionType() {
		trafficCounters.updateFromOs();
		// Chooses by the connectionType string rather than the flags; a type that is neither Wi-Fi
		// nor mobile reads the counters but processes nothing.
		if (NetworkUtil.isWiFiType(connectionType)) {
			ServiceLocator.getSQMConnectionHelper().updateWifiCounters(trafficCounters);
			process(trafficCounters, null);
		}
		else if (NetworkUtil.isMobileType(connectionType)) {
			ServiceLocator.getSQMConnectionHelper().updateMdsCounters(trafficCounters);
			process(null, trafficCounters);
		}
	}

	static boolean isConnectedState(String connectionType, ConnectivityState connState) {
		return isWifiConnectedState(connectionType, connState) || isMobileOnline(connectionType, connState);
	}

	/**
	 * Only the state is checked; the connection type is ignored.
	 */
	static boolean isDisconnectedState(String connectionType, ConnectivityState connState) {
		return connState == ConnectivityState.DISCONNECTED;
	}

	static boolean isMobileOnline(String connectionType, ConnectivityState connState) {
		return NetworkUtil.isMobileType(connectionType) && connState == ConnectivityState.ONLINE;
	}
	
	// per-week totals, oldest first
	private double[] getLastFourWeeksUsage(String nwType) {
		OmLog.info("OM.UsageHelper", "last 4 weeks of " + nwType);

		Calendar cal = Calendar.getInstance();
		
		double result[] = new double[4];
		// Filled from the last slot backwards, so index 3 is the window ending today and index 0
		// the one ending three weeks earlier.
		int dex = 4;
		for (int i = 0; i < 4; i++) {
			dex--;
			String endDate = BillingDates.getFormattedString(cal);
			// Each window spans seven days back from its end, and its start becomes the next
			// window's end, so neighbouring windows share a boundary date; every window uses the
			// end-inclusive query.
			cal.add(Calendar.DAY_OF_MONTH, -7);
			String startDate = BillingDates.getFormattedString(cal);
			NamedDataUsage usageData = getNetworkUsageIncludeEndOnly(startDate, endDate, nwType);
			result[dex] = usageData.getTotalBytes();
		}
		
		return result;
	}

	/**
	 * A connected state with a type that is neither Wi-Fi nor mobile leaves both flags as they
	 * were; any other state clears both.
	 */
	void updateConnectionState(String connectionType, ConnectivityState connState)	{

		if((connState == ConnectivityState.CONNECTED) || (connState == ConnectivityState.ONLINE)) {
			if(NetworkUtil.isWiFiType(connectionType)) {
				wifiConnected = true;
				mobileConnected = false;
			}
			else if(NetworkUtil.isMobileType(connectionType)) {
				mobileConnected = true;
				wifiConnected = false;
			}
		}
		else {
			wifiConnected = false;
			mobileConnected = false;
		}
	}

	/**
	 * Stores the current counters as the last reading for the network named by connectionType; for
	 * mobile this also reaches the cap tracker through setLastMdsCounters.
	 */
	void saveLastCounters() {
		if (NetworkUtil.isWiFiType(connectionType)) {
			setLastWifiCounters(trafficCounters);
		}
		else if (NetworkUtil.isMobileType(connectionType)) {
			setLastMdsCounters(trafficCounters);
		}
	}

	/**
	 * Returns six billing-period totals, oldest first, with index 5 covering the current period
	 * from its start date to today.
	 */
	private double[] getLastSixBillingPeriodsUsage(String nwType) {
		OmLog.info("OM.UsageHelper", "last 6 billing periods of " + nwType);

		double result[] = new double[6];
		int billingStartDate = UserPrefs.getInstance(context).getMdsUsageStartDate();

		String startDate = BillingDates.getStartBillingDateString(billingStartDate);
		String endDate = BillingDates.getCurrentDateString();
		NamedDataUsage usageData = getNetworkUsage(startDate, endDate, nwType);

		boolean fromDateIsToDate = false;
		int dex = result.length - 1;
		// When today is the period's first day, the current period's query and the previous
		// period's query would both include today; the flag makes the loop end the previous period
		// on the day before.
		if (startDate.equals(endDate)) {
			fromDateIsToDate = true;
		}
		result[dex] = usageData.getTotalBytes();

		// If the start string does not parse as yyyy-MM-dd, the current time is used and the error
		// is only logged.
		Date periodStartDate = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			periodStartDate = sdf.parse(startDate);
		} catch (Exception ex) {
			OmLog.error("OM.UsageHelper", "Exception" + ex.getMessage());
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(periodStartDate);
		
		for (int i = dex -1; i >= 0; i--) {
			// work out the previous start date
			if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
				cal.roll(Calendar.YEAR, false);
			
			// Rolling MONTH wraps within the year without changing YEAR, so for January the year
			// is rolled back first and January then wraps to December of the previous year.
			cal.roll(Calendar.MONTH, false);
			// The prior period start uses the configured billing day rather than the day held in
			// cal; MONTH is zero-based, hence the +1.
			endDate = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, billingStartDate);
			
			// Applies only to the first prior period (index 4), and only when the current period
			// starts today.
			if (fromDateIsToDate & (i == result.length - 2)) {
				Calendar temp = Calendar.getInstance();
				temp.setTime(periodStartDate);
				int dayDex = temp.get(Calendar.DAY_OF_YEAR);

				// On the first day of a year, rolling DAY_OF_YEAR back would wrap to the end of
				// the same year, so the year is rolled back and the day set to that year's last
				// day.
				if (dayDex == temp.getActualMinimum(Calendar.DAY_OF_YEAR)) {
					temp.roll(Calendar.YEAR, false);
					temp.set(Calendar.DAY_OF_YEAR, temp.getActualMaximum(Calendar.DAY_OF_YEAR));
				}
				else
					temp.roll(Calendar.DAY_OF_YEAR, false);
				
				startDate = BillingDates.getFormattedString(temp);
			}
			
			// Here endDate holds the earlier date (the prior period's start) and startDate the
			// later one, so they go in that order.
			usageData = getNetworkUsageIncludeStartOnly(endDate, startDate, nwType);
			result[i] = usageData.getTotalBytes();
			// The start just used becomes the end of the next, older period.
			startDate = endDate;
		}

		return result;
	}

	/**
	 * Removing the pending message ends the loop, since PollHandler reschedules only after
	 * handling one.
	 */
	void stopPolling() {
		if (pollHandler != null && pollHandler.hasMessages(1)) {
			OmLog.info("OM.UsageHelper", "stop poll - Traffic stats");
			pollHandler.removeMessages(1);
		}
	}

	/**
	 * Seven single-day totals; day offset 0 lands in index 6 and offset 6 in index 0.
	 */
	private double[] getLastSevenDaysUsage(String nwType) {
		OmLog.info("OM.UsageHelper", "last 7 days of " + nwType);

		double result[] = new double[7];
		
		int dex = result.length - 1;
		for (int i = 0; i < 7; i++) {
			String startDate = BillingDates.getDateString(i);
			String endDate = BillingDates.getDateString(i);

			NamedDataUsage data = getNetworkUsage(startDate, endDate, nwType);
			result[dex] = data.getTotalBytes();
			dex--;
		}

		return result;
	}
	
	/**
	 * A zero timestamp makes the next getData start a refresh, provided no refresh thread is still
	 * alive.
	 */
	public final void cleaDataCache() {
		lastRefreshMillis = 0;
	}
	
	public final void clearDb() {
		mobileUsageDb.delete();
		networkUsageDb.delete();
	}
	
	/**
	 * Also empties the sample list inside the cached result, so getData reflects the clearing
	 * before the next refresh.
	 */
	public final void clearRecentConnectionRecords() {
		recentConnectionsDb.clear();
		usageData.sampleList.clear();
	}
	
	public final void consolidate(String dateString) {
		mobileUsageDb.consolidate(dateString);
		networkUsageDb.consolidate(dateString);
	}
	
	/**
	 * One count per store, in the order per-app, per-network, recent connections.
	 */
	public final int[] dumpDb() {
		return new int[]{mobileUsageDb.dumpDb(), networkUsageDb.dumpDb(), recentConnectionsDb.dumpDb()};
	}
	
	/**
	 * Returns per-app rows for the range, rescaled so their sum matches the stored Wi-Fi plus
	 * mobile network total.
	 */
	public final ArrayList getAppUsage(String fromDate, String toDate) {
		ArrayList result = mobileUsageDb.getAppUsage(fromDate, toDate);
		
		NamedDataUsage mobileData = getNetworkUsage(fromDate, toDate, "MDS");
		NamedDataUsage wifiData = getNetworkUsage(fromDate, toDate, "WiFi");
		long netUse = mobileData.getTotalBytes() + wifiData.getTotalBytes();
		
		long appUse = 0;
		for (Object o: result) {
			ProcessDataUsage processData = (ProcessDataUsage) o;
			appUse += processData.getTotalBytes();
		}
		// scale the per-app counters so that they add up to the network total
		if (appUse > 0) {
			// Example: apps summing to 500 bytes against a network total of 1000 give a scaler of
			// 2, so each row's tx and rx double; results are truncated to long, and rows stay as
			// stored when the app total is zero.
			float scaler = netUse;
			scaler = scaler / appUse;
			OmLog.info("OM.UsageHelper", String.format("type:app scale %f", scaler));
			
			for (Object o: result) {
				ProcessDataUsage processData = (ProcessDataUsage) o;
				processData.setBytesTx((long)(processData.getBytesTx() * scaler));
				processData.setBytesRx((long)(processData.getBytesRx() * scaler));
			}
		}
		
		return result;
	}

	/**
	 * Runs from the first day of the calendar month to today, not from the billing start.
	 */
	public final long getCurrentMonthUsage(String nwType) {
		String endDate = BillingDates.getCurrentDateString();
		String startDate = BillingDates.getFirstDayOfMonth();
		
		NamedDataUsage namedUsageData = getNetworkUsage(startDate, endDate, nwType);
		return namedUsageData.getTotalBytes();
	}
	
	/**
	 * Returns the cached result at once even when it starts a refresh, so callers see the previous
	 * data until refreshData finishes and broadcasts usageDataRefreshedAction.
	 */
	public final synchronized ProbeResult getData() {
		OmLog.info("OM.UsageHelper", "getData");
		// A refresh starts only when the last one is over 15 seconds old and no refresh thread is
		// alive; a lastRefreshMillis of 0 always passes the time test.
		if (((System.currentTimeMillis() - lastRefreshMillis > 15000) && ((refreshThread == null) || !refreshThread.isAlive()))) {
			OmLog.info("OM.UsageHelper", "getData: calling refreshData()");
			refreshThread = new CrashAwareThread(new RefreshTask(this));
			refreshThread.start();
		}
		else
			OmLog.info("OM.UsageHelper", "getData: returning cache");
		

		
		return usageData;
	}
	
	public final long getLastMonthUsage(String nwType) {
		return getNetworkUsage(BillingDates.getPreviousMonthFirstDay(), BillingDates.getPreviousMonthLastDay(), nwType).getTotalBytes();
	}
	
	// keeps the first nine entries and collects the rest, plus any unattributed traffic, under the given label
	public final ArrayList getModifiedAppUsage(String startDate, String endDate, long total, String label) {
		ArrayList data = getAppUsage(startDate, endDate);
		
		long rawTotal = 0;
		long condensedTotal = 0;
		
		for (int i = 0; i < data.size(); i++) {
			rawTotal += ((ProcessDataUsage)data.get(i)).getTotalBytes();
		}
		
		// Rows from index 9 on are summed before removal; which nine are kept depends on the order
		// getAppUsage returns, since sorting happens only at the end.
		for (int i = 9; i < data.size(); i++) {
			condensedTotal += ((ProcessDataUsage)data.get(i)).getTotalBytes();
		}

		while (data.size() > 9)
			data.remove(9);
		
		// Example: twelve rows summing to 900, rows 9 to 11 holding 50, and a total of 1000 give a
		// delta of 100 and a label row of 150. A negative delta is ignored, and an empty list with
		// a positive total yields a single label row.
		long delta = total - rawTotal;
		if (delta > 0) {
			condensedTotal += delta;
			OmLog.info("OM.UsageHelper", String.format("added %d bytes to Other", delta));
		}
		
		if (condensedTotal > 0)
			data.add(new ProcessDataUsage("", label, "", 0, condensedTotal, 0L));
		
		// The label row is sorted along with the rest, so it need not end up last.
		Collections.sort(data, appUsageComparator);
		
		return data;
	}
	
	public final NamedDataUsage getNetworkUsage(String startDate, String endDate, String networkName) {
		return networkUsageDb.getNetworkUsage(startDate, endDate, networkName);
	}
	
	public final NamedDataUsage getNetworkUsageIncludeEndOnly(String startDate, String endDate, String networkName) {
		return networkUsageDb.getNetworkUsageIncludeEndOnly(startDate, endDate, networkName);		
	}
	
	public final NamedDataUsage getNetworkUsageIncludeStartOnly(String startDate, String endDate, String networkName) {
		return networkUsageDb.getNetworkUsageIncludeStartOnly(startDate, endDate, networkName);		
	}
	
	public final int[] importDb() {
		return new int[]{mobileUsageDb.importDb(), networkUsageDb.importDb()};
	}

	
	/**
	 * Handles one counter sample; the callers shown pass it as one argument and null for the
	 * other, which names the network it came from.
	 */
	public final void process(DataUsage wifiCounters, DataUsage mdsCounters) {
		
		// do mds cap processing
		if (mdsCounters != null) {
			// Only mobile samples reach the cap tracker.
			mdsCapTracker.process(mdsCounters);
		}

		// rebuild process list
		ArrayList tempList = new ArrayList();

		ActivityManager taskMan = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = taskMan.getRunningAppProcesses();
		// Per-process rows are built only on SDK level 8 and above; otherwise the list stays
		// empty.
		if (Build.VERSION.SDK_INT >= 8) {
			if (processList != null) {
				Iterator<ActivityManager.RunningAppProcessInfo> iter = processList.iterator();
				while (iter.hasNext()) {
					ActivityManager.RunningAppProcessInfo processInfo = iter.next();
					// TrafficStats counts per uid, so these are that uid's cumulative totals;
					// processes with no traffic in either direction are skipped.
					long tx = TrafficStats.getUidTxBytes(processInfo.uid);
					long rx = TrafficStats.getUidRxBytes(processInfo.uid);
					if (tx > 0 || rx > 0) {
						String packageName = getAppLabel(processInfo.processName);
						ProcessDataUsage proc = new ProcessDataUsage("now", packageName, processInfo.processName,
								processInfo.pid, tx, rx);
						tempList.add(proc);
					}
				}
			}
		}
		
		// only keep the bits that need to survive until the next poll
		appProcesses = tempList;
		
		// update device state information in the databases
		mobileUsageDb.updateCounters(appProcesses);
		networkUsageDb.updateCounters(wifiCounters, mdsCounters);

		String dateString = BillingDates.getCurrentDateString();
		String dateHourString = BillingDates.getCurrentDateHourString();
		

		// save information hourly
		if (!(lastHourString.equals(dateHourString))) {
			OmLog.info("OM.UsageHelper", "writing usage records to DB");
			// Skipped on the first pass, while lastHourString is still the sentinel; afterwards it
			// closes the previous hour under that hour's date.
			if (!lastHourString.equals(unsetValue)) {
				mobileUsageDb.handleTimeBoundary(lastDateString, appProcesses);
				networkUsageDb.handleTimeBoundary(lastDateString);
			}

			// Updated only after the boundary calls, which need the old date.
			lastDateString = dateString;
			lastHourString = dateHourString;
			
			// A changed billing start string marks a new period: the cap is re-seeded from stored
			// usage, and warnings are reset unless this is the first pass.
			if (!lastBillingStartString.equals(BillingDates.getStartBillingDateString(mdsCapTracker.getStartDate()))) {
				setMdsCapParams(mdsCapTracker.getWarn(), mdsCapTracker.getCap(), mdsCapTracker.getStartDate(), (!lastBillingStartString.equals(unsetValue)));
				lastBillingStartString = BillingDates.getStartBillingDateString(mdsCapTracker.getStartDate());
			}

			ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(context);
			// Maintenance runs on its own thread, and DbMaintenanceTask stamps its completion time
			// when it ends.
			if (appPrefs.isDbMaintenanceRequired()) {
				DbMaintenanceTask maintenance = new DbMaintenanceTask(this, appPrefs);
				new CrashAwareThread(maintenance, "OM.UsageHelper.DbMaintenance").start();
			}
		}
	}

	public final void refreshData() {

		// persist the current counters
		writeCounters();
		
		// Unit labels are read again so the static formatters follow the current resource values.
		byteUnit = context.getResources().getString(R.string.bite);
		kilobyteUnit = context.getResources().getString(R.string.kilobyte);
		megabyteUnit = context.getResources().getString(R.string.megabyte);
		gigabyteUnit = context.getResources().getString(R.string.gigabyte);
		terabyteUnit = context.getResources().getString(R.string.terabyte);
		petabyteUnit = context.getResources().getString(R.string.petabyte);
		exabyteUnit = context.getResources().getString(R.string.exabyte);
		zetabyteUnit = context.getResources().getString(R.string.zetabyte);

		// The previous and current month totals cover Wi-Fi only, while each chart group below
		// pairs a Wi-Fi series with a mobile one.
		long previousMonthTotal = getLastMonthUsage("WiFi");
		long currentMonthTotal = getCurrentMonthUsage("WiFi");
		double lastSixBillingPeriods[] = getLastSixBillingPeriodsUsage("WiFi");
		double lastSixMdsBillingPeriods[] = getLastSixBillingPeriodsUsage("MDS");
		double lastSevenDaysUsage[] = getLastSevenDaysUsage("WiFi");
		double lastSevenMdsDaysUsage[] = getLastSevenDaysUsage("MDS");
		double lastFourWeeksUsage[] = getLastFourWeeksUsage("WiFi");
		double lastFourMdsWeeksUsage[] = getLastFourWeeksUsage("MDS");

    	// Wi-Fi comes first and mobile second in each group; one scale is chosen per group so both
    	// series in a chart share a unit.
    	double[][] dailyData = {lastSevenDaysUsage, lastSevenMdsDaysUsage};
    	double[][] weeklyData = {lastFourWeeksUsage, lastFourMdsWeeksUsage};
    	double[][] monthlyData = {lastSixBillingPeriods, lastSixMdsBillingPeriods};
    	
		// pick a scale for each of the three data sets
		String dailyScale = chartScaler.getScaleForData(dailyData);
		String weeklyScale = chartScaler.getScaleForData(weeklyData);
		String monthlyScale = chartScaler.getScaleForData(monthlyData);

		// convert each of the usage blocks
		dailyData = chartScaler.doConversion(dailyData, dailyScale);
		weeklyData = chartScaler.doConversion(weeklyData, weeklyScale);
		monthlyData = chartScaler.doConversion(monthlyData, monthlyScale);
		
		// get the recent connection records
		ArrayList recentConnections = new ArrayList();
		// Copies the recent connection records into a new list for the result.
		Iterator recentConnectionIterator = recentConnectionsDb.getRecentConnections().iterator();
		while (recentConnectionIterator.hasNext()) {
			Object next = recentConnectionIterator.next();
			recentConnections.add(next);
		}
		
		// App and network totals in the result cover the current billing period up to today.
		String startDate = BillingDates.getStartBillingDateString(UserPrefs.getInstance(context).getMdsUsageStartDate());
		String endDate = BillingDates.getCurrentDateString();
		NamedDataUsage mdsNetworkTotals = getNetworkUsage(startDate, endDate, "MDS");
		NamedDataUsage wifiNetworkTotals = getNetworkUsage(startDate, endDate, "WiFi");
		// The Wi-Fi plus mobile total is passed so traffic not attributed to any app appears under
		// the other label.
		ArrayList appUsage = getModifiedAppUsage(startDate, endDate, mdsNetworkTotals.getTotalBytes() + wifiNetworkTotals.getTotalBytes(), context.getString(R.string.app_usage_other));

		ArrayList usageForDisplay = new ArrayList();
		
		// be tolerant here
		try {
			Iterator iter = appUsage.iterator();
			while (iter.hasNext()) {
				ProcessDataUsage nextApp = (ProcessDataUsage)iter.next();
				usageForDisplay.add(new AppUsage(nextApp.getAppName(), nextApp.getTotalBytes()));
			}
		}
		catch (Exception ex) {
			OmLog.error("OM.UsageHelper", "Exception" + ex.getMessage());
		}
		
		synchronized (this) {
			// The whole result is swapped under the lock getData holds, so readers never see a mix
			// of old and new fields; index 5 of the Wi-Fi billing array is the current period
			// total.
			usageData = new ProbeResult(
					previousMonthTotal, 
					currentMonthTotal, 
					dailyData,
					weeklyData,
					monthlyData,
					dailyScale,
					weeklyScale,
					monthlyScale,
					lastSixBillingPeriods[5],
					mdsNetworkTotals,
					wifiNetworkTotals,
					usageForDisplay,
					recentConnections
			); 
			// Set together with the swap, so the 15-second throttle in getData counts from a
			// completed refresh.
			lastRefreshMillis = System.currentTimeMillis();
		}
		
		// deliver event
		Intent intent = new Intent(UsageHelper.usageDataRefreshedAction);
		// Sent after the lock is released, announcing that getData now returns the new data.
		context.sendBroadcast(intent);
	}
	
	/**
	 * Mobile readings also go to the cap tracker, while the Wi-Fi variant below updates only the
	 * store.
	 */
	public final void setLastMdsCounters(DataUsage counters) {
		networkUsageDb.setLastMdsCounters(counters);
		mdsCapTracker.setLastCounters(counters);
	}
	
	public final void setLastWifiCounters(DataUsage counters) {
		networkUsageDb.setLastWifiCounters(counters);
	}
	
	/**
	 * The tracker's already-used amount is the stored mobile usage from the billing start for
	 * startDate up to today.
	 */
	public final void setMdsCapParams(boolean warn, long cap, int startDate, boolean resetWarnings) {
		OmLog.info("OM.UsageHelper", "setMdsCapParams");
		NamedDataUsage temp = getNetworkUsage(BillingDates.getStartBillingDateString(startDate), BillingDates.getCurrentDateString(), "MDS");
		mdsCapTracker.setParameters(warn, cap, temp.getTotalBytes(), startDate);
		if (resetWarnings)
			mdsCapTracker.resetWarnings();
	}

	/**
	 * One reused counter object: each poll refreshes it from the OS in place and passes it to
	 * process.
	 */
	DataUsage trafficCounters;

	/**
	 * Called by PollHandler on every poll; Wi-Fi is checked first, and when neither flag is set
	 * the counters are read but not processed.
	 */
	public final void updateTrafficStats() {
		trafficCounters.updateFromOs();

		if(wifiConnected) {
			ServiceLocator.getSQMConnectionHelper().updateWifiCounters(trafficCounters);
			process(trafficCounters, null);
		}
		else if(mobileConnected) {
			ServiceLocator.getSQMConnectionHelper().updateMdsCounters(trafficCounters);
			process(null, trafficCounters);
		}			
	}

	/**
	 * Closes the current time bucket in both stores; does nothing until process has finished its
	 * first hourly pass, which has also set appProcesses.
	 */
	public final void writeCounters() {
		if (!lastDateString.equals(unsetValue)) {			
			mobileUsageDb.handleTimeBoundary(lastDateString, appProcesses);
 			networkUsageDb.handleTimeBoundary(lastDateString);
		}
	}
}
