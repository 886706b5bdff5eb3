/*
 * Provides the shared polling loop for captcha states. onEnter zeroes both counters and sends the
 * first request to the PollPayload's URL. Each reply comes back through CaptchaPollCallback to the
 * subclass's processHttpResponse, which may call continuePolling again. Failures are reported as a
 * CaptchaFailureEvt carrying the accumulator.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.payloads.PollPayload;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

// Base state that polls the captcha URL from the payload; subclasses handle the HTTP responses.
public abstract class CaptchaPollingState extends GisState {
	/**
	 * Counts the requests sent since entry or since resetCaptchaTimeOut.
	 */
	protected int captchaPollCount;
	/**
	 * This class only zeroes it on entry and records it with each poll.
	 */
	protected int gisRedirectCount = 0;

	public CaptchaPollingState(String aname, StateMachine sm) {
		super(aname, sm);
	}

	/**
	 * Fails with 17303 on a null or empty URL without sending. Otherwise it records diagnostics,
	 * sends request type 0 with no body, and counts the poll.
	 */
	public void continuePolling(String pollingURL) {
		if (StringUtils.isNullOrEmpty(pollingURL)) {
			OmLog.logDiagInfoEx(super.label, "Error!!! No captcha polling url");
			notifyCaptchaFailure(17303);
			return;
		}
		OmLog.logDiagInfoEx(super.label, "Captcha polling url: ", pollingURL);
		super.addLeafAccumulator(new LeafAccumulator("GISRedirectCount", String.valueOf(gisRedirectCount)));
		super.addLeafAccumulator(new LeafAccumulator("CapthcaPollURL", pollingURL));

		new ApacheRequestFactory().getApacheInstance(StoragePaths.appName).sendHttpRequest(pollingURL, 0, null, new CaptchaPollCallback(this, pollingURL));
		// The count rises as soon as the request is handed off, before any reply arrives.
		captchaPollCount++;
		OmLog.info(super.label, String.format("Captcha polling URL=%s PollCount=%d", pollingURL, captchaPollCount));
	}

	public final int getCaptchaPollCount() {
		return captchaPollCount;
	}

	/**
	 * Records the reason with result 0 before building the event, so the attached accumulator
	 * already contains it.
	 */
	public void notifyCaptchaFailure(int resourceIdReason) {
		addAuthenticationResult(resourceIdReason, "0");

		CaptchaFailureEvt failure = new CaptchaFailureEvt(resourceIdReason);
		failure.setAccumulator(super.accumulator);
		super.postEvent(failure);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		captchaPollCount = 0;
		gisRedirectCount = 0;
		PollPayload data = (PollPayload)super.getPayload();
		startPolling(data);
	}

	protected abstract void processHttpResponse(HttpResponse2 httpResponse2);

	/**
	 * Only the poll count is zeroed here; gisRedirectCount keeps its value.
	 */
	public void resetCaptchaTimeOut() {
		captchaPollCount = 0;
	}

	/**
	 * A null payload fails with 17001 before any request is sent.
	 */
	public void startPolling(PollPayload data) {
		if (data == null) {
			OmLog.error(super.label, "Failure, null information during captcha polling.");
			notifyCaptchaFailure(17001);
			return;
		}

		continuePolling(data.getPollURL());
	}
}
