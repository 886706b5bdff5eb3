/*
 * Calls GcmRegistrar.register with the registrar's saved context for every SimpleEvent delivered
 * by EventManager; initialize creates and attaches this listener.
 */
package za.sollaRex.OpenMobile.GCM;

import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class RegisterOnSimpleEventListener extends TypedListener<SimpleEvent> {
	final GcmRegistrar registrar;

	@Override
	public final void onEvent(SimpleEvent pObject) {
		registrar.register(registrar.context);
	}

	RegisterOnSimpleEventListener(GcmRegistrar registrar, Class<SimpleEvent> class1) {
		super(class1);
		this.registrar = registrar;
	}

}
