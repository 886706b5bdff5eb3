/*
 * On entry, reads the LoginResultEvent payload handed to this state, broadcasts a LOGIN_SUCCESS
 * status with its Wi-Fi network and login result, then posts a WifiConnectedEvent built from the
 * same payload for the state machine to handle next. The broadcast comes before the post, so
 * listeners hear of the success before the connected event is processed. A null payload is logged
 * and ends the entry with neither a broadcast nor an event.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events.WifiConnectedEvent;
import za.sollaRex.OpenMobile.conn.events2.LoginResultEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This entry state is responsible for notifying the outside world that the
 * login was successful by broadcasting the state and posting a
 * WifiConnectedEvent.
 */
public final class LoginSuccessState extends ConnectionState {
	
	public LoginSuccessState(final StateMachine stateMachine) {
		super("LoginSuccessState", stateMachine);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		// The cast expects that the machine entered this state carrying a LoginResultEvent.
		LoginResultEvent loginPayload = (LoginResultEvent) super.getPayload();
		if (loginPayload == null) {
			OmLog.e(label, "received null payload instance during login success");
			return;
		}
		final WifiNetwork network = (WifiNetwork) loginPayload.getNetwork();
		final int result = loginPayload.getLoginResult();
		broadcastConnectionEvent(ConnectionStatus.LOGIN_SUCCESS, network, result);
		processSuccessResult(loginPayload);
	}

	/**
	 * This method posts a WifiConnectedEvent carrying the login result.
	 */
	protected final void processSuccessResult(LoginResultEvent payload) {
		final WifiNetwork network = (WifiNetwork) payload.getNetwork();
		final int result = payload.getLoginResult();
		final ConnectionMode connMode = payload.getConnectionMode();
		ProviderType authMethod = payload.getAuthMethod();
		// The result, connection mode, auth method and network are passed on from the login
		// payload, and LOGIN_SUCCESS marks the captive-check step the event comes from.
		final WifiConnectedEvent newPayload = new WifiConnectedEvent(result, connMode, authMethod, network,
				CaptiveCheckStep.LOGIN_SUCCESS);
		// Handing over this state's accumulator lets the next handler add to the same diagnostics
		// record.
		newPayload.setAccumulator(accumulator);
		super.postEvent(newPayload);
	}
}
