/*
 * Click listener for an error dialog's OK button. Each click posts an empty ERROR_DIALOG_OK
 * message, identified by its enum ordinal, to the supplied handler.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.os.Handler;

final class ErrorDialogOkClickListener implements DialogInterface.OnClickListener
{
    final Handler handler;
    ErrorDialogOkClickListener(Handler handler)
    {
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        handler.sendEmptyMessage((HandlerMessageType.ERROR_DIALOG_OK.ordinal()));
    }
}
