/*
 * Shows hotspot records as markers on a Google map and starts new hotspot searches as the user
 * pans, filters or enters a keyword or address. onCreate takes coordinates, keyword and address
 * from the intent, or from a passed hotspot record, wires up the views and calls updateMap.
 * updateMap rebuilds the popID-keyed record map from the current search handler's list, or else
 * from HotspotState.hotspotList, then draws markers and moves the camera. Searches start through
 * searchHotspots or startLocationSearch, and every search, geocoding and location task is given
 * messageHandler. latitude and longitude are kept as strings that camera moves overwrite, and
 * onPause copies the last result list into HotspotState for later fallback.
 */
package za.sollaRex.OpenMobile.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.Coordinates;
import za.sollaRex.OpenMobile.Hotspot.HotspotGeocoder;
import za.sollaRex.OpenMobile.Hotspot.HotspotInfoAdapter;
import za.sollaRex.OpenMobile.Hotspot.HotspotListingHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotLocationDetector;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class HotspotMapActivity extends BaseFragmentActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationChangeListener, FilterFragmentDialogListener, KeywordFragmentDialogListener {
   private final float defaultZoom;
   /**
    * Hotspot passed in the "hotspot_record" extra; its coordinates replace the intent's, it gets a
    * hue-240 marker, and it is cleared before leaving for the detail or list activity.
    */
   HotspotRecord hotspotRecord;
   HotspotGeocoder geocodingTask;
   private boolean geocoderAvailable;
   Button refreshButton;
   /**
    * Records keyed by popID, which is also each marker's snippet; insertion order keeps markers in
    * result order, and the info window adapter and onInfoWindowClick both look records up here.
    */
   private Map hotspotsById;
   /**
    * When equal to "refresh" (case ignored), updateMap recenters at the current zoom instead of
    * fitting the camera to the markers; onResume resets it to "".
    */
   String searchMode;
   /**
    * Distance from the camera target to the visible region's d corner, set in onCameraChange and
    * used as the radius of "refresh" searches.
    */
   private float visibleRadius;
   private float currentZoom;
   /**
    * Position and zoom of the last search; onCameraChange compares the camera against them to
    * decide whether to show the refresh button.
    */
   private double lastSearchLatitude;
   private double lastSearchLongitude;
   private float lastSearchZoom;
   private boolean offlineDataOn;
   private Map hsfSiteTypeFilter;
   String keyword;
   HotspotListingHandler searchTask;
   HotspotLocationDetector locationDetector;
   /**
    * Pixel size handed to newLatLngBounds, computed in updateMap from the display and density.
    */
   private int screenWidth;
   private int mapHeight;
   /**
    * Decimal strings parsed with Double.parseDouble and Float.parseFloat; null until set from the
    * intent, a hotspot record or a camera move.
    */
   String latitude;
   String longitude;
   String address;
   GoogleMap map;
   Handler messageHandler;
   private EditText cityEditText;
   private Button filterButton;
   ImageButton listButton;
   Context appContext;
   Context activityContext;
   View.OnClickListener listClickListener;
   private LinearLayout searchBar;
   private View.OnClickListener filterClickListener;
   private View.OnClickListener refreshClickListener;
   private View.OnClickListener cityClickListener;

   /**
    * Listeners and the handler are built here around this activity, while the map and all views
    * stay null until onCreate.
    */
   public HotspotMapActivity() {
      this.map = null;
      this.latitude = null;
      this.longitude = null;
      this.defaultZoom = 13.0F;
      this.geocodingTask = null;
      this.geocoderAvailable = false;
      this.hotspotsById = new LinkedHashMap();
      this.searchMode = "";
      this.currentZoom = 13.0F;
      this.hsfSiteTypeFilter = null;
      this.keyword = null;
      this.searchTask = null;
      this.locationDetector = null;
      this.messageHandler = new HotspotMapHandler(this);
      this.filterClickListener = new HotspotMapFilterButtonListener(this);
      this.refreshClickListener = new HotspotMapRefreshButtonListener(this);
      this.listClickListener = new HotspotMapListButtonListener(this);
      this.cityClickListener = new HotspotMapEditTextListener(this);
   }

   /**
    * Needs a non-null map; on the non-refresh path latitude and longitude must also parse whenever
    * at least one record exists, because each record is compared against them.
    */
   final void updateMap() {
      // Clearing first keeps records from an earlier search out of the markers and info windows
      // built below.
      this.hotspotsById.clear();
      this.updateCityText();
      // The live search handler's list wins; the shared HotspotState list, stored by onPause, is
      // only a fallback. A repeated popID replaces the earlier record but keeps its place in the
      // order.
      if (this.searchTask != null && this.searchTask.getHotspotList() != null) {
         for(int index = 0; index < this.searchTask.getHotspotList().size(); ++index) {
            HotspotRecord record = (HotspotRecord)this.searchTask.getHotspotList().get(index);
            this.hotspotsById.put(record.getmPopID(), record);
         }
      } else if (za.sollaRex.OpenMobile.Hotspot.HotspotState.hotspotList != null) {
         for(int index = 0; index < za.sollaRex.OpenMobile.Hotspot.HotspotState.hotspotList.size(); ++index) {
            HotspotRecord record = (HotspotRecord)za.sollaRex.OpenMobile.Hotspot.HotspotState.hotspotList.get(index);
            this.hotspotsById.put(record.getmPopID(), record);
         }
      } else {
         za.sollaRex.OpenMobile.Util.OmLog.e("OM.HotspotMapActivity", "Both mHotspotSearchListingHandler and HotspotDataStore.mHotspotList are null!");
      }

      LatLng location;
      CameraUpdate update;
      // Non-refresh path: wipe the map, redraw markers and fit the camera to them; the refresh
      // path keeps the user's zoom.
      if (!this.searchMode.equalsIgnoreCase("refresh")) {
         GoogleMap googleMap = this.map;
         LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
         googleMap.clear();
         int count = 0;
         Iterator iterator = this.hotspotsById.values().iterator();

         while(iterator.hasNext()) {
            HotspotRecord record = (HotspotRecord)iterator.next();
            LatLng point = new LatLng(record.getmLatitude(), record.getmLongitude());
            // Exact double equality, so only a record whose coordinates equal the parsed search
            // strings gets the hue-240 marker.
            if (record.getmLatitude() == Double.parseDouble(this.latitude) && record.getmLongitude() == Double.parseDouble(this.longitude)) {
               googleMap.addMarker((new MarkerOptions()).position(point).title(record.getmMapSearchName()).snippet(record.getmPopID()).icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
            } else {
               googleMap.addMarker((new MarkerOptions()).position(point).title(record.getmMapSearchName()).snippet(record.getmPopID()));
            }

            boundsBuilder.include(point);
            ++count;
            // count rises after each marker, so the loop stops once count reaches 51: at most 51
            // markers are drawn and bounded, while hotspotsById still keeps every record.
            if (count > 50) {
               break;
            }
         }

         if (this.hotspotRecord != null) {
            location = new LatLng(this.hotspotRecord.getmLatitude(), this.hotspotRecord.getmLongitude());
            // With count 0 the builder is empty and build() would throw IllegalStateException, so
            // that case is checked first; otherwise the extra marker is added only when the record
            // lies outside the drawn bounds.
            if (count == 0 || !boundsBuilder.build().contains(location)) {
               boundsBuilder.include(location);
               googleMap.addMarker((new MarkerOptions()).position(location).title(this.hotspotRecord.getmMapSearchName()).snippet(this.hotspotRecord.getmPopID()).icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
            }
         }

         DisplayMetrics metrics = this.getResources().getDisplayMetrics();
         // 50 dp converted to pixels and rounded; at density 1.5 this gives 75.5, truncated to 75.
         int actionBarHeight = (int)(50.0F * metrics.density + 0.5F);
         // Extra pixel offset taken off the map height, chosen by screen density
         int zoomLevel;
         switch(metrics.densityDpi) {
         case 120:
            zoomLevel = 19;
            break;
         case 160:
            zoomLevel = 25;
            break;
         case 240:
            zoomLevel = 38;
            break;
         default:
            zoomLevel = 25;
         }

         Display display = this.getWindowManager().getDefaultDisplay();
         int width = display.getWidth();
         int height = display.getHeight();
         this.screenWidth = width;
         // Example: an 800 px tall display at 240 dpi gives 800 - 75 - 38 = 687 px of map height.
         this.mapHeight = height - actionBarHeight - zoomLevel;
         CameraUpdate cameraUpdate = null;

         try {
            // Passing an explicit size with 20 px padding lets this work before layout; if the
            // builder has no points, build() throws and the catch below centers on latitude and
            // longitude instead.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), this.screenWidth, this.mapHeight, 20);
            this.map.animateCamera(cameraUpdate);
         } catch (Exception exception) {
            exception.printStackTrace();

            // A null string makes Float.parseFloat throw NullPointerException and a bad one
            // NumberFormatException; both show map_failed and call finish, which only schedules
            // the close, so the steps below still run.
            try {
               cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(Float.parseFloat(this.latitude), Float.parseFloat(this.longitude)));
            } catch (NumberFormatException exception2) {
               exception2.printStackTrace();
               za.sollaRex.OpenMobile.Util.OmLog.e("OM.HotspotMapActivity", "NumberFormatException: Message = " + exception2.getMessage());
               Toast.makeText(this.activityContext, this.getResources().getString(R.string.map_failed), Toast.LENGTH_SHORT).show();
               this.finish();
            } catch (NullPointerException exception2) {
               exception2.printStackTrace();
               za.sollaRex.OpenMobile.Util.OmLog.e("OM.HotspotMapActivity", "NullPointerException: Message = " + exception2.getMessage());
               Toast.makeText(this.activityContext, this.getResources().getString(R.string.map_failed), Toast.LENGTH_SHORT).show();
               this.finish();
            }

            // 13 matches the initial currentZoom.
            update = CameraUpdateFactory.zoomTo(13.0F);

            try {
               this.map.moveCamera(cameraUpdate);
            } catch (NullPointerException exception3) {
               exception3.printStackTrace();
               za.sollaRex.OpenMobile.Util.OmLog.e("OM.HotspotMapActivity", "cameraUpdate NullPointerException: Message = " + exception3.getMessage());
               Toast.makeText(this.activityContext, this.getResources().getString(R.string.map_failed), Toast.LENGTH_SHORT).show();
               this.finish();
            }

            this.map.animateCamera(update);
         }
      } else {
         // moveCamera recenters at once, then the zoom animates to the zoom saved by
         // onCameraChange; markers here have no 51 cap and no highlight.
         update = CameraUpdateFactory.newLatLng(new LatLng(Float.parseFloat(this.latitude), Float.parseFloat(this.longitude)));
         CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(this.currentZoom);

         this.map.moveCamera(update);
         this.map.animateCamera(cameraUpdate);
         Iterator iterator = this.hotspotsById.values().iterator();

         while(iterator.hasNext()) {
            HotspotRecord record = (HotspotRecord)iterator.next();
            LatLng point = new LatLng(record.getmLatitude(), record.getmLongitude());
            this.map.addMarker((new MarkerOptions()).position(point).title(record.getmMapSearchName()).snippet(record.getmPopID()));
         }
      }

      // Listeners and the adapter are set again on every update so the adapter sees the rebuilt
      // hotspotsById.
      this.map.setInfoWindowAdapter(new za.sollaRex.OpenMobile.Hotspot.HotspotInfoAdapter(this.getLayoutInflater(), this.hotspotsById));
      this.map.setOnInfoWindowClickListener(this);
      this.map.setOnCameraChangeListener(this);
      this.map.setMyLocationEnabled(true);
      this.map.setOnMyLocationChangeListener(this);
   }

   /**
    * Does nothing while either coordinate is null; a non-numeric string throws
    * NumberFormatException here. Saving the search position and zoom first lets onCameraChange
    * measure movement from this search.
    */
   final void searchHotspots(String mode) {
      if (this.latitude != null && this.longitude != null) {
         this.lastSearchLatitude = Double.parseDouble(this.latitude);
         this.lastSearchLongitude = Double.parseDouble(this.longitude);
         this.lastSearchZoom = this.currentZoom;
         this.hsfSiteTypeFilter = za.sollaRex.OpenMobile.config.UserPrefs.getInstance(this.appContext).getHSFSiteTypeFilter();
         // "refresh" searches the visible radius with the sampled task; every other mode uses the
         // fixed 20.0F and 50 arguments plus the site-type filter and keyword.
         if (mode.equalsIgnoreCase("refresh")) {
            this.searchTask = new HotspotMapSampledHotspotsTask(this, this, this.messageHandler, this.latitude, this.longitude, this.visibleRadius, mode, (byte)0);
            this.searchTask.search();
         } else {
            this.searchTask = new HotspotListingHandler(this, this.messageHandler, this.latitude, this.longitude, 20.0F, 50, mode, this.hsfSiteTypeFilter, this.keyword);
            this.searchTask.search();
         }

      }
   }

   /**
    * Null address searches at the current coordinates; an address equal to near_default (case
    * ignored) or blank detects the device location; any other address is geocoded.
    */
   private void startLocationSearch() {
      if (this.address == null) {
         this.searchMode = "refresh_filter";
         this.searchHotspots(this.searchMode);
      } else if (this.address.equalsIgnoreCase(this.getResources().getString(R.string.near_default)) || this.address.trim().length() == 0) {
         // The detector is created once and reused on later searches.
         if (this.locationDetector == null) {
            OmLog.d("OM.HotspotMapActivity", "create a new mHotspotDetectCurrentLocation");
            this.locationDetector = new HotspotLocationDetector(this, this.messageHandler);
         }

         this.locationDetector.detectCurrentLocation();
      } else {
         this.geocodingTask = new HotspotGeocoder(this.activityContext, this.messageHandler, this.address);
         this.geocodingTask.GeocodingLoction();
      }

   }

   /**
    * Example: keyword "coffee" and address "Main St" give "coffee@Main St"; when both are null or
    * empty the field is cleared.
    */
   final void updateCityText() {
      if (this.cityEditText != null && this.cityEditText.getVisibility() == View.VISIBLE) {
         boolean isKeywordEmpty = StringUtils.isNullOrEmpty(this.keyword);
         boolean isAddressEmpty = StringUtils.isNullOrEmpty(this.address);
         if (!isKeywordEmpty && !isAddressEmpty) {
            this.cityEditText.setText(this.keyword + "@" + this.address);
         } else if (isKeywordEmpty && !isAddressEmpty) {
            this.cityEditText.setText(this.address);
         } else if (!isKeywordEmpty && isAddressEmpty) {
            this.cityEditText.setText(this.keyword);
         } else {
            this.cityEditText.setText("");
         }

      }
   }

   /**
    * The icon shows "on" as soon as any site type maps to false, and the loop stops at that entry;
    * a null or empty map, or all true, leaves it "off".
    */
   private void updateFilterIcon() {
      Map hsfSiteTypeFilterMap = UserPrefs.getInstance(this.appContext).getHSFSiteTypeFilter();
      boolean hasFilter = false;
      if (hsfSiteTypeFilterMap != null) {
         Iterator iterator = hsfSiteTypeFilterMap.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Boolean flag = (Boolean)hsfSiteTypeFilterMap.get(key);
            if (!flag) {
               hasFilter = true;
            } else {
               hasFilter = false;
            }

            if (hasFilter) {
               break;
            }
         }
      }

      if (hasFilter) {
         this.filterButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.mapfilter_icon_on));
      } else {
         this.filterButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.mapfilter_icon_off));
      }

   }

   // Clears the search keyword; always returns null
   static String clearKeyword(HotspotMapActivity activity) {
      activity.keyword = null;
      return null;
   }

   static void showFilterDialog(HotspotMapActivity activity) {
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      HotspotFilterFragmentDialog filterDialog = new HotspotFilterFragmentDialog();
      // Style 1 is DialogFragment.STYLE_NO_TITLE.
      filterDialog.setStyle(1, android.R.style.Theme_Holo_Dialog_MinWidth);
      filterDialog.show(supportFragmentManager, "filter edit");
   }

   // Clears the hotspot passed in by the caller; always returns null
   static HotspotRecord clearHotspotRecord(HotspotMapActivity activity) {
      activity.hotspotRecord = null;
      return null;
   }

   static void showKeywordDialog(HotspotMapActivity activity) {
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      HotspotKeywordFragmentDialog keywordDialog = HotspotKeywordFragmentDialog.newInstance(activity.address, true);
      keywordDialog.setStyle(1, android.R.style.Theme_Holo_Dialog_MinWidth);
      keywordDialog.show(supportFragmentManager, "keyword edit");
   }

   @Override
   public void onCameraChange(CameraPosition position) {
      // Only logs the camera target, zoom and tilt.
      OmLog.d("OM.HotspotMapActivity", String.format("onCameraChange lat: %f, lon: %f, zoom: %f, tilt: %f", new Object[]{position.target.latitude, position.target.longitude, position.zoom, position.tilt}));
      this.latitude = String.valueOf(position.target.latitude);
      this.longitude = String.valueOf(position.target.longitude);
      this.currentZoom = position.zoom;
      VisibleRegion region = this.map.getProjection().getVisibleRegion();
      this.visibleRadius = (float)HotspotUtils.calDistance(position.target.latitude, position.target.longitude, region.d.latitude, region.d.longitude);
      // Zoom is compared exactly, and before any search lastSearchZoom is 0, so the first camera
      // change at a nonzero zoom shows the button; nothing here hides it again.
      if (this.lastSearchZoom != this.currentZoom || HotspotUtils.calDistance(position.target.latitude, position.target.longitude, this.lastSearchLatitude, this.lastSearchLongitude) >= 0.3D) {
         this.refreshButton.setVisibility(View.VISIBLE);
      }

   }

   @Override
   @SuppressLint("NewApi")
   protected void onCreate(Bundle bundle) {
      // When Google Play Services is unavailable none of the setup below runs and no layout is
      // set.
      super.onCreate(bundle);
      this.appContext = this.getApplicationContext();
      this.activityContext = this;
      this.hsfSiteTypeFilter = UserPrefs.getInstance(this.appContext).getHSFSiteTypeFilter();
      if (HotspotUtils.isGooglePlayServicesAvailable(this.activityContext)) {
         // Geocoder.isPresent needs API 9, hence the version check before it.
         this.geocoderAvailable = Build.VERSION.SDK_INT >= 9 && Geocoder.isPresent();
         Bundle extras = this.getIntent().getExtras();
         if (extras != null) {
            this.latitude = extras.getString("latitude");
            this.longitude = extras.getString("longitude");
            this.keyword = extras.getString("keyword");
            this.address = extras.getString("address");
         }

         this.hotspotRecord = (HotspotRecord)this.getIntent().getParcelableExtra("hotspot_record");
         // A passed hotspot record overrides any coordinates from the extras.
         if (this.hotspotRecord != null) {
            this.latitude = String.valueOf(this.hotspotRecord.getmLatitude());
            this.longitude = String.valueOf(this.hotspotRecord.getmLongitude());
         }

         this.setContentView(R.layout.hotspot_map);
         this.listButton = (ImageButton)this.findViewById(R.id.list_button_id);
         this.searchBar = (LinearLayout)this.findViewById(R.id.search_bar_id);
         this.cityEditText = (EditText)this.findViewById(R.id.city_edittext_id);
         this.filterButton = (Button)this.findViewById(R.id.filter_button_id);
         // Without a geocoder the city field is removed from the search bar and the filter button
         // is hidden.
         if (!this.geocoderAvailable) {
            this.searchBar.removeView(this.cityEditText);
            this.filterButton.setVisibility(View.INVISIBLE);
         }

         if (this.cityEditText.getVisibility() == View.VISIBLE && this.address != null) {
            this.cityEditText.setText(this.address);
         }

         this.listButton.setOnClickListener(this.listClickListener);
         this.filterButton.setOnClickListener(this.filterClickListener);
         this.updateFilterIcon();
         this.refreshButton = (Button)this.findViewById(R.id.refresh_button_id);
         this.refreshButton.setOnClickListener(this.refreshClickListener);
         // Stays hidden until onCameraChange sees enough movement or a zoom change.
         this.refreshButton.setVisibility(View.GONE);
         this.cityEditText.setLongClickable(false);
         this.cityEditText.setOnClickListener(this.cityClickListener);
         this.map = ((SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
         // Returning here keeps updateMap from running against a null map.
         if (this.map == null) {
            OmLog.e("OM.HotspotMapActivity", "Cannot instance a map, finish the activity!");
            this.finish();
            return;
         }

         this.updateMap();
      }

   }

   @Override
   public void onFinishFilterFragmentDialog() {
      this.offlineDataOn = UserPrefs.getInstance(this.appContext).isHotspotOfflineDataOn();
      // With offline data on, the list activity takes over with the current position, keyword and
      // address; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task.
      if (this.offlineDataOn) {
         if (this.hotspotRecord != null) {
            this.hotspotRecord = null;
         }

         Intent intent = new Intent(this.appContext, HotspotListActivity.class);
         intent.putExtra("latitude", this.latitude);
         intent.putExtra("longitude", this.longitude);
         intent.putExtra("keyword", this.keyword);
         intent.putExtra("address", this.address);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.startActivity(intent);
      } else if (!((Activity)this.activityContext).isFinishing()) {
         this.updateFilterIcon();
         this.startLocationSearch();
      }

   }

   @Override
   public void onFinishKeywordFragmentDialog(String newKeyword, String newAddress) {
      OmLog.i("OM.HotspotMapActivity", "keyword: " + newKeyword + ", location: " + newAddress);
      this.keyword = newKeyword;
      this.address = newAddress;
      this.updateCityText();
      // Example label: address "Main St" at 1.5, 2.5 gives "Main St,1.5,2.5".
      StringBuilder searchLabel = (new StringBuilder()).append(this.address).append(",").append(this.latitude).append(",").append(this.longitude);
      OmLog.d("OM.HotspotMapActivity", "GASearchLabel = " + searchLabel);
      ClientTracker.sendEvent("hotspotfinder", "search", searchLabel.toString(), 1L);
      this.updateFilterIcon();
      this.startLocationSearch();
   }

   @Override
   public void onInfoWindowClick(Marker marker) {
      if (this.hotspotRecord != null) {
         this.hotspotRecord = null;
      }

      // The snippet holds the popID; the extra marker drawn for hotspotRecord is found only if its
      // popID is also in the result list, otherwise record is null.
      HotspotRecord record = (HotspotRecord)this.hotspotsById.get(marker.getSnippet());
      // The detail screen gets the last known device location, not the camera position.
      Coordinates coordinates = HotspotUtils.getLastLocationStrings();
      Intent intent = new Intent(this.appContext, HotspotDetailActivity.class);
      intent.putExtra("hotspot_record", record);
      intent.putExtra("latitude", coordinates.getLat());
      intent.putExtra("longitude", coordinates.getLng());
      intent.setFlags(4194304);
      this.startActivity(intent);
   }

   @Override
   public void onMyLocationChange(Location location) {
      OmLog.d("OM.HotspotMapActivity", String.format("%s: %f:%f", "onMyLocationChange", location.getLatitude(), location.getLongitude()));
   }

   @Override
   protected void onPause() {
      OmLog.d("OM.HotspotMapActivity", "onPause()");
      // Stops the location detector's progress bar and updates so nothing runs against a paused
      // activity.
      if (this.locationDetector != null) {
         OmLog.d("OM.HotspotMapActivity", "mHotspotDetectCurrentLocation != null");
         if (this.locationDetector.isCurrentLocationProgressDialogON()) {
            OmLog.d("OM.HotspotMapActivity", "CurrentLocation Progress Dialog is currently running. Cancelling it");
         }

         this.locationDetector.dismissDetectingGPSProgressBar();
         this.locationDetector.stopListeningToLocationUpdates();
         this.locationDetector.unRegisterLocationListener();
      }

      if (this.searchTask != null) {
         // Saving the list lets updateMap fall back to these results when no search handler list
         // is available.
         HotspotState.hotspotList = this.searchTask.getHotspotList();
         this.searchTask.activityPaused();
      }

      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Clearing the mode makes the next updateMap fit the camera to the markers again.
      this.searchMode = "";
      this.updateCityText();
   }

}
