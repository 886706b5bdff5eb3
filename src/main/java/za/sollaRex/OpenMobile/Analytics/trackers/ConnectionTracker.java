package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.ConnectionAnalytics;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.events.OMCachedHotspotsEvent;
import za.sollaRex.OpenMobile.events.OMConnectionAnalyticsEvent;
import za.sollaRex.OpenMobile.events.OMConnectionCaptchaEvent;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMFalsePositiveActionEvent;
import za.sollaRex.OpenMobile.events.OMHotspotSearchTriggeredEvent;
import za.sollaRex.OpenMobile.events.OMManualNetworkChangeEvent;
import za.sollaRex.OpenMobile.events.OMMonthlyOnNetEvent;
import za.sollaRex.OpenMobile.events.OMOnNetEvent;
import za.sollaRex.OpenMobile.events.OMVisibleWifiNetworksEvent;

/**
 * Sends the connection events (results, on-net, false positives, captchas, networks) to analytics.
 *
 */
public final class ConnectionTracker
{
	private static ConnectionTracker instance;

	private ConnectionTracker()
	{
	}

	public static synchronized ConnectionTracker getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMConnectionResultEvent)
		{
			OMConnectionResultEvent result = (OMConnectionResultEvent) event;
			ClientTracker.sendEvent("connection", String.valueOf(result.getStatus()).toLowerCase(),
					result.getNetworkType() + "," + result.getStatusCode(), 1L);
		}
		else if (event instanceof OMOnNetEvent)
		{
			OMOnNetEvent onNet = (OMOnNetEvent) event;
			ClientTracker.sendEvent("connection", onNet.isSuccess() ? "first5OnNetSuccess" : "first5OnNetFailure", onNet.getSsid() + ", "
					+ onNet.getProfileId() + ", " + onNet.getLatitude() + ", " + onNet.getLongitude(), 1L);
		}
		else if (event instanceof OMMonthlyOnNetEvent)
			ClientTracker.sendEvent("connection", "monthlyOnNet", ((OMMonthlyOnNetEvent) event).getCurrentCal(), 1L);
		else if (event instanceof OMFalsePositiveActionEvent)
		{
			OMFalsePositiveActionEvent falsePositive = (OMFalsePositiveActionEvent) event;
			ClientTracker.sendEvent("connection", "false+ve_" + String.valueOf(falsePositive.getAction()).toLowerCase(),
					falsePositive.getSsid() + ", " + falsePositive.getProfileId() + ", " + falsePositive.getMacAddress() + ", "
					+ falsePositive.getmLat() + ", " + falsePositive.getmLon(), 1L);
		}
		else if (event instanceof OMConnectionCaptchaEvent)
		{
			OMConnectionCaptchaEvent captcha = (OMConnectionCaptchaEvent) event;
			ClientTracker.sendEvent("connection", "captcha", captcha.getCaptchaType() + "," + captcha.getSsid(), captcha.getTimeElapsed());
		}
		else if (event instanceof OMConnectionAnalyticsEvent)
			ConnectionAnalytics.sendINR(String.valueOf(((OMConnectionAnalyticsEvent) event).getType()).toLowerCase(),
					((OMConnectionAnalyticsEvent) event).getAccumulator());
		else if (event instanceof OMManualNetworkChangeEvent)
			ClientTracker.sendCustomDimension(PreferenceKey.NUM_NETWORKS_EXCLUDED.index(),
					String.valueOf(((OMManualNetworkChangeEvent) event).getManualNetworks().size()));
		else if (event instanceof OMVisibleWifiNetworksEvent)
			ClientTracker.sendEvent("connection", "visible_networks", String.valueOf(((OMVisibleWifiNetworksEvent) event).getListOfNetworks().size()), 1L);
		else if (event instanceof OMCachedHotspotsEvent)
			ClientTracker.sendEvent("connection", "cached_hotspots", String.valueOf(((OMCachedHotspotsEvent) event).getCachedHotspotList().size()), 1L);
		else if (event instanceof OMHotspotSearchTriggeredEvent)
			ClientTracker.sendEvent("connection", "hotspot_search", ((OMHotspotSearchTriggeredEvent) event).isOnline() ? "online" : "offline", 1L);
	}
}
