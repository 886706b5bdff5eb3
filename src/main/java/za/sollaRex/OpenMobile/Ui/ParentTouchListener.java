/*
 * On every touch it asks the pager's parent not to intercept the gesture, so swipes reach the
 * pager. Returning false lets the view process the event normally.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.MotionEvent;
import android.view.View;

final class ParentTouchListener implements View.OnTouchListener
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	ParentTouchListener(final HotspotDetailActivity _activity)
	{
		activity = _activity;
	}

    @Override
	public final boolean onTouch(View v, MotionEvent event)
    {
		activity.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
