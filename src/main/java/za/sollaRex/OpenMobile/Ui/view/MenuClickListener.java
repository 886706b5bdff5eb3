/*
 * Passes any view click to the owning action bar's onMenu, whichever view was clicked.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.view.View;

final class MenuClickListener implements View.OnClickListener
{
  final ActionBarView actionBar;

  MenuClickListener(ActionBarView actionbarview)
  {
    actionBar = actionbarview;
  }

  @Override
public final void onClick(View view)
  {
    actionBar.onMenu();
  }
}
