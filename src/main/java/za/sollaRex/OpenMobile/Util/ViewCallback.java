package za.sollaRex.OpenMobile.Util;

import android.support.v4.view.ViewPager;

/**
 * Marker interface for a view callback object.
 */

public abstract interface ViewCallback extends ViewPager.OnPageChangeListener {
}
