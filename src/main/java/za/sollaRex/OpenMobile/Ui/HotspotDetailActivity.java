/*
 * Shows the detail screen for one hotspot passed in the launching intent, filling text views from
 * that record and, when Google Play services are present, from place data fetched by background
 * tasks. onCreate sizes images from the display, finds views and sets listeners, then either
 * starts the basic place query or fills the views at once. The static helpers start the detail,
 * photo, street view and static map requests, and each image download pairs an ImageDownloadTask
 * with an ImageTimeoutTimer that share one id. The clear methods drop a finished timer or the
 * basic task. onPause and onResume pass lifecycle notices to whichever place task is still set,
 * and recycle or reload the no street view bitmap kept in a file.
 */
package za.sollaRex.OpenMobile.Ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import za.sollaRex.OpenMobile.Hotspot.DayHours;
import za.sollaRex.OpenMobile.Hotspot.GoogleApiKeySearch;
import za.sollaRex.OpenMobile.Hotspot.HotspotGPRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.CirclePageIndicator;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.UserPrefs;

@SuppressLint("NewApi")
public class HotspotDetailActivity extends OpenMobileActivity
{
	/* UI elements */
	private final String	logTag						= "OM.HotspotDetailActivity";
	
	/**
	 * Hotspot being shown, read from the "hotspot_record" intent extra in onCreate; populateViews
	 * and the street view and static map queries read its fields.
	 */
	HotspotRecord			hotspotRecord				= null;
	/**
	 * Coordinates of the original search, read from the intent as strings; here they are only
	 * logged.
	 */
	String					searchLatitude				= null;
	String					searchLongitude				= null;

	/**
	 * Overwritten from UserPrefs each time populateViews runs with a record, so the initial true
	 * only matters before then.
	 */
	private boolean			distanceInKm				= true;
	
	Button					directionButton, callButton, reportButton;
	private FrameLayout		directionLayout, callLayout;
	private TextView		ssidView, distanceView, siteNameView, hotspotTitleView, openCloseView, addressView, 
							websiteView;
	private ImageView 		streetViewImage, siteIconView;
	
	/**
	 * Raw weak reference to siteIconView, so callers cast get() back to ImageView.
	 */
	private WeakReference	siteIconRef;
	

	FrameLayout				emptyStreetViewLayout;
	private ImageView 		emptyStreetViewImage, emptyStreetViewBackground;
	/**
	 * Raw weak references to the placeholder image, street view and placeholder background views;
	 * showEmptyStreetView casts their get() results back to ImageView.
	 */
	WeakReference			emptyStreetViewImageRef, streetViewRef, emptyStreetViewBackgroundRef;
	ProgressBar				photoProgressBar;
	ViewPager				viewPager;
	/**
	 * photoTaskList holds one download task per photo of the latest photo query and is cleared
	 * when a new query starts.
	 */
	List					photoList; List<ImageDownloadTask> photoTaskList;
	CirclePageIndicator		pageIndicator;
	Context					activityContext;
	
	/* Non UI variables */
	private final int		maxPhotos					= 5;
	/**
	 * Ids 0 to 3 tag each ImageDownloadTask and the ImageTimeoutTimer started with it, so both
	 * refer to the same image kind: gallery photos, hotspot street view, no street view image and
	 * static map.
	 */
	private final int		photoTimerId				= 0;
	private final int		streetViewTimerId			= 1;
	private final int		noStreetViewTimerId			= 2;
	private final int		staticMapTimerId			= 3;
	/**
	 * Passed as both timer arguments, in milliseconds, so 20000 is 20 seconds.
	 */
	private final int		timeoutMillis				= 20000;
	
	/* image sizes */
	int						photoHeight, photoWidth, streetViewHeight;
	
	/* elements to handle async callback */
	android.support.v4.view.PagerAdapter pagerAdapter;
	
	Context					appContext;
	/**
	 * Set from the start of the basic query until onGooglePlaceBasicSearchDone; while it is set
	 * it, not detailInfoTask, gets the pause and resume notices.
	 */
	private GooglePlaceBasicTask	basicInfoTask;
	GooglePlaceDetailTask	detailInfoTask;
	GooglePlacePhotoTask	photoReferenceTask;
	StreetViewImageTask		streetViewSearchTask;
	StaticMapTask			staticMapSearchTask;
	/**
	 * Created once in onCreate and used by each query of its kind; an AsyncTask runs only once, so
	 * executeTask reports false if the same object is started again.
	 */
	ImageDownloadTask		streetViewTask, noStreetViewTask, staticMapTask;
	ImageTimeoutTimer		photoTimer, streetViewTimer, noStreetViewTimer, staticMapTimer;
	GoogleApiKeySearch		detailLoader;
	/**
	 * photoCount is the number of photos requested in the latest photo query, at most maxPhotos.
	 */
	int						photoCount					= 0, pendingRequests = 0;
	/**
	 * Loaded from a file in onResume and recycled in onPause.
	 */
	Bitmap noStreetViewImage						= null;
	boolean					photosLoaded = false;
	/**
	 * Cleared in onCreate when the Play services check fails; the street view, directions and the
	 * basic query then depend on it.
	 */
	private boolean			googlePlayAvailable			= true;
	
	/* handler and message from background task */
	Handler					uiHandler					= new HotspotDetailHandler(this);
	
	/**
	 * Each listener is built with this activity.
	 */
	private View.OnClickListener	directionClickListener	= new DirectionsClickListener(this);
	private View.OnClickListener	callClickListener		= new CallClickListener(this);
	private View.OnClickListener	reportClickListener		= new ReportClickListener(this);

	private View.OnClickListener	streetViewClickListener = new StreetViewClickListener(this);

	/**
	 * populate text view with specified string.
	 */
	@SuppressLint("NewApi")
	final void populateViews()
	{
		OmLog.debug(logTag, "setDisplay");
		
		// Fields from the intent record are shown only when one was passed.
		if(hotspotRecord != null)
		{
			hotspotTitleView.setText(hotspotRecord.getmSiteName());
			((ImageView)siteIconRef.get()).setBackgroundResource(hotspotRecord.getmImageResource());
			// populate ssid, distance & the site name
			
			String ssidFormat = getResources().getString(R.string.network_ssid);
			String ssidString = String.format(ssidFormat, hotspotRecord.getmSsid());
			ssidView.setText(ssidString);
			
			// The unit is read again on every call so a changed preference shows on refresh.
			distanceInKm = UserPrefs.getInstance(getApplicationContext()).isHotspotDistanceKMUnit();
			distanceView.setText(HotspotUtils.getDistanceString(hotspotRecord.getmDistance(), distanceInKm));
			
			siteNameView.setText(hotspotRecord.getmSiteName());
			// Joins four record fields with commas in this fixed order: street address, city,
			// state, country.
			String address = hotspotRecord.getmSiteAddress() + ", " + hotspotRecord.getmCity() + ", "
					+ hotspotRecord.getmState() + ", " + hotspotRecord.getmCountry();
			addressView.setText(address);
		}
		// populate Open/Close, Phonenumber & website
		HotspotGPRecord hotspotGPRecord = HotspotState.searchTarget;
		// Place details are used only when the stored status is "OK", matched ignoring case, and a
		// hotspot record exists.
		if(hotspotGPRecord != null && hotspotGPRecord.getmStatus() != null && hotspotGPRecord.getmStatus().equalsIgnoreCase("OK") && hotspotRecord != null) {
			String openNowString = hotspotGPRecord.getmIsOpenNow();
			// A missing or empty open-now value leaves openCloseView as the layout set it.
			if(!StringUtils.isNullOrEmpty(openNowString)) {
				if(openNowString.equalsIgnoreCase("true")) {
					Calendar calendar = Calendar.getInstance();
					int today = calendar.get(Calendar.DAY_OF_WEEK);
					String openClose = null;
					// Keys run "0" to "6"; Calendar counts Sunday as 1, so Monday, 2, looks up key
					// "1".
					if(hotspotGPRecord.getmOpenHoursMap().containsKey(String.valueOf(today-1))) {
						DayHours dayHours = (DayHours) hotspotGPRecord.getmOpenHoursMap().get(String.valueOf(today-1));
						openClose = "Open today: " + dayHours.openTime + "-" + dayHours.closeTime;
					}
					else {
						// Open now but no hours for today still shows a plain open label.
						OmLog.info(logTag, "GP showing Open Now, but no open hours are provided.");
						openClose = "Open today";
					}
					openCloseView.setText(openClose);
				}
				else {
					// Any open-now value other than "true" counts as closed and is drawn in the
					// closed color.
					openCloseView.setText("Closed");
					openCloseView.setTextColor(getResources().getColor(R.color.closed_red));
				}
				
				openCloseView.setVisibility(View.VISIBLE);
			}
			
			// The call button appears only with a phone number and when the app is not set to WiFi
			// only.
			if(!StringUtils.isNullOrEmpty(hotspotGPRecord.getmPhone()) && !ApplicationPrefs.getInstance(getApplicationContext()).isWiFiOnly()) {
				callLayout.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtils.isNullOrEmpty(hotspotGPRecord.getmWebsite())) {
				websiteView.setText(hotspotGPRecord.getmWebsite());
				websiteView.setVisibility(View.VISIBLE);
			}						
		}
		else if(hotspotGPRecord == null || hotspotGPRecord.getmStatus() == null || !hotspotGPRecord.getmStatus().equalsIgnoreCase("OK") ) {
			if(hotspotRecord != null) {
				viewPager.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);				
			}
		}
	}
	
	/**
	 * Walks the tree depth first, clearing each background drawable's callback so it no longer
	 * points at its view, then removes all children of each group. A null view ends the walk.
	 */
	private void recycleViewTree(View refview) {
		if (refview != null) {
			if (refview.getBackground() != null)
				refview.getBackground().setCallback(null);
			if (refview instanceof ViewGroup) {
				// Children are visited before removeAllViews, since removing first would leave the
				// loop nothing to visit.
				for (int i = 0; i < ((ViewGroup) refview).getChildCount(); i++)
					recycleViewTree(((ViewGroup) refview).getChildAt(i));
				((ViewGroup) refview).removeAllViews();
			}
		}
	}
	
	/**
	 * start the place detail query for the given place reference.
	 */
	static void startDetailQuery(HotspotDetailActivity activity, String reference) {
		OmLog.debug(activity.logTag, "start GPDetail query.");
		// Stored in detailInfoTask so onPause and onResume can reach it once the basic task is
		// cleared.
		activity.detailInfoTask = new GooglePlaceDetailTask(activity, activity, activity.uiHandler, reference, (byte) 0);
		activity.detailInfoTask.search();
	}
	
	/**
	 * download up to maxPhotos photos for the given photo references.
	 */
	static void startPhotoQuery(HotspotDetailActivity activity, List photoReferences) {
		OmLog.debug(activity.logTag, "start GPPhoto query.");
		// Clearing first makes the list cover only this query's downloads.
		activity.photoTaskList.clear();
		if(photoReferences != null && photoReferences.size() != 0) {
			// Caps the count at maxPhotos: 8 references give 5 downloads, 3 give 3.
			activity.photoCount = photoReferences.size() >= activity.maxPhotos ? activity.maxPhotos : photoReferences.size();
			OmLog.info(activity.logTag, "The total number of photos is: " + activity.photoCount);
			// One timer with photoTimerId covers all photos of this query.
			activity.photoTimer = new ImageTimeoutTimer(activity, activity.timeoutMillis,
					activity.timeoutMillis, activity.photoTimerId);
			activity.photoTimer.start();
			for (int i = 0; i < activity.photoCount; i++) {
				// The photo task is used here only to build the request URL; the field keeps the
				// last one built.
				activity.photoReferenceTask = new GooglePlacePhotoTask(activity, activity, activity.uiHandler,
						String.valueOf(activity.photoHeight), String.valueOf(activity.photoWidth),
						(String) photoReferences.get(i), (byte) 0);
				String photoURLString = activity.photoReferenceTask.getUrlString();
				// Each photo gets its own download task, since an AsyncTask object runs only once.
				ImageDownloadTask photoTask = new ImageDownloadTask(activity, activity.photoTimerId);
				activity.photoTaskList.add(photoTask);
				// The progress bar is shown at half only when the download was actually started.
				if(executeTask(photoTask, photoURLString)) {
					activity.photoProgressBar.setProgress(50);
					activity.photoProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			// A null or empty reference list starts no downloads and hides the pager and
			// indicator.
			OmLog.info(activity.logTag, "photoReference list is zero, display the default photo.");
			activity.viewPager.setVisibility(View.GONE);
			activity.pageIndicator.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	static boolean executeTask(ImageDownloadTask task, String urlString) {
		// A null or empty URL starts nothing and returns false.
		if(urlString != null && urlString.length() > 0) {
			try {
				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// executor lets the photo and image downloads run side by side.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {urlString});
				else 
					task.execute(new String[]{urlString});
				return true;
			} 
			catch (IllegalStateException e) {
					// IllegalStateException comes from starting a task that is already running or
					// finished; it is printed and the method returns false.
					e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * download the street view image of the hotspot location.
	 */
	static void startStreetViewQuery(HotspotDetailActivity activity) {
		OmLog.debug(activity.logTag, "start GPStreetView query.");
		// The URL uses the hotspot's coordinates and the street view height by display width from
		// onCreate, so hotspotRecord must be set.
		activity.streetViewSearchTask = new StreetViewImageTask(activity, activity, activity.uiHandler,
				String.valueOf(activity.hotspotRecord.getmLatitude()), String.valueOf(activity.hotspotRecord.getmLongitude()),
				String.valueOf(activity.streetViewHeight), String.valueOf(activity.photoWidth), (byte) 0);
		String streetViewURLString = activity.streetViewSearchTask.getUrlString();
		// Timer uses streetViewTimerId, the same id given to streetViewTask.
		activity.streetViewTimer = new ImageTimeoutTimer(activity, activity.timeoutMillis,
				activity.timeoutMillis, activity.streetViewTimerId);
		activity.streetViewTimer.start();
		// The download runs on the shared streetViewTask built in onCreate; the result of
		// executeTask is not checked.
		executeTask(activity.streetViewTask, streetViewURLString);
	}
	
	/**
	 * download the static map image of the hotspot location.
	 */
	static void startStaticMapQuery(HotspotDetailActivity activity) {
		OmLog.debug(activity.logTag, "start StaticMap query.");
		// Same coordinates and image size as the street view query, with its own task and timer
		// id.
		activity.staticMapSearchTask = new StaticMapTask(activity, activity, activity.uiHandler,
				String.valueOf(activity.hotspotRecord.getmLatitude()), String.valueOf(activity.hotspotRecord.getmLongitude()),
				String.valueOf(activity.streetViewHeight), String.valueOf(activity.photoWidth), (byte) 0);
		String staticMapURLString = activity.staticMapSearchTask.getUrlString();
		activity.staticMapTimer = new ImageTimeoutTimer(activity, activity.timeoutMillis,
				activity.timeoutMillis, activity.staticMapTimerId);
		activity.staticMapTimer.start();
		executeTask(activity.staticMapTask, staticMapURLString);
	}
	
	/**
	 * show the empty camera placeholder instead of a street view image.
	 */
	static void showEmptyStreetView(HotspotDetailActivity activity) {
		((ImageView) activity.emptyStreetViewImageRef.get()).setImageResource(R.drawable.icon_empty_camera);
		((ImageView) activity.emptyStreetViewBackgroundRef.get())
				.setBackgroundColor(activity.getResources().getColor(R.color.hsf_empty_holder_bg_color));
	}
	
	/**
	 * refresh the photo pager and its indicator after new photos arrived.
	 */
	static void refreshPhotoPager(HotspotDetailActivity activity) {
		// The adapter is told first so the pager and indicator redraw with the new photo count;
		// both are made visible because an empty query hides them.
		activity.pagerAdapter.notifyDataSetChanged();
		activity.viewPager.invalidate();
		activity.viewPager.setVisibility(View.VISIBLE);
		activity.pageIndicator.setVisibility(View.VISIBLE);
		activity.pageIndicator.notifyDataSetChanged();
	}

	final void clearPhotoDownloadCountDown() {
		// Drops the photo timer so it can be collected; the other clear methods do the same for
		// their own timer.
		photoTimer = null;
	}

	final void clearStreetViewDownloadCountDown() {
		streetViewTimer = null;
	}

	final void clearNoStreetViewDownloadCountDown() {
		noStreetViewTimer = null;
	}

	final void clearStaticMapDownloadCountDown() {
		staticMapTimer = null;
	}

	final void onGooglePlaceBasicSearchDone() {
		// Once cleared, pause and resume notices go to detailInfoTask instead.
		basicInfoTask = null;
	}

	final void searchForHotspotStreetView(List<String> photoReferences) {
		// Starts the photo downloads and then the street view download for the current hotspot.
		startPhotoQuery(this, photoReferences);
		startStreetViewQuery(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		OmLog.debug(logTag, "Inside onCreate()");
		appContext = getApplicationContext();
		activityContext = this;

		// Lists and the three shared download tasks exist before any query can start.
		photoList = new ArrayList();
		photoTaskList = new ArrayList();
		streetViewTask = new ImageDownloadTask(this, streetViewTimerId);
		noStreetViewTask = new ImageDownloadTask(this, noStreetViewTimerId);
		staticMapTask = new ImageDownloadTask(this, staticMapTimerId);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		photoWidth = width;
		// Photos take full display width and a fifth of its height: a 1080 by 1920 display gives
		// 1080 by 384, and street view images get the same height.
		photoHeight = (int) (height * 0.20);
		streetViewHeight = (int) (height * 0.20);
		OmLog.info(logTag, "ImageSize: width = " + photoWidth + ", photo height = " + photoHeight + ", streetView height = " + streetViewHeight);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.hotspot_detail);
		
		if(!HotspotUtils.isGooglePlayServicesAvailable(activityContext)) {
			googlePlayAvailable = false;
		}
		hotspotTitleView = (TextView) this.findViewById(R.id.hotspot_title_id);		
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		viewPager.setOnTouchListener(new ParentTouchListener(this));		
		pagerAdapter = new HotspotImagePagerAdapter(this, (byte) 0);		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setVisibility(View.VISIBLE);
		pageIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		emptyStreetViewLayout = (FrameLayout) findViewById(R.id.empty_streetview_layout);
		emptyStreetViewImage = (ImageView) findViewById(R.id.empty_streetview_image);
		emptyStreetViewImageRef = new WeakReference(emptyStreetViewImage);
		directionLayout = (FrameLayout) findViewById(R.id.direction_layout);
		emptyStreetViewBackground = (ImageView) findViewById(R.id.empty_streetview_background);
		emptyStreetViewBackgroundRef = new WeakReference(emptyStreetViewBackground);
		photoProgressBar = (ProgressBar) findViewById(R.id.progressbar_photo);
		siteIconView = (ImageView) this.findViewById(R.id.siteIcon);
		siteIconRef = new WeakReference(siteIconView);
		ssidView = (TextView) this.findViewById(R.id.ssid);
		distanceView = (TextView) this.findViewById(R.id.distance);
		siteNameView = (TextView) this.findViewById(R.id.siteName);
		openCloseView = (TextView) this.findViewById(R.id.open_close);
		websiteView = (TextView) this.findViewById(R.id.website);
		streetViewImage = (ImageView) this.findViewById(R.id.street_view);
		streetViewRef = new WeakReference(streetViewImage);
		addressView = (TextView) this.findViewById(R.id.address);
		directionButton = (Button) findViewById(R.id.direction);
		callButton = (Button) findViewById(R.id.call);
		reportButton = (Button) findViewById(R.id.report);
		callLayout = (FrameLayout) findViewById(R.id.call_framelayout);

		directionButton.setOnClickListener(directionClickListener);
		callButton.setOnClickListener(callClickListener);
		reportButton.setOnClickListener(reportClickListener);
		// Without Play services the directions, street view and placeholder layouts are hidden and
		// no street view clicks are wired.
		if(googlePlayAvailable) {
			streetViewImage.setClickable(true);
			streetViewImage.setOnClickListener(streetViewClickListener);
			emptyStreetViewBackground.setOnClickListener(streetViewClickListener);
		}
		else {
			directionLayout.setVisibility(View.GONE);
			streetViewImage.setVisibility(View.GONE);
			emptyStreetViewLayout.setVisibility(View.GONE);
		}
		
		// Get the record from intent and start the detail fetching
		Intent callingIntent = getIntent();
		// Record and search coordinates come only from the intent extras.
		if(callingIntent != null)
		{
			hotspotRecord = (HotspotRecord) callingIntent.getParcelableExtra("hotspot_record");
			searchLatitude = callingIntent.getStringExtra("latitude");
			searchLongitude = callingIntent.getStringExtra("longitude");
			OmLog.info(logTag, "Get the intent with HotspotRecord: " + hotspotRecord.toString());
			OmLog.info(logTag, "The initial searched lat is: " + searchLatitude + ", lon is: " + searchLongitude);
		}
		
		// query the basic place info when Google Play services are available
		if(googlePlayAvailable){
			OmLog.debug(logTag, "start GPBasic query.");
			String hotspotSiteName = hotspotRecord.getmMapSearchName();
			
			String hotspotAddress = hotspotRecord.getmSiteAddress();
			// Search text is the map search name and street address joined by one space.
			String GpSearchName = hotspotSiteName + " " + hotspotAddress;
			double hotspotLat = hotspotRecord.getmLatitude();
			double hotspotLon = hotspotRecord.getmLongitude();
			
			// The query is anchored at the hotspot's coordinates; populateViews is not called on
			// this path.
			basicInfoTask = new GooglePlaceBasicTask(this, this, this.uiHandler, String.valueOf(hotspotLat), String.valueOf(hotspotLon), GpSearchName, (byte) 0);
			basicInfoTask.search();
		}
		else {
			// Without Play services no place query runs, so the views are filled at once from the
			// intent record.
			populateViews();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Tears down the tree under detailview_parent after the base class is destroyed, then
		// requests a garbage collection.
		recycleViewTree(findViewById(R.id.detailview_parent));
		System.gc();
	}
		
	@Override
	protected void onPause()
	{
		super.onPause();
		// Only one task is notified: the basic task while it is set, otherwise the detail task.
		if(basicInfoTask != null) {
			basicInfoTask.activityPaused();
		}
		else if(detailInfoTask != null) {
			detailInfoTask.activityPaused();
		}
		if(noStreetViewImage!=null){
			// The bitmap is read again in onResume.
			noStreetViewImage.recycle();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(basicInfoTask != null) {
			basicInfoTask.activityResumed();
		}
		else if(detailInfoTask != null) {
			detailInfoTask.activityResumed();
		}
		// Each button's background is reset to the up drawable on every return to the screen.
		if(directionButton != null)directionButton.setBackgroundResource(R.drawable.btn_up);
		if(callButton != null)callButton.setBackgroundResource(R.drawable.btn_up);
		if(reportButton != null)reportButton.setBackgroundResource(R.drawable.btn_up);
	
		// Reads the no street view image from the Temp file on each resume; only when that gives
		// null is it downloaded.
		noStreetViewImage=HotspotUtils.getNoStreetviewImageFromFile(appContext, "Temp", "noStreetviewImage.png");
		if(noStreetViewImage==null){
			OmLog.debug(logTag, "start NoStreetView query.");
			// Uses fixed coordinates rather than the hotspot's, with the street view size from
			// onCreate, and its own timer id.
			streetViewSearchTask = new StreetViewImageTask(this, this, this.uiHandler, "42.293564", "-30.146484", String.valueOf(streetViewHeight), String.valueOf(photoWidth), (byte) 0);
			String streetViewTaskURLString = streetViewSearchTask.getUrlString();
			noStreetViewTimer = new ImageTimeoutTimer(this, timeoutMillis,
					timeoutMillis, noStreetViewTimerId);
			noStreetViewTimer.start();
			executeTask(noStreetViewTask,streetViewTaskURLString);
				
			OmLog.info(logTag, "search for no StreetView image, this should hanppen only once");
		}

	}
}
