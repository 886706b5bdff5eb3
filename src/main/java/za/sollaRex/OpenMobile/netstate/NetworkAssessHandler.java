/*
 * Computes confidence levels for Wi-Fi networks on a background event thread. The public post
 * methods wrap each request in an event and queue it, and onEvent dispatches on the event's exact
 * class. For each network it fills NetworkAssessParams with directory confidence, blacklist and
 * whitelist flags, connection history and geocode info. It then hands them to NetworkAssessHelper,
 * stores the returned confidence on the network, and broadcasts an update when a resource
 * annotation is found. ssidList and geocodeStatus are shared state: the GeocodeEvent constructor
 * writes them on the posting thread and onEvent reads them back on this thread.
 */
package za.sollaRex.OpenMobile.netstate;

import android.content.Context;

import com.cytaren.networkassess.NetworkAssessParams;
import com.cytaren.networkassess.NetworkAssessResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.assess.NetworkAssessHelper;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.NetworkInfo2;
import za.sollaRex.OpenMobile.config.WhiteListNetworkStore;
import za.sollaRex.OpenMobile.network.status.Resource;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.database.RecentConnectionStore;
import za.sollaRex.OpenMobile.events.OMAssessUpdateEvent;
import za.sollaRex.OpenMobile.events.OMRecentConnectionHistoryEvent;
import za.sollaRex.OpenMobile.Util.EventThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ThreadEvent;
import za.sollaRex.OpenMobile.Util.WifiUtils;

@SuppressWarnings("rawtypes")
public final class NetworkAssessHandler extends EventThread {

	private Context context;
	/**
	 * Lazily created by getInstance and then reused for every later call.
	 */
	private static NetworkAssessHandler instance;
	private static String logTag = "OM.NetworkAssessHandler";
	private final int maxTrackedNetworks = 100;

	private NetworkAssessHelper helper = NetworkAssessHelper.getInstance();
	/**
	 * Set by the GeocodeEvent constructor when the event is posted, and again from the event when
	 * it is processed; read by setGeocodeParams.
	 */
	List ssidList;
	/**
	 * Status 0 makes a GeocodeEvent skip reassessment; status 1 makes setGeocodeParams check
	 * ssidList.
	 */
	int geocodeStatus = 0;

	/**
	 * Constructor. Start the handler.
	 */
	public NetworkAssessHandler() {
		// The thread is named after the log tag and started at construction, so events can be
		// posted as soon as the instance exists.
		super(logTag);
		super.start();
	}

	/**
	 * Fills in the directory, list and connection history parameters of the
	 * network.
	 */
	private void setDirParams(Context context, WifiNetwork network) {
		// Runs at most once per network, because setDirParamsAssessed(true) at the end makes later
		// calls skip the whole block.
		if (network != null && network.isDirParamsAssessed() == false
				&& network.isAssessSupported()) {
			int dirInpr = 100;
			boolean isBlackListed = false;
			boolean isWhitelist = false;
			List<NetworkInfo2> clientHistories = null;

			if (network.getAssessmentParams() == null) {
				NetworkAssessParams assessParams = new NetworkAssessParams();
				network.setAssessmentParams(assessParams);
			}
			// An INPR of -1 is treated as 100, so a record returning -1 gives dirConfidenceLevel
			// 100; any other value is copied unchanged.
			int inpr = network.networkRecord.getINPR();
			if (inpr == -1)
				inpr = 100;
			dirInpr = inpr;

			network.getAssessmentParams().networkName = network.ssid;
			network.getAssessmentParams().dirConfidenceLevel = dirInpr;

			if (BlacklistNetworkStore.getInstance(context)
					.isNetworkBlacklisted(network.ssid,
							network.bssid))
				isBlackListed = true;
			else
				isBlackListed = false;
			// The helper takes flags as ints, so true is stored as 1 and false as 0.
			network.getAssessmentParams().blackList = isBlackListed ? 1 : 0;

			if (WhiteListNetworkStore.getInstance(context)
					.isNetworkWhiteListed(network.ssid,
							network.bssid))
				isWhitelist = true;
			else
				isWhitelist = false;
			network.getAssessmentParams().whiteList = isWhitelist ? 1 : 0;

			String ssid = network.ssid;
			String bssid = network.bssid;

			NetworkAssessParams.ClientHistory clientsHistory = network
					.getAssessmentParams().clientHistory;
			try {
				if (clientsHistory == null) {
					clientsHistory = new NetworkAssessParams.ClientHistory();
					network.getAssessmentParams().clientHistory = clientsHistory;
				}

				// Stored history entries are appended in the order the store returns them, and the
				// count is set to the resulting list size.
				clientHistories = RecentConnectionStore.getInstance(
						this.context).getClientHistory(ssid, bssid, 0);
				if (clientHistories != null) {
					for (NetworkInfo2 ci : clientHistories) {
						NetworkAssessParams.ClientHistory.ConnectionHistory ch = new NetworkAssessParams.ClientHistory.ConnectionHistory(
								ci.getTimeStamp(), ci.getConnectionStatus(),
								ci.getConnectionStatusCode(), ci.getRtnStatus());
						clientsHistory.getHistoryList().add(ch);
					}
					clientsHistory.connectionHistoryCount = clientsHistory
							.getHistoryList().size();
				}
			} catch (Exception ex) {
				OmLog.e(logTag,
						"setHistoryParam Exception: " + ex.getMessage());
			}
			OmLog.i(
					logTag,
					String.format("Number of connection history entries=%d",
							clientsHistory.connectionHistoryCount));
			network.setDirParamsAssessed(true);
		}
	}

	private void setGeocodeParams(WifiNetwork network) {
		boolean posExists = false;
		if (network != null) {

			if (network.getAssessmentParams() == null) {
				NetworkAssessParams assessParams = new NetworkAssessParams();
				network.setAssessmentParams(assessParams);
			}
			// Update the Geocode Params
			if (geocodeStatus == 1) {
				// check in list
				if (ssidList != null) {
					if (ssidList.contains(network.ssid))
						posExists = true;
				}
				if (posExists)
					network.getAssessmentParams().geocodeInfo = geocodeStatus;
				else
					network.getAssessmentParams().geocodeInfo = -1;
			} else
				network.getAssessmentParams().geocodeInfo = geocodeStatus;
		}
	}

	/**
	 * Inserts the newest record at the head of the history and returns true only when something
	 * was inserted. A null record or an invalid BSSID returns false, so the caller skips
	 * reassessment.
	 */
	private static boolean addConnectionHistory(NetworkInfo2 recentConnRecord,
			NetworkAssessParams.ClientHistory clientsHistory) {
		boolean isInsert = false;
		try {
			if (clientsHistory == null)
				clientsHistory = new NetworkAssessParams.ClientHistory();

			if (recentConnRecord != null) {
				if (!WifiUtils.isValidBssid(recentConnRecord.getBssid())) {
					// Invalid BSSID found, nothing is inserted
					OmLog.i(logTag, "Not a valid bssid");
				} else {

					NetworkAssessParams.ClientHistory.ConnectionHistory newConnection = new NetworkAssessParams.ClientHistory.ConnectionHistory(
							recentConnRecord.getTimeStamp(),
							recentConnRecord.getConnectionStatus(),
							recentConnRecord.getConnectionStatusCode(),
							recentConnRecord.getRtnStatus());

					// Put the newest connection attempt at the head of the history list
					clientsHistory.getHistoryList().add(0, newConnection);
					clientsHistory.connectionHistoryCount = clientsHistory
							.getHistoryList().size();
					isInsert = true;
				}
			}
		} catch (Exception ex) {
			OmLog.e(logTag,
					"setHistoryParam Exception: " + ex.getMessage());
		}
		OmLog.i(logTag, String.format("Number of connection history entries=%d",clientsHistory.connectionHistoryCount));
		return isInsert;
	}

	private void assessConfidence(WifiNetwork network) {
		int inrLevel = 3;
		Config config = Config.getInstance(context);
		String ssid = network.ssid;
		NetworkAssessParams args = network.getAssessmentParams();
		OmLog.i("AssessNetwork for Network=", ssid);
		NetworkAssessResponse response = new NetworkAssessResponse();

		// A helper result of 1 means success; any other result keeps the default confidence of 3.
		if (helper.assessNetwork(args, response) == 1) {
			inrLevel = response.confidenceLevel;
		} else
			OmLog.i(logTag, "default confidence:", 3);

		network.setConfidence(inrLevel);

		// The annotation is set and the update broadcast only when the network has a record and a
		// matching resource exists for the computed level.
		if (network.networkRecord != null) {
			// get resource for this network
			Resource resource = config.getINRResource(inrLevel, network
					.networkRecord.getAuthMethod(), network.ssid);
			// if resource was found then set annotation for inform UI
			if (resource != null) {
				String annotation = config.getINRString(resource
						.getAnnotationId());

				// before setting annotation we might have some tokens to
				// replace
				if (annotation != null) {
					// The product-name token in the annotation text is replaced with the app's
					// entity_name string.
					annotation = annotation.replace("$SHORT_PRODUCT_NAME$",
							context.getResources().getString(
									R.string.entity_name));
				}

				// set annotation for network
				network.setAnnotation(annotation);

				OMAssessUpdateEvent assessUpdate = new OMAssessUpdateEvent(
						network);
				EventCenter.getInstance().broadcast(assessUpdate);
			}
		}
	}
	
	/**
	 * Returns a singleton instance of class.
	 */
	public static synchronized NetworkAssessHandler getInstance() {
		// The method is synchronized, so concurrent first callers still share one instance.
		if (instance == null) {
			instance = new NetworkAssessHandler();
		}
		return instance;
	}

	@Override
	protected final void onEvent(ThreadEvent event) {
		try {
			if (event != null) {
				Class eventClass = event.getClass();
				// Matching uses exact class equality, so an event of any other class, including a
				// subclass, falls through and is ignored.
				if (eventClass.equals(AssessNetworkEvent.class)) {
					/*
					 * Assess a single network
					 */
					AssessNetworkEvent assessevent = (AssessNetworkEvent) event;
					if (assessevent != null) {
						WifiNetwork network = assessevent.getNetwork();
						if (network != null) {
							// A single-network request only assesses a network that has not been
							// assessed yet; repeats for an already assessed network do nothing.
							if (network.isDirParamsAssessed() == false
									&& network.isAssessSupported() == true) {
								setDirParams(context, network);
								setGeocodeParams(network);
								assessConfidence(network);
							}
						}
					}
				} else if (eventClass.equals(GeocodeEvent.class)) {
					/*
					 * Assess multiple networks after a geocode status change
					 */
					GeocodeEvent geoevent = (GeocodeEvent) event;
					if (geoevent != null) {
						// Refreshes the shared geocode state from the event before each network's
						// geocode params are recomputed.
						ssidList = geoevent.getSsidList();
						geocodeStatus = geoevent.getGeocodeStatus();
						// A status of 0 leaves every network's stored confidence as it was.
						if (geocodeStatus != 0) {
							ArrayList networkList = geoevent.getNetworkList();
							boolean isEmpty = (networkList != null && networkList
									.size() > 0) ? false : true;
							if (isEmpty == false) {
								// Go thru the networkAssessList and call assess
								// confidence for each network
								ListIterator iterator = networkList
										.listIterator();
								while (iterator.hasNext()) {
									WifiNetwork network = (WifiNetwork) iterator
											.next();
									if (network.isAssessSupported()
											&& network != null
											&& network.isAssessSupported()) {
										if (network.getAssessmentParams() == null) {
											NetworkAssessParams assessParams = new NetworkAssessParams();
											network.setAssessmentParams(assessParams);
										}
										// Directory params are filled only once per network, but
										// geocode info and confidence are recomputed for every
										// supported network in the list.
										if (network.isDirParamsAssessed() == false)
											setDirParams(context, network);

										setGeocodeParams(network);
										assessConfidence(network);
									}

								}
							} else {
								OmLog.i(logTag, "no networks to assess");
							}
						}
					}
				} else if (eventClass.equals(ConnectionHistoryEvent.class)) {
					/*
					 * Update the connectivity history params and run assess
					 */
					ConnectionHistoryEvent historyEvent = (ConnectionHistoryEvent) event;
					if (historyEvent != null) {
						WifiNetwork network = historyEvent.getNetwork();
						if (network != null) {
							if (!network.isAssessSupported()) {
								OmLog.i(logTag, "assess not required, return");
							} else {
								OmLog.i(logTag, "assessing history for",
										network.ssid);
								if (network.getAssessmentParams() == null)
								{
								    NetworkAssessParams assessParams = new NetworkAssessParams();
                                    network.setAssessmentParams(assessParams);
								}

								// A network not yet assessed gets the full assessment, with
								// history read from the store. Otherwise only the new connection
								// record is added, and confidence is recomputed only if it was
								// inserted.
								if (network.isDirParamsAssessed() == false) {
									setDirParams(context, network);
									setGeocodeParams(network);
									assessConfidence(network);
								}
								else {
									NetworkInfo2 recenConnRecord = historyEvent.getRecentConnectionRecord();
									NetworkAssessParams args = network.getAssessmentParams();
									if (args.clientHistory == null)
										args.clientHistory = new NetworkAssessParams.ClientHistory();
									NetworkAssessParams.ClientHistory clientsHistory = args.clientHistory;
									boolean changesMade = NetworkAssessHandler.addConnectionHistory(recenConnRecord, clientsHistory);
									if (changesMade)
										assessConfidence(network);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception while handling an event is caught and logged here rather than thrown
			// out of onEvent.
			OmLog.e(logTag,
					"Network AssessHandler raised exception while processing event:",
					ex.getMessage());
		}
	}

	/**
	 * This method posts a connection history assess request in the event queue
	 * to be processed in the background.
	 */
	public final void postAssessConnectionHistory(
			OMRecentConnectionHistoryEvent historyEvent, WifiNetwork network) {
		// A null network is rejected before any event is queued.
		if (network == null) {
			OmLog.e(logTag, "error! no network to assess");
			return;
		} else {
			ConnectionHistoryEvent assessevent = new ConnectionHistoryEvent(
					this, historyEvent, network);
			postEvent(assessevent);
		}
	}

	public final void postAssessGeostatus(int geocodeStatus,
			ArrayList networkAssessList, List ssidList) {
		// The GeocodeEvent constructor stores ssidList and geocodeStatus on this handler right
		// away, on the caller's thread, before the event is queued.
		GeocodeEvent geoevent = new GeocodeEvent(this, geocodeStatus,
				networkAssessList, ssidList);
		postEvent(geoevent);
	}

	public final void postAssessNetwork(WifiNetwork network) {
		if (network != null) {
			AssessNetworkEvent assessevent = new AssessNetworkEvent(this,
					network);
			postEvent(assessevent);
		} else {
			OmLog.e(logTag, "error!! no network to assess");
		}
	}

	public final void setContext(Context context) {
		// The context given here is what the store, config and resource lookups receive while
		// events are processed.
		this.context = context;
	}
}
