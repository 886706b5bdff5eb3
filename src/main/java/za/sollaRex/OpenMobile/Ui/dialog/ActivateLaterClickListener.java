package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.DialogInterface;

/**
 * Listener Class to handle the Activate Later (negative) click event on the dialog 
 * when invalid PIN is entered
 *
 */

final class ActivateLaterClickListener implements android.content.DialogInterface.OnClickListener
{
    final ActivationRetryDialog dialog;

    ActivateLaterClickListener(ActivationRetryDialog bridge)
    {
        dialog = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if (dialog.activationListener == null)
            dialog.dismiss();
        else
        {
        	dialog.dismiss();
        	dialog.activationListener.onClickActivateLater();
        }
    }
}
