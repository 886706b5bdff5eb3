package za.sollaRex.OpenMobile.Ui.dialog;

/**
 * Interface is used to activate a callback for the user cancel event.
 *
 */
public interface CancelListener {
    public void onClickCancel();
}
