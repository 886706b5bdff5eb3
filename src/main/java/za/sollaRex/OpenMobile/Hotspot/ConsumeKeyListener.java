/*
 * Dialog key listener that consumes both the search and back keys, so neither can act on or close
 * the dialog. Returning false lets every other key through.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConsumeKeyListener implements DialogInterface.OnKeyListener
{
    public final boolean onKey(DialogInterface dialog,
        int keyCode,
        KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
    	{
    		return true;
    	}

    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		return true;
    	}

        return false;
    }
}
