package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import za.sollaRex.OpenMobile.StyleableAttrs;

/**
 * Draws a row of circles, one per page of a ViewPager, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements ViewCallback
{
	private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean centered;
	private boolean snap;
	private ViewPager viewPager;
	private int currentPage;
	private int snapPage;
	private float pageOffset;

	public CirclePageIndicator(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CirclePageIndicator);
		centered = a.getBoolean(StyleableAttrs.CirclePageIndicator_centered, true);
		snap = a.getBoolean(StyleableAttrs.CirclePageIndicator_snap, false);
		radius = a.getDimension(StyleableAttrs.CirclePageIndicator_radius, 3 * density);
		pageFillPaint.setStyle(Paint.Style.FILL);
		pageFillPaint.setColor(a.getColor(StyleableAttrs.CirclePageIndicator_pageColor, 0x00000000));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(StyleableAttrs.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		strokePaint.setStrokeWidth(a.getDimension(StyleableAttrs.CirclePageIndicator_strokeWidth, density));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(StyleableAttrs.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		a.recycle();
	}

	/**
	 * Show the pages of the given pager and follow its page changes.
	 */
	public void setViewPager(ViewPager view)
	{
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	/**
	 * Redraw after the number of pages changed.
	 */
	public void notifyDataSetChanged()
	{
		requestLayout();
		invalidate();
	}

	private int getCount()
	{
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		if (currentPage >= count)
			currentPage = count - 1;
		float threeRadius = radius * 3;
		float shortOffset = getPaddingTop() + radius;
		float longOffset = getPaddingLeft() + radius;
		if (centered)
			longOffset += ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f) - ((count * threeRadius) / 2.0f);
		float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2.0f : radius;
		for (int i = 0; i < count; i++)
		{
			float x = longOffset + (i * threeRadius);
			if (pageFillPaint.getAlpha() > 0)
				canvas.drawCircle(x, shortOffset, pageRadius, pageFillPaint);
			if (pageRadius != radius)
				canvas.drawCircle(x, shortOffset, radius, strokePaint);
		}
		float current = (snap ? snapPage : currentPage) * threeRadius;
		if (!snap)
			current += pageOffset * threeRadius;
		canvas.drawCircle(longOffset + current, shortOffset, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
		int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void onPageScrollStateChanged(int state)
	{
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	public void onPageSelected(int position)
	{
		currentPage = position;
		snapPage = position;
		invalidate();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		snapPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.currentPage = currentPage;
		return savedState;
	}

	/**
	 * The current page, kept across re-creation of the view.
	 */
	static class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		int currentPage;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel in)
		{
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}
	}
}
