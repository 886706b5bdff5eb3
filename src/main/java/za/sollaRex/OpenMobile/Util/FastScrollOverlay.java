package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Index bar drawn over the right edge of a list whose adapter is a SectionIndexer:
 * touching a section letter scrolls the list to that section and previews the letter.
 */
final class FastScrollOverlay
{
	private final ListView listView;
	private final float density;
	private final float scaledDensity;
	private final float indexbarWidth;
	private final float indexbarMargin;
	private final float previewPadding;
	private RectF indexbarRect = null;
	private SectionIndexer indexer = null;
	private Object[] sections = null;
	private int listViewWidth;
	private int listViewHeight;
	private int currentSection = -1;
	private boolean indexing = false;
	private boolean visible = false;

	FastScrollOverlay(Context context, ListView listView)
	{
		this.listView = listView;
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		indexbarWidth = 20 * density;
		indexbarMargin = 10 * density;
		previewPadding = 5 * density;
		setAdapter(listView.getAdapter());
	}

	void draw(Canvas canvas)
	{
		if (!visible || indexbarRect == null)
			return;

		Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.BLACK);
		barPaint.setAlpha(64);
		canvas.drawRoundRect(indexbarRect, 5 * density, 5 * density, barPaint);
		if (sections == null || sections.length == 0)
			return;

		// Preview of the section being touched, in the middle of the list
		if (currentSection >= 0)
		{
			Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			previewPaint.setColor(Color.BLACK);
			previewPaint.setAlpha(96);
			Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			previewTextPaint.setColor(Color.WHITE);
			previewTextPaint.setTextSize(50 * scaledDensity);
			String text = String.valueOf(sections[currentSection]);
			float previewTextWidth = previewTextPaint.measureText(text);
			float previewSize = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
			float left = (listViewWidth - previewSize) / 2;
			float top = (listViewHeight - previewSize) / 2;
			canvas.drawRoundRect(new RectF(left, top, left + previewSize, top + previewSize), 5 * density, 5 * density, previewPaint);
			canvas.drawText(text, left + (previewSize - previewTextWidth) / 2 - 1,
					top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
		}

		Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexPaint.setColor(Color.WHITE);
		indexPaint.setTextSize(12 * scaledDensity);
		float sectionHeight = (indexbarRect.height() - 2 * indexbarMargin) / sections.length;
		float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
		for (int i = 0; i < sections.length; i++)
		{
			String text = String.valueOf(sections[i]);
			float paddingLeft = (indexbarWidth - indexPaint.measureText(text)) / 2;
			canvas.drawText(text, indexbarRect.left + paddingLeft,
					indexbarRect.top + indexbarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
		}
	}

	boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (visible && indexer != null && contains(ev.getX(), ev.getY()))
				{
					indexing = true;
					scrollToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (indexing)
				{
					if (contains(ev.getX(), ev.getY()))
						scrollToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (indexing)
				{
					indexing = false;
					currentSection = -1;
					listView.invalidate();
					return true;
				}
				break;
		}
		return false;
	}

	void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		listViewWidth = w;
		listViewHeight = h;
		indexbarRect = new RectF(w - indexbarMargin - indexbarWidth, indexbarMargin, w - indexbarMargin, h - indexbarMargin);
	}

	void show()
	{
		visible = true;
		listView.invalidate();
	}

	void hide()
	{
		visible = false;
		listView.invalidate();
	}

	void setAdapter(ListAdapter adapter)
	{
		if (adapter instanceof SectionIndexer)
		{
			indexer = (SectionIndexer) adapter;
			sections = indexer.getSections();
		}
	}

	private boolean contains(float x, float y)
	{
		return indexbarRect != null && x >= indexbarRect.left && y >= indexbarRect.top && y <= indexbarRect.bottom;
	}

	private void scrollToSection(float y)
	{
		if (sections == null || sections.length == 0)
			return;
		float sectionHeight = (indexbarRect.height() - 2 * indexbarMargin) / sections.length;
		int section = (int) ((y - indexbarRect.top - indexbarMargin) / sectionHeight);
		currentSection = Math.max(0, Math.min(sections.length - 1, section));
		listView.setSelection(indexer.getPositionForSection(currentSection));
		listView.invalidate();
	}
}
