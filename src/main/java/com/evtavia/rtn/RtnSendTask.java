/*
 * A Runnable that logs an RTN user-session ID built from the message's session ID and request
 * type. It then hands the message to the manager's processor together with a new RtnResponse.
 */
package com.evtavia.rtn;

import za.sollaRex.OpenMobile.Util.OmLog;

final class RtnSendTask implements Runnable
{
	final RtnManager manager;
	final ConnectionInfo message;

	RtnSendTask( RtnManager manager, ConnectionInfo message )
	{
		this.manager = manager;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		String sessionId = (this.message.sessionId);
	    String rtnUsid = 
	            RtnManager.buildRtnUsid(sessionId,this.message.requestType);
	    
	    // This task neither returns nor stores the response, so any result has to be acted on
	    // inside rtnMessageProcessor.
	    RtnResponse rtnRes = new com.evtavia.rtn.RtnResponse();        

	    OmLog.d("OM.RTNManager", "send RTN request with RTNUSID=" + rtnUsid);
	    this.manager.processor.rtnMessageProcessor(message,rtnRes);
	}	
}
