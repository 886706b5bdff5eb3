package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import za.sollaRex.OpenMobile.R;

/**
 * A group of dots used to indicate for horizontally scrolling views how many views exist and which
 * one is currently selected.  This view is meant to be attached to the UsageViews 
 *
 */
public class ViewIndicator extends LinearLayout {

	/**
	 * View context
	 */
	private Context context;

	/**
	 * Number of dots to draw
	 */
	private int count = 1;

	/**
	 * Select index
	 */
	private int currentIndex = 0;

	/**
	 * Create and attach a view indicator
	 * @param context View context
	 */
	public ViewIndicator(Context context) {
		super(context);
		this.context = context;
		buildIndicators();
	}
	
	/**
	 * Create and attach a view indicator which uses attributes
	 * @param context View context
	 * @param attrs Attributes holding the number of views
	 */
	public ViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		count = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "num_views", count);
		buildIndicators();
	}
	
	/**
	 * Create the dots and add them to the linear layout view
	 */
	private void buildIndicators(){
		ImageView indicatorImageView;
		for(int i = 0; i < count; i++){
			indicatorImageView = new ImageView(context);
			indicatorImageView.setTag(i);
			
			if (i == currentIndex){
				indicatorImageView.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			} else {
				indicatorImageView.setImageDrawable(getResources().getDrawable(R.drawable.dot_off));
			}
			
			addView(indicatorImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Set which index is the current selected view
	 * @param index Index of the selected view
	 */
	public void setCurrentView(int index){
		if (index != currentIndex){
			//turn off current
			((ImageView) findViewWithTag(currentIndex)).setImageDrawable(getResources().getDrawable(R.drawable.dot_off));
			//set current
			currentIndex = index;
			//turn on new current
			((ImageView) findViewWithTag(currentIndex)).setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
		}
	}
}
