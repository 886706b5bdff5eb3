package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
class GeocodeEvent extends NetworkListEvent {

	final NetworkAssessHandler geocodeHandler;

	public GeocodeEvent(NetworkAssessHandler outerInstance, int geocodeStatus,
			ArrayList networkAssessList, List ssidList) {
		super(outerInstance, "AssessGeocodeEvent");
		geocodeHandler = outerInstance;
		super.networkList = networkAssessList;
		outerInstance.ssidList = ssidList;
		outerInstance.geocodeStatus = geocodeStatus;
	}

	/**
	 * Return the Geocode Status for this event
	 */
	public int getGeocodeStatus() {
		return geocodeHandler.geocodeStatus;
	}

	/**
	 * Return the List of SSIDs for this event
	 */
	public List getSsidList() {
		return geocodeHandler.ssidList;
	}
}
