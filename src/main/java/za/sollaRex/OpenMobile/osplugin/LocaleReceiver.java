package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;

/**
 * Android locale change receiver.
 */
final class LocaleReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || !Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			return;
		}

		OmLog.debug("OM.OSEventReceiver", "onLocaleChange");

		broadcastEvent(new OMLocaleEvent());
	}
}
