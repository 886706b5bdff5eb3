/*
 * Checks with a server whether the user may use the current Wi-Fi connection, then acts on the XML
 * reply. initialize stores the Context that later calls need and subscribes a
 * ConnectivityEventListener, so it must run before any other call. A Wi-Fi ONLINE event leads to
 * doAuthorization, which builds the URL and sends it through an AuthorizationRequest whose
 * callback calls processAuthorizationResponse or resetAuthorization. An authorized reply with
 * action "switch" registers for provisioning events and starts switchProfile; a rejected reply
 * shows a dialog and disconnects. onProvisionCallback and Wi-Fi disconnects end the round by
 * calling resetAuthorization.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import za.sollaRex.OpenMobile.ProvisionEventListener;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.CredentialHelper;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.config.AuthorizationResponse;

public final class AuthorizationManager extends ProvisionEventListener {
	private static final String TAG = "OM.AuthorizationManager";
	private static AuthorizationManager instance = null;
	/**
	 * Null until initialize runs; doAuthorization, getAuthorizationUrl, switchProfile and the
	 * ConnectionManager lookups all read it.
	 */
	Context context;
	/**
	 * Together with operationState, this holds the last provisioning event; resetAuthorization
	 * sets both back to NONE.
	 */
	private ProvisionResult provisionResult;
	private ProvisionStep operationState;
	/**
	 * Starts as Pending and is changed only by processAuthorizationResponse; resetAuthorization
	 * leaves it alone, so it keeps the last outcome across disconnects.
	 */
	AuthorizationResult authorizationResult;
	private AuthorizationManager () {
		provisionResult = ProvisionResult.NONE;
		operationState = ProvisionStep.NONE;
		authorizationResult = AuthorizationResult.Pending;
		OmLog.info(TAG, String.format("Authorizationmanager instance %d", hashCode ()));
	}
	
	/**
	 * Ends an authorization round: it stops provisioning callbacks through the inherited
	 * provisionTracker and clears the tracked provisioning state.
	 */
	final void resetAuthorization () {
		// unregister for provision notifications
    	provisionTracker.unregister();
    	OmLog.info(TAG, "unregistered ProvisionManager notifications");

    	// reset the tracking variables
        provisionResult = ProvisionResult.NONE;
        operationState = ProvisionStep.NONE;
	}
	
    /**
     * Closes the stream if it is not null and logs any IOException instead of throwing it, so it
     * can run inside a finally block.
     */
    static void closeStream(InputStream s) {
    	if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				OmLog.error(TAG, "IOException: ", e.getMessage());
			}
        }
    }

	/**
	 * Parses the authorization response and either switches the profile
	 * or disconnects from the network when the user was rejected
	 */
	final void processAuthorizationResponse (String responseData) {
		AuthorizationResponse authorizationResponse = new AuthorizationResponse ();
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(responseData.getBytes());
			authorizationResponse.readXML(in);
		} catch (Exception e) {
			e.printStackTrace();
			OmLog.error(TAG, "Error parsing authorizationResponse");
			return;
		} finally {
			closeStream (in);
		}
		
		OmLog.info (TAG, authorizationResponse.toString());

		if (authorizationResponse.isAuthorized()) {
			OmLog.info(TAG, "authorization success, checking for profile switch");
			this.authorizationResult = AuthorizationResult.Authorized;
			
			String action = authorizationResponse.getAction();
			// An empty action returns without calling resetAuthorization, unlike the branch for
			// any other action.
			if (StringUtils.isNullOrEmpty(action)) {
				OmLog.info (TAG, "profile switch not required");
				return;
			} else if (action.equalsIgnoreCase("switch")) {
				this.authorizationResult = AuthorizationResult.AuthorizedSwitchProfile;
				String profileId = authorizationResponse.getProfileId();
				String pin = authorizationResponse.getPin();
				OmLog.info(TAG, 
						String.format ("profile switch: new ProfileId=%s, Pin=%s", 
								profileId, 
								StringUtils.isNullOrEmpty(pin) ? "empty" : "not empty")
						);
				
				// register for provision notifications
				this.provisionTracker.register(this);
				OmLog.info(TAG, "registered ProvisionManager notifications");
				
				this.switchProfile(profileId, pin);
			} else {
				OmLog.info(TAG, "profile switch not required - authorization complete");
				this.resetAuthorization();
			}
		} else {
			OmLog.info(TAG, "authorization rejected with action ", authorizationResponse.getAction());
			this.authorizationResult = AuthorizationResult.Rejected;
			// notify user
			try {
				// The dialog cannot be cancelled and has a single OK button; if posting it fails,
				// the error is caught so the disconnect below still runs.
				NotificationBuilder builder = new NotificationBuilder(
						new PreferenceKey("Authorization_Action"), 
						NotificationType.Dialog)
						.addMessage(new MessageItem(R.string.unauthorized_access_msg))
						.addButton(new NotificationResult(ResponseType.Accept, android.R.string.ok))
						.setCancelable(false);
				NotificationsManager.getInstance().postNotification (builder, null);
			} catch (Exception e) {
				e.printStackTrace();
				OmLog.error (TAG, "Error showing deactivation message");
			}
			// disconnect from the network
			ConnectionManager nc = ConnectionManager.getInstance(this.context);
			// Disconnect is requested only when the network service reports an active network.
			final WifiNetwork network = NetworkService.getInstance().getActiveNetwork();
			if (network != null) {
				OmLog.info(TAG, "disconnecting from network " + network.ssid);
				nc.disconnect(RankAction.NONE);
			} else {
				OmLog.error(TAG, "network is null, will not call disconnect");
			}
		}
	}

    /**
     * Creates the single instance lazily on the first call; the caller still has to call
     * initialize to supply the Context.
     */
    public static AuthorizationManager getInstance () {
    	if (instance == null) {
    		instance = new AuthorizationManager ();
    	}
    	return instance;
    }
    
    protected final void doAuthorization () {
    	boolean requirementsMet = true;
		// Per the inline comments, state 0 means not activated; either failed check skips the
		// request, and the next Wi-Fi ONLINE event tries again.
		if (ApplicationPrefs.getInstance(this.context).getAppActivatedState() == 0) { // not activated
			OmLog.error (TAG, "application not activated");
			requirementsMet = false;
		} else if (! CredentialHelper.areCredentialsSet(this.context)) { // credentials not set
			OmLog.error (TAG, "account information missing");
			requirementsMet = false;
		}
		if (!requirementsMet) {
			OmLog.error (TAG, "prerequisites not met. Will check user authorization on next connection.");
		} else {
			final String username = CredentialHelper.getFormattedNai (context);
			final String profileId = Config.getInstance (this.context).getProfileID();
			String url = "";
			// If encoding fails, the method returns before any request is created.
			try {
				url = this.getAuthorizationUrl(profileId, username);
			} catch (UnsupportedEncodingException e) {
				OmLog.error (TAG, "error formatting URL parameters");
				e.printStackTrace();
				return;
			}
			
			// Each check builds a fresh request; response-body logging is turned off before the
			// request is sent.
			AuthorizationRequest request = new AuthorizationRequest (this, StoragePaths.appName);
			request.getHttpClient().setLogResponseData(false);
			request.sendHttpRequest(url, 0, null);	
		}
    }
    
    public final AuthorizationResult getAuthorizationResult () {
    	return this.authorizationResult;
    }

	/**
	 * Both values are URL-encoded, for example profileid "A B" and username "u@x" give
	 * "?profileid=A+B&username=u%40x&targetplatform=Android&targetclass=" plus the target_class
	 * string, appended to the configured base URL.
	 */
	protected final String getAuthorizationUrl (String profileid, String username) throws UnsupportedEncodingException {    		
		String url = String.format ("?profileid=%s&username=%s&targetplatform=Android&targetclass=%s",
				URLEncoder.encode (profileid, "UTF-8"), URLEncoder.encode (username, "UTF-8"),
				this.context.getString(R.string.target_class)
			);
	
		return Config.getInstance (this.context).getAuthorizationUrl() + url;
	}
	
	public final void initialize (Context ctx) {
		this.context = ctx;
		EventCenter.getInstance().subscribe (OMConnectivityEvent.class, new ConnectivityEventListener (this));
		OmLog.info (TAG, "Initialized Authorizationmanager");
	}
	
	/**
	 * Only events whose network type is "wifi" count; ONLINE checks authorization only when both
	 * ConnectionManager checks return true, DISCONNECTED resets, and other states are ignored.
	 */
	public final void onConnectionEvent (OMConnectivityEvent event) {
		switch (event.getConnectionState ()) {
			case ONLINE:
				if (event.getNetworkType().equals("wifi")) {
					ConnectionManager conn = ConnectionManager.getInstance (this.context);
					if (conn.isConnectedToiPassNetwork() && conn.isClientInitiatedConnection()) {
						this.doAuthorization ();
					} else {
						OmLog.debug (TAG, "non-iPass network or inherited connection - skipped user authorization check");
					}
				}
				break;
				
			case DISCONNECTED:
				if (event.getNetworkType().equals("wifi")) {
					this.resetAuthorization();
				}
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public final void onProvisionCallback (OMProvisionEvent event) {
		// On PROVISION_COMPLETED the outcome is logged and resetAuthorization runs whatever the
		// result; the event is always passed on to the superclass.
		this.operationState = event.getOperationState();
		this.provisionResult = event.getResult();
		if (this.operationState == ProvisionStep.PROVISION_COMPLETED) {
			switch (this.provisionResult) {
				case SUCCESS:
					OmLog.info(TAG, "profile replaced successfully");
					break;
				case SERVER_ERROR:
					OmLog.info(TAG, "server error");
					break;
				case NO_INTERNET_CONNECTION:
					OmLog.info(TAG, "no internet connection");
					break;
				case INVALID_PROFILEID:
				case INVALID_PROFILE_MODE:
				case INVALID_PIN:
					OmLog.error(TAG, "error - invalid profileid/pin");
					break;
				default:
					OmLog.error(TAG, "unknown error - ", this.provisionResult);
					break;
			}
			this.resetAuthorization ();
		} else if (this.operationState == ProvisionStep.DOWNLOADED_RESOURCES)
			OmLog.info(TAG, "downloading profile");
		
		super.onProvisionCallback(event);
	}
	
	/**
	 * Skips provisioning and resets when the target profile matches the current one; otherwise it
	 * provisions with the current test-profile flag.
	 */
	protected final void switchProfile (String profileId, String pin) {

		Config mains = Config.getInstance(this.context);

		/*
		 * Check if the current profile and the new profile being switched are same. If same do not switch.
		 */
		if( mains.getProfileID().compareToIgnoreCase(profileId) == 0) {
			OmLog.info(TAG, "not switching profile - current profile and configured profile are same");
			this.resetAuthorization ();
			return;
		}

		try {

			ProvisionManager pm = ProvisionManager.getInstance(this.context);
			ProvisionStatus ret = pm.doProvision(profileId, pin, null, mains.isTestProfile(), null, false);

			// In progress keeps the registration so that the completion callback can reset; busy
			// and not-possible reset at once; any other status, or an exception, leaves the
			// registration in place.
			if(ret == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS) {
				OmLog.info(TAG, "provisioning in progress");
			} else if(ret == ProvisionStatus.STATUS_BUSY) {
				OmLog.info(TAG, "a provisioning is already in progress");
				this.resetAuthorization ();
            } else if(ret == ProvisionStatus.STATUS_NOT_POSSIBLE) {
                OmLog.error(TAG, "provisioning failed - " + ret);
                this.resetAuthorization ();
			} else {
				OmLog.info(TAG, "provisioning status - " + ret);
			}
		} catch(Exception e) {
			OmLog.error(TAG, "error downloading profile, will try on next connection");
			e.printStackTrace();
		}
	}
}
