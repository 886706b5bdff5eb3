package za.sollaRex.OpenMobile.registration;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.DeviceIdentity;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;
import za.sollaRex.OpenMobile.security.CredentialType;

/**
 * CFC Registration checker.
 * 
 * <p>
 * Runs when Wi-Fi connected only. Will check the registration  at
 * most once a day.
 * </p>
 */
public final class CfcRegistrationManager implements HttpCallback {

	/**
	 * Singleton holder. 
	 */
	private static CfcRegistrationManager instance = null;
	
	private Context context;
	
	private HttpInterface httpClient = null; 

	/**
	 * @return singleton
	 */
	public static CfcRegistrationManager getInstance() {
		if (instance == null) {
			instance = new CfcRegistrationManager();
		}
		return instance;
	}
	
	/**
	 * @return registration check URL given current user
	 * @throws UnsupportedEncodingException 
	 */
	protected String getRegistrationCheckUrl() throws UnsupportedEncodingException {
		
		UserPrefs userPrefs = UserPrefs.getInstance(context);
		String credParams = String.format(
				"?guid=%s&email=%s", 
				URLEncoder.encode(DeviceIdentity.getSecuredDeviceId(context), "UTF-8"),
				URLEncoder.encode(userPrefs.getActivationEmail(), "UTF-8"));
		
		return Config.getInstance(context).getCfcRegistrationCheckURL() + credParams;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void httpInterfaceCallback(RequestInfo requestInfo) {
		
		synchronized(this) {
			int statusCode = httpClient.getStatusCode();
			switch (statusCode) {
			case 200:
				OmLog.i("OM.CfcRegistrationManager", "processing authorization resposne stream");
				String regStatus = httpClient.getResponseData();
				if (!StringUtils.isNullOrEmpty(regStatus)) {
					long currentDate = System.currentTimeMillis(); 
					OmLog.i("OM.CfcRegistrationManager", "Registration status:", regStatus,
							", saving current timestamp: ", String.valueOf(currentDate));
					
					ApplicationPrefs.getInstance(context).saveCfcRegCheckTS(currentDate);
					
					if (regStatus.equalsIgnoreCase("UN_REGISTERED")) {
						ProvisionManager.getInstance(context).deactivate();
					}
				}
				break;
			default:
				OmLog.e("OM.CfcRegistrationManager", "http error code " + statusCode);
				break;
			}
		}
	}
	
	/**
	 * Do initialization.
	 */
	public void initialize(Context context) {
		this.context = context;
		
		// Register event subscriptions.
		EventCenter.getInstance().subscribe(
			    OMConnectivityEvent.class,  
			    new ConnectionEventListener(this)
		);
		
		OmLog.i("OM.CfcRegistrationManager", "Initialized CfcRegistrationManager");
	}
	
	/**
	 * There was some connection event with OM service, if 
	 * we are online then do server interaction if needed. 
	 * @param event
	 */
	public void onConnectionEvent(OMConnectivityEvent event) {
		switch (event.getConnectionState()) {
		case ONLINE:
			
			if (event.getNetworkType().equals("wifi")) {
			
				ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);
				// we are only interested in already activated clients
				// with automatically assigned (CFC) credentials.
				// activated state 2 means the application is activated
				boolean isActivated = prefs.getAppActivatedState() == 2;
				boolean isCFCProClient = isActivated && UserPrefs.getInstance(context).getCredType() == CredentialType.AUTO_ASSIGNED;
				
				if (isActivated && isCFCProClient) {
					
					long lastCheckedTimeMillis = prefs.getCfcRegCheckTs();
					long currentTimeMillis = System.currentTimeMillis();
					
					OmLog.i("OM.CfcRegistrationManager", "Current timestamp:", String.valueOf(currentTimeMillis), 
							" Last check timestamp:", String.valueOf(lastCheckedTimeMillis));
					// check at most once every 24 hours
					boolean doCheck = (currentTimeMillis - lastCheckedTimeMillis) >= 86400000L;
					if (doCheck) {
						OmLog.i("OM.CfcRegistrationManager", "Need to do registration check");
					}
					
					if (doCheck) {
						String checkUrl;
						try {
							checkUrl = getRegistrationCheckUrl();
						} catch (UnsupportedEncodingException e1) {
							OmLog.e("OM.CfcRegistrationManager", "error formatting URL parameters");
							e1.printStackTrace();
							break;
						}					
						httpClient.sendHttpRequest(checkUrl, 0, null);
					}
					break;
				} else {
					OmLog.i("OM.CfcRegistrationManager", "Un-activated or non-CFC client - skipped registration check");
				}
			} else {
				OmLog.i("OM.CfcRegistrationManager", "connected to network type other than Wi-Fi");
			}
		}
	}	
	
	/**
	 * Constructor.
	 */
	private CfcRegistrationManager() {
		OmLog.i("OM.CfcRegistrationManager", 
				String.format("CfcRegistrationManager instance %d", hashCode()));
		
		// instantiate the http interface to talk to the server
		httpClient = new HttpInterface(this, StoragePaths.appName);
		// keep the registration status out of the logs
		httpClient.setLogResponseData(false);		
	}
}
