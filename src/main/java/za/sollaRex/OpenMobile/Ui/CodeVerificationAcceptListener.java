/*
 * Reacts when the verification notification is dismissed. Only an Accept result activates with the
 * code captured at construction; every other result type is ignored.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;

final class CodeVerificationAcceptListener implements DismissListener
{
	final ActivationCodeVerificationActivity activity;
	
	final String code;
	
	CodeVerificationAcceptListener(ActivationCodeVerificationActivity activity, String code)
	{
		this.activity = activity;
		this.code = code;
	}
	
	public final void onNotificationDismissed(NotificationResult result)
	{
		switch (result.getType())
		{
		case Accept:
		{
			ActivationCodeVerificationActivity.activateWithCode(activity, code);
		}
		}
	}
}
