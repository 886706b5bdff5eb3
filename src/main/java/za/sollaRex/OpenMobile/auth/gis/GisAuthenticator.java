package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.AuthResponseBase;
import za.sollaRex.OpenMobile.auth.ConfigAuthResponse;
import za.sollaRex.OpenMobile.auth.gis.payloads.LoginPayload;
import za.sollaRex.OpenMobile.auth.gis.states.AuthenticateState;
import za.sollaRex.OpenMobile.auth.gis.states.DoneAuthenticatingState;
import za.sollaRex.OpenMobile.auth.gis.states.ExitState;
import za.sollaRex.OpenMobile.auth.gis.states.IdleState;
import za.sollaRex.OpenMobile.auth.gis.states.LogoutState;
import za.sollaRex.OpenMobile.auth.gis.states.LookupState;
import za.sollaRex.OpenMobile.auth.gis.events.AuthFailureEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthenticateEvt;
import za.sollaRex.OpenMobile.auth.gis.events.ExitEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LogoffDoneEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LogoffEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LookupEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LookupFailedEvt;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.sqm.SqmObserver;
import za.sollaRex.OpenMobile.statemachine.AnyState;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

/**
 * Base Authenticator state machine.
 * <P>
 * <TABLE cellspacing="0"> <TR> <TH width="4"><TH width="50">Event</TH>
 * <TH width="50">Current State</TH> <TH width="50">Next State</TH> </TR> <TR>
 * <TD><TD>LookupEvt <TD>IdleState <TD>LookupState </TR> <TR> <TD><TD>LookupFailedEvt
 * <TD>LookupState <TD>IdleState </TR> <TR> <TD><TD>AuthenticateEvt <TD>LookupState
 * <TD>AuthenticatingState </TR> <TR> <TD><TD>AuthSuccessEvt <TD>LookupState <TD>LoggedInState
 * </TR> <TR> <TD><TD>AuthSuccessEvt <TD>AuthenticatingState <TD>LoggedInState
 * </TR> <TR> <TD><TD>AuthFailureEvt <TD>AuthenticatingState <TD>IdleState </TR>
 * <TR> <TD><TD>LogoffEvt <TD>LoggedInState <TD>LogoffState </TR> <TR> <TD><TD>LogoffDoneEvt
 * <TD>LogoffState <TD>IdleState </TR> <TR> <TD><TD>ExitEvt <TD>ExitState <TD>FinalState
 * </TR> <TR>
 * <TD><TD>LogoffEvt <TD>ExitState <TD>LogoffState </TR> </TABLE>
 */
public class GisAuthenticator extends StateMachine implements LogoffUrlAuthenticator
{
	protected String userName;
	protected String password;
	protected String logoffUrl;
	protected String loginUrl;
	protected CompositeAccumulator accumulator;
	protected SqmObserver pendingTask = null;
	protected IdleState initialState2;
	protected LookupState lookupState;
	protected AuthenticateState authenticatingState;
	protected DoneAuthenticatingState loggedInState;
	protected LogoutState logoffState;
	protected ExitState finalState2;
	protected AnyState exitState;

	public GisAuthenticator()
	{
		this("GISAuthenticator", "OM.GISAuthenticator");
	}

	protected GisAuthenticator(String className, String classTag)
	{
		super(className, classTag);
	}

	@Override
	protected void createStates()
	{
		initialState2 = new IdleState(this);
		lookupState = new LookupState(this);
		authenticatingState = new AuthenticateState(this);
		loggedInState = new DoneAuthenticatingState(this);
		logoffState = new LogoutState(this);
		finalState2 = new ExitState(this);

		exitState = new AnyState(this);
	}

	@Override
	public State getFinalState()
	{
		return finalState2;
	}

	@Override
	public State getInitialState()
	{
		return initialState2;
	}

	@Override
	public String getLogOffURL()
	{
		return logoffUrl;
	}

	@Override
	public void initialize()
	{
		super.start();
	}

	@Override
	protected void initializeTransitionTable()
	{
		addTransition(LookupEvt.class, initialState2, lookupState);
		addTransition(LookupFailedEvt.class, lookupState, initialState2);
		addTransition(AuthenticateEvt.class, lookupState, authenticatingState);
		addTransition(AuthSuccessEvt.class, lookupState, loggedInState);
		addTransition(AuthSuccessEvt.class, authenticatingState, loggedInState);
		addTransition(AuthFailureEvt.class, authenticatingState, initialState2);

		addTransition(LogoffEvt.class, loggedInState, logoffState);
		addTransition(LogoffDoneEvt.class, logoffState, initialState2);

		addTransition(ExitEvt.class, exitState, finalState2);
		addTransition(LogoffEvt.class, exitState, logoffState);

		setStateTimeout(authenticatingState, 40);
	}

	@Override
	public void login(AuthResponseBase responseBase)
	{
		OmLog.logDiagInfoEx("OM.GISAuthenticator", "******** LOGIN ********");

		LookupEvt evt = null;

		if (responseBase != null && responseBase instanceof ConfigAuthResponse)
		{
			ConfigAuthResponse configResponse = (ConfigAuthResponse) responseBase;
			evt = new LookupEvt(configResponse.getResponse(), configResponse.getConfigResponse());
		}
		else
		{
			Config config = Config.getInstance(App.getContext());
			AmIOnTarget amIOn = (AmIOnTarget) config.getAmIOnList().get(0);
			evt = new LookupEvt(amIOn.getUrl(), amIOn.getResponse());
		}

		evt.setAccumulator(accumulator);
		super.postEvent(evt);
	}

	@Override
	public void logoff(final String logoffUrl2)
	{
		OmLog.logDiagInfoEx("OM.GISAuthenticator", "******** LOGOUT ********");

		if (logoffUrl2 != null && logoffUrl2.length() > 0)
		{
			OmLog.logDiagInfoEx("OM.GISAuthenticator", "logOut LogOut URL: " + logoffUrl2);
		}
		else
		{
			OmLog.logDiagInfoEx("OM.GISAuthenticator", "WARNING: logoff URL not available");
		}

		LogoffEvt evt = new LogoffEvt(logoffUrl2);
		evt.setAccumulator(accumulator);
		super.postEvent(evt);
	}

	protected void notifyConnectionManager(AuthNotification notification)
	{
		OMAuthenticatorEvent event = new OMAuthenticatorEvent(notification);
		EventCenter.getInstance().broadcast(event);
	}

	protected boolean onAuthenticate(AuthenticateEvt authenticate)
	{

		boolean result = false;

		if (authenticate.getPayload() instanceof LoginPayload)
		{

			LoginPayload loginPayload = (LoginPayload) authenticate.getPayload();

			loginUrl = loginPayload.getLoginURL().trim();

			CompositeAccumulator atlu = new CompositeAccumulator("AuthLoginURLTrace");
			atlu.addLeafAccumulator(new LeafAccumulator("URL", loginUrl));
			// add the sub accumulator for the login url
			accumulator.addAccumulator(atlu);

			// add the credentials to the payload
			loginPayload.setUserCreds(userName, password);
			loginPayload.setAuthRetry(authRetryEnabled);
			result = true;
		}
		else
		{
			OmLog.error("OM.GISAuthenticator", "invalid payload object received");
		}

		return result;
	}

	/**
	 * Handle authentication failure.
	 * 
	 * @param fail
	 *            AuthFailureEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onAuthenticationFailure(AuthFailureEvt fail)
	{
		notifyConnectionManager(new GisAuthNotification(fail.getErrorCode()));
		return true;
	}

	/**
	 * Handle authentication success.
	 * 
	 * @param evt
	 *            AuthSuccessEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onAuthenticationSuccess(AuthSuccessEvt evt)
	{
		// Save logoff URL
		logoffUrl = evt.getLogoffURL();

		GisAuthNotification not = new GisAuthNotification(evt.getConnectCode());
		not.setRedirectionUrl(evt.getRedirectionURL());
		notifyConnectionManager(not);

		return true;
	}

	@Override
	protected boolean onEvent(StateMachineEvent event)
	{
		Class<? extends StateMachineEvent> eventClass = event.getClass();

		boolean handled = false;
		if (eventClass.equals(LookupEvt.class))
			handled = onLookup();
		else if (eventClass.equals(LookupFailedEvt.class))
			handled = onLookupFailed((LookupFailedEvt) event);
		else if (eventClass.equals(AuthenticateEvt.class))
			handled = onAuthenticate((AuthenticateEvt) event);
		else if (eventClass.equals(AuthSuccessEvt.class))
			handled = onAuthenticationSuccess((AuthSuccessEvt) event);
		else if (eventClass.equals(AuthFailureEvt.class))
			handled = onAuthenticationFailure((AuthFailureEvt) event);
		else if (eventClass.equals(LogoffEvt.class))
			handled = onLogoff((LogoffEvt) event);
		else if (eventClass.equals(LogoffDoneEvt.class))
			handled = onLogoffDone();

		return handled;
	}

	/**
	 * Handle logoff request.
	 * 
	 * @param evt
	 *            LogoffEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onLogoff(LogoffEvt evt)
	{
		return true;
	}

	/**
	 * Handle logoff completion.
	 * 
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onLogoffDone()
	{
		OmLog.logDiagInfoEx("OM.GISAuthenticator", "LogOff Success");

		OmLog.logDiagInfoEx("OM.GISAuthenticator", "***************************** LOGOFF END *****************************\n");

		notifyConnectionManager(new GisAuthNotification(150));

		return true;
	}

	/**
	 * Handle gateways identification request.
	 * 
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onLookup()
	{

		return true;
	}

	/**
	 * Handle gateways identification failure.
	 * 
	 * @param failure
	 *            LookupFailedEvt object
	 * @return true if event processed together with the current state, false
	 *         otherwise
	 */
	protected boolean onLookupFailed(LookupFailedEvt failure)
	{
		notifyConnectionManager(new GisAuthNotification(failure.getErrorCode()));

		return true;
	}

	@Override
	public void setAccumulator(CompositeAccumulator acc)
	{
		accumulator = acc;
	}

	/**
	 * additional auth retry flag set externally
	 */
	private boolean authRetryEnabled;

	@Override
	public void setAuthRetryEnabled(boolean enabed)
	{
		authRetryEnabled = enabed;
	}

	@Override
	public void setUserCreds(String username, String password2)
	{
		userName = username;
		password = password2;
	}

	@Override
	public void uninitialize()
	{
		super.shutdown();
	}
}
