/*
 * Runs the GC captcha login as a state machine on top of the GIS authenticator. It swaps in GC
 * versions of the lookup and authenticate states and lists its transitions itself. Lookup leads
 * either to authenticating or straight to logged in. A launch event opens the captcha, a poll
 * event moves to polling, and captcha success moves to an auth poll state. That state ends either
 * logged in or back at the initial state. onEvent routes captcha events by exact class to handlers
 * that send captcha notifications to the connection manager.
 */
package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.gc.state.GcAuthPollState;
import za.sollaRex.OpenMobile.auth.gc.state.GcAuthenticateState;
import za.sollaRex.OpenMobile.auth.gc.state.GcCaptchaLaunchState;
import za.sollaRex.OpenMobile.auth.gc.state.GcCaptchaPollingState;
import za.sollaRex.OpenMobile.auth.gc.state.GcLookupState;
import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaLaunchEvt;
import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaPollEvt;
import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.states.CaptchaDoneState;
import za.sollaRex.OpenMobile.auth.gis.events.AuthFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthenticateEvt;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.events.CloseCaptchaEvent;
import za.sollaRex.OpenMobile.auth.gis.events.ExitEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LogoffDoneEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LogoffEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LookupEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LookupFailedEvt;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

/**
 * GC Auth Authenticator state machine.
 */
public final class GCAuthenticator extends GisAuthenticator implements CaptchaAuthenticator
{
	protected GcCaptchaLaunchState launchState;
	protected GcCaptchaPollingState pollState;
	protected CaptchaDoneState gisWaitState;
	/**
	 * State entered after captcha success; an AuthSuccessEvt from here logs in, and an
	 * AuthFailureEvt returns to the initial state.
	 */
	protected GcAuthPollState successState;

	public GCAuthenticator()
	{
		super("GCAuthenticator", "OM.GCAuthenticator");
	}

	@Override
	protected final void createStates()
	{
		// Base states are created first; lookupState and authenticatingState are then overwritten
		// with GC versions, which the table below refers to.
		super.createStates();

		lookupState = new GcLookupState(this);
		authenticatingState = new GcAuthenticateState(this);
		launchState = new GcCaptchaLaunchState(this);
		pollState = new GcCaptchaPollingState(this);
		gisWaitState = new CaptchaDoneState(this);
		successState = new GcAuthPollState(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void initializeTransitionTable()
	{
		// super.initializeTransitionTable is not called here, so every transition this
		// authenticator adds is listed in this method.
		addTransition(LookupEvt.class, initialState2, lookupState);
		addTransition(LookupFailedEvt.class, lookupState, initialState2);
		addTransition(AuthenticateEvt.class, lookupState, authenticatingState);
		// AuthSuccessEvt appears twice with different source states, so the current state decides
		// the move: from lookup it skips the captcha, and from successState it ends the captcha
		// path.
		addTransition(AuthSuccessEvt.class, lookupState, loggedInState);
		addTransition(GCCaptchaLaunchEvt.class, authenticatingState, launchState);
		addTransition(GCCaptchaPollEvt.class, launchState, pollState);
		addTransition(CaptchaFailureEvt.class, pollState, initialState2);
		addTransition(GCCaptchaSuccessEvt.class, pollState, successState);
		addTransition(AuthSuccessEvt.class, successState, loggedInState);
		addTransition(AuthFailureEvt.class, successState, initialState2);

		addTransition(LogoffEvt.class, loggedInState, logoffState);
		addTransition(LogoffDoneEvt.class, logoffState, initialState2);

		// From the exit state, an ExitEvt finishes the machine, an AuthFailureEvt returns to the
		// initial state and a LogoffEvt goes to the logoff state.
		addTransition(ExitEvt.class, exitState, finalState2);
		addTransition(AuthFailureEvt.class, exitState, initialState2);
		addTransition(LogoffEvt.class, exitState, logoffState);

		// successState gets 40 and polling gets 5 * 60 = 300, so the auth poll after the captcha
		// has a much shorter limit than captcha polling.
		setStateTimeout(successState, 40);
		setStateTimeout(pollState, 5 * 60);
	}

	/**
	 * Handle captcha failure.
	 * 
	 * @param evt
	 *            CaptchaFailureEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected final boolean onCaptchaFailure(CaptchaFailureEvt evt)
	{
		// Only 20002 changes the close state, to Timeout; every other code, including 20003,
		// closes with CloseCaptcha.
		CaptchaState closeState = CaptchaState.CloseCaptcha;
		if (evt.getErrorCode() == 20002)
		{
			closeState = CaptchaState.Timeout;
		}
		// The captcha close goes out before the auth notification that carries the raw error code.
		notifyConnectionManager(new CaptchaNotification(closeState));
		notifyConnectionManager(new GisAuthNotification(evt.getErrorCode()));
		return true;
	}

	/**
	 * Handle authentication captcha challenge.
	 * 
	 * @param evt
	 *            GCCaptchaLaunchEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected final boolean onCaptchaLaunch(GCCaptchaLaunchEvt evt)
	{
		OmLog.logDiagInfoEx("OM.GCAuthenticator", String.format("Captcha landing page: %s", evt.getCaptchaURL()));
		CaptchaNotification notification = new CaptchaNotification(CaptchaState.DisplayCaptcha);
		notification.setCaptchaUrl(evt.getCaptchaURL());
		notifyConnectionManager(notification);
		return true;
	}

	/**
	 * Handle request to poll for status of captcha.
	 * 
	 * @param evt
	 *            GCCaptchaPollEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected final boolean onCaptchaPoll(GCCaptchaPollEvt evt)
	{
		OmLog.logDiagInfoEx("OM.GCAuthenticator", "Starting Captcha poll");
		return true;
	}

	/**
	 * Handle captcha validation success.
	 * 
	 * @param evt
	 *            GCCaptchaSuccessEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected final boolean onCaptchaSuccess(GCCaptchaSuccessEvt evt)
	{
		OmLog.logDiagInfoEx("OM.GCAuthenticator", "Captcha page validation success");
		// Only notifies the connection manager; unlike CGAuthenticator, no new login is started
		// here.
		notifyConnectionManager(new CaptchaNotification(CaptchaState.CaptchaSuccess));
		return true;
	}

	protected final boolean onCloseCaptchaEvent(CloseCaptchaEvent closeCaptchaEvent)
	{
		// Forwards whatever captcha state the close event carries; CloseCaptchaEvent is in none of
		// the transitions added above.
		notifyConnectionManager(new CaptchaNotification(closeCaptchaEvent.getCaptchaState()));
		return true;
	}

	@Override
	protected final boolean onEvent(StateMachineEvent event)
	{
		// Matching uses the exact class, so a subclass of these events is passed to the base
		// onEvent instead.
		Class<? extends StateMachineEvent> eventClass = event.getClass();

		if (eventClass.equals(GCCaptchaLaunchEvt.class))
		{
			return onCaptchaLaunch((GCCaptchaLaunchEvt) event);
		}
		else if (eventClass.equals(GCCaptchaPollEvt.class))
		{
			return onCaptchaPoll((GCCaptchaPollEvt) event);
		}
		else if (eventClass.equals(GCCaptchaSuccessEvt.class))
		{
			return onCaptchaSuccess((GCCaptchaSuccessEvt) event);
		}
		else if (eventClass.equals(CaptchaFailureEvt.class))
		{
			return onCaptchaFailure((CaptchaFailureEvt) event);
		}
		else if (eventClass.equals(CloseCaptchaEvent.class))
		{
			return onCloseCaptchaEvent((CloseCaptchaEvent) event);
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
		// Synchronizes on this authenticator while the polling state's captcha timeout is reset.
		synchronized (this)
		{
			pollState.resetCaptchaTimeOut();

			OmLog.info("OM.GCAuthenticator", "GC captcha poll timeout reset");

		}
	}
}
