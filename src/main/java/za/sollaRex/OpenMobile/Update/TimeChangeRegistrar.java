/*
 * Registers a receiver for system clock changes when it is constructed, so the owner learns of
 * time changes for as long as the receiver stays registered.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class TimeChangeRegistrar
{
	final ProvisionManager	owner;

	BroadcastReceiver	receiver;

	public TimeChangeRegistrar(ProvisionManager manager, Context context)
	{
		owner = manager;
		receiver = new TimeSetReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// Registration uses the given context, and the receiver is kept in a field.
		context.registerReceiver(receiver, intentFilter);
	}
}
