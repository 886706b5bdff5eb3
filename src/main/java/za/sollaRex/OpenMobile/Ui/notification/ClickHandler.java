/*
 * Records which button result was pressed on an OmDialog; the dialog later passes this stored
 * result to its dismiss listener.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.content.DialogInterface;

final class ClickHandler implements android.content.DialogInterface.OnClickListener {

	final OmDialog dialog;
	final NotificationResult button;

	ClickHandler(OmDialog dialog, NotificationResult button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int buttonIndex) {
		dialog.selectedAction = button;
	}

}
