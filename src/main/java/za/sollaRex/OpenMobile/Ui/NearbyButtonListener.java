/*
 * On a click, hides the keyboard and sets both the dialog's location value and the location field
 * to the default near text.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class NearbyButtonListener
  implements View.OnClickListener
{
  final HotspotKeywordFragmentDialog dialog;

  NearbyButtonListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    OmLog.d("OM.HotspotKeywordFragmentDialog", "Inside NearbyButtonListener");
    HotspotKeywordFragmentDialog.hideKeyboard(this.dialog);
    // The stored location and the field text get the same string, so they agree until the user
    // edits the field again.
    this.dialog.location = this.dialog.getActivity().getString(R.string.near_default);
    this.dialog.nearEdit.setText(this.dialog.location);
  }
}
