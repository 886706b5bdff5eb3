/*
 * Watches the location field's text. After each edit it refreshes the nearby button with the new
 * text and, when only whitespace remains, resets the hint to the online or offline variant; the
 * other two callbacks do nothing.
 */
package za.sollaRex.OpenMobile.Ui;

import android.text.Editable;
import android.text.TextWatcher;

import za.sollaRex.OpenMobile.R;

final class NearTextWatcher
  implements TextWatcher
{
  final HotspotKeywordFragmentDialog dialog;

  NearTextWatcher(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    HotspotKeywordFragmentDialog.refreshNearbyButton(this.dialog, paramEditable.toString());
    // Trimming makes whitespace-only text such as "  " count as empty, while refreshNearbyButton
    // above still receives the untrimmed text.
    if (paramEditable.toString().trim().length() == 0)
    {
      if (this.dialog.isOnline)
        this.dialog.nearEdit.setHint(this.dialog.getActivity().getString(R.string.city_search_hint));
      else
        this.dialog.nearEdit.setHint(this.dialog.getActivity().getString(R.string.city_only_hint));
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
