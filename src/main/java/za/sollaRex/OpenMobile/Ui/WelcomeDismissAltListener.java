package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

/**
 * Finishes the welcome activity and moves its task to the back when the dialog button is clicked.
 */
final class WelcomeDismissAltListener implements android.content.DialogInterface.OnClickListener {
	
	/** The activity. */
	final WelcomeActivity activity;
	
	/**
	 * Instantiates a new welcome dismiss alt listener.
	 *
	 * @param welcomeActivity the welcome activity
	 */
	WelcomeDismissAltListener(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public final void onClick( DialogInterface dialoginterface, int i ) {
			activity.finish();
			activity.moveTaskToBack( true );
	}

}
