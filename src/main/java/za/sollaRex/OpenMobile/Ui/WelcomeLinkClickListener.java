package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the welcome activity's help link in a viewer when clicked.
 */
final class WelcomeLinkClickListener implements android.view.View.OnClickListener {
	
	/** The activity. */
	final WelcomeActivity activity;
	
	/**
	 * Instantiates a new welcome link click listener.
	 *
	 * @param welcomeActivity the welcome activity
	 */
	WelcomeLinkClickListener(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick( View view ) {
    Uri uri = Uri.parse( activity.helpUrl );
    Intent i = new Intent( "android.intent.action.VIEW", uri );
    activity.startActivity( i );
	}


}
