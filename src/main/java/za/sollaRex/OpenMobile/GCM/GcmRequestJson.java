/*
 * Serialises requests for the push server with json-simple. getJsonGcmRecord flattens a
 * GcmRegistrationRecord into a single-level map. getJsonAckParam builds an acknowledgement that
 * lists job ids together with the push API key and the stored registration token.
 */
package za.sollaRex.OpenMobile.GCM;

import android.content.Context;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class GcmRequestJson {
	GcmRegistrationRecord record;

	public GcmRequestJson(GcmRegistrationRecord record) {
		this.record = record;
	}

	/**
	 * Leaves record null, so only getJsonAckParam works with an instance built this way.
	 */
	public GcmRequestJson() {
	}

	public final String getJsonAckParam(String[] jobId, Context context) {

		Map<String, Object> requestNode = new JSONObject();
		requestNode.put("pushApiKey", AppResources.getPushApiKey());

		JSONArray jobList = new JSONArray();
		// Job ids are added in array order. An empty array gives an empty jobs list, and a null
		// array throws at jobId.length.
		for (int i = 0; i < jobId.length; i++) {
			String job = jobId[i];
			jobList.add(job);
		}
		requestNode.put("jobs", jobList);
		requestNode.put("regToken", UserPrefs.getInstance(context).getRegistrationId());
		return JSONValue.toJSONString(requestNode);
	}

	public final String getJsonGcmRecord() {
		// This is a HashMap, so the key order in the output JSON is not fixed.
		Map<String, String> gcmRecord = new HashMap<String, String>();
		gcmRecord.put("userId", this.record.getUserId());
		gcmRecord.put("domain", this.record.getDomain());
		gcmRecord.put("prefix", this.record.getPrefix());
		gcmRecord.put("regToken", this.record.getRegId());

		// prevToken and customerId are left out when null or empty; every other key is always
		// written, possibly with a null value.
		if (!StringUtils.isNullOrEmpty(this.record.getOldRegId())) {
			gcmRecord.put("prevToken", this.record.getOldRegId());
		}
		gcmRecord.put("bundleClass", this.record.getBundleClass());
		gcmRecord.put("targetPlatform", this.record.getPlatform());
		gcmRecord.put("prodName", this.record.getProdName());
		gcmRecord.put("prodVersion", this.record.getProductVersion());
		gcmRecord.put("deviceType", "android device");
		gcmRecord.put("deviceModel", this.record.getModel());
		gcmRecord.put("manufacturer", this.record.getmanufacturerName());
		gcmRecord.put("guid", this.record.getGuid());
		gcmRecord.put("osVersion", this.record.getOsVersion());
		gcmRecord.put("lang", this.record.getLanguage());
		gcmRecord.put("profileId", this.record.getProfileId());
		gcmRecord.put("pushApiKey", AppResources.getPushApiKey());

		if (!StringUtils.isNullOrEmpty(this.record.getCustomerId())) {
			gcmRecord.put("customerId", this.record.getCustomerId());
		}

		return JSONValue.toJSONString(gcmRecord);
	}
}
