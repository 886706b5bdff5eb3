/*
 * Click listener for the confirm button of a delete warning. Each click posts an empty DELETE_OK
 * message, identified by its enum ordinal, to the supplied handler.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.os.Handler;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final Handler handler;
    DeleteConfirmListener(Handler handler)
    {
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog,
        int whichButton)
    {
        handler.sendEmptyMessage((HandlerMessageType.DELETE_OK.ordinal()));
    }
}
