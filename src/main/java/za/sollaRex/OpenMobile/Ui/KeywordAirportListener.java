/*
 * Mirrors the airport checkbox into the dialog's siteTypeFilter map under the key AIRPORT, then
 * saves the whole map through HotspotKeywordFragmentDialog's static settings object.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

final class KeywordAirportListener
  implements CompoundButton.OnCheckedChangeListener
{
  final HotspotKeywordFragmentDialog dialog;

  KeywordAirportListener(HotspotKeywordFragmentDialog paramHotspotKeywordFragmentDialog)
  {
    this.dialog = paramHotspotKeywordFragmentDialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Both branches write the key, so unchecking stores false rather than removing the AIRPORT
    // entry.
    if (paramBoolean)
      this.dialog.siteTypeFilter.put("AIRPORT", Boolean.valueOf(true));
    else
      this.dialog.siteTypeFilter.put("AIRPORT", Boolean.valueOf(false));
    HotspotKeywordFragmentDialog.settings.setHSFSiteTypeFilter(this.dialog.siteTypeFilter);
  }
}
