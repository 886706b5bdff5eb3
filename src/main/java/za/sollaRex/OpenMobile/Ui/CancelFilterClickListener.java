/*
 * Handles a click on a HotspotFilterFragmentDialog button by first calling onDownloadPromptClosed,
 * then returning changedToggle to the checked state recorded in previousCheckedState.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class CancelFilterClickListener
  implements DialogInterface.OnClickListener
{
  final HotspotFilterFragmentDialog dialog;

  CancelFilterClickListener(HotspotFilterFragmentDialog paramHotspotFilterFragmentDialog)
  {
    this.dialog = paramHotspotFilterFragmentDialog;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    HotspotFilterFragmentDialog.onDownloadPromptClosed(this.dialog);
    this.dialog.changedToggle.setChecked(this.dialog.previousCheckedState);
  }
}
