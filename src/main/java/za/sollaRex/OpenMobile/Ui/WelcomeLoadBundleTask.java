package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Update.ProvisionManager;

/**
 * The load bundle (update) task.
 */
final class WelcomeLoadBundleTask implements Runnable {
    
    /** The activity. */
    final WelcomeActivityEx activity;

    /**
     * Instantiates a new welcome load bundle task.
     *
     * @param welcomeActivity the welcome activity
     */
    WelcomeLoadBundleTask(WelcomeActivityEx welcomeActivity) {
        activity = welcomeActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        ProvisionManager manager = ProvisionManager.getInstance(activity.getApplicationContext());
        manager.loadFromBundle();
    }

}
