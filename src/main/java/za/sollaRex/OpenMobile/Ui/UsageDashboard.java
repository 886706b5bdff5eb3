/*
 * Fills a data-usage screen from a ProbeResult: a usage meter, a usage graph, a per-app list and a
 * connection list. Data arrives as the "data" intent extra in onCreate and is reloaded from
 * UsageHelper on every onResume. onResume also registers a receiver for the usage-refreshed
 * action, and onPause unregisters it. populateUsage clears and rebuilds the views on each call.
 * Wi-Fi-only mode hides the meter, and pre-Froyo mode fills only the basic views and the
 * connection list.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.view.AppUsageAdapter;
import za.sollaRex.OpenMobile.Ui.view.ConnectionListAdapter;
import za.sollaRex.OpenMobile.Ui.view.UsageGraphView;
import za.sollaRex.OpenMobile.Ui.view.UsageMeterView;
import za.sollaRex.OpenMobile.Ui.view.UsageViews;
import za.sollaRex.OpenMobile.Ui.view.ViewIndicator;
import za.sollaRex.OpenMobile.Util.DateUtil;
import za.sollaRex.OpenMobile.Util.ProbeResult;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.usage.BillingDates;
import za.sollaRex.OpenMobile.usage.NamedDataUsage;
import za.sollaRex.OpenMobile.usage.UsageHelper;

public class UsageDashboard extends OpenMobileActivity {
	private static String TAG = "OM.UsageDashboard";
	
	/**
	 * Recomputed by each populateUsage call from the Wi-Fi-only preference; false hides the meter
	 * region.
	 */
	private boolean showMeter = true;
	private NamedDataUsage usageTotals;
	
	/**
	 * Built with this activity; it stays registered only between onResume and onPause.
	 */
	private BroadcastReceiver connectivityReceiver = new UsageDashboardReceiver(this);

	/**
	 * Null data leaves the screen untouched. On a launch with the extra this runs twice: once in
	 * onCreate and again in onResume.
	 */
	final void populateUsage(ProbeResult data) {
		if (data != null) {
			ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(this);
			int graphMode;

			// Toggle between wi-fi and full connectivity stats
			if(appPrefs.isWiFiOnly()){
				showMeter = false;
				// Graph mode 1 goes with Wi-Fi-only data and mode 2 with full connectivity;
				// usageGraph.initView takes the value.
				graphMode = 1;
			}
			else{
				showMeter = true;
				graphMode = 2;
			}

			UsageViews usageViews = (UsageViews) findViewById(R.id.usage_views);
			// Clears the old children so that repeated calls do not stack duplicate views.
			usageViews.removeAllViews();

			ArrayList<ArrayList<String>> connectionGroupsArray = new ArrayList<ArrayList<String>>();
			ArrayList<String> connectionChildrenArray = new ArrayList<String>();

			double viewMaxVal = data.threshold;
			double[][] wifiData = data.matrixA;
			double[][] mdsData = data.matrixB;
			double[][] combinedData = data.matrixC;
			ArrayList listData = data.sampleList;
			String dataCol1Name = data.primaryId;
			String dataCol2Name = data.secondaryId;
			String dataCol3Name = data.tertiaryId;
			ArrayList appsList = data.pointList;


			this.usageTotals = data.startPoint;
			NamedDataUsage appTotals = data.endPoint;

			boolean isTablet = appPrefs.isPreFroyo();

			boolean isPrefroyo = appPrefs.isPreFroyo();

			boolean isWiFiOnly = appPrefs.isWiFiOnly();

			usageViews.setViews(isTablet, isWiFiOnly, viewMaxVal, dataCol3Name);

			usageViews.setHorizontalScrollBarEnabled(false);
			usageViews.setVerticalScrollBarEnabled(false);

			ViewIndicator viewIndicator = (ViewIndicator) findViewById(R.id.usage_view_indicator);
			// Small screens hide the indicator, and the branch below also skips attaching it to
			// usageViews for them.
			if(isSmallScreen()){
				viewIndicator.setVisibility(View.GONE);
			}

			// Pre-Froyo hides the indicator and skips graph setup, and the whole meter, graph and
			// app-list block below is skipped too.
			if (isPrefroyo) {
				viewIndicator.setVisibility(View.GONE);
			}else {
				if(!isSmallScreen()){
					usageViews.setViewIndicator(viewIndicator);
				}

				UsageGraphView usageGraph = (UsageGraphView) findViewById(R.id.usage_graph);

				usageGraph.initView(graphMode);
			}

			if (!isPrefroyo) {
				// Limit shown to one decimal plus the unit text, e.g. a limit of 2.5 becomes "2.5"
				// followed by the unit string.
				String usageLimit = String.format("%.1f", UserPrefs.getInstance(getApplicationContext()).getMdsUsageLimit())
						+ UsageHelper.getUnitString(UserPrefs.getInstance(getApplicationContext()).getMdsUsageUnit());
				// Determine the usage total and usage value strings to display
				long totalUsage = usageTotals.getTotalBytes() + appTotals.getTotalBytes();
				// totalUsage adds the app totals to usageTotals, but the meter text shows only
				// usageTotals bytes.
				String usageValue = UsageHelper.getBytesString(usageTotals.getTotalBytes());

				// Get the billing date and determine the current billing month
				Date billingDate = BillingDates.getBillingDate(getApplicationContext());
				Date billingEndDate = BillingDates.getCurrentMonthLastDay(getApplicationContext());

				// Set the meter view if we are in a mode that shows it
				if(showMeter){
					double usage = usageTotals.getTotalBytes();
					double limit = UserPrefs.getInstance(getApplicationContext()).getMdsUsageLimitBytes();
					double usageFraction;
					// A zero limit would make the fraction infinite or NaN, so the meter shows 0
					// instead. Example: 512 MB used of 1024 MB gives 50.0, which becomes 0.5 for
					// setPercentage.
					if (limit == 0.0)
						usageFraction = 0.0;
					else
						usageFraction = (usage / limit) * 100.0;

					Resources resources = this.getResources();
					// Days from now to the last day of the billing month; the same number picks
					// the plural form and fills its placeholder.
					int remainingDays = DateUtil.daysBetween(new Date(), billingEndDate);

					TextView usageHeading = (TextView) findViewById(R.id.usage_meter_sub_heading_id);
					TextView usageAmount = (TextView) findViewById(R.id.usage_meter_usage_id);
					TextView usageLimit2 = (TextView) findViewById(R.id.usage_meter_limit_id);
					TextView usageBottom = (TextView) findViewById(R.id.usage_meter_remaining_id);

					String usageHeadingStr = String.format(resources.getString(R.string.usage_meter_sub_heading), DateFormat.getDateInstance(DateFormat.MEDIUM).format(billingDate));
					String usageBottomStr = resources.getQuantityString(R.plurals.usage_meter_days_remaining, remainingDays, remainingDays);
					usageHeading.setText(usageHeadingStr);
					usageAmount.setText(usageValue);
					usageLimit2.setText(usageLimit);
					usageBottom.setText(usageBottomStr);

					UsageMeterView usageMeter = (UsageMeterView) findViewById(R.id.usage_meter);
					usageMeter.setPercentage(usageFraction/100.0, true);
				}else{
					// Wi-Fi-only mode removes the whole meter region from the layout.
					View meterRegion = findViewById(R.id.usage_meter_region);
					meterRegion.setVisibility(View.GONE);
				}

				// Create the Usage graph
				Date startDate;
				// The graph is anchored at the current time, not at the billing date.
				startDate = new Date();

				UsageGraphView usageGraph = (UsageGraphView) findViewById(R.id.usage_graph);
				usageGraph.setUsageData(startDate, wifiData, mdsData, combinedData, dataCol1Name, dataCol2Name, dataCol3Name);


				// Ensure the latest version of the app list is populated and setup the app list
				ListView usageAppList = (ListView) findViewById(R.id.usage_app_list);

				// The adapter gets the combined total so it can relate each app to all usage.
				AppUsageAdapter appAdap = new AppUsageAdapter(appsList, this, totalUsage);
				usageAppList.setAdapter(appAdap);

				// Uses the same billing-date heading as the meter, shown again above the app list.
				String usageHeadingStr = String.format(getResources().getString(R.string.usage_meter_sub_heading), DateFormat.getDateInstance(DateFormat.MEDIUM).format(billingDate));
				TextView totalTextView = (TextView) findViewById(R.id.total_usage);
				totalTextView.setText(UsageHelper.getBytesString(totalUsage));
				final TextView usageHeadingTextview = (TextView) findViewById(R.id.app_usage_subheading);
				usageHeadingTextview.setText(usageHeadingStr);


			}

			// Setup the connection list
			// In preFroyo mode we only show basic connection history stats
			ListView connectionList = (ListView) findViewById(R.id.usage_connection_list);
			// Set in every mode, pre-Froyo included.
			ConnectionListAdapter connectionAdapter = new ConnectionListAdapter(listData, this);
			connectionList.setAdapter(connectionAdapter);
		}
	}

	/**
	 * Compares the display height in pixels with 400: a height of 320 counts as small, 480 does
	 * not.
	 */
	private boolean isSmallScreen(){
		boolean smallScreen = false;
	    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	    int deviceHeight = windowManager.getDefaultDisplay().getHeight();
	    if(deviceHeight <400){
	    	smallScreen = true;
	    }
	    return smallScreen;
	}

	/**
	 * Takes a View, in the form Android uses for XML onClick handlers. The stored records are
	 * deleted first, then the adapter is set to null so the list empties at once.
	 */
	public void clearRecentConnections(View view) {
		UsageHelper uh = UsageHelper.getInstance(getApplicationContext());
		uh.clearRecentConnectionRecords();
		ListView connectionList = (ListView) findViewById(R.id.usage_connection_list);
		connectionList.setAdapter(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.data_usage_main);

		// actionBar is an inherited field; the settings menu is shown on this screen.
		this.actionBar = (ActionBarView) findViewById(R.id.action_bar);
		this.actionBar.showSettingsMenu(true);

		Intent intent = getIntent();
		if (intent != null) {
			//get data
			ProbeResult pr = (ProbeResult)intent.getSerializableExtra("data");
			// Without data the screen is filled later, in onResume
			if(null!=pr){
				populateUsage(pr);
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(connectivityReceiver);
    }


	@Override
	protected void onResume() {
		super.onResume();

        // Update on new list from event
        IntentFilter intentFilter = new IntentFilter(UsageHelper.usageDataRefreshedAction);
        // Registered before the data is reloaded, so a refresh broadcast sent during the reload is
        // still received.
        this.registerReceiver(connectivityReceiver, intentFilter);
        
        // Update on return
        populateUsage(UsageHelper.getInstance(this).getData());

	}

	/**
	 * Opens the usage-limit screen; the limit entered there is read again through UserPrefs the
	 * next time populateUsage runs.
	 */
	public void setLimit(View view) {
		Intent intentLim = new Intent(this , UsageLimitActivity.class);
		startActivity(intentLim);
	}
}
