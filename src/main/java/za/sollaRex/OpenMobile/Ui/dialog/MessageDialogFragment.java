/*
 * Builds one of three dialogs from values in its argument bundle: an OK/Cancel alert (type 1), a
 * single OK alert (type 2) or an indeterminate spinner (type 3). The alerts take an info or alert
 * icon chosen from the stored level. On attach the fragment keeps the host activity as its OK and
 * cancel listeners when the host implements them, and SimpleOkClickListener reads the OK one. The
 * dialog dismisses itself when the host pauses, so it does not survive its activity pausing.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.StringUtils;

public class MessageDialogFragment extends DialogFragment {
	
	/**
	 * Null when the host does not implement OkListener; SimpleOkClickListener then just dismisses
	 * the dialog.
	 */
	OkListener okListener;
	CancelListener cancelListener;
	
	/**
	 * The level is stored as a Serializable so that onCreateDialog can read it back and cast it to
	 * the enum.
	 */
	public static MessageDialogFragment newInstance(String title, String message, int dialogType, MessageLevel level) 
	{
		MessageDialogFragment frag = new MessageDialogFragment();
	    Bundle args = new Bundle();	    
	    args.putString("title", title);
	    args.putString("message", message);
	    args.putInt("dialogType", dialogType);
	    args.putSerializable("MessageLevel", level);
	    
	    frag.setArguments(args);
	
	    return frag;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Each cast is tried separately, so a host may implement either listener, both or neither
		// without failing to attach.
		try
		{
		    //Check to see if parent controller implments listener
			okListener = (OkListener) activity;
		}
		catch (ClassCastException e)
		{
		    //Nope, does not implement listener
		}
		try
		{
		    //Check to see if parent controller implments listener
			cancelListener = (CancelListener) activity;
		}
		catch (ClassCastException e)
		{
		    //Nope, does not implement listener
		}
		
		super.onAttach(activity);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{		
	    String title = getArguments().getString("title");
	    String msg = getArguments().getString("message");
	    int dialogType =  getArguments().getInt("dialogType");
	    MessageLevel level =  (MessageLevel) getArguments().getSerializable("MessageLevel");
	    
		// A dialogType other than 1, 2 or 3 makes this method return null.
		switch (dialogType)
		{
			case 1:
				            
				            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				            
				            if (!StringUtils.isNullOrEmpty(title))
				            	builder.setTitle(title);
				            
				            builder.setMessage(msg);
				            // NONE matches neither case, so alerts with that level get no icon.
				            switch (level)
				            {
				            	case INFO:
				            		builder.setIcon(android.R.drawable.ic_dialog_info);				            		
				            		break;
				            	case ERROR:
				            		builder.setIcon(android.R.drawable.ic_dialog_alert);
				            		break;
				            }
				            /** Add the positive button and its listener */
				            builder.setPositiveButton(R.string.Ok, new OkClickListener(this));
				            
				            /** Add the negative button and its listener */
				            builder.setNegativeButton(R.string.Cancel, new CancelClickListener(this));
				            
				            return builder.create();
				            
				    
			// Unlike type 1, this alert has no Cancel button, and its OK click goes through
			// SimpleOkClickListener.
			case 2:
				/** API showOkAlert creates the OK message dialog */
				
				AlertDialog.Builder builderOk = new AlertDialog.Builder(getActivity());
				if (!StringUtils.isNullOrEmpty(title))
					builderOk.setTitle(title);
            
				builderOk.setMessage(msg);
				switch (level)
	            {
	            	case INFO:
	            		builderOk.setIcon(android.R.drawable.ic_dialog_info);				            		
	            		break;
	            	case ERROR:
	            		builderOk.setIcon(android.R.drawable.ic_dialog_alert);
	            		break;
	            }
	            /** Add the positive button and its listener */
	            builderOk.setPositiveButton(R.string.Ok, new SimpleOkClickListener(this));	            
	                        
	            return builderOk.create();	            
			// The spinner's title is set even when empty, unlike the alert types, and the level is
			// ignored.
			case 3:				
				ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setTitle(title);
				progressDialog.setMessage(msg);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				
				return progressDialog;	
			default:
				return null;
				
		}
    }
	
	@Override
	public void onPause() 
	{
		// Clearing retention and dismissing here removes a shown dialog whenever the host pauses,
		// such as on rotation or leaving the screen, and nothing restores it on resume.
		setRetainInstance(false);
		dismiss();
		super.onPause();		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
