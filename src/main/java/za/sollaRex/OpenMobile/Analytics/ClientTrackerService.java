package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.Analytics.trackers.AccountTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.AnalyticsEventService;
import za.sollaRex.OpenMobile.Analytics.trackers.AppLaunchTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.ConnectionTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.GearTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.HotspotTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.InteractionTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.ProfileTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.SpeedTestTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.TravelPreferenceTracker;
import za.sollaRex.OpenMobile.Analytics.trackers.UsageLimitTracker;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.eventmanager.Listener;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.events.OMAccountChangeEvent;
import za.sollaRex.OpenMobile.events.OMAccountEvent;
import za.sollaRex.OpenMobile.events.OMActivationEvent;
import za.sollaRex.OpenMobile.events.OMActivityEvent;
import za.sollaRex.OpenMobile.events.OMAppLaunchedEvent;
import za.sollaRex.OpenMobile.events.OMAppOptOutEvent;
import za.sollaRex.OpenMobile.events.OMAuthCheckedEvent;
import za.sollaRex.OpenMobile.events.OMButtonTappedEvent;
import za.sollaRex.OpenMobile.events.OMCachedHotspotsEvent;
import za.sollaRex.OpenMobile.events.OMClientIDReceivedEvent;
import za.sollaRex.OpenMobile.events.OMConnectionAnalyticsBaseEvent;
import za.sollaRex.OpenMobile.events.OMConnectionAnalyticsEvent;
import za.sollaRex.OpenMobile.events.OMConnectionCaptchaEvent;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;
import za.sollaRex.OpenMobile.events.OMDomainATUsernameEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMFalsePositiveActionEvent;
import za.sollaRex.OpenMobile.events.OMGearEvent;
import za.sollaRex.OpenMobile.events.OMGearNetworkConnectEvent;
import za.sollaRex.OpenMobile.events.OMGearNetworkNotifyEvent;
import za.sollaRex.OpenMobile.events.OMGearPairedEvent;
import za.sollaRex.OpenMobile.events.OMHotspotEvent;
import za.sollaRex.OpenMobile.events.OMHotspotFeedbackEvent;
import za.sollaRex.OpenMobile.events.OMHotspotFilterCheckedEvent;
import za.sollaRex.OpenMobile.events.OMHotspotInteractionEvent;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBStatusEvent;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBUpdateStatusEvent;
import za.sollaRex.OpenMobile.events.OMHotspotSearchTriggeredEvent;
import za.sollaRex.OpenMobile.events.OMManualNetworkChangeEvent;
import za.sollaRex.OpenMobile.events.OMMonthlyOnNetEvent;
import za.sollaRex.OpenMobile.events.OMOnNetEvent;
import za.sollaRex.OpenMobile.events.OMPreConnectEvent;
import za.sollaRex.OpenMobile.events.OMPreferenceCheckedEvent;
import za.sollaRex.OpenMobile.events.OMProfileChangeEvent;
import za.sollaRex.OpenMobile.events.OMReplaceProfileEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestRankEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestServersEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestStartedEvent;
import za.sollaRex.OpenMobile.events.OMTakeATourViewedEvent;
import za.sollaRex.OpenMobile.events.OMTravelPreferenceEvent;
import za.sollaRex.OpenMobile.events.OMTravelPreferenceHomeCountryRegionsSelectedEvent;
import za.sollaRex.OpenMobile.events.OMTravelPreferenceRegionDownloadedEvent;
import za.sollaRex.OpenMobile.events.OMUpdateNetworkEvent;
import za.sollaRex.OpenMobile.events.OMUsageLimitEvent;
import za.sollaRex.OpenMobile.events.OMUsageLimitReachedEvent;
import za.sollaRex.OpenMobile.events.OMUsageLimitSetEvent;
import za.sollaRex.OpenMobile.events.OMVisibleWifiNetworksEvent;

/**
 * Routes analytics events to their trackers.
 *
 */
public final class ClientTrackerService extends AnalyticsEventService
{
	private static ClientTrackerService instance;
	
	// kept as a member so that it stays referenced while attached to the dispatcher
	Listener eventListener = new TrackerDispatchListener( this, StatsEvent.class );
	
	private ClientTrackerService()
	{
		super("ClientTrackerService");
	}

	/**
	 * Provides singleton access to the service. 
	 * @return ClientTrackerService
	 */
	public static ClientTrackerService getInstance()
	{
		if( instance == null )
		{
			instance = new ClientTrackerService();
		}
		return instance;
	}
	
	public final void initialize()
	{
		super.start();
		
		// Listener for OM Account Change Events
		EventCenter.getInstance().subscribe( OMAccountChangeEvent.class, new AccountChangeListener(this, (byte) 0) );
		
		// Listener for OM Activation Events
		EventCenter.getInstance().subscribe( OMActivationEvent.class, new ActivationListener(this, (byte) 0) );
		
		// Listener for OM Activity Events
		EventCenter.getInstance().subscribe( OMActivityEvent.class, new ActivityListener(this, (byte) 0) );
		
		// Listener for OM Application Launch Events
		EventCenter.getInstance().subscribe( OMAppLaunchedEvent.class, new AppLaunchedListener(this, (byte) 0) );
		
		// Listener for OM Application Opt Out Events
		EventCenter.getInstance().subscribe( OMAppOptOutEvent.class, new AppOptOutListener(this, (byte) 0) );
		
		// Listener for OM Authorisation Check Events
		EventCenter.getInstance().subscribe( OMAuthCheckedEvent.class, new AuthCheckedListener(this, (byte) 0) );
		
		// Listener for OM Button Tapped Events
		EventCenter.getInstance().subscribe( OMButtonTappedEvent.class, new ButtonTappedListener(this, (byte) 0) );
		
		// Listener for OM Cached Hotspots Events
		EventCenter.getInstance().subscribe( OMCachedHotspotsEvent.class, new CachedHotspotsListener(this, (byte) 0) );
		
		// Listener for OM Connection Analytics Events
		EventCenter.getInstance().subscribe( OMConnectionAnalyticsEvent.class, new ConnectionAnalyticsListener(this, (byte) 0));
		
		// Listener for OM Connection Captcha Events
		EventCenter.getInstance().subscribe( OMConnectionCaptchaEvent.class, new ConnectionCaptchaListener(this, (byte) 0) );
		
		// Listener for OM Connection Results Events
		EventCenter.getInstance().subscribe( OMConnectionResultEvent.class, new ConnectionResultListener(this, (byte) 0) );
		
		// Listener for OM Domain AuthorisationUsername Changes Events
		EventCenter.getInstance().subscribe( OMDomainATUsernameEvent.class, new DomainATUsernameListener(this, (byte) 0) );	
	
		// Listener for OM False Positive Action Events
		EventCenter.getInstance().subscribe( OMFalsePositiveActionEvent.class, new FalsePositiveActionListener(this, (byte) 0) );
		
		// Listener for OM Hotspot OfflineDB Status Events
		EventCenter.getInstance().subscribe( OMHotspotOfflineDBStatusEvent.class, new HotspotOfflineDBStatusListener(this, (byte) 0) );
		
		// Listener for OM Hotspot OfflineDB Update Status Events
		EventCenter.getInstance().subscribe( OMHotspotOfflineDBUpdateStatusEvent.class, new HotspotOfflineDBUpdateStatusListener(this, (byte) 0) );
		
		// Listener for OM Hotspot Feedback Events
		EventCenter.getInstance().subscribe( OMHotspotFeedbackEvent.class, new HotspotFeedbackListener(this, (byte) 0) );
		
		// Listener for OM Hotspot Filter Checked Events
		EventCenter.getInstance().subscribe( OMHotspotFilterCheckedEvent.class, new HotspotFilterCheckedListener(this, (byte) 0) );
		
		// Listener for OM Hotspot Interaction Events
		EventCenter.getInstance().subscribe( OMHotspotInteractionEvent.class, new HotspotInteractionListener(this, (byte) 0) );
		
		// Listener for OM Hotspot Search Triggered Events
		EventCenter.getInstance().subscribe( OMHotspotSearchTriggeredEvent.class, new HotspotSearchTriggeredListener(this, (byte) 0) );
		
		// Listener for OM Manual Network Change Events
		EventCenter.getInstance().subscribe( OMManualNetworkChangeEvent.class, new ManualNetworkChangeListener(this, (byte) 0) );
		
		// Listener for OM Monthly OnNet Events
		EventCenter.getInstance().subscribe( OMMonthlyOnNetEvent.class, new MonthlyOnNetListener(this, (byte) 0) );	
		
		// Listener for OM OnNet Events
		EventCenter.getInstance().subscribe( OMOnNetEvent.class, new OnNetListener(this, (byte) 0) );	
		
		// Listener for OM Pre Connect Events
		EventCenter.getInstance().subscribe( OMPreConnectEvent.class, new PreConnectListener(this, (byte) 0) );	
		
		// Listener for OM Preference Checked Events
		EventCenter.getInstance().subscribe( OMPreferenceCheckedEvent.class, new PreferenceCheckedListener(this, (byte) 0) );
		
		// Listener for OM Replace Profile Events
		EventCenter.getInstance().subscribe( OMReplaceProfileEvent.class, new ReplaceProfileListener(this, (byte) 0) );
		
		// Listener for OM SpeedTest Rank Events
		EventCenter.getInstance().subscribe( OMSpeedTestRankEvent.class, new SpeedTestRankListener(this, (byte) 0) );
		
		// Listener for OM SpeedTest Servers Events
		EventCenter.getInstance().subscribe( OMSpeedTestServersEvent.class, new SpeedTestServersListener(this, (byte) 0) );
		
		// Listener for OM SpeedTest Started Events
		EventCenter.getInstance().subscribe( OMSpeedTestStartedEvent.class, new SpeedTestStartedListener(this, (byte) 0) );
		
		// Listener for OM Take A Tour Viewed Events
		EventCenter.getInstance().subscribe( OMTakeATourViewedEvent.class, new TakeATourViewedListener(this, (byte) 0) );
		
		// Listener for OM Network Updates Events
		EventCenter.getInstance().subscribe( OMUpdateNetworkEvent.class, new UpdateNetworkListener(this, (byte) 0) );
		
		// Listener for OM Usage Limit Reached Events
		EventCenter.getInstance().subscribe( OMUsageLimitReachedEvent.class, new UsageLimitReachedListener(this, (byte) 0) );
		
		// Listener for OM Usage Limit Set Events
		EventCenter.getInstance().subscribe( OMUsageLimitSetEvent.class, new UsageLimitSetListener(this, (byte) 0) );
		
		// Listener for OM Visible Wi-Fi Networks Events
		EventCenter.getInstance().subscribe( OMVisibleWifiNetworksEvent.class, new VisibleWifiNetworksListener(this, (byte) 0) );	
		
		// Listener for OM Client ID Received Events
		EventCenter.getInstance().subscribe( OMClientIDReceivedEvent.class, new ClientIDReceivedListener(this, (byte) 0) );
		
		// Listener for travelpref-homecountry-regionsselected...
		EventCenter.getInstance().subscribe( OMTravelPreferenceHomeCountryRegionsSelectedEvent.class, new HomeCountryRegionsSelectedListener(this, (byte) 0) );
	
		// Listener for travelpref-regiondownloaded...
		EventCenter.getInstance().subscribe( OMTravelPreferenceRegionDownloadedEvent.class, new RegionDownloadedListener(this, (byte) 0) );
		
		// Listener for OMGearPairedEvent
		EventCenter.getInstance().subscribe( OMGearPairedEvent.class, new GearPairedListener(this, (byte) 0) );
		
		// Listener for OMGearNetworkNotifyEvent
		EventCenter.getInstance().subscribe( OMGearNetworkNotifyEvent.class, new GearNetworkNotifyListener(this, (byte) 0) );
		
		// Listener for OMGearNetworkConnectEvent
		EventCenter.getInstance().subscribe( OMGearNetworkConnectEvent.class, new GearNetworkConnectListener(this, (byte) 0) );
		
		EventManager.getInstance().attachListener( eventListener );
	}
	
	@Override
	protected final void onEvent(OMEvent event) 
	{
		if (event != null)
		{		
			try 
			{
				if (event instanceof OMConnectionResultEvent || event instanceof OMCachedHotspotsEvent ||
						event instanceof OMConnectionAnalyticsBaseEvent)
					ConnectionTracker.getInstance().handleEvent(event);
				else if (event instanceof OMAppLaunchedEvent)
					AppLaunchTracker.getInstance().handleEvent(event);
				else if (event instanceof OMHotspotEvent)
					HotspotTracker.getInstance().handleEvent(event);
				else if (event instanceof OMTakeATourViewedEvent || event instanceof OMButtonTappedEvent ||
						event instanceof OMPreferenceCheckedEvent || event instanceof OMActivityEvent)
					InteractionTracker.getInstance().handleEvent(event);
				else if (event instanceof SpeedTestEvent || event instanceof OMSpeedTestStartedEvent ||
						event instanceof OMSpeedTestRankEvent || event instanceof OMSpeedTestServersEvent)
					SpeedTestTracker.getInstance().handleEvent(event);
				else if (event instanceof OMAccountEvent)
					AccountTracker.getInstance().handleEvent(event);
				else if (event instanceof OMProfileChangeEvent)
					ProfileTracker.getInstance().handleEvent(event);
				else if (event instanceof OMUsageLimitEvent)
					UsageLimitTracker.getInstance().handleEvent(event);
				else if (event instanceof OMAppOptOutEvent)
					InteractionTracker.getInstance().handleEvent(event);
				else if (event instanceof OMClientIDReceivedEvent)
					ProfileTracker.getInstance().handleEvent(event);
				else if (event instanceof OMTravelPreferenceEvent)
					TravelPreferenceTracker.getInstance().handleEvent(event);
				else if (event instanceof OMGearEvent)
					GearTracker.getInstance().handleEvent(event);
				
				if (event instanceof OMHotspotSearchTriggeredEvent)
					ConnectionTracker.getInstance().handleEvent(event);
			} 
			catch (Exception e) 
			{
				OmLog.e(tag,
						"Failed to send Analytics Tracker data ",
						e.getMessage());
			}
		}
	}
}
