/*
 * A click listener that passes each click, with the clicked view, to UsageGraphView's static
 * onRangeButtonClick for the graph given at construction.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.view.View;

final class UsageGraphClickListener implements View.OnClickListener
{
    final UsageGraphView graphView;
    
    UsageGraphClickListener(UsageGraphView graphView)
    {
        this.graphView = graphView;
    }
    
    public final void onClick(View v)
    {
        UsageGraphView.onRangeButtonClick(graphView, v);

    }
}
