package za.sollaRex.OpenMobile.Util;

import android.app.AlertDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

import za.sollaRex.OpenMobile.R;

/**
 * Prompts user for browser logon in a dialog and launches the browser if prompted.
 * 
 * 
 */
public final class BrowserLogonPrompt
{	
	private AlertDialog dialog = null;
	// Used by the click listeners, so not private
	WeakReference contextRef = null;
	private boolean shown = false;
	
	/**
	 * Constructor
	 * @param context
	 */
	public BrowserLogonPrompt(Context context)
	{
		this.contextRef = new WeakReference(context);
	}

	/**
	 * Dismisses the dialog if it is showing and sets it to null.
	 */
	public final void reset()
	{
		if (this.dialog != null && this.dialog.isShowing()) this.dialog.dismiss();
		this.dialog = null;
		this.shown = false;
	}
	
	
	/**
	 * Display the browser logon prompt if it has not been shown yet
	 * @param title Title to use in dialog
	 * @param message Message to display in the dialog
	 */
	public final void show(String title, String message) 
	{
		if (!this.shown)
		{
			if (this.dialog == null){		
				this.dialog = new AlertDialog.Builder((Context)this.contextRef.get())
	                .setTitle(title)
	                .setMessage(message)
	                .setPositiveButton(R.string.Ok, new OkClickListener(this))
	                .setNegativeButton(R.string.Cancel, new CancelClickListener(this))
	                .create();
			}
			else this.dialog.setTitle(title);
				
	        OmLog.ui("OM.BrowserLogon", "prompting browser logon");
	        this.dialog.show();
	        this.shown = true;
		}
	}	
	
}
