/*
 * Runs UI work for the log sender on the handler's looper thread: message 1000 dismisses the
 * sender's progress dialog if one exists, and 1001 shows a short toast from the bundle's
 * "toastMessage" string.
 */
package za.sollaRex.OpenMobile.Util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/* Makes it possible to use another thread for the logsender */
final class LogSendHandler extends Handler {

	LogSendHandler(LogSender sender) {
		owner = sender;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1000:
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();

			break;
		case 1001:
			Bundle data = message.getData();
			if (data != null && !StringUtils.isNullOrEmpty(data.getString("toastMessage"))) {
				String toastText = data.getString("toastMessage");
				Toast.makeText(owner.context, toastText, Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}
	
	final LogSender owner;

}
