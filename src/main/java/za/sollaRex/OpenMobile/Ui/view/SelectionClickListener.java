/*
 * Passes a dialog click's index to the action bar's menu helper.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.DialogInterface;

final class SelectionClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final ActionBarView actionBar;

  SelectionClickListener(ActionBarView actionbarview)
  {
    actionBar = actionbarview;
  }

  @Override
public final void onClick(DialogInterface dialoginterface, int i)
  {
    // For Android dialogs, i is the tapped item's position or a negative button constant.
    actionBar.menuHelper.onSelected(i);
  }
}
