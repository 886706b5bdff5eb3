package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

/**
 * The Class StartActivityEventReceiver.
 */
final class StartActivityEventReceiver extends TypedListener {
	
	/** The activity. */
	final StartActivity activity;

	/**
	 * Instantiates a new start activity event receiver.
	 *
	 * @param activity the activity
	 * @param class1 the event class to listen for
	 */
	StartActivityEventReceiver( StartActivity activity, Class class1 ) {
		super( class1 );
		this.activity = activity;
	}

	@Override
	public final void onEvent( Event localevent ) {
    	activity.continueToMain();
	}
}
