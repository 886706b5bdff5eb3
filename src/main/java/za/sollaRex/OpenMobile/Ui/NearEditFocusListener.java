/*
 * Drives the location field's focus behaviour in HotspotKeywordFragmentDialog. On gaining focus it
 * clears the text, picks a hint by the dialog's isOnline flag, refreshes the nearby button and
 * shows the keyboard; on losing focus with empty text it puts back the default near text.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class NearEditFocusListener
  implements View.OnFocusChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  NearEditFocusListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    OmLog.d("OM.HotspotKeywordFragmentDialog", "Inside NearEditTextFocusChangeListener");
    if (paramBoolean)
    {
      ((TextView)paramView).setText("");
      // Online mode shows the city search hint; offline mode shows the city-only hint.
      if (this.dialog.isOnline)
        ((TextView)paramView).setHint(this.dialog.getActivity().getString(R.string.city_search_hint));
      else
        ((TextView)paramView).setHint(this.dialog.getActivity().getString(R.string.city_only_hint));
      // Passes an empty string because the text was just cleared, keeping the button state in line
      // with the empty field.
      HotspotKeywordFragmentDialog.refreshNearbyButton(this.dialog, "");
      HotspotKeywordFragmentDialog.showKeyboard(this.dialog, paramView);
    }
    else if (((TextView)paramView).getText().length() == 0)
      ((TextView)paramView).setText(this.dialog.getActivity().getString(R.string.near_default));
  }
}
