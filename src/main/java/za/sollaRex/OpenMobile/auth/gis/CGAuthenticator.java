/*
 * Runs the CG captcha login as a state machine on top of the GIS authenticator. After the base
 * states and transitions are set up, a launch event moves lookup to the captcha launch state, a
 * poll event moves on to polling, and success or failure returns to the initial state. onEvent
 * routes each captcha event by exact class to a handler that notifies the connection manager. On
 * captcha success the base login is started again, up to three times; the counter is only ever
 * incremented in this class.
 */
package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.cg.states.CGCaptchaLaunchState;
import za.sollaRex.OpenMobile.auth.cg.states.CGCaptchaPollingState;
import za.sollaRex.OpenMobile.auth.cg.states.CGLookupState;
import za.sollaRex.OpenMobile.auth.cg.events.CGCaptchaLaunchEvt;
import za.sollaRex.OpenMobile.auth.cg.events.CGCaptchaPollEvt;
import za.sollaRex.OpenMobile.auth.gis.states.CaptchaDoneState;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaSuccessEvt;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

/**
 * CG authentication state machine.
 */
public final class CGAuthenticator extends GisAuthenticator implements CaptchaAuthenticator
{
	protected CGCaptchaLaunchState launchState;
	protected CGCaptchaPollingState pollWaitState;
	protected CaptchaDoneState gisWaitState;

	/**
	 * Incremented on each captcha success; while it stays at or below maxRedirects, the base login
	 * is started again.
	 */
	private int redirectCount = 0;
	private final int maxRedirects = 3;

	public CGAuthenticator()
	{
		super("CGAuthenticator", "OM.CGAuthenticator");
	}

	@Override
	protected final void createStates()
	{
		// The base states must exist first; lookupState is then replaced with the CG variant, so
		// the transitions below start from it.
		super.createStates();
		lookupState = new CGLookupState(this);
		launchState = new CGCaptchaLaunchState(this);
		pollWaitState = new CGCaptchaPollingState(this);
		gisWaitState = new CaptchaDoneState(this);
	}

	@Override
	protected final void initializeTransitionTable()
	{
		// Base transitions are added first, then the captcha path is layered on top of them.
		super.initializeTransitionTable();
		addTransition(CGCaptchaLaunchEvt.class, lookupState, launchState);
		addTransition(CGCaptchaPollEvt.class, launchState, pollWaitState);

		addTransition(CaptchaFailureEvt.class, pollWaitState, initialState2);
		addTransition(CaptchaSuccessEvt.class, pollWaitState, initialState2);

		// Puts a 5 * 60 = 300 timeout on the polling state; resetCaptchaTimeOut acts on this same
		// state object.
		setStateTimeout(pollWaitState, 5 * 60);
	}

	protected final boolean onCaptchaFailure(CaptchaFailureEvt evt)
	{
		// Any error code not matched below closes with CloseCaptcha; 20003 maps to GatewayReject
		// and 20002 maps to Timeout.
		CaptchaState closeState = CaptchaState.CloseCaptcha;
		if(evt.getErrorCode() == 20003)
		{
			closeState = CaptchaState.GatewayReject;
		}
		else if(evt.getErrorCode() == 20002)
		{
			closeState = CaptchaState.Timeout;
		}

		// Two notifications go out in order: first the captcha close state, then a GIS auth
		// notification carrying the raw error code.
		notifyConnectionManager(new CaptchaNotification(closeState));
		notifyConnectionManager(new GisAuthNotification(evt.getErrorCode()));
		return true;
	}

	protected final boolean onCaptchaLaunch(CGCaptchaLaunchEvt evt)
	{
		OmLog.logDiagInfoEx("OM.CGAuthenticator", String.format("Captcha landing page: %s", evt.getCaptchaURL()));
		// Tells the connection manager to display the captcha, using the URL taken from the event.
		CaptchaNotification notification = new CaptchaNotification(CaptchaState.DisplayCaptcha);
		notification.setCaptchaUrl(evt.getCaptchaURL());
		notifyConnectionManager(notification);
		return true;
	}

	protected final boolean onCaptchaPoll(CGCaptchaPollEvt evt)
	{
		OmLog.logDiagInfoEx("OM.CGAuthenticator", "Starting Captcha poll");
		return true;
	}

	protected final boolean onCaptchaSuccess(CaptchaSuccessEvt evt)
	{
		OmLog.logDiagInfoEx("OM.CGAuthenticator", "Captcha page validation success");
		notifyConnectionManager(new CaptchaNotification(CaptchaState.CaptchaSuccess));

		// Example: the first three successes give counts 1, 2 and 3, and each one restarts the
		// login; the fourth gives 4, which exceeds maxRedirects, so code 20001 is reported
		// instead.
		redirectCount++;
		if (redirectCount <= maxRedirects)
		{
			super.login(null);
		}
		else
		{
			OmLog.logDiagInfoEx("OM.CGAuthenticator", "Exceeded captcha redirects");
			notifyConnectionManager(new GisAuthNotification(20001));
		}

		return true;
	}

	@Override
	protected final boolean onEvent(StateMachineEvent event)
	{
		// Matching uses equals on the exact class, so a subclass of these events falls through to
		// the base onEvent.
		Class<? extends StateMachineEvent> eventClass = event.getClass();

		if (eventClass.equals(CGCaptchaLaunchEvt.class))
		{
			return onCaptchaLaunch((CGCaptchaLaunchEvt) event);
		}
		else if (eventClass.equals(CGCaptchaPollEvt.class))
		{
			return onCaptchaPoll((CGCaptchaPollEvt) event);
		}
		else if (eventClass.equals(CaptchaSuccessEvt.class))
		{
			return onCaptchaSuccess((CaptchaSuccessEvt) event);
		}
		else if (eventClass.equals(CaptchaFailureEvt.class))
		{
			return onCaptchaFailure((CaptchaFailureEvt) event);
		}
		else
		{
			return super.onEvent(event);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void resetCaptchaTimeOut()
	{
		// Locks on this authenticator so the reset cannot interleave with other code synchronized
		// on the same object.
		synchronized (this)
		{
			pollWaitState.resetCaptchaTimeOut();

			OmLog.info("OM.CGAuthenticator", "CG captcha poll timeout reset");

		}
	}
}
