/*
 * Handles a connected mobile data link. On entry it takes the telephony info from the
 * OsConnectState payload, notifies the shared ConnectionAccumulatorHelper, fills this state's
 * accumulator with user, client and SIM/network fields, sets connection status 1 with code 14407,
 * broadcasts CONNECTED and resumes auto-connect. On exit the helper is told before the base class
 * exit runs, mirroring the entry order.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.mds.events.OsConnectState;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This state handles a connected mobile data (MDS) network.
 */
public final class MdsConnectedState extends ConnectionState {

	public MdsConnectedState(final StateMachine stateMachine) {
		super("MdsConnectedState", stateMachine);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		OsConnectState event = (OsConnectState)super.getPayload();
		final MdsTelephonyInfo network;
		// With no payload, network is left null and is passed as-is to both the accumulator step
		// and the broadcast.
		if(null != event){
			network = (MdsTelephonyInfo)event.getNetwork();
		}
		else{
			network = null;
		}

		// The helper is notified before the fields below are added to the accumulator.
		ConnectionAccumulatorHelper.getInstance().onMdsConnectedState(
				super.getAccumulator());

		this.setMdsAccumulatorInfo(network);
		// same status and code as reported in the accumulator
		super.setConnectionStatus(1, 14407);

		broadcastConnectionEvent(ConnectionStatus.CONNECTED, network);

		// let AutoConnect work as usual
		final AutoConnectManager acm = super.getConnectionManager().getAutoConnectManager();
		if (null != acm) {
			acm.resumeAutoConnect();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onExit() {
		// The helper hears of the exit before the base class exit runs.
		ConnectionAccumulatorHelper.getInstance().onMdsExitState();
		super.onExit();
	}

	/**
	 * Populate the accumulator with the MDS stored parameters.
	 * 
	 */
	protected final void setMdsAccumulatorInfo(final MdsTelephonyInfo network) {
		final UserPrefs prefs = UserPrefs.getInstance(context);
		final ApplicationPrefs applicationPrefs = ApplicationPrefs
				.getInstance(context);
		final String userName = prefs.getUserName();
		final String domain = prefs.getDomain();

		// The domain is joined only when it is non-empty: user name "user" with domain "corp"
		// gives "user@corp", and with an empty domain gives "user".
		final String userId = domain.length() > 0 ? userName + "@" + domain : userName;
		// Each field below is added as a named leaf to the state's composite accumulator.
		final CompositeAccumulator computationAccumulator = accumulator;

		computationAccumulator.addLeafAccumulator(new LeafAccumulator("userId",
				userId));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"clientId", applicationPrefs.getClientID()));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"timestamp", prefs.getClientIDTimestamp()));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator("cellId",
				network.getCellId()));
		// These two leaves hold the same status 1 and code 14407 passed to setConnectionStatus in
		// onEnter, so the two records agree.
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"connectionStatus", "1"));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"connectionStatusCode", String.valueOf(14407)));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"country", network.getNetworkCountryIso()));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"deviceId", network.getDeviceId()));
		// The device ID is recorded under both "deviceId" and "imei".
		computationAccumulator.addLeafAccumulator(new LeafAccumulator("imei",
				network.getDeviceId()));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator("imsi",
				network.getSubscriberId()));


		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"networkId", network.getSimOperator()));
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"networkName", network.getSimOperatorName()));
		// The numeric mobile network type is turned into text by StringUtils before it is stored.
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"networkType",
				StringUtils.networkType2String(network.getMdsNetworkType())));
		// Roaming is stored as the text "true" or "false".
		computationAccumulator.addLeafAccumulator(new LeafAccumulator(
				"roamingIndicator", Boolean.toString(network.isRoaming())));
	}
}
