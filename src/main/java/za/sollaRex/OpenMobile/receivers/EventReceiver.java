/*
 * Base for receivers that unwrap a parcelable event from a broadcast intent and hand it to a typed
 * onEvent method.
 */
package za.sollaRex.OpenMobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.events.OMEvent;

public abstract class EventReceiver extends BroadcastReceiver {
	public abstract void onEvent(OMEvent event);

	@Override
    public void onReceive(Context context, Intent intent) {
		// The intent carries the key of the event extra in its "class-name" string extra, so a
		// lookup takes two steps.
		OMEvent event = intent.getParcelableExtra(intent.getStringExtra("class-name"));
		onEvent(event);
    }
}
