/*
 * Closes an ActivationActivity when an event of the registered type arrives. The generic onEvent
 * casts the event to BatteryEvent, and the typed overload logs the call and finishes the activity.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.eventmanager.BatteryEvent;
import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class ActivationFinishListener extends TypedListener {
	final ActivationActivity activity;
	ActivationFinishListener(ActivationActivity activity, Class eventType) {
		super(eventType);
		this.activity = activity;
	}

	@Override
	public final void onEvent(Event e) {
		// This cast throws ClassCastException for anything that is not a BatteryEvent, so
		// eventType must be BatteryEvent or a subtype.
		onEvent((BatteryEvent) e);
	}

	public final void onEvent(BatteryEvent e) {
		OmLog.d("OM.ActivationActivity", "finish()");
		activity.finish();
	}
}
