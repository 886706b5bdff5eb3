/*
 * Handles messages for WelcomeActivityEx. Every message first dismisses the activity's loading
 * dialog if it is showing. After that, what 1 opens the activation browser and what 2 shows the
 * no-internet alert. The activity is held through a weak reference, so each step checks that it
 * still exists.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import za.sollaRex.OpenMobile.Ui.view.LoadingDialog;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * The Class WelcomeMessageHandler.
 */
final class WelcomeMessageHandler extends Handler {
    
    /**
     * Instantiates a new welcome message handler.
     *
     * @param welcomeActivity the welcome activity
     */
    private WelcomeMessageHandler(WelcomeActivityEx welcomeActivity) {
        // The weak reference does not keep the activity from being garbage-collected, so get() can
        // return null later on.
        activityReference = new WeakReference(welcomeActivity);
    }
    
    /**
     * Instantiates a new welcome message handler.
     *
     * @param activity the welcome activity
     * @param ignored not used
     */
    WelcomeMessageHandler(WelcomeActivityEx activity, byte ignored) {
        // Package-level constructor; it delegates to the private one, and the byte argument takes
        // no part.
        this(activity);
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    public final void handleMessage( Message msg ) {
        super.handleMessage( msg );
        WelcomeActivityEx welcomeActivity = ( WelcomeActivityEx ) activityReference.get();
        if( welcomeActivity != null ) {
            // Any exception while dismissing is logged and swallowed so that the switch below
            // still runs.
            try {
                LoadingDialog dialog = welcomeActivity.progressDialog;
                if ( dialog != null && dialog.isShowing() )
                    dialog.dismiss();
            } catch ( Exception e ) {
                OmLog.info( "OM.WelcomeActivityEx", "Exception: ", e.getMessage() );
            }
        }

        // Other what values only dismiss the dialog.
        switch ( msg.what ) {
            case 1:
                if (welcomeActivity != null) {
                    OmLog.info("OM.WelcomeActivityEx", "launching wizard");
                    WelcomeActivityEx.openActivationBrowser(welcomeActivity);
                }
                break;
            case 2:
                if (welcomeActivity != null) {
                    OmLog.error("OM.WelcomeActivityEx", "no connection");
                    welcomeActivity.showNoInternetAlert();
                }
                break;
            default:
                break;
        }
    }

	/** The activity reference. */
	private final WeakReference activityReference;

}
