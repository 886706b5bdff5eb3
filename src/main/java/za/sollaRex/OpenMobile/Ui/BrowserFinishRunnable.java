/*
 * Removes and destroys the BrowserActivity's help WebView, then finishes the activity with the
 * stored result code. Exceptions thrown during these steps are logged rather than rethrown.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.ViewGroup;
import android.webkit.WebView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class BrowserFinishRunnable implements Runnable
{
	final BrowserActivity activity;
	
	final int resultCode;
	
	BrowserFinishRunnable(BrowserActivity activity, int resultCode)
	{
		this.activity = activity;
		this.resultCode = resultCode;
	}
	
	public final void run() {
		try {
			WebView webview = (WebView) activity
					.findViewById(R.id.help_webview);
			if (webview != null) {
				// The WebView is destroyed only after it has been removed from its parent. A
				// WebView with no parent is left alone.
				ViewGroup viewgroup = (ViewGroup) webview.getParent();
				if (viewgroup != null) {
					viewgroup.removeView(webview);
					webview.destroy();
				}
			}
			// The result is set before finish() so that the launching activity receives
			// resultCode.
			activity.setResult(resultCode);
			activity.finish();
		} catch (IllegalStateException illegalstateexception) {
			OmLog.e(
					"OM.BrowserActivity",
					(new StringBuilder()).append("IllegalStateException:")
							.append(illegalstateexception.getMessage())
							.toString());
		} catch (Exception exception) {
			OmLog.e(
					"OM.BrowserActivity",
					(new StringBuilder()).append("Exception: ")
							.append(exception.getMessage()).toString());
		}
	}
}
