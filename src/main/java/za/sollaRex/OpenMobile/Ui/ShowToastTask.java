package za.sollaRex.OpenMobile.Ui;

/**
 * Shows a toast of the network list (posted to its handler).
 */
final class ShowToastTask implements Runnable {
    final NetworksActivity activity;
    private final int messageRes;
    private final int duration;

    ShowToastTask(NetworksActivity networksactivityparam, int messageRes, int duration) {
        activity = networksactivityparam;
        this.messageRes = messageRes;
        this.duration = duration;
    }

    @Override
    public final void run() {
        activity.showToast(messageRes, duration);
    }
}
