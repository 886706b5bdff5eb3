/*
 * Handles the OK button of single-button alerts: it forwards the click to the host's OkListener
 * when the fragment found one, and otherwise dismisses the dialog itself.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.DialogInterface;

/**
 * Listener Class for OK click event.
 *
 */
final class SimpleOkClickListener implements android.content.DialogInterface.OnClickListener
{
    final MessageDialogFragment dialog;

    SimpleOkClickListener(MessageDialogFragment bridge)
    {
        dialog = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    	if (dialog.okListener  == null)
    		dialog.dismiss();
    	else
    		dialog.okListener.onClickOk();
    }
}
