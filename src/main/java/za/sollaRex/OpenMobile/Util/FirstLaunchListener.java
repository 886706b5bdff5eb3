/*
 * One-shot listener for the first-launch event. It migrates existing app data, then records in
 * ApplicationPrefs that first launch is done.
 */
package za.sollaRex.OpenMobile.Util;

import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class FirstLaunchListener extends TypedListener<SimpleEvent>
{
	final App app;
	
	FirstLaunchListener(App pApp, Class<SimpleEvent> type){
		super(type);
		app = pApp;
	}
	
	@Override
	public final void onEvent(SimpleEvent event) {
		// Detaching first stops later events of this type from repeating the migration. Because
		// the flag is set last, a migration that throws leaves first launch unmarked.
		EventManager.getInstance().detachListener(this);	        		
		app.migrateData();		
		ApplicationPrefs.getInstance(App.getContext()).setFirstLaunchDone();
	}
}
