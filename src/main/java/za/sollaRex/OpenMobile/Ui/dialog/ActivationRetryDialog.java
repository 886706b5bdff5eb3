/*
 * Shows a retry prompt after a failed activation, with a try-again button and, when the stored
 * flag allows it, an activate-later button. The host activity must implement ActivationListener or
 * attaching fails.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class ActivationRetryDialog extends MessageDialogFragment {
	public ActivationListener activationListener;

	/**
	 * The values go into the argument bundle so the framework can rebuild the dialog with them if
	 * the fragment is recreated.
	 */
	public static MessageDialogFragment newInstance(String title, String message, boolean showActivateLater)
	 {
		ActivationRetryDialog frag = new ActivationRetryDialog();		    	
	    Bundle args = new Bundle();

	    args.putString("title", title);
	    args.putString("message", message);
	    args.putBoolean("show_activate_later", showActivateLater);
	    
	    frag.setArguments(args);

	    return frag;
    }
	
	@Override
	public final void onAttach(Activity activity) {
		try
		{
		    // The base class tolerates a host without listeners, but here the cast is mandatory: a
		    // mismatch is rethrown with the activity's name in the message.
		    activationListener = (ActivationListener) activity;
		}
		catch (ClassCastException e)
		{
		    throw new ClassCastException(activity.toString()
		       + " must implement listener");
		}
		super.onAttach(activity);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) 
	{		
		super.onCreateDialog(savedInstanceState);
		
		// Defaults to true when the key is absent, so a bundle without the flag still offers
		// activate later.
		boolean showActivateLater = getArguments().getBoolean("show_activate_later", true);
		
		String title = getArguments().getString("title");
	    String msg = getArguments().getString("message");
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	
		if (!StringUtils.isNullOrEmpty(title))
        	builder.setTitle(title);
        
        builder.setMessage(msg);
        
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        
        /** Add the positive button and its listener */
        builder.setPositiveButton(R.string.try_again, new TryAgainClickListener(this));
        
        /** Add the negative button and its listener */
        if (showActivateLater)
        	builder.setNegativeButton(R.string.no_account_title, new ActivateLaterClickListener(this));
        
       return builder.create();
    }

}
