/*
 * Click listener that does nothing, so an AlertDialog button given it only closes the dialog.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{
	EmptyClickListener()
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
