/*
 * Mirrors the hotel checkbox into the dialog's siteTypeFilter under the key HOTEL and saves the
 * full map through HotspotKeywordFragmentDialog's static settings.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

final class KeywordHotelListener
  implements CompoundButton.OnCheckedChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  KeywordHotelListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // An unchecked box stores false, so the HOTEL key stays present rather than being removed.
    if (paramBoolean)
      this.dialog.siteTypeFilter.put("HOTEL", Boolean.valueOf(true));
    else
      this.dialog.siteTypeFilter.put("HOTEL", Boolean.valueOf(false));
    HotspotKeywordFragmentDialog.settings.setHSFSiteTypeFilter(this.dialog.siteTypeFilter);
  }
}
