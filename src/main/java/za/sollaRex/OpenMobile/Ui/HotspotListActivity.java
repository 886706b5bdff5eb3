/*
 * Shows a list of Wi-Fi hotspots found near the device's current location or near a typed address,
 * filtered by keyword and by site type. When online, it searches through HotspotListingHandler;
 * when there is no connection or offline data is switched on, it searches stored data by city
 * instead. onCreate wires the views and listeners, then either shows passed-in results or starts
 * location detection. The filter and keyword dialogs report back through the listener callbacks,
 * which run startLocationSearch to geocode, detect the location or look up a city. Helpers get
 * this activity or mHandler, and results are shared through HotspotState.hotspotList. onPause
 * saves that list and stops location updates, and onResume decides whether detection must start
 * again.
 */
package za.sollaRex.OpenMobile.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.CitySearcher;
import za.sollaRex.OpenMobile.Hotspot.GoogleApiKeySearch;
import za.sollaRex.OpenMobile.Hotspot.HotspotGeocoder;
import za.sollaRex.OpenMobile.Hotspot.HotspotListingHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotLocationDetector;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class HotspotListActivity extends OpenMobileActivity implements
      FilterFragmentDialogListener, KeywordFragmentDialogListener 
   
{
   /**
    * These instruction views replace the list when there is no location fix or no map;
    * startLocationSearch hides them again.
    */
   TextView instructionNoGps, instructionNoMap;
   ImageView satelliteImage, worldMap;
   ListView cityList, hotspotListView;
   /**
    * Reset to an empty array each time an offline city lookup starts, so the city list begins
    * blank.
    */
   String[] cityNames;
   ImageButton mapButton, listButton;
   LinearLayout listParent, searchBar;
   private Button filterButton, nearbyButton;
   EditText cityEditText;
   /**
    * Refreshed on every isOnline call from the user preference for offline hotspot data.
    */
   private boolean offlineDataOn;
   Context appContext;
   Context context;
   
   private HotspotListAdapter hotspotAdapter;
   HotspotLocationDetector currentLocationDetector = null;
   HotspotGeocoder geocodingTask = null;
   HotspotListingHandler hotspotSearch;
   /**
    * Set in onPause when the location progress dialog was showing, and cleared in onResume, which
    * then runs detection again.
    */
   private boolean restartLocationDetection = false;
   
   /**
    * These come from the intent extras; while either is null, startSearch skips the online search
    * entirely.
    */
   String latitude = null, longitude = null;
   private boolean geocoderAvailable = false;
   /**
    * online is the last measured connectivity, and previousOnline is its value at onCreate or the
    * last onPause; onResume compares the two.
    */
   private boolean online = true, previousOnline;
   /**
    * Stops onResume from treating the first resume after onCreate as a change in connectivity.
    */
   private boolean firstResume = true;
   /**
    * If this key is empty at creation while online, a GoogleApiKeySearch is started through
    * mHandler.
    */
   String googleApiKey = null;
   CitySearcher cityFinder = null;
   /**
    * A null value means the offline search uses the current location instead of a chosen city;
    * both the keyword dialog and the offline nearby path reset it to null.
    */
   String searchCity = null;
   private Map siteTypeFilter = null;

   String keyword = null;
   /**
    * Starts empty, so with no intent extras startLocationSearch treats the search as nearby.
    */
   String address = "";

   boolean googlePlayAvailable = true;

   private GoogleApiKeySearch googleApiSearch;

   /**
    * This one handler is passed to every background helper (detector, geocoder, city and listing
    * searches), so their results come back on it.
    */
   Handler mHandler = new HotspotListHandler(this);

   // OnClick Listeners
   View.OnClickListener mapButtonClick = new MapButtonListener(this);
   private View.OnClickListener listButtonClick = new HotspotListListButtonListener(
         this);
   private View.OnClickListener nearbyButtonClick = new HotspotListNearbyButtonListener(
         this);
   private View.OnClickListener filterButtonClick = new HotspotListFilterButtonListener(
         this);
   private View.OnClickListener cityEditClick = new HotspotListEditTextListener(
         this);
   private AdapterView.OnItemClickListener hotspotItemClick = new HotspotListItemClickListener(
         this);
   private AdapterView.OnItemClickListener cityItemClick = new HotspotListItemSelectListener(
         this);

   /**
    * Style 1 is DialogFragment.STYLE_NO_TITLE; this activity is the FilterFragmentDialogListener
    * whose onFinishFilterFragmentDialog runs the search again.
    */
   static void showFilterDialog(HotspotListActivity activity) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      HotspotFilterFragmentDialog filterDialog = new HotspotFilterFragmentDialog();
      filterDialog.setStyle(1, android.R.style.Theme_Holo_Dialog_MinWidth);
      filterDialog.show(fragmentManager, "filter edit");
   }

   /**
    * The dialog is seeded with the current address and the online state, so it can open with what
    * was searched last.
    */
   static void showKeywordDialog(HotspotListActivity activity) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      HotspotKeywordFragmentDialog keywordDialog = HotspotKeywordFragmentDialog
            .newInstance(activity.address, activity.isOnline());
      keywordDialog.setStyle(1, android.R.style.Theme_Holo_Dialog_MinWidth);
      keywordDialog.show(fragmentManager, "keyword edit");
   }

   /**
    * Puts the screen back into list mode, hiding the list button that only the no-map view shows,
    * and sets the hint to match the online state. The map button is hidden when Play services are
    * missing, and the adapter is refreshed and scrolled back to the top.
    */
   final void updateHotspotList() {
      OmLog.d("OM.HotspotListActivity", "updateHotspotList()");
      listParent.setBackgroundColor(getResources().getColor(
            R.color.hsf_bg_color));
      hotspotListView.setVisibility(View.VISIBLE);
      searchBar.setVisibility(View.VISIBLE);
      listButton.setVisibility(View.GONE);

      if (isOnline()) {
         cityEditText.setHint(getResources().getString(R.string.city_search_hint));
      } else {
         cityEditText.setHint(getResources().getString(R.string.city_only_hint));
      }

      if (!googlePlayAvailable) {
         mapButton.setVisibility(View.GONE);
      } else {
         mapButton.setVisibility(View.VISIBLE);
      }
      hotspotAdapter.update();
      hotspotListView.smoothScrollToPosition(0);
      hotspotListView.invalidateViews();
   }

   /**
    * Reads the site-type filter fresh on each call, so changes made in the filter dialog apply at
    * once. Online, nothing is searched unless both coordinates are known. Offline, searchCity is
    * passed on as-is, and a null value is logged as a current-location search.
    */
   final void startSearch(String criteria) {
      siteTypeFilter = UserPrefs.getInstance(appContext).getHSFSiteTypeFilter();
      hotspotSearch = new HotspotListingHandler(this, mHandler, latitude, longitude,
            20.0f, 100, criteria, siteTypeFilter, keyword);
      if (isOnline()) {
         if (latitude != null && longitude != null) {
            OmLog.d("OM.HotspotListActivity", "Search online HSF");
            hotspotSearch.search();
         }
      } else {
         OmLog.d("OM.HotspotListActivity", "Search offline HSF");

         if (searchCity != null) {
            OmLog.d("OM.HotspotListActivity", "Searched City = " + searchCity + ", keyword = " + keyword);
         } else {
            OmLog.d("OM.HotspotListActivity", "Current location searching, keyword = " + keyword);
         }
         hotspotSearch.searchOfflineHotspot(searchCity);
      }
   }

   /**
    * Same refresh as updateHotspotList but it keeps the scroll position; onResume uses it when
    * nothing has to restart.
    */
   final void updateHotspotListWithoutScroll() {
      OmLog.d("OM.HotspotListActivity", "updateHotspotListWithoutScroll()");
      hotspotAdapter.update();
      hotspotListView.invalidateViews();
   }
   
   /**
    * The shared list is emptied and drawn before detection starts, so old results are not shown
    * while a new location is being found.
    */
   final void detectCurrentLocation() {

      if (HotspotState.hotspotList != null
            && HotspotState.hotspotList.size() >= 0) {
         HotspotState.hotspotList.clear();
      }

      updateHotspotList();

      // The detector is created once and reused, so onPause and onResume can act on the same
      // instance.
      if (currentLocationDetector == null) {
         OmLog.d("OM.HotspotListActivity", "create a new mHotspotDetectCurrentLocation");
         currentLocationDetector = new HotspotLocationDetector(this, mHandler);
      }
      currentLocationDetector.detectCurrentLocation();
   }

   /**
    * Also updates online and offlineDataOn as a side effect. It returns true only when connected
    * and offline data is off; for example, when connected with offline data on, it returns false
    * and the offline search path is taken.
    */
   final boolean isOnline() {
      online = HotspotUtils.checkInternetConnection(appContext);
      offlineDataOn = UserPrefs.getInstance(appContext).isHotspotOfflineDataOn();
      return online && !offlineDataOn;
   }

   /**
    * An address counts as real when it is not blank and does not equal near_default, ignoring
    * case. Online, a real address is geocoded; otherwise the current location is detected. Offline
    * with a real address and no city chosen, an empty city list is shown and CitySearcher looks
    * for matches. With a city already chosen, the offline search runs at once. With no real
    * address, the city is cleared and the location is detected.
    */
   private void startLocationSearch() {
      instructionNoGps.setVisibility(View.GONE);
      satelliteImage.setVisibility(View.GONE);
      instructionNoMap.setVisibility(View.GONE);
      worldMap.setVisibility(View.GONE);
      String nearDefault = getResources().getString(R.string.near_default);

      if (isOnline()) {
         if (address != null && address.trim().length() != 0 && !address.equalsIgnoreCase(nearDefault)) {
            geocodingTask = new HotspotGeocoder(context, mHandler, address);
            geocodingTask.GeocodingLoction();
         } else {
            detectCurrentLocation();
         }
      } else {
         if (address != null && address.trim().length() != 0 && !address.equalsIgnoreCase(nearDefault)) {
            if (searchCity == null) {
               hotspotListView.setVisibility(View.GONE);
               /* search approximate city */
               cityNames = new String[] {};
               cityList.setAdapter(new ArrayAdapter(context,
                     android.R.layout.simple_list_item_1, cityNames));

               cityList.setVisibility(View.VISIBLE);
               cityFinder = new CitySearcher(context, mHandler, address);
               cityFinder.searchingCity();
            } else {
               startSearch(null);
            }
         } else {
            hotspotListView.setVisibility(View.GONE);
            searchCity = null;
            updateHotspotList();
            detectCurrentLocation();
         }
      }
   }

   /**
    * Runs only while the field exists and is visible. For keyword "cafe" and address "Paris" it
    * shows "cafe@Paris"; with only one of the two it shows that one, and with neither it shows an
    * empty string.
    */
   final void updateCityEditText() {

      if (cityEditText != null && cityEditText.getVisibility() == View.VISIBLE) {
         boolean noKeyword = StringUtils.isNullOrEmpty(keyword);
         boolean noAddress = StringUtils.isNullOrEmpty(address);

         if (!noKeyword && !noAddress) {
            cityEditText.setText(keyword + "@" + address);
         } else if (noKeyword && !noAddress) {
            cityEditText.setText(address);
         } else if (!noKeyword && noAddress) {
            cityEditText.setText(keyword);
         } else {
            cityEditText.setText("");
         }
      }
   }

   /**
    * The icon shows "on" as soon as any site type in the saved map is false, and the loop stops at
    * that first false entry. For example, {a: true, b: false} turns it on. A null or empty map
    * leaves it off.
    */
   private void updateFilterIcon() {
      boolean isFilterOn = false;
      Map siteTypeFilter = UserPrefs.getInstance(appContext).getHSFSiteTypeFilter();
      if (siteTypeFilter != null) {
         Iterator it = siteTypeFilter.keySet().iterator();
         while (it.hasNext() && isFilterOn == false) {
            String key = (String) it.next();
            Boolean isSiteTypeOn = (Boolean) siteTypeFilter.get(key);
            if (isSiteTypeOn.booleanValue() == false) {
               isFilterOn = true;
            } else {
               isFilterOn = false;
            }
         }
      }

      if (isFilterOn) {
         filterButton.setBackgroundDrawable(getResources().getDrawable(
               R.drawable.filter_icon_on));
      } else
         filterButton.setBackgroundDrawable(getResources().getDrawable(
               R.drawable.filter_icon_off));
   }

   /**
    * Replaces the list, map and city views with the satellite picture and the no-GPS text on the
    * no-GPS background colour.
    */
   static void showNoGpsInstruction(HotspotListActivity activity) {
      activity.hotspotListView.setVisibility(View.GONE);
      activity.mapButton.setVisibility(View.GONE);
      activity.cityList.setVisibility(View.GONE);
      activity.listButton.setVisibility(View.GONE);
      activity.listParent.setBackgroundColor(activity.getResources().getColor(
            R.color.no_gps_bg_color));
      activity.instructionNoGps.setText(R.string.instruction_no_gps);
      activity.instructionNoGps.setVisibility(View.VISIBLE);
      activity.satelliteImage.setVisibility(View.VISIBLE);
      activity.instructionNoMap.setVisibility(View.GONE);
      activity.worldMap.setVisibility(View.GONE);
   }

   /**
    * Like the no-GPS view, but it also hides the search bar and shows the list button as the only
    * way back, which onBackPressed uses.
    */
   static void showNoMapInstruction(HotspotListActivity activity) {
      activity.searchBar.setVisibility(View.GONE);
      activity.hotspotListView.setVisibility(View.GONE);
      activity.mapButton.setVisibility(View.GONE);
      activity.cityList.setVisibility(View.GONE);
      activity.listButton.setVisibility(View.VISIBLE);
      activity.listParent.setBackgroundColor(activity.getResources().getColor(
            R.color.no_gps_bg_color));
      activity.instructionNoMap.setText(R.string.instruction_no_map);
      activity.instructionNoMap.setVisibility(View.VISIBLE);
      activity.worldMap.setVisibility(View.VISIBLE);
      activity.instructionNoGps.setVisibility(View.GONE);
      activity.satelliteImage.setVisibility(View.GONE);
   }

   // Clears the keyword and returns its new (null) value
   static String clearKeyword(HotspotListActivity activity) {
      activity.keyword = null;
      return null;
   }

   /**
    * The list button is visible only in the no-map view, so Back first returns to the list before
    * it leaves the activity.
    */
   @Override
   public void onBackPressed() {
      if (listButton.getVisibility() == View.VISIBLE)
         updateHotspotList();
      else
         super.onBackPressed();
   }

   @SuppressLint("NewApi")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      appContext = getApplicationContext();
      context = this;
      // Geocoder.isPresent was added in API level 9 (Gingerbread), so the SDK check must come
      // first.
      geocoderAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            && Geocoder.isPresent();
      OmLog.i("OM.HotspotListActivity", "mGeocoderAvailable is: "
            + geocoderAvailable);

      siteTypeFilter = UserPrefs.getInstance(appContext).getHSFSiteTypeFilter();
      setContentView(R.layout.hotspot_list);
      listParent = (LinearLayout) findViewById(R.id.listview_parent);
      mapButton = (ImageButton) findViewById(R.id.map_button_id);
      listButton = (ImageButton) findViewById(R.id.list_button_id);
      searchBar = (LinearLayout) findViewById(R.id.search_bar_id);
      filterButton = (Button) findViewById(R.id.filter_button_id);
      nearbyButton = (Button) findViewById(R.id.nearby_button_id);
      cityEditText = (EditText) findViewById(R.id.city_edittext_id);

      // Without a geocoder, typed addresses cannot be resolved, so the search field and the filter
      // button are taken out of the search bar.
      if (!geocoderAvailable) {
         searchBar.removeView(cityEditText);
         searchBar.removeView(filterButton);
      }

      updateCityEditText();

      hotspotListView = (ListView) findViewById(R.id.list);
      hotspotAdapter = new HotspotListAdapter(this, this);
      hotspotListView.setAdapter(hotspotAdapter);

      cityList = (ListView) findViewById(R.id.citylist);
      cityList.setOnItemClickListener(cityItemClick);

      mapButton.setOnClickListener(mapButtonClick);

      listButton.setOnClickListener(listButtonClick);
      filterButton.setOnClickListener(filterButtonClick);
      updateFilterIcon();
      nearbyButton.setOnClickListener(nearbyButtonClick);
      cityEditText.setLongClickable(false);
      cityEditText.setOnClickListener(cityEditClick);

      hotspotListView.setOnItemClickListener(hotspotItemClick);

      instructionNoGps = (TextView) findViewById(R.id.instruction_no_gps);
      satelliteImage = (ImageView) findViewById(R.id.satellite);

      instructionNoMap = (TextView) findViewById(R.id.instruction_no_map);
      worldMap = (ImageView) findViewById(R.id.world_map);

      // googlePlayAvailable decides whether updateHotspotList shows the map button.
      if (!HotspotUtils.isGooglePlayServicesAvailable(context)) {
         googlePlayAvailable = false;
      }
      
      online = HotspotUtils.checkInternetConnection(appContext);
      previousOnline = online;

      // The Google API key is looked up only when connected at creation; an empty key starts a
      // remote key search.
      if (online) {
         googleApiKey = App.getHSFGoogleAPIKey();

         if (googleApiKey.length() == 0) {
            googleApiSearch = new GoogleApiKeySearch(this, mHandler);
            googleApiSearch.search();
         }
      }

      // With extras and a connection, the results already in HotspotState are only shown, without
      // a new search; offline, or with no extras, the current location is detected instead.
      Bundle bundle = getIntent().getExtras();
      if (null != bundle) {
         latitude = bundle.getString("latitude");
         longitude = bundle.getString("longitude");
         keyword = bundle.getString("keyword");
         address = bundle.getString("address");

         if (online) {
            updateHotspotList();
         } else {
            detectCurrentLocation();
         }
      } else {
         detectCurrentLocation(); 
      }
   }

   @Override
   protected void onDestroy() {
      OmLog.d("OM.HotspotListActivity", "onDestroy()");
      super.onDestroy();
   }

   @Override
   public void onFinishFilterFragmentDialog() {
      // Skips the refresh when the activity is finishing, so the views and search helpers of a
      // closing screen are not touched.
      if (!((Activity) context).isFinishing())
      {
          updateFilterIcon();
          startLocationSearch();
      }

   }

   @Override
   public void onFinishKeywordFragmentDialog(String pKeyword, String pLocation) {
      OmLog.i("OM.HotspotListActivity", "keyword: " + pKeyword + ", location: "+ pLocation);
      // Clearing searchCity makes an offline search look up the city again for the new location
      // text.
      searchCity = null;
      keyword = pKeyword;

      address = pLocation;
      updateCityEditText();

      hotspotListView.setVisibility(View.GONE);

      // Send GA tag for search
      String gaSearchLabel = address + "," + latitude + "," + longitude;
      OmLog.d("OM.HotspotListActivity", "GASearchLabel = "+gaSearchLabel);
      ClientTracker.sendEvent("hotspotfinder", "search", gaSearchLabel, 1L);

      updateFilterIcon();
      startLocationSearch();

   }

   @Override
   protected void onPause() {
      OmLog.d("OM.HotspotListActivity", "onPause()");
      // The connectivity at pause becomes the baseline that onResume compares with.
      online = HotspotUtils.checkInternetConnection(appContext);
      previousOnline = online;


      if (currentLocationDetector != null) {
         OmLog.d("OM.HotspotListActivity", "mHotspotDetectCurrentLocation != null");
         // Remember that detection was cut off, so onResume can start it again.
         if (currentLocationDetector.isCurrentLocationProgressDialogON()) {
            OmLog.d("OM.HotspotListActivity", "CurrentLocation Progress Dialog is currently running. Cancelling it");
            restartLocationDetection = true;
         }
         // Dismiss the dialog if it was showing
         currentLocationDetector.dismissDetectingGPSProgressBar();
         // Stop listening for location updates
         currentLocationDetector.stopListeningToLocationUpdates();
         // Location updates are stopped and the listener is removed so no location callbacks
         // arrive while the activity is paused.
         currentLocationDetector.unRegisterLocationListener();

      }

      if (hotspotSearch != null) {
         // Results are copied to the shared state before the search is told the activity paused,
         // so the list survives the pause.
         HotspotState.hotspotList = hotspotSearch.getHotspotList();
         hotspotSearch.activityPaused();
      }

      super.onPause();

   }

   @Override
   protected void onResume() {

      super.onResume();

      OmLog.d("OM.HotspotListActivity", "onResume()");
      updateCityEditText();

      online = HotspotUtils.checkInternetConnection(appContext);
      OmLog.i("OM.HotspotListActivity", "mIsOnline=" + online);
      OmLog.i("OM.HotspotListActivity", "mPrevIsOnline=" + previousOnline);
      // Restart current location detection if state changed
      if (((online && !previousOnline) || (!online && previousOnline))
            && !firstResume) {
         detectCurrentLocation();

      } else {

         // With no connectivity change, a pending search is resumed, then detection restarts only
         // if it was cut off or the user came back from the settings screen.
         if (hotspotSearch != null) {
            hotspotSearch.activityResumed();
         }

         if (restartLocationDetection) {
            OmLog.d("OM.HotspotListActivity", "mRestartCurrentLocationDetection = true. Restarting CurrentLocation Detection in onResume()");
            restartLocationDetection = false;
            detectCurrentLocation();
         } else if (currentLocationDetector != null
               && currentLocationDetector.wasUserRedirectedToSettings()) {
            OmLog.d("OM.HotspotListActivity", "User was redirected to Settings. Restarting CurrentLocation Detection in onResume()");
            currentLocationDetector
                  .resetUserRedirectedToSettingsFlag();
            detectCurrentLocation();
         } else {
            OmLog.d("OM.HotspotListActivity", "No need to restart CurrentLocation Detection in onResume()");
            updateHotspotListWithoutScroll();
         }

      }
      // Cleared after the first pass, so later resumes do respond to connectivity changes.
      firstResume = false;
   }
}
