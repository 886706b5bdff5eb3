/*
 * Key listener for the city-search progress dialog. The search key is consumed and does nothing,
 * and the back key dismisses the progress dialog through the CitySearcher. Other keys return
 * false, so the dialog handles them as usual.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CitySearchKeyListener implements DialogInterface.OnKeyListener
{
    final CitySearcher citySearchDialog;
    
    CitySearchKeyListener(CitySearcher searcher)
    {
        citySearchDialog = searcher;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            citySearchDialog.dismissCitySearchingProgressDialog();
            return true;
        }
        return false;
    }
}
