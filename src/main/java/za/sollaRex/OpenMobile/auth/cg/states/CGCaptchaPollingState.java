/*
 * Polls the gateway for the outcome of a captcha pre-login and turns each reply into a success
 * event, another poll or a failure code. startPolling must run first, copying the retry limit and
 * results URL from the CGPreLoginResults payload into fields that processHttpResponse reads on
 * every reply. A reply without CG tags is handled as a redirect hop, and a tagged reply of message
 * type 201 is dispatched on its status. successCount and the parent's poll and redirect counters
 * bound how many replies are accepted.
 */
package za.sollaRex.OpenMobile.auth.cg.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.cg.payload.CGPreLoginResults;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.PollPayload;
import za.sollaRex.OpenMobile.auth.gis.states.CaptchaPollingState;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This class extends GIS captcha polling state to handle pre-login results specific
 * to a CG.
 */
public final class CGCaptchaPollingState extends CaptchaPollingState {
	/**
	 * Copied in startPolling; zero when the payload holds no message.
	 */
	int retryLimit;
	/**
	 * Re-polled on a pending status; redirect hops go to their own URL instead.
	 */
	String resultsUrl;
	/**
	 * Counts status-50 replies; within this class only the constructor sets it to zero and nothing
	 * here lowers it.
	 */
	int successCount;
	
	public CGCaptchaPollingState(final StateMachine machine) {
		super("CGCaptchaPollingState", machine);
		successCount = 0;
	}
	
	/**
	 * Captcha failure since no captcha is received within the designated time
	 */
	@Override
	public final void onTimeout() {
		super.onTimeout();
		
		OmLog.info(label, "Timeout during captcha polling state");
		notifyCaptchaFailure(20002);
	}
	
	/**
	 * This method extends the one from the parent class to deal with CG-specific tags. 
	 */
	@Override
	protected final void processHttpResponse(HttpResponse2 response) {
		// Capture code response from the AP/GATEWAY
		String responseCode = response.getResponseBody();
		OmLog.logDiagInfo(label, "AP/Gateway response: ", responseCode, "\n");
		
		final GisUtil util = new GisUtil(label);
		// A null message means the body carried no CG tags.
		final PreLoginMessage message = util.getCGInfo(responseCode);
		if (message == null) {
			// No CG tags: follow a redirect or meta-refresh URL, giving up after too many redirects
			if (++gisRedirectCount > 6) {
				// The counter is pre-incremented, so six tag-less replies are followed and the
				// seventh fails with 17502.
				OmLog.logDiagInfo(label, "GIS failure, redirect count exceeded while polling for Captcha result!!!");
				notifyCaptchaFailure(17502);
				return;
			}

            OmLog.info(label, "Captcha tags not found, looking for redirect/metarefresh URL");
            
            final String redirectUrl = util.getRedirectURL(response);
            // A null or empty redirect URL ends polling with 17001; otherwise the next poll goes
            // to that URL.
            if (StringUtils.isNullOrEmpty(redirectUrl)) {
            	OmLog.info(label, "Protocol error, no redirect or metarefresh URL found");
    		    notifyCaptchaFailure(17001);
            }
            else {
            	super.continuePolling(redirectUrl);
            }
			return;
		}

		OmLog.logDiagInfoEx(label, "processCaptchaInfo: " + message.toString());
		super.addLeafAccumulator(new LeafAccumulator("GISMessage", message.toString()));

		final int messageType = message.getMessageType();
		final int responseStatus = message.getResponseCode();
		
		switch (messageType)  {
		case 201:
			switch (responseStatus)
			{
			case 50:
				successCount++;
				// successCount rises before the check, so the first three status-50 replies each
				// post a success event and the fourth fails with 20001.
				if (successCount > 3) {
					OmLog.logDiagInfoEx(label, "Exceeded captcha redirects");
					super.addLeafAccumulator(new LeafAccumulator("DiagMessage",
							"Exceeded captcha redirects, maybe due to malfunctioned gateway response"));
					notifyCaptchaFailure(20001);
				}
				else {
					// Notify the observer that Captcha was successful
					final CaptchaSuccessEvt captchaSuccessNotify = new CaptchaSuccessEvt();
					captchaSuccessNotify.setAccumulator(accumulator);
				    super.postEvent(captchaSuccessNotify);
				}
				break;
				
			case 100:
				// CaptchaServer returned "login failure". 
				OmLog.logDiagInfoEx(label, "Captcha!!! Login Failed");
				notifyCaptchaFailure(20001);
				break;
				
			case 201:
				try {
					// Blocks the calling thread for four seconds; an interrupt is only logged and
					// the checks below still run.
					Thread.sleep(4000);
				}
				catch(InterruptedException e) {
					OmLog.error(label,"processCaptchaInfo, Sleep Interrupted");
				}
				OmLog.logDiagInfoEx(label, "Captcha Authentication: Pending");
				OmLog.logDiagInfoEx(label, "Retry Count = " + message.getPreLoginRetryCount());
				// Example: with a limit of 5, a reported retry count of 5 fails with 20003, while
				// a count of 4 moves on to the poll-count checks.
				if (message.getPreLoginRetryCount() >= retryLimit) {
					// Captcha retry limit has been exceeded. Time to terminate the polling state.
					OmLog.logDiagInfoEx(label, "Exceeded captcha max retry limit");
					if (super.getCaptchaPollCount() == 1) {
						OmLog.logDiagInfoEx(label, "gateway has rejected the login attempt");
					}
					super.addLeafAccumulator(new LeafAccumulator("DiagMessage",
							"Exceeded captcha max retry limit"));
					notifyCaptchaFailure(20003);
				}
				else if (super.getCaptchaPollCount() >= 60) {
					// Sixty polls end with 20002 even while the retry limit has not been reached.
					OmLog.logDiagInfoEx(label, "Captcha timed-out");
					super.addLeafAccumulator(new LeafAccumulator("DiagMessage",
							"Captcha timed-out"));
					notifyCaptchaFailure(20002);
				}
				else if (super.getCaptchaPollCount() != 0) {
					// keep polling!
					super.continuePolling(resultsUrl);
				}
				// With a poll count of 0 none of the three branches runs, so this reply neither
				// fails nor schedules another poll.
				break;
				
			case 102:
				OmLog.logDiagInfoEx(label, "Captcha Failed: received SERVER_TIMEOUT (201) as response code");
				notifyCaptchaFailure(17102);
				break;
				
			case 105:
				OmLog.logDiagInfoEx(label, "Captcha Failed: Server Disabled response code (105)");
				notifyCaptchaFailure(17105);
				break;
				
			default:
				OmLog.logDiagInfoEx(label, "Captcha Failed: unhandled reponseCode", responseStatus);
		    	notifyCaptchaFailure(20001);
				break;				
			}
			break;
		// Every message type other than 201 fails with 20001.
		default:
			OmLog.logDiagInfoEx(label, "Captcha Failed: unhandled messageType= ", messageType, " reponseCode=", responseStatus);
			notifyCaptchaFailure(20001);
			break;
		}
	}
	
	@Override
	public final void startPolling(PollPayload pollPayload) {
		// Any PollPayload other than CGPreLoginResults throws ClassCastException here.
		final CGPreLoginResults cgResults = (CGPreLoginResults) pollPayload;
		
		retryLimit = cgResults.getPreLoginRetryLimit();
		resultsUrl = cgResults.getPreLoginResultsURL(); 
		super.startPolling(pollPayload);
	}
}
