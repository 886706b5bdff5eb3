package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMShutdownEvent;

/**
 * Android device shutdown receiver.
 */
final class ShutdownReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || !Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			return;
		}

		OmLog.debug("OM.OSEventReceiver", "onShutdown");

		broadcastEvent(new OMShutdownEvent());
	}
}
