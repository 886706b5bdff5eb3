/*
 * On entry after a logout, reads the ConnectionEvent payload, broadcasts LOGOUT_COMPLETED for its
 * Wi-Fi network, then posts a WifiDisconnectingEvent for that network and connection mode. The
 * broadcast precedes the post. A null payload is logged and leaves the state with nothing
 * broadcast or posted.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events.WifiDisconnectingEvent;
import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This class is responsible for processing as a response to a successful
 * logout.
 */
public final class LogoutDoneState extends ConnectionState {

	public LogoutDoneState(final StateMachine stateMachine) {
		super("LogoutDoneState", stateMachine);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		// The payload is cast to ConnectionEvent, so the state expects to be entered with one.
		final ConnectionEvent event = (ConnectionEvent)super.getPayload();
		if (event == null) {
			OmLog.e(label, "received null ConnectivityPayload during LogoutDoneState");
			return;
		}
		WifiNetwork network = (WifiNetwork)event.getNetwork();
		broadcastConnectionEvent(ConnectionStatus.LOGOUT_COMPLETED, network);
		processLogoutDone(event);
	}

	/**
	 * This method processes the logout results by posting a
	 * WifiDisconnectingEvent for the network.
	 */
	protected final void processLogoutDone(ConnectionEvent event) {
		// The network is read from the event again here because this method takes only the event
		// as input.
		WifiNetwork network = (WifiNetwork)event.getNetwork();
		ConnectionMode connectionMode = event.getConnectionMode();
		final WifiDisconnectingEvent disconnectingEvent =
			new WifiDisconnectingEvent(connectionMode, network);
		// The state's accumulator travels with the disconnect event so later steps can add to the
		// same diagnostics record.
		disconnectingEvent.setAccumulator(accumulator);
		super.postEvent(disconnectingEvent);
	}
}
