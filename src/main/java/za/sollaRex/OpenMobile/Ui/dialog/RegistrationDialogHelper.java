package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import za.sollaRex.OpenMobile.R;

/**
 * Shows the outcome of the registration with the operator's service.
 */
public final class RegistrationDialogHelper extends DialogHelper
{
	private Context context;

	public RegistrationDialogHelper(FragmentManager fragmentManager, Context context)
	{
		super(fragmentManager);
		this.context = context;
	}

	public final void showRegistrationSuccess() {
		showOkAlert(this.context.getString(R.string.client_activation),
				String.format(this.context.getString(R.string.acc_registration_success), new Object[]{this.context.getString(R.string.app_name)}),
				true, MessageLevel.INFO);
	}
}
