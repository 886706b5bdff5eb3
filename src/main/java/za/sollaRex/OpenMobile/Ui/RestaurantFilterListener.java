/*
 * Records a restaurant checkbox change in HotspotFilterFragmentDialog: resets the last preview
 * search time to zero in user preferences, stores the checked state under RESTAURANT in
 * siteTypeFilter and saves the map through the dialog's settings.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class RestaurantFilterListener
  implements CompoundButton.OnCheckedChangeListener
{
  final HotspotFilterFragmentDialog dialog;

  RestaurantFilterListener(HotspotFilterFragmentDialog paramHotspotFilterFragmentDialog)
  {
    this.dialog = paramHotspotFilterFragmentDialog;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Zero is written on every change, whether the box was checked or cleared, and before the map
    // is updated.
    UserPrefs.getInstance(App.getContext()).setLastSearchHSFPreviewTime(0L);
    if (paramBoolean)
      this.dialog.siteTypeFilter.put("RESTAURANT", Boolean.valueOf(true));
    else
      this.dialog.siteTypeFilter.put("RESTAURANT", Boolean.valueOf(false));
    this.dialog.settings.setHSFSiteTypeFilter(this.dialog.siteTypeFilter);
  }
}
