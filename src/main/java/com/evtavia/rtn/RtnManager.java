package com.evtavia.rtn;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.SessionId;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMRtnRequestEvent;
import za.sollaRex.OpenMobile.events.OMRtnResponseEvent;

public final class RtnManager implements RtnResponseListener
{
	RtnMessageHandler processor;
	private Context context;
	
	private static RtnManager instance = null;	
	
	static String buildRtnUsid(String sessionId, int requestType)
	{	    
	    return sessionId + String.valueOf(requestType);
	}
	
	private RtnManager(Context context) {
		super();
		this.context = context;
		//set processor to RtnMessageHandler
		this.processor = RtnMessageHandler.getInstance();
		processor.setListener(this);
	}

	// singleton
	public static synchronized RtnManager getInstance(Context context)
	{
		// do we have an instance in this android client proccess
	    if (null == instance)
	    { 
	        instance = new RtnManager(context);
	        
	        // add event handlers to the EventBus
	        EventCenter.getInstance().subscribe( OMConnectionProgressEvent.class, new ConnectionProgressListener(instance) );
	        EventCenter.getInstance().subscribe( OMRtnRequestEvent.class, new RtnRequestListener(instance) ); 
	    }
	    
	    return instance;
	}


	public final Boolean sendRTNMessage(ConnectionInfo message, Boolean synchronous)
	{
		Boolean success = false;
	    try 
	    {
	        // send rtn message in another thread and wait for it to complete
	        CrashAwareThread rtnSendTask = new CrashAwareThread(new RtnSendTask(this, message) , "OM.sendRTNMsg");
	        rtnSendTask.start();
	        
	        // only wait for the task if this is a synchronous operation
	        if (synchronous == true) {
	            // use rtn timeout value for max join time
	            rtnSendTask.join(message.timeout);
	            success = true;
	        }
	    }
	    catch (Exception e)
	    {
	        OmLog.e("OM.RTNManager", e.getMessage());
	    }
	    return success;
	}	

	/**
	 * Sends an RTN for the current connection unless RTN is disabled.
	 * @param requestType type of the RTN request
	 * @param request_errorcode connection state reported with the request
	 * @param username user name, used for authentication requests
	 * @param password password, used for authentication requests
	 * @param synchronous whether to wait for the send task to complete
	 * @param networkInfoAcc the connection's accumulator, holding its network details
	 * @return always false
	 */
	public final boolean sendRTNMessage( int requestType,
            ConnectionState request_errorcode, String username, String password, Boolean synchronous, CompositeAccumulator networkInfoAcc){    
	    
	    try
	    {
	        if (false == Config.getInstance(context).getIsRTNDisabled())
            {	
                    ConnectionInfo message = new ConnectionInfo();                
                    CompositeAccumulator locationAcc = AccumulatorRegistry.getInstance().getAccumulator("locationInfo");
                    UserPrefs userPrefs = UserPrefs.getInstance(context);
                            
                    message.requestType = requestType;
                    
                    // need to send timeout value(on server side) an estimate of the requesting time
                    int timeoutValue =  Config.getInstance(context).getRTNDNSResponseTimeout();
                    if (timeoutValue <= 900 || timeoutValue >= 2000)
                    {
                        message.timeout = 900;  // default is 900 milliseconds
                    }
                    else
                    {
                        message.timeout = timeoutValue; // allow from Configuartion
                    }
                        
                    // get all the mac information
                    message.clientIp = networkInfoAcc.getValue("clientIPAddress");                        
                    CompositeAccumulator networkAcc = networkInfoAcc.getAccumulator("NetworkInfo");      
                    if (networkAcc != null)
                    {
                        message.apMacAddress = networkAcc.getValue("accessPointMacAddress");
                        message.clientMacAddress = networkAcc.getValue("clientMacAddress");
                        message.ssid = networkAcc.getValue("ssid");
                        message.signalPercentage = networkAcc.getValue("signalPercentage");                    
                    }                
                 
                    // get the auth data if it applies to this message
                    switch (requestType) 
                    {              
                        case 14: // AUTHENT
                            message.setAuthData(username, password);
                            break;
                        case 16:  //LINK_FAILED
                        case 17: // GOT_IP_FAILED
                            message.clientIp = "";
                            break;
                        default:
                            
                            break;
                    }
                 
                    // Get the omAppToken aka Dialer id
                    ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);
                    message.dialerId = prefs.getClientID();
                 
                    // get location
                    if (locationAcc != null)
                    {
                        message.location = locationAcc.getValue("latitude") + "," + locationAcc.getValue("longitude");
                        message.locationSource = locationAcc.getValue("locationSource");
                    }                
                 
                    message.platform = Config.getInstance(context).getPlatform();
                    message.counter = userPrefs.getDialerCounterNumeric();
                            
                    message.hostNameSuffix = Config.getInstance(context).getRTNHostNameSuffix();
                    message.state = request_errorcode;                
                    // the message handler reads the request under its own names
                    message.connectionMgrState = requestType;
                    message.dnsTimeout = message.timeout;
                    message.dialerCounter = message.counter;
                    message.failureStatus = request_errorcode;
                    message.bssid = message.apMacAddress;
                    message.hostName = message.hostNameSuffix;
                    
                    message.sessionId = SessionId.getCurrentSessionId();
                    
                    
                    if(12 == requestType){//DNS_RESOLVED
                        RtnKey rtnKey = RtnKeyManager.getInstance().getStoredRTNKey();
                        if(rtnKey == null || rtnKey.getRTNKey() == null){
                            RtnKeyManager.getInstance().generateRTNKey(RtnKeyType.DNS);    
                        }
                    }
                    OmLog.d("OM.RTNManager","sendRTNMessage");
                    OmLog.d("OM.RTNManager","sendRTNMessage -return value="+sendRTNMessage(message,synchronous));
                    return false;
            }
	    }
	    catch (Exception e)
	    {
	        OmLog.e("sendRTNMessage", "Fail to prepare RTN message " + e.getMessage());
	    }                

	return false;
	}
    

	/**
	 * This function is invoked when an RTN response is received from the RTN Server
	 * @param message the original RTN request created from ConnectionInfo
	 * @param response RtnResponse received from server
	 * 
	 * This implementation will broadcast an event to the EventCenter
	 */

	@Override
	public final void updateResponse(ConnectionInfo message, RtnResponse response)
	{
		String rtnUsid = buildRtnUsid(message.sessionId, message.requestType);
		
        if( response != null )
        {
        	OMRtnResponseEvent rtnResponseEvent = new OMRtnResponseEvent( response.clone() );
            EventCenter.getInstance().broadcast( rtnResponseEvent );
        }
        else
        {
            OmLog.d("OM.RTNManager", "Response is NULL for RTN request with RTNUSID=", rtnUsid );
        }
	}

}
