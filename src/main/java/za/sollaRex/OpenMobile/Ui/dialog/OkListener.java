package za.sollaRex.OpenMobile.Ui.dialog;

/**
 * Interface is used to activate a callback for the user ok event.
 *
 */
public interface OkListener {
    public void onClickOk();
}
