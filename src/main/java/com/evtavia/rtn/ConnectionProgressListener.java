/*
 * Turns connection-progress events for Wi-Fi networks that require authentication into RTN
 * messages, sent through the RtnManager given at construction. The generic onEvent(OMEvent) casts
 * the event and forwards it to the typed overload. That overload maps selected connection statuses
 * to an event ID and a ConnectionState, and passes the event's accumulator along. Networks that do
 * not require authentication are logged and ignored. Association, IP-configuration and AmIOn
 * failures are not reported when the connection mode is OS_CONN.
 */
package com.evtavia.rtn;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

final class ConnectionProgressListener extends EventReceiver
{
	final RtnManager manager;

	ConnectionProgressListener( RtnManager manager )
	{
		this.manager = manager;
	}	

	public final void onEvent(OMConnectionProgressEvent event)
	{
		RtnManager rtnManager = this.manager;
		// instanceof is false for a null network and for any non-Wi-Fi network, so both produce no
		// message and no log line.
		if( event.getNetwork() instanceof WifiNetwork )
        {
            WifiNetwork wifi = (WifiNetwork)event.getNetwork();
            
            if(wifi == null || wifi.requiresAuthentication())
            {
                ConnectionStatus event_status = event.getStatus();

                OmLog.i( "OM.RTNManager", String.format( "Network=%s State=%s", wifi.ssid, event_status.toString() ) );
             
                ConnectionMode event_connmode = event.getConnectionMode();
                
                // For ipass connections only                    
                if(wifi == null || wifi.requiresAuthentication())
                {
                    switch(event_status)
                    {           
                        // Acquiring an IP sends event 12 with Success. This is the only case that
                        // passes true as the fifth argument, which is the position
                        // RtnRequestListener fills from isSynchronous().
                        case RECEIVED_IP:
                            
                            rtnManager.sendRTNMessage(12, 
                                           ConnectionState.Success, "", "", true, event.getAccumulator());
                            OmLog.d("OM.RTNManager","sent RTN for IP acquired state");
                            break;
                            
                        // An AmIOn failure is reported as event 22 only when the connection was
                        // not made in OS_CONN mode.
                        case AMION_FAILED:
                            
                            if( event_connmode != ConnectionMode.OS_CONN )
                            {                            
                                rtnManager.sendRTNMessage(22, 
                                               ConnectionState.AmIOnFailure, "", "",false, event.getAccumulator());
                                OmLog.d("OM.RTNManager","sent RTN for amion failure");                                
                            }                                
                            break;

                        case ASSOCIATION_FAILED:

                            // OS_CONN association failures end the switch here, so event 16 is
                            // sent only for other modes.
                            if( event_connmode == ConnectionMode.OS_CONN )
                            {
                                break;
                            }

                            rtnManager.sendRTNMessage(16, 
                                           ConnectionState.LinkFailure, "", "",false, event.getAccumulator());                        
                            OmLog.d("OM.RTNManager","sent RTN for association failure");
                            break;

                        case CONNECTED:

                            // CONNECTED sends event 20 with Success in every connection mode,
                            // without the synchronous flag.
                            rtnManager.sendRTNMessage(20, ConnectionState.Success, "","",false, event.getAccumulator());
                            OmLog.d("OM.RTNManager","sent RTN for connected state");                                
                            break;
                        
                        case IP_CONFIG_FAILED:

                            // The same OS_CONN exclusion applies to event 17, sent when obtaining
                            // an IP address fails.
                            if( event_connmode != ConnectionMode.OS_CONN )
                            {                             
                            	rtnManager.sendRTNMessage(17, 
                                               ConnectionState.FailedToObtainIPAddress, "", "",false, event.getAccumulator());
                                OmLog.d("OM.RTNManager","sent RTN for IP config failed"); 
                            }                                
                            break;

                        // Any other status sends nothing.
                        default:
                            
                            break;
                    }
                }
                else
                {
                    OmLog.d("OM.RTNManager","not an ipass network, ignoring RTN");
                }
            }
            else
            {
                OmLog.d("OM.RTNManager","not an ipass network, ignoring RTN");                
            }
        }	        
	}
	/**
	 * Casts without checking, so this receiver must only be given connection-progress events; any
	 * other type throws ClassCastException.
	 */
	@Override
	public final void onEvent(OMEvent event)
	{
		onEvent( (OMConnectionProgressEvent)event );
	}
}
