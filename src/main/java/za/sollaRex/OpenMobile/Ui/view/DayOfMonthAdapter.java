/*
 * Supplies DayOfMonthDialog with 28 entries for days 1 to 28. Position p shows the day number p +
 * 1, and the dialog's selectedDay is drawn in the highlight color. Each cell is a TextView
 * inflated through the dialog's layout inflater. Every entry is enabled and can be picked.
 * Observer calls are ignored.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;

final class DayOfMonthAdapter implements ListAdapter
{
    final DayOfMonthDialog dialog;
    
    DayOfMonthAdapter(DayOfMonthDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public final boolean areAllItemsEnabled()
    {
        return true;
    }
    
    public final int getCount()
    {
        // The count is fixed at 28, one entry for each of days 1 through 28.
        return 28;
    }
    
    public final Object getItem(int position)
    {
        // Each item is its zero-based position, boxed as an Integer, not the day number.
        return new Integer(position);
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
        TextView v = (TextView)dialog.getLayoutInflater().inflate(R.layout.day_of_month_item, null);
    
        // Stores this cell's current text color into DayOfMonthDialog's static field while that
        // field is still below zero, so the value is shared across instances.
        if (DayOfMonthDialog.defaultTextColor < 0)
            DayOfMonthDialog.defaultTextColor = v.getCurrentTextColor();
            
        // selectedDay is counted from 1 and position from 0, so selectedDay 15 highlights position
        // 14.
        if (position + 1  == dialog.selectedDay)
            v.setTextColor(dialog.getContext().getResources().getColor(R.color.dom_text_highlight_color));
            
        v.setText("" + (position + 1));
        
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
    
    public final boolean isEnabled(int position)
    {
        return true;
    }
    
    public final void registerDataSetObserver(DataSetObserver observer)
    {
    }
    
    public final void unregisterDataSetObserver(DataSetObserver observer)
    {
    }
}
