package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.conn.events.DisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.mds.events.OsConnectState;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This class is responsible for performing other operations after a succesful
 * OS disconnect. It publishes the status to the outside world and posts a
 * DisconnectDoneEvent.
 */
public final class MdsDisconnectedState extends ConnectionState {

	public MdsDisconnectedState(final StateMachine stateMachine) {
		super("MdsDisconnectedState", stateMachine);
	}

	/**
	 * This method is called when the state is entered. It broadcasts the
	 * disconnected status and posts a DisconnectDoneEvent.
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		OsConnectState event = (OsConnectState)super.getPayload();
		final MdsTelephonyInfo network;
		if (event != null) {
			network = (MdsTelephonyInfo)event.getNetwork();
		} else {
			network = null;
		}
		// send a broadcast to inform the app that we are disconnected.
		broadcastConnectionEvent(ConnectionStatus.DISCONNECTED, network);
		super.postEvent(new DisconnectDoneEvent(network));
	}
}
