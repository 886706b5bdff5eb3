package za.sollaRex.OpenMobile.analytics;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

public final class ConnectionAnalytics extends ClientTracker {
	private static String logTag = "OM." + ConnectionAnalytics.class.getSimpleName();
	private static String inrCategory = "inr";

	/**
	 * Build formatted INR analytics message based on switch parameters and
	 *  optional additional parameters.
	 */
	public static void sendINR(String switchKey, CompositeAccumulator accumulator) {
		if (switchKey != null && accumulator != null) {
			try {
				final StringBuilder inrMessage = new StringBuilder(switchKey);
				final String appVisibility = accumulator.getValue("appVisibility");
				final String overallConfidence = accumulator.getValue("overallConfidence");
				final String dirConfidence = accumulator.getValue("dirConfidence");
				final String historyAvailability = accumulator.getValue("historyAvailability");
				final String hotspotAvailability = accumulator.getValue("hotspotAvailability");
				final String hotspotListing = accumulator.getValue("hotspotListing");
				// Append the application visibility status if its available.
				if (!StringUtils.isNullOrEmpty(appVisibility)) {
					inrMessage.append(":").append(appVisibility);
				}
				// INR data is only sent if an overallConfidence value is available.
				if (!StringUtils.isNullOrEmpty(overallConfidence)) {
					inrMessage.append(":overall=").append(overallConfidence);
					StringBuilder confidenceDetails = new StringBuilder();
					// Append the supporting confidence data if its present.
					if (!StringUtils.isNullOrEmpty(dirConfidence)) {
						confidenceDetails.append("dir=").append(dirConfidence);
					}
					if (!StringUtils.isNullOrEmpty(historyAvailability)) {
						confidenceDetails.append(":history=").append(historyAvailability);
					}
					if (!StringUtils.isNullOrEmpty(hotspotAvailability)) {
						confidenceDetails.append(":hotspot=").append(hotspotAvailability);
					}
					if (!StringUtils.isNullOrEmpty(hotspotListing)) {
						confidenceDetails.append(":listing=").append(hotspotListing);
					}
					// Only append the confidence details if any have been found.
					if (confidenceDetails.length() != 0) {
						inrMessage.append("[").append(confidenceDetails).append("]");
					}
					sendEvent("connection", inrCategory, inrMessage.toString(), 1l);
				}
			} catch (Exception e){OmLog.e(logTag, "Exception:", e.getMessage());}
		}
	}

}
