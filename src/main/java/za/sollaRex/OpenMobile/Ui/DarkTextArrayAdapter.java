/*
 * Adapter for the handler's city list that uses the stock single-line row layout but gives each
 * row's text the dark filter color.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;

final class DarkTextArrayAdapter extends ArrayAdapter
{
  final HotspotListHandler handler;

  DarkTextArrayAdapter(HotspotListHandler paramHotspotListHandler, Context paramContext, String[] paramArrayOfString)
  {
    super(paramContext, android.R.layout.simple_list_item_1, paramArrayOfString);
    this.handler = paramHotspotListHandler;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    TextView localTextView = (TextView)super.getView(paramInt, paramView, paramViewGroup);
    // The color is set on every call, so a recycled row passed in as paramView is recolored as
    // well; the color is looked up through the handler's activity resources.
    localTextView.setTextColor(this.handler.activity.getResources().getColor(R.color.hsf_dark_txt_color));
    return localTextView;
  }
}
