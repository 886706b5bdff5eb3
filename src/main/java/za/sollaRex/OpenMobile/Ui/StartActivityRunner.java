package za.sollaRex.OpenMobile.Ui;

/**
 * The runner that launches the next step in the start activity flow.
 */
final class StartActivityRunner implements Runnable {
	
	/** The activity. */
	final StartActivity activity;

	/**
	 * Instantiates a new start activity runner.
	 *
	 * @param startActivity the start activity
	 */
	StartActivityRunner( StartActivity startActivity ) {
		activity = startActivity;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		StartActivity.dispatchRequest(activity);
	}
}
