/*
 * Supplies list rows that each show an app's name, its share of the total usage as a whole-number
 * percentage, and a meter bar. The item list, the hosting activity and the total are fixed at
 * construction. getView builds a fresh row from the usage_activity_item layout for each position.
 * Rows report themselves disabled. Data set observers are accepted but not kept, so the adapter
 * never signals changes.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.usage.AppUsage;

public final class AppUsageAdapter implements ListAdapter
{
    int count;
    Activity activity;
    ArrayList items;
    long total;
    
    public AppUsageAdapter(ArrayList items, Activity activity, long total)
    {
        this.items = items;
        this.activity = activity;
        this.total = total;
        // getCount returns this size, taken once here, rather than asking the list each time.
        count = items.size();
    }
    
    public final boolean areAllItemsEnabled()
    {
        return true;
    }
    
    public final int getCount()
    {
        return count;
    }
    
    public final Object getItem(int position)
    {
        return items.get(position);
    }
    
    public final long getItemId(int position)
    {
        return position;
    }
    
    public final int getItemViewType(int position)
    {
        return 0;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, and convertView is not reused.
        View v = activity.getLayoutInflater().inflate(R.layout.usage_activity_item, null);

        TextView name = (TextView)v.findViewById(R.id.app_name);    
        AppUsage item = (AppUsage)items.get(position);
        name.setText(item.getName());
    
        TextView usage = (TextView)v.findViewById(R.id.app_usage_amount);

        int percentage = 0;
        
        // The guard skips the division when the total is zero. Multiplying by 100 before dividing
        // keeps integer precision: usage 250 of total 1000 gives 25000 / 1000 = 25, shown as
        // "25%", while dividing first would give 0.
        if (total > 0)
            percentage = (int)(item.getUsage() * 100L / total);

        usage.setText(String.format("%d%%", Integer.valueOf(percentage)));

        UsageMeterView usageMeter = (UsageMeterView)v.findViewById(R.id.app_usage);        
        // Alerts are turned off for every row. The fraction passed below is this item's usage over
        // the first item's usage, so usage 250 against a first entry of 500 fills half the meter.
        usageMeter.setShowAlert(false);

        // Meter is scaled relative to the first (largest) entry
        if (items.size() > 0)
            usageMeter.setPercentage((double)item.getUsage() / ((AppUsage)items.get(0)).getUsage(), false);
        else
            usageMeter.setPercentage(0, false);
        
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
     * Rows cannot be clicked or selected, even though areAllItemsEnabled reports true.
     */
    public final boolean isEnabled(int position)
    {
        return false; 
    }
    
    public final void registerDataSetObserver (DataSetObserver observer)
    {
    }
    
    public final void unregisterDataSetObserver (DataSetObserver observer)
    {
      
    }
}
