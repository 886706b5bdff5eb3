package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.AppLog;

final class BrowserCancelListener implements DialogInterface.OnClickListener
{
	final BrowserActivity activity;
	
	BrowserCancelListener(BrowserActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		AppLog.ui("OM.BrowserActivity", "user cancelled prompt");
	}
}
