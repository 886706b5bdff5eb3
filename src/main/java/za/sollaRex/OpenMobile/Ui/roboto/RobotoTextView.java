/*
 * Text view that sets its font from a typeface attribute in its XML attributes, looked up through
 * RobotoTypefaces; only the constructors given an AttributeSet do this, so a view created with
 * just a context keeps the default font.
 */
package za.sollaRex.OpenMobile.Ui.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import za.sollaRex.OpenMobile.StyleableAttrs;

public class RobotoTextView extends TextView {
	
	public RobotoTextView(Context context) {
		super(context);
	}

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context, attrs);
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context, attrs);
	}

	
	private void applyTypeface(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RobotoTextView);
		// Reads the first attribute of the styleable array, falling back to 0, and copies it out
		// before recycle() hands the array back.
		int typeface = a.getInt(0, 0);
		a.recycle();

		// set font
		setTypeface(RobotoTypefaces.obtaintTypeface(context, typeface));
	}


}
