/*
 * Clears the keyword text field and logs the event each time the field gains focus; losing focus
 * leaves the text untouched.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.widget.TextView;

import za.sollaRex.OpenMobile.Util.OmLog;

final class KeywordEditFocusListener
  implements View.OnFocusChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  KeywordEditFocusListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // The cast assumes the listener is attached only to a TextView; any other view would throw
    // ClassCastException.
    if (paramBoolean)
    {
      OmLog.d("OM.HotspotKeywordFragmentDialog", "Inside KeywordEditTextFocusChangeListener");
      ((TextView)paramView).setText("");
    }
  }
}
