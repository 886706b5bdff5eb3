/*
 * Builds list rows for a list of NetworkInfo2 connections, each row showing an icon, the SSID and
 * a timestamp. The connection list and the activity come from the constructor. getView inflates
 * the usage_connection_item layout and fills it from the item at that position. Rows are disabled,
 * and observer registration does nothing.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.IconCache;
import za.sollaRex.OpenMobile.config.NetworkInfo2;

public final class ConnectionListAdapter implements ListAdapter 
{
    ArrayList connections;
    Activity activity;
    
    public ConnectionListAdapter(ArrayList connections, Activity activity) 
    {
        this.connections = connections;
        this.activity = activity;
    }

    public final boolean areAllItemsEnabled() 
    {
        return true;
    }

    public final int getCount() 
    {
        // The count is read from the list on each call, not cached.
        return connections.size();
    }

    public final Object getItem(int position) 
    {
        return connections.get(position);
    }

    public final long getItemId(int position) 
    {
        // Ids are simply positions, and hasStableIds reports them as stable.
        return position;
    }

    public final int getItemViewType(int position) 
    {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) 
    {        
        NetworkInfo2 item = (NetworkInfo2)connections.get(position);
        
        View v = activity.getLayoutInflater().inflate(R.layout.usage_connection_item, null);
    
        ImageView iconView = (ImageView)v.findViewById(R.id.connection_icon);
        Bitmap iconBitmap;
        
        // The icon comes from the IconCache singleton, looked up by the item's dir id and its
        // exclusive flag, using the application context.
        iconBitmap = IconCache.getInstance().getBitmap(activity.getApplicationContext(), item.getDirId(), item.isExclusive());
                
        iconView.setImageBitmap(iconBitmap);
    
        TextView ssidView = (TextView)v.findViewById(R.id.connection_ssid);    
        ssidView.setText(item.getSsid());
        
        // The timestamp text starts empty and, in the shown branches, is otherwise taken from the
        // item's getTimeStamp.
        String timeStampText = "";
        
        if ((connections.size() == 0) && (position == 0)) 
            timeStampText = "";
        else
            timeStampText = item.getTimeStamp();
        
        TextView timestampView = (TextView)v.findViewById(R.id.connection_timestamp);
        timestampView.setText(timeStampText);
        
        return v;    
    }

    public final int getViewTypeCount() 
    {
        return 1;
    }

    public final boolean hasStableIds() 
    {
        return true;
    }

    public final boolean isEmpty() 
    {
        return false;
    }

    /**
     * No connection row can be clicked or selected.
     */
    public final boolean isEnabled(int position) 
    {       
        return false; 
    }

    public final void registerDataSetObserver(DataSetObserver observer) 
    {       
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) 
    {       
    }
}
