/*
 * Mirrors the restaurant checkbox in the keyword dialog into siteTypeFilter under RESTAURANT, then
 * saves the whole map through HotspotKeywordFragmentDialog's static settings.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

final class KeywordRestaurantListener
  implements CompoundButton.OnCheckedChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  KeywordRestaurantListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Unchecking stores false rather than deleting the RESTAURANT key.
    if (paramBoolean)
      this.dialog.siteTypeFilter.put("RESTAURANT", Boolean.valueOf(true));
    else
      this.dialog.siteTypeFilter.put("RESTAURANT", Boolean.valueOf(false));
    HotspotKeywordFragmentDialog.settings.setHSFSiteTypeFilter(this.dialog.siteTypeFilter);
  }
}
