/*
 * Turns horizontal flings on UsageViews into page changes across pages 0 to 2. A fling that
 * qualifies moves currentPage by one step, clamped to that range. It then updates the view
 * indicator and smooth-scrolls to currentPage times the view's measured width. Returning true
 * consumes the fling, and the touch listener relies on that to skip its snapping.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class UsageViewsGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final UsageViews usageViews;

    UsageViewsGestureListener(UsageViews usageviews)
    {
        super();
        
        usageViews = usageviews;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {

        // With no indicator, flings are ignored and false is returned, so the event is not
        // consumed.
        if(usageViews.viewIndicator == null) {
            return false;
        }

        // Any exception thrown inside this block is swallowed, and the method falls through to
        // return false.
        try
        {
            // 2 = fling left (next page), 1 = fling right (previous page)
            int direction = 0;

            // A fling counts when the finger travels more than 5 pixels and the horizontal speed
            // exceeds 300. For example, moving from x 400 to x 200 at velocity -800 makes
            // direction 2.
            if (e1.getX() - e2.getX() > 5F && Math.abs(velocityX) > 300F)
                direction = 2;
            else
            if (e2.getX() - e1.getX() > 5F && Math.abs(velocityX) > 300F)
                direction = 1;

            if (direction != 0)
            {
                int edge = usageViews.getMeasuredWidth();
                if (direction == 1)
                    if (usageViews.currentPage > 0)
                        usageViews.currentPage--;
                    else
                        usageViews.currentPage = 0;
                else
                if (usageViews.currentPage < 2)
                    usageViews.currentPage++;
                else
                    usageViews.currentPage = 2;

                usageViews.viewIndicator.setCurrentView(usageViews.currentPage);
                // For example, page 1 on a view 720 pixels wide scrolls to x 720.
                int to = usageViews.currentPage * edge;
                usageViews.smoothScrollTo(to, 0);
                
                return true;
            }
        }
        catch(Exception ex) { }

        return false;
    }
}
