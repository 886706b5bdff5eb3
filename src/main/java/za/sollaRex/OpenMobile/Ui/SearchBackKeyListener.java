/*
 * Key listener for the filter dialog that swallows the search and back keys, so neither one closes
 * it.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchBackKeyListener
  implements DialogInterface.OnKeyListener
{
  final HotspotFilterFragmentDialog dialog;

  SearchBackKeyListener(HotspotFilterFragmentDialog paramHotspotFilterFragmentDialog)
  {
    this.dialog = paramHotspotFilterFragmentDialog;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Swallow the search (84) and back (4) keys
    if ((paramInt == KeyEvent.KEYCODE_SEARCH) || (paramInt == KeyEvent.KEYCODE_BACK))
      return true;
    // Every other key returns false, so the dialog handles it as usual.
    return false;
  }
}
