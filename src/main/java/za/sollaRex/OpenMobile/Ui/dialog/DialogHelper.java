/*
 * Shows message dialogs through a FragmentManager. Each show method dismisses the dialog it last
 * showed, builds a new fragment, keeps it in a shared field and shows it under one tag. Subclasses
 * add message-specific methods on top of these three. If show throws IllegalStateException, as the
 * support library does when a transaction is attempted after state is saved, the error is only
 * logged and the caller still receives the unshown fragment.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Helper class to show message dialogs.
 *
 */
public class DialogHelper
{
    /**
     * Serves both as the log tag and as the fragment tag that show and findFragmentByTag use.
     */
    private String    TAG		   = "OM.DialogHelper";
    private FragmentManager fragmentManager;
    /**
     * The most recently created dialog, which the next show call dismisses.
     */
    private DialogFragment dialogFragment;

    public DialogHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Any exception here is swallowed so that a failed cleanup never stops the following show from
     * running.
     */
    protected void removeExistingDialog() 
    {
        try {
            // Skips dismissing a fragment that is already being removed.
            if (dialogFragment!=null && !dialogFragment.isRemoving())
                dialogFragment.dismiss();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prevFragment = fragmentManager.findFragmentByTag(TAG);
            if (prevFragment != null)
                ft.remove(prevFragment);
            ft.addToBackStack(null);
        } 
        catch (Exception e) {}
    }
    
    protected DialogFragment showInvalidPinAlert(String title, String msg, boolean cancelable) 
    {
        try 
        {
            removeExistingDialog();
            // The third argument becomes the retry dialog's activate-later flag, not the
            // fragment's cancelable state. The next step makes the retry dialog cancelable in
            // every case.
            dialogFragment = ActivationRetryDialog.newInstance(title, msg, cancelable);
            dialogFragment.setCancelable(true);
            dialogFragment.show(fragmentManager, TAG);
        } 
        catch (IllegalStateException e) {
            OmLog.error(TAG,"IllegalStateException: " + e.getMessage());
        }
        
        return dialogFragment;
    }

    /**
     * This API method creates and shows the OK dialog with the title/msg provided
     *
     * @param title - String holds the title to be set on the dialog
     * @param msg   - String holds the message to be set on the dialog
     */
    public DialogFragment showOkAlert(String title, String msg, boolean cancelable, MessageLevel level) 
    {
        try 
        {
            removeExistingDialog();
            // Type 2 selects the single-button OK alert in MessageDialogFragment.
            dialogFragment = MessageDialogFragment.newInstance(title, msg, 2, level);
            dialogFragment.setCancelable(cancelable);
            dialogFragment.show(fragmentManager, TAG);
        } 
        catch (IllegalStateException e) {
            OmLog.error(TAG,"IllegalStateException: " + e.getMessage());
        }
        
        return dialogFragment;
    }

    public DialogFragment showProgressMessage(String title, String message, boolean cancelable) 
    {
        try 
        {
            removeExistingDialog();
            // Type 3 selects the indeterminate spinner, which ignores the level.
            dialogFragment = MessageDialogFragment.newInstance(title, message, 3, MessageLevel.NONE);
            dialogFragment.setCancelable(cancelable);
            dialogFragment.show(fragmentManager, TAG);
        } 
        catch (IllegalStateException e) {
            OmLog.error(TAG,"IllegalStateException: " + e.getMessage());
        }
        
        return dialogFragment;
    }    

    
}
