package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

/**
 * Detaches the start activity's listeners and finishes it when the event arrives.
 */
final class StartActivityFinishHandler extends TypedListener {
	
	/** The activity. */
	final StartActivity activity;
	
	/**
	 * Instantiates a new start activity finish handler.
	 *
	 * @param activity the activity
	 * @param class1 the event class to listen for
	 */
	StartActivityFinishHandler( StartActivity activity, Class class1 ) {
		super( class1 );
		this.activity = activity;
	}

	@Override
  public final void onEvent( Event localevent ) {
		onEvent( ( LocalEvent ) localevent );
	}

	/**
	 * On event.
	 *
	 * @param event the event
	 */
	
	public final void onEvent( LocalEvent event ) {
    	activity.detachListeners();
    	activity.finish();
	}	
}
