package za.sollaRex.OpenMobile.Util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Shows the index bar of an IndexableListView when the list is flung.
 */
final class IndexableListGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final IndexableListView listView;

	IndexableListGestureListener(IndexableListView listView)
	{
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (listView.fastScroller != null)
		{
			listView.fastScroller.show();
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
