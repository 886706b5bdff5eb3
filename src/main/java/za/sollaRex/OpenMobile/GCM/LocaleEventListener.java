/*
 * Re-runs GCM registration when the locale changes, since the registration record carries the
 * device language.
 */
package za.sollaRex.OpenMobile.GCM;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocaleEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocaleEventListener extends
		EventReceiver {
	final GcmRegistrar registrar;

	public final void onEvent(OMLocaleEvent event) {
		OmLog.info("OM.PushNotification", "received local change");
		registrar.register(registrar.context);
	}

	@Override
	public final void onEvent(OMEvent pObject) {
		// Any event is cast and passed on; unlike the connectivity listener, there is no null
		// check.
		onEvent((OMLocaleEvent) pObject);
	}

	LocaleEventListener(GcmRegistrar registrar) {
		this.registrar = registrar;
	}
}
