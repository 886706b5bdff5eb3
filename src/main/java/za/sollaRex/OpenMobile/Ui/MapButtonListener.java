/*
 * Click handler for the map button. When online it opens the hotspot map with the activity's
 * coordinates, keyword and address; when offline it makes the city field non-focusable and shows
 * the no-map instruction.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class MapButtonListener
  implements View.OnClickListener
{
  final HotspotListActivity activity;

  MapButtonListener(HotspotListActivity paramHotspotListActivity)
  {
    this.activity = paramHotspotListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    OmLog.d("OM.HotspotListActivity", "Inside MapButtonListener");
    if (this.activity.isOnline())
    {
      Intent localIntent = new Intent(this.activity.appContext, HotspotMapActivity.class);
      localIntent.putExtra("latitude", this.activity.latitude);
      localIntent.putExtra("longitude", this.activity.longitude);
      localIntent.putExtra("keyword", this.activity.keyword);
      localIntent.putExtra("address", this.activity.address);
      // CLEAR_TOP closes the activities above an existing map activity instead of stacking a new
      // one.
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(localIntent);
    }
    else
    {
      // Focus is removed from the city field before the instruction is shown.
      this.activity.cityEditText.setFocusable(false);
      HotspotListActivity.showNoMapInstruction(this.activity);
    }
  }
}
