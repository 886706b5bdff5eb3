package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMScreenEvent;

/**
 * Android screen on/off receiver.
 */
final class ScreenReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || intent.getAction() == null) {
			return;
		}

		boolean screenOn = intent.getAction().equals(Intent.ACTION_SCREEN_ON);
		if (!screenOn && !intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			return;
		}

		OmLog.debug("OM.OSEventReceiver", "onScreenChange: screenOn=" + screenOn);

		broadcastEvent(new OMScreenEvent(screenOn));
	}
}
