/*
 * Mirrors the "other" checkbox into the dialog's siteTypeFilter under the key OTHER and persists
 * the whole map through HotspotKeywordFragmentDialog's static settings.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

final class KeywordOtherListener
  implements CompoundButton.OnCheckedChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  KeywordOtherListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // False is written explicitly when unchecked, so the OTHER entry remains present in the map.
    if (paramBoolean)
      this.dialog.siteTypeFilter.put("OTHER", Boolean.valueOf(true));
    else
      this.dialog.siteTypeFilter.put("OTHER", Boolean.valueOf(false));
    HotspotKeywordFragmentDialog.settings.setHSFSiteTypeFilter(this.dialog.siteTypeFilter);
  }
}
