/*
 * Click listener with an empty body. It serves as the OK button of the no-record dialog, which
 * then simply closes.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener
{
	IgnoreClickListener()
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
