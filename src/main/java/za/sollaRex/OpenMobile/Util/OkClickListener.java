/*
 * Dialog button handler for accepting the browser logon prompt. It logs the choice, then opens a
 * fixed web address through an ACTION_VIEW intent, started from the prompt's stored context.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OkClickListener implements DialogInterface.OnClickListener
{
	final BrowserLogonPrompt parent;	
	OkClickListener(BrowserLogonPrompt pBrowserLogonPrompt){
		parent = pBrowserLogonPrompt;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OmLog.ui("OM.BrowserLogon", "user OK'ed browser logon prompt");
		Uri uri = Uri.parse("http://www.google.com"); 
        // ACTION_VIEW on an http URI lets the system choose an app that handles web links,
        // normally a browser.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        ((Context)parent.contextRef.get()).startActivity(myIntent);
	}
}
