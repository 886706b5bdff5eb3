/*
 * Main-thread message handler for the hotspot list activity. It switches on the message's what,
 * matched against HandlerMessageType ordinals, and updates the activity's fields and views in
 * reply to location, search, geocoding, API key and offline city results. Several branches start a
 * new search or show error and no-record dialogs through HotspotUtils, passing the activity's own
 * handler.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotDBWrapper;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class HotspotListHandler extends Handler
{
  final HotspotListActivity activity;

  HotspotListHandler(HotspotListActivity paramHotspotListActivity)
  {
    this.activity = paramHotspotListActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Senders must put a HandlerMessageType ordinal in what; any value matching no branch is
    // ignored.
    if (paramMessage.what == HandlerMessageType.LOCATION_CHANGED.ordinal())
    {
      // Without a detector the earlier latitude and longitude are kept, and a nearby search still
      // starts.
      if (this.activity.currentLocationDetector != null)
      {
        this.activity.latitude = this.activity.currentLocationDetector.getLat();
        this.activity.longitude = this.activity.currentLocationDetector.getLong();
      }
      if ((this.activity.currentLocationDetector != null) && (this.activity.currentLocationDetector.isCurrentLocationProgressDialogON()))
      {
        this.activity.currentLocationDetector.dismissDetectingGPSProgressBar();
        OmLog.d("OM.HotspotListActivity", "dismiss HotspotDetectingGPSProgressBar");
      }
      this.activity.startSearch("nearby");
    }
    else if (paramMessage.what == HandlerMessageType.HOTSPOT_RESULT.ordinal())
    {
      this.activity.updateHotspotList();
      // Results count as empty when the search object is null, its list is null, or the list has
      // no items. The map button is enabled only when there are results and Google Play is
      // available.
      if ((this.activity.hotspotSearch == null) || (this.activity.hotspotSearch.getHotspotList() == null) || (this.activity.hotspotSearch.getHotspotList().size() <= 0))
      {
        HotspotUtils.displayNoRecordDialog(this.activity.context, this.activity.mHandler, "", this.activity.getResources().getString(R.string.no_record));
      }
      else if (this.activity.googlePlayAvailable)
      {
        this.activity.mapButton.setEnabled(true);
        this.activity.mapButton.setOnClickListener(this.activity.mapButtonClick);
      }
    }
    else if (paramMessage.what == HandlerMessageType.OFFLINE_HOTSPOT_RESULT.ordinal())
    {
      this.activity.updateHotspotList();
      if ((this.activity.hotspotSearch == null) || (this.activity.hotspotSearch.getHotspotList() == null) || (this.activity.hotspotSearch.getHotspotList().size() <= 0))
      {
        // Offline, an empty hotspot database gives the database-empty error; otherwise the plain
        // no-record dialog is shown.
        if (HotspotDBWrapper.isHotspotDBEmpty())
          HotspotUtils.displayErrorDialog(this.activity.context, this.activity.mHandler, "", this.activity.getResources().getString(R.string.hsf_db_empty));
        else
          HotspotUtils.displayNoRecordDialog(this.activity.context, this.activity.mHandler, "", this.activity.getResources().getString(R.string.no_record));
      }
      else
      {
        OmLog.d("OM.HotspotListActivity", "Offline HotspotList size is " + this.activity.hotspotSearch.getHotspotList().size());
      }
    }
    else if (paramMessage.what == HandlerMessageType.GEOCODING_RESULT.ordinal())
    {
      // The coordinates come from HotspotState.currentLocation. The map button is only made
      // visible here; it is enabled in the result branch.
      this.activity.latitude = HotspotState.currentLocation.getLat();
      this.activity.longitude = HotspotState.currentLocation.getLng();
      if (this.activity.geocodingTask.isGeocodingProgressDialogON())
      {
        this.activity.geocodingTask.dismissGeocodingProgressBar();
        OmLog.d("OM.HotspotListActivity", "dismiss HotspotGeocodingProgressBar");
      }
      if (this.activity.googlePlayAvailable)
        this.activity.mapButton.setVisibility(View.VISIBLE);
      this.activity.startSearch(this.activity.address);
    }
    else if (paramMessage.what == HandlerMessageType.SKIP_PRESSED.ordinal())
    {
      HotspotListActivity.showNoGpsInstruction(this.activity);
    }
    else if (paramMessage.what == HandlerMessageType.ERROR_DIALOG_OK.ordinal())
    {
      this.activity.finish();
    }
    else if (paramMessage.what == HandlerMessageType.GOOGLE_API_KEY_RESULT.ordinal())
    {
      // The key is read from HotspotState.lastSearchCity and stored in both App and
      // ApplicationPrefs; a null value is only logged, and the activity's current key stays.
      if (HotspotState.lastSearchCity != null)
      {
        this.activity.googleApiKey = HotspotState.lastSearchCity;
        App.setHSFGoogleAPIKey(this.activity.googleApiKey);
        ApplicationPrefs.getInstance(this.activity.appContext).setHSFGoogleAPIKey(this.activity.googleApiKey);
      }
      else
      {
        OmLog.e("OM.HotspotListActivity", "GoogleAPIKey is null!");
      }
    }
    else if (paramMessage.what == HandlerMessageType.OFFLINE_CITY_RESULT.ordinal())
    {
      // obj must be a Boolean. On false the list gets an empty array, so no old cities stay on
      // screen before a dialog opens.
      if (!((Boolean)paramMessage.obj).booleanValue())
      {
        this.activity.cityNames = new String[0];
        this.activity.cityList.setAdapter(new ArrayAdapter(this.activity.context, android.R.layout.simple_list_item_1, this.activity.cityNames));
        this.activity.cityList.setVisibility(View.VISIBLE);
        if (HotspotDBWrapper.isHotspotDBEmpty())
        {
          HotspotUtils.displayErrorDialog(this.activity.context, this.activity.mHandler, "", this.activity.getResources().getString(R.string.hsf_db_empty));
          // The return keeps the no-city dialog from showing as well as the database error.
          return;
        }
        this.activity.cityFinder.displayNoCityFoundDialog();
      }
      else
      {
        OmLog.d("OM.HotspotListActivity", "Offline city set: " + HotspotState.offlineCityNames.toString());
        if (HotspotState.offlineCityNames != null)
        {
          this.activity.cityNames = ((String[])HotspotState.offlineCityNames.toArray(new String[0]));
          // Found cities use the dark text adapter, unlike the plain adapter used for the empty
          // list.
          this.activity.cityList.setAdapter(new DarkTextArrayAdapter(this, this.activity.context, this.activity.cityNames));
          this.activity.cityList.setVisibility(View.VISIBLE);
        }
      }
    }
    else if (paramMessage.what == HandlerMessageType.BACKKEY_PRESSED.ordinal())
    {
      this.activity.updateHotspotListWithoutScroll();
    }
  }
}
