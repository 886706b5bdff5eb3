/*
 * Handles the confirm button of the download prompt: it tells the filter dialog the prompt closed,
 * puts the toggle that raised the prompt back to its earlier state, and opens the hotspot download
 * activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.App;

final class DownloadHotspotClickListener
  implements DialogInterface.OnClickListener
{
  final HotspotFilterFragmentDialog dialog;

  DownloadHotspotClickListener(HotspotFilterFragmentDialog paramHotspotFilterFragmentDialog)
  {
    this.dialog = paramHotspotFilterFragmentDialog;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    HotspotFilterFragmentDialog.onDownloadPromptClosed(this.dialog);
    // The toggle returns to previousCheckedState, so the user's new choice is not kept.
    this.dialog.changedToggle.setChecked(this.dialog.previousCheckedState);
    Intent localIntent = new Intent(App.getContext(), HotspotDownloadActivity.class);
    localIntent.putExtra("launch_from_filter", true);
    localIntent.putExtra("start_to_download", true);
    // With CLEAR_TOP, if the download activity is already in the task, the activities above it are
    // closed rather than a second copy being stacked.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.dialog.startActivity(localIntent);
  }
}
