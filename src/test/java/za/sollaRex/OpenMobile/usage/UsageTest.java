package za.sollaRex.OpenMobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.UsageDashboard;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.database.UsageByAppStore;
import za.sollaRex.OpenMobile.database.UsageByNetworkTypeHelper;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.services.ServiceLocator;

/** Data usage: OS traffic counters counted per network type, stored by date, shown on the usage dashboard. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A new process: the usage singletons of an earlier test's application are gone. */
	@Before
	public void newProcess() throws Exception {
		String[][] statics = {{"usage.UsageHelper", "instance"}, {"services.ServiceLocator", "usageHelper"},
				{"conn.mds.MdsNetworkUtil", "connectivityManager"}};
		for (String[] s : statics) {
			Field f = Class.forName("za.sollaRex.OpenMobile." + s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		UsageByNetworkTypeHelper.mInstance = null;
		UsageByAppStore.instance = null;
	}

	private static void traffic(int tx, int rx) {
		ShadowTrafficStats.setTotalTxBytes(tx);
		ShadowTrafficStats.setTotalRxBytes(rx);
	}

	@Test
	public void wifiTrafficSinceConnectingIsShownOnTheUsageDashboard() throws Exception {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		traffic(5000, 7000);
		ActivityController<UsageDashboard> dashboard = Robolectric.buildActivity(UsageDashboard.class).setup();
		EventCenter.getInstance().broadcast(new OMConnectivityEvent(ConnectivityState.ONLINE, "wifi"));
		shadowOf(Looper.getMainLooper()).idle();

		traffic(5000 + 1024 * 1024, 7000 + 1024 * 1024);      // 2 MB in the first poll period
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		traffic(5000 + 2 * 1024 * 1024, 7000 + 3 * 1024 * 1024); // 3 MB more in the second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

		// back on the dashboard after its cached data expired (15 s of wall time): it shows the refreshed data
		UsageHelper.getInstance(context).cleaDataCache();
		dashboard.pause().resume();
		for (int i = 0; i < 100 && !"5MB".equals(totalShown(dashboard.get())); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("5MB", totalShown(dashboard.get()));
	}

	private static String totalShown(UsageDashboard dashboard) {
		return ((TextView) dashboard.findViewById(R.id.total_usage)).getText().toString();
	}

	@Test
	public void countersThatRestartAfterAReebootAddOnlyTheTrafficSinceTheRestart() {
		UsageByNetworkTypeHelper db = UsageByNetworkTypeHelper.getInstance(context);
		String today = BillingDates.getCurrentDateString();
		db.setLastWifiCounters(new DataUsage(1000, 1000));
		db.updateCounters(new DataUsage(1500, 1600), null);   // +500 +600
		db.updateCounters(new DataUsage(100, 200), null);     // counters restarted: nothing added
		db.updateCounters(new DataUsage(400, 300), null);     // +300 +100
		db.handleTimeBoundary(today);

		NamedDataUsage wifi = db.getNetworkUsage(today, today, TrafficCounter.WIFI);
		assertEquals(800, wifi.getBytesTx());
		assertEquals(700, wifi.getBytesRx());
		assertEquals(0, db.getNetworkUsage(today, today, TrafficCounter.MDS).getTotalBytes());
	}

	@Test
	public void dateRangesIncludeOrExcludeTheirEndsAsNamedAndConsolidationKeepsTotals() {
		UsageByNetworkTypeHelper db = UsageByNetworkTypeHelper.getInstance(context);
		String yesterday = BillingDates.getDateString(1);
		String today = BillingDates.getCurrentDateString();
		for (String date : new String[] {yesterday, yesterday, today}) {
			db.setLastMdsCounters(new DataUsage(0, 0));
			db.updateCounters(null, new DataUsage(10, 90));
			db.handleTimeBoundary(date);
		}
		assertEquals(200, db.getNetworkUsage(yesterday, yesterday, TrafficCounter.MDS).getTotalBytes());
		assertEquals(300, db.getNetworkUsage(yesterday, today, TrafficCounter.MDS).getTotalBytes());
		assertEquals(200, db.getNetworkUsageIncludeStartOnly(yesterday, today, TrafficCounter.MDS).getTotalBytes());
		assertEquals(100, db.getNetworkUsageIncludeEndOnly(yesterday, today, TrafficCounter.MDS).getTotalBytes());

		assertEquals(1, db.consolidate(today));   // yesterday's two records become one
		assertEquals(2, db.getRecordCount());
		assertEquals(300, db.getNetworkUsage(yesterday, today, TrafficCounter.MDS).getTotalBytes());
	}

	@Test
	public void billingPeriodStartsOnTheSetDayOrTheMonthsLastDay() throws Exception {
		assertEquals(BillingDates.getFirstDayOfMonth(), BillingDates.getStartBillingDateString(1));

		// a period starting on the 31st starts on the last day of shorter months, never after today
		Calendar start = Calendar.getInstance();
		start.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(BillingDates.getStartBillingDateString(31)));
		Calendar today = Calendar.getInstance();
		assertEquals(start.getActualMaximum(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
		assertTrue(!start.after(today));
		start.add(Calendar.MONTH, 1);
		start.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertTrue(start.after(today) || BillingDates.getCurrentDateString().equals(BillingDates.getFormattedString(start)));
	}

	@Test
	public void byteCountsAreShownInTheLargestUnitWithUpToTwoDecimals() {
		UsageHelper.getInstance(context);   // takes the unit names from the resources
		assertEquals("0B", UsageHelper.getBytesString(0L));
		assertEquals("1000B", UsageHelper.getBytesString(1000L));
		assertEquals("1.25MB", UsageHelper.getBytesString(1310720L));
		assertEquals("12.5GB", UsageHelper.getBytesString(12800L * 1024 * 1024));
		assertEquals("GB", UsageHelper.getUnitString(1073741824L));
	}
}
