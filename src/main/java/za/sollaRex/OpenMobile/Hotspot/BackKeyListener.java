/*
 * Dialog key listener that swallows the search key and turns the back key into a BACKKEY_PRESSED
 * message on the given handler. Any other key returns false and is left to the dialog's default
 * handling.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    final Handler handler;
    
    BackKeyListener(Handler handler)
    {
        this.handler = handler;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The message carries only the enum ordinal as its what value, so the receiving
            // handler must map it back using the same HandlerMessageType order.
            handler.sendEmptyMessage(HandlerMessageType.BACKKEY_PRESSED.ordinal());
            return true;
        }
        return false;
    }
}
