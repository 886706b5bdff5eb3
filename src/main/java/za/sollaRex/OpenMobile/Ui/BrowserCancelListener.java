/*
 * Handles a BrowserActivity prompt button by logging that the user cancelled. Nothing else is
 * changed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

final class BrowserCancelListener implements DialogInterface.OnClickListener
{
	final BrowserActivity activity;
	
	BrowserCancelListener(BrowserActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		OmLog.ui("OM.BrowserActivity", "user cancelled prompt");
	}
}
