/*
 * Handles touches on UsageViews. Each event goes first to the shared gesture detector, so flings
 * are handled there. When a drag ends without a fling, the scroll snaps to the nearest page, and
 * currentPage and the indicator are updated to match.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.view.MotionEvent;
import android.view.View;

final class UsageViewsTouchListener implements View.OnTouchListener
{
    final UsageViews usageViews;
    
    UsageViewsTouchListener(UsageViews usageViews)
    {
        this.usageViews = usageViews;
    }
    
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (usageViews.viewIndicator == null)
            return false;
        
        // If the detector consumed the event, for example as a fling, the snapping below is
        // skipped.
        if (usageViews.gestureDetector.onTouchEvent(event))
            return true;
        
        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        {
            // Snap to the nearest page
            int scrollX = usageViews.getScrollX();
            int edge = v.getMeasuredWidth();
            // Adding half a page before the integer division rounds to the nearest page: with
            // scrollX 1100 and width 720, (1100 + 360) / 720 gives page 2. The width here comes
            // from the touched view v.
            usageViews.currentPage = (scrollX + edge / 2) / edge;
            usageViews.viewIndicator.setCurrentView(usageViews.currentPage);
            int to = usageViews.currentPage * edge;
            usageViews.smoothScrollTo(to, 0);
            return true;
        }
        else
        {
            // Other events return false, so the view's own scrolling still handles drags in
            // progress.
            return false;
        }
    }
}
