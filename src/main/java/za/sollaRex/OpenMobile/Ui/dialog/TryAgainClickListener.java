package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.DialogInterface;

/**
 * Listener Class to handle the Try Again (positive) click event on the dialog 
 * when invalid PIN is entered
 *
 */

final class TryAgainClickListener implements android.content.DialogInterface.OnClickListener
{
    final ActivationRetryDialog dialog;

    TryAgainClickListener(ActivationRetryDialog bridge)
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
    		dialog.activationListener.onClickTryAgain();
    	}
    }
}
