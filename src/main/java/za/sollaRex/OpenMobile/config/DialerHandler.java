/*
 * Handles dialer messages on the looper it is given. Message 1 asks ApplicationPrefs to request a
 * dialer ID. Message 2 parses a returned ID, stores it, and broadcasts ClientIDReceived so other
 * components can react.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * 
 * Handler on the main looper that processes dialer messages.
 * 
 */
final class DialerHandler extends Handler {
	
	DialerHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
            ApplicationPrefs.getInstance(DialerDispatcher.appContext).requestDialerId();
			break;
		case 2:
			// The raw reply is read from the message bundle and reduced to an ID by parseDialerId.
			// Nothing is stored or broadcast when the result is null or empty.
			String clientId = msg.getData().getString("dialer_data_key");
            clientId = ApplicationPrefs.parseDialerId(clientId);
            if (!StringUtils.isNullOrEmpty(clientId)) {
                ApplicationPrefs.storeDialerId(DialerDispatcher.appContext, clientId);

                Intent clientIdReceived = new Intent();
                clientIdReceived.setAction("za.sollaRex.OpenMobile.ClientIDReceived");
                DialerDispatcher.appContext.sendBroadcast(clientIdReceived);

                OmLog.info("OM.ApplicationPrefs", String.format("Retrieved dialer ID [%s]", clientId));
            }
			break;
		default:
			break;
		}
		// Every message, including unknown ones, is also passed to the base Handler.
		super.handleMessage(msg);
	}
}
