/*
 * Dialog fragment for hotspot filter settings: four site-type toggles, a distance-unit switch and
 * an offline-data switch, all backed by UserPrefs. onCreateView inflates the views, wires the
 * listeners and fills them from the stored settings, and onResume fills them again. This class's
 * onCheckedChanged handles the two switches, while separate listener classes handle the toggles.
 * Turning offline data on while the hotspot database is empty opens a prompt offering a download.
 * On pause the host activity, which must implement FilterFragmentDialogListener, is told the
 * dialog has finished.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotDBWrapper;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import android.widget.Switch;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class HotspotFilterFragmentDialog extends android.support.v4.app.DialogFragment implements CompoundButton.OnCheckedChangeListener {

	// views
	private ToggleButton restaurantToggle;
	private ToggleButton hotelToggle;
	private ToggleButton airportToggle;
	private ToggleButton otherToggle;
	private Switch distanceUnitSwitch;
	Switch offlineSwitch;
	
	// values
	Map siteTypeFilter = null;
	private boolean distanceKmUnit;
	boolean offlineDataOn;
	// the switch turned on while the offline database is missing, and its state before
	CompoundButton changedToggle;
	boolean previousCheckedState;
	
	// Tag for logging.
	private static final String TAG = "OM.HotspotFilterFragmentDialog";
	
	// UserPrefs
	UserPrefs settings = UserPrefs.getInstance(App.getContext());
	
	/**
	 * The switch listeners are already registered when onCreateView calls this, so any setChecked
	 * that changes a switch's state also runs onCheckedChanged.
	 */
	private void updateViewsFromSettings() {
		siteTypeFilter = UserPrefs.getInstance(App.getContext()).getHSFSiteTypeFilter();
		restaurantToggle.setChecked((Boolean)siteTypeFilter.get("RESTAURANT"));
		hotelToggle.setChecked((Boolean)siteTypeFilter.get("HOTEL"));
		airportToggle.setChecked((Boolean)siteTypeFilter.get("AIRPORT"));
		otherToggle.setChecked((Boolean)siteTypeFilter.get("OTHER"));
		
	    distanceKmUnit = settings.isHotspotDistanceKMUnit();
	    distanceUnitSwitch.setChecked(distanceKmUnit);
		
	    offlineDataOn = settings.isHotspotOfflineDataOn();
	    offlineSwitch.setChecked(offlineDataOn);
	}
	
	// The prompt to download the offline database was answered
	static void onDownloadPromptClosed(HotspotFilterFragmentDialog dialog) {
		OmLog.debug(TAG, "offline database download prompt closed");
	}

	/**
	 * Only the two switch ids are handled; the toggles use their own listeners, and any other id
	 * does nothing.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int id = buttonView.getId();
		switch (id) {
	    case R.id.switch_distance_unit:
	    	if (isChecked) {
				OmLog.debug(TAG, "switch_distance_unit is checked");
	    		distanceKmUnit = true;
	    	} else {
				OmLog.debug(TAG, "switch_distance_unit is unchecked");
	    		distanceKmUnit = false;
	    	}
		    settings.setHotspotDistanceKMUnit(distanceKmUnit);
	    	break;
	    case R.id.switch_offline:
	    	if (isChecked) {
	    		// With no local database the new checked state is not taken into offlineDataOn;
	    		// the switch and its state before the change are kept for the prompt.
	    		if (HotspotDBWrapper.isHotspotDBEmpty()) {
	    			changedToggle = buttonView;
	    			previousCheckedState = !isChecked;
	    			// The host activity must implement FilterFragmentDialogListener and is also
	    			// cast to Context and Activity.
	    			FilterFragmentDialogListener listenerActivity = (FilterFragmentDialogListener)this.getActivity();
	    	    	AlertDialog alertDialog = new AlertDialog.Builder((Context) listenerActivity).create();
	    	        alertDialog.setMessage(App.getContext().getResources().getString(R.string.hotspot_offline_data_warning));
	    	        // The back key goes to SearchBackKeyListener, and touches outside are disabled
	    	        // below, so the prompt closes only through its own buttons or that listener.
	    	        alertDialog.setOnKeyListener(new SearchBackKeyListener(this));
	    	        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, App.getContext().getResources().getString(R.string.Cancel), new CancelFilterClickListener(this));
	    	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, App.getContext().getResources().getString(R.string.hsf_database_download), new DownloadHotspotClickListener(this));
	    	        alertDialog.setCanceledOnTouchOutside(false);
	    	        // A dialog shown on a finishing activity has no valid window to attach to, so
	    	        // it is skipped then.
	    	        if (!((Activity) listenerActivity).isFinishing()) {
	    	        	alertDialog.show();
	    	        }
	    		} else {
					OmLog.debug(TAG, "switch_offline is checked");
		    		offlineDataOn = true;
	    		}
	    	} else {
				OmLog.debug(TAG, "switch_offline is unchecked");
		    	offlineDataOn = false;
	    	}
		    // Runs on every path of this case; on the prompt path it stores whatever offlineDataOn
		    // already held, for example false from the last settings read.
		    settings.setHotspotOfflineDataOn(offlineDataOn);
	    	break;
		}
	}
	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 View view = inflater.inflate(R.layout.hotspot_filter, container);
    	 
    	restaurantToggle = (ToggleButton) view.findViewById(R.id.toggle_restaurant);
    	hotelToggle = (ToggleButton) view.findViewById(R.id.toggle_hotel);
    	airportToggle = (ToggleButton) view.findViewById(R.id.toggle_airport);
    	otherToggle = (ToggleButton) view.findViewById(R.id.toggle_other);
        distanceUnitSwitch = (Switch) view.findViewById(R.id.switch_distance_unit);
    	distanceUnitSwitch.setOnCheckedChangeListener(this);
    	offlineSwitch = (Switch) view.findViewById(R.id.switch_offline);
    	offlineSwitch.setOnCheckedChangeListener(this);
    	
    	updateViewsFromSettings();
        
    	// The toggle listeners are attached after updateViewsFromSettings, so filling the toggles
    	// from stored values does not trigger them.
    	restaurantToggle.setOnCheckedChangeListener(new RestaurantFilterListener(this));
    	hotelToggle.setOnCheckedChangeListener(new HotelFilterListener(this));
    	airportToggle.setOnCheckedChangeListener(new AirportFilterListener(this));
    	otherToggle.setOnCheckedChangeListener(new OtherFilterListener(this));
        
    	return view;
    }

    public final void onDestroyView() {
    	super.onDestroyView();
		OmLog.debug(TAG, "onDestroyView()");
    }

    /**
     * Runs on every pause of the fragment, including when the dialog is dismissed, and casts the
     * host to FilterFragmentDialogListener.
     */
    public final void onPause() {
    	super.onPause();
		OmLog.debug(TAG, "onPause()");
		((FilterFragmentDialogListener)this.getActivity()).onFinishFilterFragmentDialog();
    }

	public final void onResume() {
		super.onResume();
		OmLog.debug(TAG, "onResume()");
		// Reloads every view from UserPrefs so that changes made while the fragment was paused,
		// such as a finished download, show again.
		updateViewsFromSettings();
	}
}
