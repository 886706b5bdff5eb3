package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.DialogInterface;

/**
 * Listener Class to handle the Cancel (negative) click event on the dialog.
 *
 */

final class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final MessageDialogFragment dialog;

    CancelClickListener(MessageDialogFragment bridge)
    {
        dialog = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if (dialog.cancelListener == null)
            dialog.dismiss();
        else
            dialog.cancelListener.onClickCancel();
    }
}
