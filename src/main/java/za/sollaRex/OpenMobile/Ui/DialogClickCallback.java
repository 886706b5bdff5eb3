package za.sollaRex.OpenMobile.Ui;

/**
 * Callback of the buttons of a dialog shown by {@link AlertDialogHelper}.
 */
public interface DialogClickCallback {
    public void onClickOk();

    public void onClickCancel();
}
