package za.sollaRex.OpenMobile.Ui.roboto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * The Roboto typefaces by the index of the "typeface" attribute: thin, thin
 * italic, light, light italic, regular, italic, medium, medium italic, bold,
 * bold italic, black, black italic, condensed, condensed italic, condensed
 * bold, condensed bold italic. Roboto is the system's sans-serif family.
 */
public final class RobotoTypefaces {
	private static final String[] FAMILIES = { "sans-serif-thin", "sans-serif-light", "sans-serif", "sans-serif-medium",
			"sans-serif", "sans-serif-black", "sans-serif-condensed", "sans-serif-condensed" };
	private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

	public static Typeface obtaintTypeface(Context context, int typefaceValue) {
		Typeface typeface = typefaces.get(typefaceValue);
		if (typeface == null) {
			int family = Math.min(typefaceValue / 2, FAMILIES.length - 1);
			boolean bold = family == 4 || typefaceValue >= 14;
			boolean italic = typefaceValue % 2 == 1;
			int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
			typeface = Typeface.create(FAMILIES[family], style);
			typefaces.put(typefaceValue, typeface);
		}
		return typeface;
	}
}
