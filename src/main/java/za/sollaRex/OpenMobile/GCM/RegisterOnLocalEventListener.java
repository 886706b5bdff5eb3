/*
 * Calls GcmRegistrar.register with the registrar's saved context for every LocalEvent delivered by
 * EventManager; initialize creates and attaches this listener.
 */
package za.sollaRex.OpenMobile.GCM;

import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class RegisterOnLocalEventListener extends TypedListener<LocalEvent> {
	final GcmRegistrar registrar;

	@Override
	public final void onEvent(LocalEvent event) {
		registrar.register(registrar.context);
	}

	RegisterOnLocalEventListener(GcmRegistrar registrar, Class<LocalEvent> class1) {
		super(class1);
		this.registrar = registrar;
	}

}
