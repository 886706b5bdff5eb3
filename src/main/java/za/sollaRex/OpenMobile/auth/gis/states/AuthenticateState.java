/*
 * Runs the credential-posting phase of a GIS login as a state. On entry it resets its counters and
 * posts URL-encoded credentials from the LoginPayload to an https login URL. The HTTP callbacks
 * feed each reply back through processHttpResponse. Replies with GIS tags are dispatched by
 * message type and then by response code into success, failure, a single quick retry or further
 * polling, while tag-less replies are followed through redirects up to six times. Outcomes are
 * posted as AuthSuccessEvt or AuthFailureEvt, with the diagnostics accumulator attached. pollUrl,
 * redirectCount and loginResultsPending persist across callbacks until the next reset.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import java.net.URLEncoder;
import java.util.Locale;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.auth.gis.events.AuthFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.payloads.LoginPayload;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public class AuthenticateState extends GisState {

	/**
	 * Holds the last login-results URL from a pending (201) reply, so it can be reused when a
	 * later pending reply omits one; reset sets it to the empty string.
	 */
	protected String pollUrl;

	public boolean loginResultsPending;

	protected RetryPolicy retryPolicy;

	/**
	 * Counts the tag-less replies followed since the last reset.
	 */
	int redirectCount;

	public AuthenticateState(StateMachine stateMachine) {
		this("AuthenticateState", stateMachine);
	}

	public AuthenticateState(String name, StateMachine stateMachine) {
		super(name, stateMachine);
		retryPolicy = new RetryPolicy(this);
	}

	/**
	 * Writes the closing diagnostic banner after the message; the 100 branch calls it even when it
	 * then goes on to retry.
	 */
	private void logLoginEnd(String messageToLog) {
		OmLog.logDiagInfoEx(super.label, messageToLog);
		OmLog.logDiagInfoEx(super.label, "***************************** LOGIN END *****************************\n");
	}

	/**
	 * Maps a GIS response code to the next step: 50 posts success, 100 may retry once, and 201
	 * waits and then polls again. Every other code posts a failure with a reason derived from it,
	 * for example 102 becomes 17102, 0 becomes 17304 and an unknown code becomes 17001.
	 */
	private void handleAuthResponse(GisMessage gisInfo) {
		String loginResultsURL;
		int delay;

		switch (gisInfo.getResponseCode()) {

		case 0:
			logLoginEnd("GIS login failed. Unexpected responseCode:0");
			notifyAuthFailure(17304);
			break;

		case 50:
			logLoginEnd("Login Success");
			String authServerURL = gisInfo.getLogoffURL();
			String onlineURL = gisInfo.getRedirectionURL();
			// Records status 17050 with result 1 before the event is built, so the accumulator
			// attached to the event already holds the outcome.
			addAuthenticationResult(17050, "1");

			AuthSuccessEvt success = new AuthSuccessEvt(authServerURL, 17050, onlineURL);
			success.setAccumulator(super.accumulator);
			super.postEvent(success);
			break;

		case 100:
			logLoginEnd("GIS Login Failed. Error Desc: Invalid credentials.");
			// Retries only if the RetryPolicy allows it, which means retry is enabled, this is the
			// first rejection, and it came within 3 seconds of posting; otherwise the failure is
			// reported as 17100.
			if (true == retryPolicy.isRetryRequired()) {
				OmLog.info(super.label, "authentication failed within 3 seconds, retrying..");
				super.addLeafAccumulator(new LeafAccumulator("DiagMessage", "authentication failed within 3 seconds, retrying authentication"));
				// Re-reads the LoginPayload and posts again; onUserDataPosted then leaves the
				// timer alone because retryCount is already 1, so a second rejection fails.
				startAuthentication();
			} else {
				notifyAuthFailure(17100);
			}
			break;

		case 102:
			logLoginEnd("GIS login failed. Error Code: 102. Error Desc: Authentication server error/timeout.");
			notifyAuthFailure(17102);
			break;

		case 105:
			logLoginEnd("GIS login failed. Error Code: 105. Error Desc: Network Administrator Error: No authentication server enabled.");
			notifyAuthFailure(17105);
			break;

		case 201:
			// The delay is in seconds, so a delay of 2 blocks the calling thread for 2000 ms
			// before the next poll.
			delay = gisInfo.getDelay();
			if (delay > 0) {
				OmLog.info(super.label, "auth pending sleep value:", delay);
				long sleepTime = delay * 1000;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					OmLog.logDiagInfoEx(super.label, "processAuthResponse Auth pending sleep interrupted");
				}
			}

			loginResultsURL = gisInfo.getLoginResultsURL();

			// Prefers the URL in this reply and saves it for later pending replies that omit one.
			if (loginResultsURL != null) {
				OmLog.logDiagInfoEx(super.label, "processAuthResponse: Auth poll reply");
				pollUrl = gisInfo.getLoginResultsURL();
				loginResultsPending = true;
				continuePolling(pollUrl);
			} else if ((loginResultsURL == null) && (pollUrl != null)) {
				OmLog.logDiagInfoEx(super.label, "processAuthResponse: LoginResultsURL is null using URL from first Captcha poll for GIS Authentication result.");
				loginResultsPending = true;
				continuePolling(pollUrl);
			} else {
				OmLog.logDiagInfoEx(super.label, "processAuthResponse: LoginResultsURL not found");
				notifyAuthFailure(17301);
			}
			break;

		case 255:
			logLoginEnd("gis gateway error");
			notifyAuthFailure(17255);
			break;

		default:
			OmLog.logDiagInfoEx(super.label, "unknown response code", gisInfo.getResponseCode());
			notifyAuthFailure(17001);
			break;

		}
	}

	/**
	 * Fails with 17301 on a null or empty URL without sending anything. Otherwise it sends request
	 * type 0 with no body, and ContinuePollingCallback routes the reply back into
	 * processHttpResponse.
	 */
	public void continuePolling(String pollingURL) {
		if (StringUtils.isNullOrEmpty(pollingURL)) {
			OmLog.logDiagInfoEx(super.label, "Error!!! No polling url.");
			notifyAuthFailure(17301);
			return;
		}

		OmLog.logDiagInfoEx(super.label, "Polling url: ", pollingURL);
		super.addLeafAccumulator(new LeafAccumulator("AuthPollURL", pollingURL));
		new ApacheRequestFactory().getApacheInstance(StoragePaths.appName).sendHttpRequest(pollingURL, 0, null, new ContinuePollingCallback(this));
	}

	/**
	 * Builds the form body from the Password, FNAME, button, OriginatingServer and UserName
	 * fields, with URL-encoded values. If the password or username is null or empty, it only logs
	 * and returns an empty string, and postUserdata still sends that empty body.
	 */
	protected String getPostData(String originatingServer, String username, String password) {
		StringBuffer buffer = new StringBuffer();

		if ((password == null) || (password.length() == 0))
			OmLog.error(super.label, "Password is empty!!");
		else if ((username == null) || (username.length() == 0)) {
			OmLog.error(super.label, "Username is empty!!");
		} else {
			// The username is trimmed before encoding, but the password is encoded as given.
			username = URLEncoder.encode(username.trim());
			String encodedPassword = URLEncoder.encode(password);

			buffer.append("Password=" + encodedPassword);
			buffer.append("&FNAME=0");
			buffer.append("&button=Login");
			buffer.append("&OriginatingServer=" + URLEncoder.encode(originatingServer));
			buffer.append("&UserName=" + username);

			String postData = buffer.toString();
			// Masks the encoded password in the logged and recorded copy only. Passwords longer
			// than 10 characters show as four stars and others as three, so a 6-character password
			// appears as Password=***.
			String censoredPostData = postData.replace(encodedPassword, password.length() > 10 ? "****" : "***");

			OmLog.logDiagInfoEx(super.label, "Post data: ", censoredPostData);
			super.addLeafAccumulator(new LeafAccumulator("PostData", censoredPostData));
		}
		return buffer.toString();
	}

	/**
	 * Records the reason with result 0 and then posts an AuthFailureEvt that carries the
	 * accumulator, so the event includes that record.
	 */
	public void notifyAuthFailure(int reason) {
		addAuthenticationResult(reason, "0");

		AuthFailureEvt failure = new AuthFailureEvt(reason);
		failure.setAccumulator(accumulator);
		super.postEvent(failure);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// reset must come before startAuthentication so that counters and the retry timer from a
		// previous visit do not carry over.
		reset();
		startAuthentication();
	}

	@Override
	public void onTimeout() {
		// A timeout is reported with 17102, the same reason as a GIS server error or timeout (code
		// 102).
		super.onTimeout();
		OmLog.error(super.label, "GIS athentication timeout occurred!");
		notifyAuthFailure(17102);
	}

	protected void postUserdata(String originatingServer, String loginUrl, String username, String password) {
		super.addLeafAccumulator(new LeafAccumulator("LoginURL", loginUrl));
		String postData = getPostData(originatingServer, username, password);
		// Sends request type 1 with the form body, and PostUserDataCallback handles the reply.
		new ApacheRequestFactory().getApacheInstance(StoragePaths.appName).sendHttpRequest(loginUrl, 1, postData, new PostUserDataCallback(this));
	}

	protected void processAuthNotification(GisMessage msg) {
		OmLog.info(super.label, "processing auth notification");
		handleAuthResponse(msg);
	}

	protected void processAuthPollNotification(GisMessage msg) {
		OmLog.info(super.label, "processing auth polling");
		handleAuthResponse(msg);
	}

	/**
	 * Dispatches by message type. Types 120 and 140 go to the response-code handler, and type 100
	 * is logged as unexpected but then handled the same way. Any other type records an error trace
	 * and fails with 17001.
	 */
	public void processGISInfo(GisMessage gisInfo) {
		super.addLeafAccumulator(new LeafAccumulator("GISMessage", gisInfo.toString()));
		OmLog.info(super.label, "received: ", gisInfo.toString());

		int messageType = gisInfo.getMessageType();
		int responseCode = gisInfo.getResponseCode();

		OmLog.info(super.label, String.format("got GIS response code: %d", responseCode));

		switch (messageType) {
		case 120:
			processAuthNotification(gisInfo);
			break;

		case 140:
			processAuthPollNotification(gisInfo);
			break;

		case 100:
			processUnexpectedResponse(gisInfo);
			break;

		default:
			String errorDetails = String.format("Unknown GIS messageType:%d responseCode:%d", messageType, responseCode);
			addErrorTrace("GIS Error", errorDetails);
			logLoginEnd(String.format("GIS login failed, unhandled messageType:%d responseCode:%d", messageType, responseCode));
			notifyAuthFailure(17001);
		}
	}

	/**
	 * Parses the body for GIS tags and dispatches them through processGISInfo. If no tags are
	 * found, it records a trace and follows a redirect or meta-refresh URL instead.
	 */
	protected void processHttpResponse(HttpResponse2 response) {
		GisUtil gisUtil;
		String html = response.getResponseBody();

		OmLog.logDiagInfo(super.label, "AP/Gateway response: ", html, "\n");

		gisUtil = new GisUtil(super.label);
		GisMessage gisInfo = gisUtil.getGISInfo(html);

		if (gisInfo == null) // No GIS tags present, so look for a redirect or metarefresh URL to follow
		{
			CompositeAccumulator errorTrace = new CompositeAccumulator("AuthLoginPollTrace");
			// The count is recorded before it is incremented, so the first trace shows 0.
			errorTrace.addLeafAccumulator(new LeafAccumulator("GISRedirectCount", String.valueOf(redirectCount)));
			errorTrace.addLeafAccumulator(new LeafAccumulator("URL", response.getURL()));
			errorTrace.addLeafAccumulator(new LeafAccumulator("Resp", html));
			super.addAccumulator(errorTrace);

			// Because of the pre-increment, the first tag-less reply makes the count 1. Replies 1
			// through 6 are followed, and the seventh fails with 17502.
			if (++redirectCount <= 6) {
				OmLog.error(super.label, "GIS protocol error. GIS tags not found after posting credentials, will look for redirect/metarefresh");
				String redirectURL = gisUtil.getRedirectURL(response);
				if (StringUtils.isNullOrEmpty(redirectURL)) {
					OmLog.info(super.label, "Protocol error, no redirect/metarefresh URL found after posting user data");
					notifyAuthFailure(17001);
				} else {
					OmLog.info(super.label, "got redirect URL: " + redirectURL);
					continuePolling(redirectURL);
				}
			} else {
				OmLog.logDiagInfo(super.label, "GIS failure, redirect count exceeded after posting user data!!!");
				notifyAuthFailure(17502);
			}
		} else {
			processGISInfo(gisInfo);
		}
	}

	/**
	 * Logs and records the unexpected message type, then handles the response code exactly as for
	 * types 120 and 140.
	 */
	protected void processUnexpectedResponse(GisMessage gisInfo) {
		String errorMsg = String.format(Locale.US, "Unexpected GIS messageType:%d responseCode:%d after posting credentials", gisInfo.getMessageType(), gisInfo.getResponseCode());
		OmLog.info(super.label, errorMsg);
		super.addLeafAccumulator(new LeafAccumulator("DiagMessage", errorMsg));
		handleAuthResponse(gisInfo);
	}

	/**
	 * Clears the per-visit state: retry count and timer, redirect count, poll URL and the pending
	 * flag.
	 */
	public void reset() {
		retryPolicy.reset();
		redirectCount = 0;
		pollUrl = "";
		loginResultsPending = false;
	}

	protected void startAuthentication() {
		LoginPayload data = (LoginPayload) getPayload();
		if (data == null) {
			OmLog.error(super.label, "GIS failure, unexpected information during authentication.");
			notifyAuthFailure(17001);
			return;
		}
		if (StringUtils.isNullOrEmpty(data.getLoginURL())) {
			OmLog.logDiagInfoEx(super.label, "LoginUrl is null/empty, so aborting login attempt");
			super.addLeafAccumulator(new LeafAccumulator("LoginURL", "empty"));
			notifyAuthFailure(17300);
			return;
		}

		String loginURL = data.getLoginURL().trim();
		if (loginURL.toLowerCase(Locale.US).startsWith("https://")) {
			String userName = data.getUsername();
			String password = data.getPassword();
			String originatingServer = data.getOriginatingServer();
			// The payload flag sets retry for each attempt, overriding the policy's default of
			// true.
			retryPolicy.setRetryEnabled(data.getAuthRetry());
			OmLog.info(super.label, "Logging in with NAI = ", userName);
			postUserdata(originatingServer, loginURL, userName, password);
			// Starts the retry timer only on the first attempt, while retryCount is still 0.
			retryPolicy.onUserDataPosted();
		} else {
			OmLog.logDiagInfoEx(super.label, "Non-https protocol being used, aborting login attempt");
			notifyAuthFailure(17503);
		}
		return;
	}

}
