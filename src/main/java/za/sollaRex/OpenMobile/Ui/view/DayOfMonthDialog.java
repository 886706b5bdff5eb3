/*
 * A dialog shows a grid of days inflated from a layout and filled by DayOfMonthAdapter, and it
 * marks the chosen day by text color. A tap resets each child view to defaultTextColor and colors
 * the tapped view. It then stores the 1-based day, passes the 0-based position to the listener and
 * closes the dialog. setSelectedDay marks a day from code, mapping day n to grid child n-1.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;

public final class DayOfMonthDialog extends Dialog implements AdapterView.OnItemClickListener
{
    private OnItemSelectedListener listener;
    private GridView gridView;
    private Context context;
    /**
     * Shared by all instances; -1 as an ARGB int is opaque white.
     */
    static int defaultTextColor = -1;
    
    int selectedDay;
    
    public DayOfMonthDialog(Context context)
    {
        super(context);
        this.context = context;
        
        gridView = (GridView)getLayoutInflater().inflate(R.layout.day_of_month_grid_view, null);
        setContentView(gridView);
        gridView.setAdapter(new DayOfMonthAdapter(this));
        gridView.setOnItemClickListener(this);
        
        setTitle(R.string.select_dom); 
    }
    
    private void clearHighlight()
    {
        // Only children currently attached to the grid are reset.
        for (int i = 0; i < gridView.getChildCount(); i++)
            ((TextView)gridView.getChildAt(i)).setTextColor(defaultTextColor);
    }
    
    public final String getItemText(int index)
    {

        // Returns an empty string when no child exists at that index, for example before layout.
        TextView v = (TextView)gridView.getChildAt(index);

        if (v != null)
            return v.getText().toString();

        return "";
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
      
        if (view instanceof TextView) 
        {
            TextView textView = (TextView)view;
            clearHighlight();
            textView.setTextColor(context.getResources().getColor(R.color.dom_text_highlight_color));
        
            // Position 0 becomes day 1, while the listener still receives the 0-based position.
            selectedDay = position + 1;
        
            if (listener != null)
                listener.onItemSelected(position);
        
            dismiss();
        }
    }
    
    public final void setOnSelectedListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }
    
    public final void setSelectedDay(int selectedDay)
    {
        // Zero passes this check; getChildAt(-1) then yields null, so highlights are cleared and 0
        // is stored.
        if (selectedDay >= 0)
        {
            clearHighlight();
          
            // Day 15 maps to child 14.
            TextView v = (TextView)gridView.getChildAt(selectedDay - 1);
          
            if (v != null)
                v.setTextColor(context.getResources().getColor(R.color.dom_text_highlight_color));
          
            this.selectedDay = selectedDay;
        }
      
    }
}
