package za.sollaRex.OpenMobile.Util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Collection of static methods for updating views.
 *
 */
public final class ViewUtils
{
	/**
	 * Show the text with a part of it scaled; spans already set on the same text are kept.
	 * @param view view to show the text
	 * @param text text to show
	 * @param proportion size of the part relative to the rest of the text
	 * @param start start of the part
	 * @param end end of the part
	 */
	public static void setSpannableSize(TextView view, String text, float proportion, int start, int end)
	{
		Spannable span = getSpannable(view, text);
		span.setSpan(new RelativeSizeSpan(proportion), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		view.setText(span);
	}

	/**
	 * Show the text with a part of it styled; spans already set on the same text are kept.
	 * @param view view to show the text
	 * @param text text to show
	 * @param style Typeface style of the part, e.g. Typeface.BOLD
	 * @param start start of the part
	 * @param end end of the part
	 */
	public static void setSpannableStyle(TextView view, String text, int style, int start, int end)
	{
		Spannable span = getSpannable(view, text);
		span.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		view.setText(span);
	}

	/**
	 * @param view view to change, ignored if null
	 * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
	 */
	public static void setVisibility(View view, int visibility)
	{
		if (view != null && view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	private static Spannable getSpannable(TextView view, String text)
	{
		if (text.equals(view.getText().toString()))
			return new SpannableString(view.getText());
		return new SpannableString(text);
	}
}
