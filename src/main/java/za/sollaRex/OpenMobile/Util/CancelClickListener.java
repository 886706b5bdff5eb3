/*
 * Dialog button handler for cancelling the browser logon prompt; onClick writes a UI log entry and
 * takes no other action.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final BrowserLogonPrompt parent;	
	CancelClickListener(BrowserLogonPrompt pBrowserLogonPrompt){
		parent = pBrowserLogonPrompt;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OmLog.ui("OM.BrowserLogon", "user cancelled browser logon prompt, cancelling connection");
	}
}
