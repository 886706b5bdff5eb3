/*
 * Button that takes its font from a typeface attribute in its XML attributes, resolved through
 * RobotoTypefaces; the one-argument constructor, used when building it in code, skips this and
 * keeps the default typeface.
 */
package za.sollaRex.OpenMobile.Ui.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import za.sollaRex.OpenMobile.StyleableAttrs;

public class RobotoButtonView extends Button {
	
	public RobotoButtonView(Context context) {
		super(context);
	}

	public RobotoButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context, attrs);
	}

	public RobotoButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context, attrs);
	}

	
	private void applyTypeface(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RobotoTextView);
		// Index 0 is the first entry of the styleable array, and 0 is used when the attribute is
		// absent; the int is read before recycling, so the TypedArray is not touched after it is
		// released.
		int typeface = a.getInt(0, 0);
		a.recycle();

		// set font
		setTypeface(RobotoTypefaces.obtaintTypeface(context, typeface));
	}


}
