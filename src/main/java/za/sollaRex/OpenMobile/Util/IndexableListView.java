package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The Class IndexableListView.
 */
public class IndexableListView extends ListView
{

	/** The fast scroll enabled. */
	private boolean fastScrollEnabled = false;

	/** The fast scroll overlay. */
	FastScrollOverlay fastScroller = null;

	/** The gesture detector. */
	private GestureDetector gestureDetector = null;

	/**
	 * Instantiates a new indexable list view.
	 * 
	 * @param context
	 *            the context
	 */
	public IndexableListView(Context context)
	{
		super(context);
	}

	/**
	 * Instantiates a new indexable list view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public IndexableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Instantiates a new indexable list view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public IndexableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		// Overlay index bar while scrolling.
		if (fastScroller != null)
		{
			fastScroller.draw(canvas);
		}

	}

	@Override
	public boolean isFastScrollEnabled()
	{
		return fastScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (fastScroller != null)
		{
			// Pass onSizeChanged() to the overlay & update its size.
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean consumed = false;

		if (fastScroller != null)
		{
			// Intercept ListView's touch event.
			if (fastScroller.onTouchEvent(ev))
			{
				consumed = true;
			}
		}

		if (!consumed)
		{
			// Handle list item selection.
			if (gestureDetector == null)
			{
				gestureDetector = new GestureDetector(getContext(), new IndexableListGestureListener(this));
			}
			gestureDetector.onTouchEvent(ev);
			consumed = super.onTouchEvent(ev);
		}

		return consumed;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);

		if (fastScroller != null)
		{
			// Pass the new adapter to the overlay.
			fastScroller.setAdapter(adapter);
		}
	}

	@Override
	public void setFastScrollEnabled(boolean state)
	{
		this.fastScrollEnabled = state;

		if (fastScrollEnabled)
		{
			if (fastScroller == null)
			{
				fastScroller = new FastScrollOverlay(getContext(), this);
			}

			fastScroller.show();
		}
		else
		{
			if (fastScroller != null)
			{
				fastScroller.hide();
				fastScroller = null;
			}
		}
	}
}
