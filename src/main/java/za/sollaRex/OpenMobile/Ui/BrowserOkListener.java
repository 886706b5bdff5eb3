/*
 * Handles the OK button of a BrowserActivity prompt. It disconnects with RankAction.NONE, sends a
 * "cancel" captcha event and closes the activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.RankAction;

final class BrowserOkListener implements DialogInterface.OnClickListener
{
	final BrowserActivity activity;
	
	BrowserOkListener(BrowserActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		OmLog.ui("OM.BrowserActivity", "user OK'ed prompt");
		// The disconnect is requested before the cancel event is sent and the activity is closed.
		activity.connectionManager.disconnect(RankAction.NONE);

		String url = activity.url;
		BrowserActivity.sendCaptchaEvent(activity, "cancel");
		BrowserActivity.close(activity);
	}
}
