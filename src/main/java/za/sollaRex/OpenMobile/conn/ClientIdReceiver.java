/*
 * Android broadcast receiver that logs each intent's action and, for the client-ID-received action
 * only, calls registerIxvirio on the ConnectionManager passed to its constructor.
 */
package za.sollaRex.OpenMobile.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

final class ClientIdReceiver extends BroadcastReceiver
{
	final ConnectionManager owner;
	ClientIdReceiver (ConnectionManager cmr) { this.owner = cmr; }
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		// An intent without an action is logged and dropped before any comparison.
		if (action == null)
		{
			OmLog.info("OM.ConnectionManagerSM", "no action specified in the intent");
			return;
		}
		OmLog.info("OM.ConnectionManagerSM", "Received intent " + action);
		
		if (action.equals("za.sollaRex.OpenMobile.ClientIDReceived"))
		{
			this.owner.registerIxvirio();
		}
	}

}
