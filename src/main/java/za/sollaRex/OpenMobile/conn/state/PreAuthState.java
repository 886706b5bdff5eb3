package za.sollaRex.OpenMobile.conn.state;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.Ui.notification.KeySource;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Util.CredentialHelper;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.AuthRecord;
import za.sollaRex.OpenMobile.auth.AuthRecordList;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.events.DisconnectRequestEvent;
import za.sollaRex.OpenMobile.conn.events.LoginEvent;
import za.sollaRex.OpenMobile.conn.events.WalledGardenEvent;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeEvent;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeResult;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.preauth.PreAuthProcessor;
import za.sollaRex.OpenMobile.model.ConfigHolder;
import za.sollaRex.OpenMobile.model.ToggleFlags;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This is the pre-authentication state implementiation class. If a pre-auth
 * probe is required, it executes the configured pre-auth action, which may
 * request a disconnect or a walled garden state. Otherwise it directly
 * proceeds to the login phase.
 */
public final class PreAuthState extends ConnectionState {

	/**
	 * This field contains a reference to the PreAuthProcessor singleton
	 * instance. This class can be used to interrogate pre-auth rules.
	 */
	 private PreAuthProcessor preAuthManager = PreAuthProcessor.getInstance();

	public PreAuthState(final StateMachine stateMachine) {
		super("PreAuthState", stateMachine);
	}

	/**
	 * Broadcasts the pre-auth status and, depending on the probe result and
	 * the configured pre-auth action, either initiates the login or stays
	 * on the network without logging in.
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		OmLog.i(label, "PreAuthEvent Received");

		PreAuthProbeEvent payload = (PreAuthProbeEvent)super.getPayload();
		if (payload == null) {
			OmLog.e(label, "received null payload - preauth failure");
			return;
		}
		final WifiNetwork network = (WifiNetwork)payload.getNetwork();
		broadcastConnectionEvent(ConnectionStatus.PRE_AUTH, network);
		network.setOffloadingState(
				ConnectionMode.FORCED_CONN == payload.getConnectionMode());
		final PreAuthProbeResult preresult = payload.getPreAuthProbeResult();
		//Handle results
		if (preresult != null && preresult.getProbeRequired()) {
			ConfigHolder que = preAuthManager.getPreAuthAction(network.ssid,
					network.bssid, preresult.getHttpResponse());
			ToggleFlags actionPerformedToggle = null;
			if (que != null) {
				actionPerformedToggle = executePreAuthAction(network, que);
			}
			
			if (actionPerformedToggle != null && actionPerformedToggle.visible) {
				//the pre-auth action already posted a disconnect or walled garden event
				OmLog.i(label, ",PreAuth result=> Do not proceed for login");
			} else {
				// if there is no PreAuthAction for this network or the
				// action did not request to stop the login
				initiateLogin(network,preresult.getHttpResponse());
			}
		} else { //No Probe Required
			OmLog.i(label, "PreAuth probe not required");
			initiateLogin(network,null);
		}
	}

	/**
	 * This method executes the given PreAuth action. Returns null if the
	 * action could not be executed.
	 */
	private ToggleFlags executePreAuthAction(WifiNetwork network, ConfigHolder que) {
		ToggleFlags result = null;
		try {
			String ssid = network.ssid;
			result = new ToggleFlags();
			final String cmd = que.config.command;
			final String value = que.config.value;

			if (cmd.equalsIgnoreCase("useAuth")) {
				OmLog.i(label, "PreAuth Command: ", cmd, " value: ", value,
						" on network: ", ssid);
				AuthRecordList authRecordList = network.getAuthRecords();
				boolean modifiedAuthentication = false;

				if (authRecordList != null) {
					ArrayList<AuthRecord> dItems = new ArrayList<AuthRecord>();
					//Check value in Directory, if not change auth type
					for (int indx = 0;indx<authRecordList.size();indx++) {
						AuthRecord rec = authRecordList.get(indx);
						if(rec !=null){
							if (rec.isEnabled() &&
									value.startsWith((rec.getNwRecord().getAuthMethod()))) {
								String directoryid = rec.getNwRecord().getDirectoryId();
								modifiedAuthentication = true;
								OmLog.i(label, "NwRecord ID:",directoryid,"authMethod: ", rec.getAuthMethod(),"enabled");
							}else{
								dItems.add(rec);
							}
						}
					}
					//disable the none matching Auth Record
					if (modifiedAuthentication) {
						String id = "";
						for (final AuthRecord r : dItems) {
							id  = r.getNwRecord().getDirectoryId();
							r.setEnabled(false);
							OmLog.i(label, "NwRecord ID:"
									, id, "authMethod: ", r.getAuthMethod(),"disabled");
						}
					}
					else{
						//Pre authentication action not editing auth record list
						modifiedAuthentication = false;
						OmLog.i(label, "authMethod:",value,
								"is not configured in directory,will ignoring pre-auth action");
					}

				}

				result.enabled = modifiedAuthentication;
			}
			else if (cmd.equalsIgnoreCase("blacklist")) {
				OmLog.i(label, "PreAuth Command: ", cmd, "on network: ", ssid);
				result.enabled = true;
			}
			else if (cmd.equalsIgnoreCase("showNotification")) {
				OmLog.i(label, "PreAuth Command: ", cmd, "on network: ", ssid);
				PreferenceKey actionMessageKey =
					new PreferenceKey(KeySource.iPass, que.config.value);
					NotificationsManager.getInstance().postNotification(
							actionMessageKey, null);
					final String nextCommand = que.config.nextCommand;
					if (!StringUtils.isNullOrEmpty(nextCommand)) {
						OmLog.i(label, "nextCommand is", nextCommand);
						final PreAuthProbeEvent nPayload =
							(PreAuthProbeEvent)super.getPayload();
						if (nextCommand.equalsIgnoreCase("disconnectNetwork")) {
							final AutoConnectManager acm = super.getConnectionManager().getAutoConnectManager();
							if (null != acm) {
								acm.recordConnectionEvent(
										(WifiNetwork)nPayload.getNetwork(), RankAction.DISABLE);
							}

							DisconnectRequestEvent dreq = new DisconnectRequestEvent(
									nPayload.getConnectionMode(),
									(WifiNetwork)nPayload.getNetwork());
							dreq.setAccumulator(accumulator);
							super.postEvent(dreq);
							result.visible = true; // login must not proceed
						} else if (nextCommand.equalsIgnoreCase("stayAssociatedToNetwork")) {
							this.postWalledGardenEvent(nPayload);
							result.visible = true; // login must not proceed
						}
						else if (nextCommand.equalsIgnoreCase("proceedToLogin")) {
							result.visible = false; // login should proceed.
						}
					}
					result.enabled = true;
            } else {
                OmLog.w(label, "executePreAuthAction: invalid preauth command: ", cmd);
           }
		}
		catch(Exception e) {
			OmLog.i(label, e.getMessage());
			return null;
		}
		try {
			if (result.enabled) {
				network.setPreAuthAction(que);
			}
		}
		catch(Exception e) {
			OmLog.i(label, e.getMessage());
		}
		return result;
	}


	private void postWalledGardenEvent(PreAuthProbeEvent npayload)
	{
		final WalledGardenEvent event = new WalledGardenEvent(
				npayload.getConnectionMode(),
				(WifiNetwork)npayload.getNetwork());
		event.setAccumulator(accumulator);
		super.postEvent(event);
	}


	/**
	 * Check if it is possible to procceed for login,
	 * i.e. ensure credentials are set for an OS connection to a network
	 * that requires authentication.
	 * @param mode the connection mode
	 * @param network the network the app is working with
	 * @param creds the credentials to check
	 * @return true if proceeding with login is possible
	 */
	protected final boolean canProceedForLogin(ConnectionMode mode,WifiNetwork network, Credentials creds)
	{
		boolean result = true;
		if (mode == ConnectionMode.OS_CONN &&
				network.requiresAuthentication() && !CredentialHelper.areCredentialsSet(creds)) {
			OmLog.e(label, "will not proceed to Login as credntials are missing");
			result = false;
		}
		return result;
	}

	protected final void initiateLogin(WifiNetwork network,HttpResponse2 response_result)
	{
		final PreAuthProbeEvent payload = (PreAuthProbeEvent) super.getPayload();
		final ConnectionMode mode = payload.getConnectionMode();
		final Credentials creds = payload.getCredentials();
		if(!canProceedForLogin(mode, network, creds))
		{
			postWalledGardenEvent(payload);
			return;
		}
		final ConfigResponse amIOnEvent = payload.getAmIOnResult();
		final LoginEvent loginEvent = new LoginEvent(mode,
				network, creds, amIOnEvent,response_result);
		loginEvent.setAccumulator(accumulator);
		super.postEvent(loginEvent);
	}
}
