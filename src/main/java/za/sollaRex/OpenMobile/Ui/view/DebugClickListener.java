/*
 * Opens the debug screen on any view click by starting DebugActivity from the owning action bar's
 * context.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Intent;
import android.view.View;

import za.sollaRex.OpenMobile.Ui.DebugActivity;

final class DebugClickListener implements android.view.View.OnClickListener
{
  final ActionBarView actionBar;

  DebugClickListener(ActionBarView actionbarview)
  {
    actionBar = actionbarview;
  }

  @Override
public final void onClick(View view)
  {
    // The intent names DebugActivity by class, so it launches that activity directly.
    Intent intent = new Intent(actionBar.context, DebugActivity.class);
    actionBar.context.startActivity(intent);
  }
}
