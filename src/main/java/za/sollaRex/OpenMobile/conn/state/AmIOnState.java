/*
 * Runs the internet reachability check for a newly joined Wi-Fi network and turns the outcome into
 * the next connection event. On entry it reads the AmIOnUrlEvent payload, clears per-network
 * flags, arms a timeout timer, sends an HTTP request to the next configured target and starts a
 * PreAuthProbe alongside it. A response body containing the configured pattern posts a
 * WifiConnectedEvent. Any other usable outcome goes through postAuthEvent, which disconnects or
 * posts a PreAuthEvent or WalledGardenEvent. Failures go through handleAmIOnFailure, which retries
 * until the trial limit and then posts an AmIOnFailureEvent. attemptCount, currentEntry, urlIndex
 * and timer are shared by these paths, and onExit cancels the timer.
 */
package za.sollaRex.OpenMobile.conn.state;

import java.util.ArrayList;
import java.util.Timer;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.LazySsidRequest;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.events.AmIOnFailureEvent;
import za.sollaRex.OpenMobile.conn.events.PreAuthEvent;
import za.sollaRex.OpenMobile.conn.events.WalledGardenEvent;
import za.sollaRex.OpenMobile.conn.events.WifiConnectedEvent;
import za.sollaRex.OpenMobile.conn.events2.AmIOnUrlEvent;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeResult;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * This state checks to see if the AmIOn test is successful or not.
 * If the AmIOn url passes a WifiConnectedEvent is posted,
 * else a PreAuth Event or WalledGarden Event is generated.
 */
public final class AmIOnState extends ConnectionState {
	/**
	 * Replaced from the payload on every entry; its items are read as AmIOnTarget entries.
	 */
	private ArrayList amIOnUrlList;
	/**
	 * Reset to 1 in onEnter and also used as the HTTP request id.
	 */
	protected int attemptCount = 1;
	private PreAuthProbe probe;
	protected Timer timer;
	/**
	 * Taken once in onEnter, so the elapsed time in postAuthEvent spans every attempt of this
	 * entry.
	 */
	private long startTimeNanos;
	private AmIOnTarget currentEntry;
	/**
	 * Not reset in onEnter, so target rotation carries over between entries.
	 */
	private int urlIndex = 0;
	
	/**
	 * Because handleAmIOnFailure pre-increments, this allows two requests per entry, not three.
	 */
	protected final int maxTrials = 3;
	protected final int timeoutSeconds = 20;
	/**
	 * Used for retries; timeoutSeconds is used for the first attempt.
	 */
	protected final int defaultTimeoutSeconds = 20;

	public AmIOnState(StateMachine machine) {
		super("TestAmIOnState", machine);
		
		// One probe per state instance, reused on each entry.
		this.probe = new PreAuthProbe(this);
	}

	/**
	 * Adds a trace of an AmIOn HTTP exchange to the diagnostics.
	 */
	void addAmIOnTrace(String url, String userAgent, String responseData, int statusCode) {
		CompositeAccumulator trace = new CompositeAccumulator("AmIOnTrace");
		trace.addLeafAccumulator(new LeafAccumulator("URL", url));
		trace.addLeafAccumulator(new LeafAccumulator("UserAgent", userAgent));
		trace.addLeafAccumulator(new LeafAccumulator("ResponseData", responseData));
		trace.addLeafAccumulator(new LeafAccumulator("StatusCode", String.valueOf(statusCode)));
		// Always recorded as false here.
		trace.addLeafAccumulator(new LeafAccumulator("ProxyUsed", String.valueOf(false)));
		super.addAccumulator(trace);
	}

	protected final void handleAmIOnFailure() {
		// Worked example: the first failure raises attemptCount 1 to 2, and 2 < 3 triggers a
		// retry. The second failure raises it to 3, and 3 < 3 is false, so the failure event is
		// posted.
		if(++this.attemptCount < this.maxTrials) {
			OmLog.i(super.label,
					"Unable to contact sniff server, retrying");
			startAmIOnTest(this.defaultTimeoutSeconds);
		}
		else {
			OmLog.i(super.label,
					"AmIOn max trials exceeded, Internet connectivity check failed");
			postAmIOnFailureEvent();
		}
	}

	protected final synchronized void onAmIOnTimeout() {
		// A timeout counts as a failed attempt toward maxTrials, the same as any other failure.
		OmLog.i(super.label, "AmIOn timeout for attempt=",
				this.attemptCount);
		handleAmIOnFailure();
	}

	@Override
	public final void onEnter() {
		super.onEnter();
		AmIOnUrlEvent event = (AmIOnUrlEvent)super.getPayload();
		if(event == null) {
			OmLog.e(super.label, "received null payload in TestAmIOnState");
			return;
		}
		
		// Only on retries is the connection info attached again to this state's accumulator.
		if (event.isRetry()) {
			// Retry Accumulator establish
			ConnectionAccumulatorHelper.getInstance()
					.setConnectionInfo(
							(WifiNetwork) event.getNetwork(),
							event.getConnectionMode(),
							super.context, this.getAccumulator());
		}
		
		// clear the out of service and RTN false positive flags of the network
		WifiNetwork network = (WifiNetwork)event.getNetwork();
		// Cleared before the check so that earlier verdicts on this network do not linger.
		network.setNetworkOutOfService(false);
		network.setRTNFalsePostiveNetwork(false);
		
		// broadcast that connectivity is being checked
		super.broadcastConnectionEvent(ConnectionStatus.CHECKING_CONNECTVITY, network);
 		
        if (event.getConnectionMode() == ConnectionMode.OS_CONN)
        {
            setConnectReasonParamsForOSInitiated(network.requiresAuthentication());
        }

		
		// Reset before the first request so that retries count from this entry.
		this.attemptCount = 1;
		// Get url list from the payload
		this.amIOnUrlList = event.getAmIOnUrlList();
		
		this.startTimeNanos = System.nanoTime();

		startAmIOnTest(this.timeoutSeconds);

		// Started after the first request is sent, so both run at once. Its result is only read in
		// postAuthEvent.
		this.probe.initiateProbe(network);
	}

	@Override
	public final void onExit() {
		super.onExit();
		// Cancelling the timer stops a pending timeout from firing after the state has been left.
		this.resetAmIOnTest();
	}

	protected final void postAmIOnFailureEvent() {
		AmIOnUrlEvent payload = (AmIOnUrlEvent)super.getPayload();
		ConnectionMode mode = payload.getConnectionMode();
		WifiNetwork network = (WifiNetwork)payload.getNetwork(); 
		AmIOnFailureEvent event = new AmIOnFailureEvent(mode, network);
		
		// Hands the collected diagnostics on to the next state.
		event.setAccumulator(this.accumulator);
		
		super.postEvent(event);
	}

	protected final void postAuthEvent(HttpResponse2 response) {
		AmIOnUrlEvent payload = (AmIOnUrlEvent)super.getPayload();
		ConnectionMode mode = payload.getConnectionMode();
		WifiNetwork network = (WifiNetwork)payload.getNetwork();
		boolean isAuthenticated = network.requiresAuthentication();
		boolean isAutoConnectEnabled = this.getConnectionManager().isAutoConnecEnabled();
    	
    	// check to see if network should be flushed
    	boolean isLazyFlushed = false;
    	
    	// The lazy check applies only to OS-initiated connections on networks that require
    	// authentication.
    	if(mode == ConnectionMode.OS_CONN && isAuthenticated) {
    		LazySsidRequest ssidRequest = this.getConnectionManager().getLazyInfo(network.ssid);

    		if(ssidRequest != null) {
	    		boolean isUserInitiated = (ssidRequest.mode == ConnectionMode.USER_CONN);
	    		// A flush happens when the stored request was user-initiated and auto-connect is
	    		// off.
	    		isLazyFlushed = isUserInitiated && !isAutoConnectEnabled;
    		}
    	}
    	
    	if(isLazyFlushed) {
    		// Lazy OS initiated connection should not be pursued
    		OmLog.i(super.label, "Disconnecting the nework in lazy flush:", network.ssid);
    		// No event is posted in this branch; the disconnect is the only action taken.
    		this.getConnectionManager().disconnect(network);
    	}
    	else if(isAuthenticated) {
			String url = this.currentEntry.getUrl();
			String pattern = this.currentEntry.getResponse();
			ConfigResponse configResponse = new ConfigResponse(url, pattern,
					response);
			
			// Nanoseconds divided by 1E06 give milliseconds. For example, 12,500,000,000 ns gives
			// 12500 ms.
			long elapsedMilis = (long) ((System.nanoTime()-this.startTimeNanos)/1E06);
			// The probe gets what remains of a 40-second budget. For example, 40000 - 12500 =
			// 27500 ms.
			long remainingTimeMilis = 40000L-elapsedMilis;

			PreAuthProbeResult probeResult = this.probe.getPreAuthProbeResult(remainingTimeMilis);
			
			OmLog.i(super.label, "Raising PreAuthEvent for Network=", network);
			
			PreAuthEvent preAuthEvent = new PreAuthEvent(configResponse,
					probeResult, mode, network);

			preAuthEvent.setAccumulator(this.accumulator);

			super.postEvent(preAuthEvent);
    	}
		else {
			WalledGardenEvent walledGardenEvent = new WalledGardenEvent(mode, network);
			
			walledGardenEvent.setAccumulator(this.accumulator);
			
			super.postEvent(walledGardenEvent);
		}
	}

	protected final void postConnectionEvent(HttpResponse2 response) {
		String returnData = response.getResponseBody();
		if (returnData != null && this.currentEntry != null) {
			// This is a plain substring test, so the pattern can appear anywhere in the body.
			if (returnData.contains(this.currentEntry.getResponse())) {
				OmLog.i(super.label,
						"found configured response data, AmIOn is true");
				AmIOnUrlEvent payload = (AmIOnUrlEvent)super.getPayload();
				ConnectionMode mode = payload.getConnectionMode();
				WifiNetwork network = (WifiNetwork)payload.getNetwork();
				ProviderType connectionType = network.getAccessType();
				
				int networkType = 0;
				
				// A non-zero type is set when the network requires authentication or the
				// connection was OS-initiated; otherwise it stays 0.
				if(network.requiresAuthentication() || mode == ConnectionMode.OS_CONN){
					networkType = 14407;
				}
					
				WifiConnectedEvent connectionEvent = new WifiConnectedEvent(
						networkType, mode, connectionType, network, CaptiveCheckStep.AM_I_ON);
				connectionEvent.setAccumulator(this.accumulator);
				super.postEvent(connectionEvent);
			} else {
				OmLog.e(super.label,
						"response data does not contain configured response data, AmIOn is false");
				postAuthEvent(response);
			}
		} else {
			OmLog.e(super.label,
					"failed to determine connectivity as AmIOn config is missing/invalid");
			// A null body or a missing target is handled like a non-matching response rather than
			// as a failed attempt.
			postAuthEvent(response);
		}
	}

	protected final void resetAmIOnTest() {
		if (this.timer != null) {
			this.timer.cancel();
			// Set to null so that startTimer and later resets see that no timer is pending.
			this.timer = null;
		}
	}

	/**
     * Sets the connect reason accumulator based on the required authentication state
     * 
     * @param requiredAuth         true if the network requires authentication
     */
    public final void setConnectReasonParamsForOSInitiated(final boolean requiredAuth)
    {
    	String connectReason = "unknown";
    	// Without authentication the reason stays "unknown".
    	if (requiredAuth)
    	{
    		connectReason = "other";
    	}
    	
    	LeafAccumulator reasonLeaf = new LeafAccumulator("connectReason", connectReason);
    	// The leaf is added to this state's accumulator, which the posted events later carry.
    	this.getAccumulator().addLeafAccumulator(reasonLeaf);
    }

	protected final void startAmIOnTest(int timeout) {
		OmLog.i(
				super.label,
				String.format(
						"starting AmIOn test: AmIOn test no:%d, timeout: %d seconds",
						this.attemptCount, timeout));
		// The timer is armed before the request is sent, so the timeout covers the request itself.
		this.startTimer(timeout);
		this.testConnection(timeout);
	}
	
	protected final void startTimer(int timeout) {
		// Cancelling the old timer leaves at most one timeout task pending for this state.
		if(this.timer != null) {
			this.timer.cancel();
		}
		
		this.timer = new Timer();
		// The timeout is given in seconds; for example, 20 seconds is scheduled as 20000 ms.
		this.timer.schedule(new AmIOnTimeoutTask(this), timeout*1000);
	}
	
	protected final void testConnection(int timeout) {
		if (this.amIOnUrlList.size() > 0) {
			int listSize = this.amIOnUrlList.size();
			// The index is advanced before use, so with three targets and urlIndex 0 the order is
			// 1, 2, 0; with one target it is always 0.
			this.urlIndex = (this.urlIndex + 1) % listSize;
			this.currentEntry = (AmIOnTarget) this.amIOnUrlList.get(this.urlIndex);
			OmLog.i(super.label, String.format("starting connectivity test url: %s", this.currentEntry.getUrl()));
		} else {
			OmLog.e(super.label, "AmIOn entry configured is empty/null");
		}

		String url = this.currentEntry.getUrl();
		
		AmIOnHttpCallback callback = new AmIOnHttpCallback(this, this.currentEntry.getUserAgent());
		// The same number of seconds also bounds the connect and read phases, each as timeout ×
		// 1000 ms.
		callback.httpRequest.setConnectTimeout(1000*timeout);
		callback.httpRequest.setReadTimeout(1000*timeout);
		
		// The id equals the attempt number, for example 2 on the retry.
		int requestId = this.attemptCount;
		OmLog.i(callback.owner.label, "AmIOn http request id: ", requestId);
		
		callback.httpRequest.sendHttpRequest(url, 0, null, requestId);
	}
}
