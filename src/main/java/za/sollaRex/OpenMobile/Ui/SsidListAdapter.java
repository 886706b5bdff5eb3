package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.IconCache;

/**
 * The rows of the network list: the networks of the last scan
 * (NetworksActivity.networkList) with their icon, name and signal.
 */
final class SsidListAdapter extends BaseAdapter
{
  private final Context context;
  final NetworksActivity activity;

  SsidListAdapter(Context context, NetworksActivity activity)
  {
    this.context = context;
    this.activity = activity;
  }

  final void update()
  {
    notifyDataSetChanged();
  }

  public final int getCount()
  {
    return NetworksActivity.networkList.size();
  }

  public final Object getItem(int position)
  {
    return NetworksActivity.networkList.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.connected_network_view, parent, false);
    WifiNetwork network = (WifiNetwork) getItem(position);

    ((ImageView) row.findViewById(R.id.network_icon)).setImageBitmap(IconCache.getInstance().getBitmap(context.getApplicationContext(), network.getDirID(), network.isExclusive()));
    ((TextView) row.findViewById(R.id.network_name)).setText(network.ssid);
    ((TextView) row.findViewById(R.id.connected_since)).setText(network.security);
    ((ImageView) row.findViewById(R.id.wifi_connected_signal)).setImageLevel(activity.connectionManager.getSignalLevel(network.signal));
    return row;
  }
}
