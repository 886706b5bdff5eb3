/*
 * Calls GcmRegistrar.register with the registrar's saved context for every CustomEvent delivered
 * by EventManager; initialize creates and attaches this listener.
 */
package za.sollaRex.OpenMobile.GCM;

import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class RegisterOnCustomEventListener extends TypedListener<CustomEvent> {
	final GcmRegistrar registrar;

	@Override
	public final void onEvent(CustomEvent event) {
		registrar.register(registrar.context);

	}

	RegisterOnCustomEventListener(GcmRegistrar registrar, Class<CustomEvent> class1) {
		super(class1);
		this.registrar = registrar;
	}

}
