/*
 * Ends the keyword dialog on a search click: hides the keyboard, reads keyword and location from
 * the two text fields, substitutes the default near text for a blank location, hands both to the
 * hosting activity and dismisses the dialog.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class SearchButtonListener
  implements View.OnClickListener
{
  final HotspotKeywordFragmentDialog dialog;

  SearchButtonListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    OmLog.d("OM.HotspotKeywordFragmentDialog", "Inside SearchButtonListener");
    HotspotKeywordFragmentDialog.hideKeyboard(this.dialog);
    this.dialog.keyword = this.dialog.keywordEdit.getText().toString();
    this.dialog.location = this.dialog.nearEdit.getText().toString();
    // The cast requires the hosting activity to implement KeywordFragmentDialogListener; otherwise
    // it throws ClassCastException before any callback.
    KeywordFragmentDialogListener localKeywordFragmentDialogListener = (KeywordFragmentDialogListener)this.dialog.getActivity();
    // A location such as "   " trims to length 0, so it is replaced by the default near text and
    // the field is updated to match before the callback receives it.
    if (this.dialog.location.trim().length() == 0)
    {
      this.dialog.location = this.dialog.getActivity().getString(R.string.near_default);
      this.dialog.nearEdit.setText(this.dialog.location);
    }
    localKeywordFragmentDialogListener.onFinishKeywordFragmentDialog(this.dialog.keyword, this.dialog.location);
    this.dialog.dismiss();
  }
}
