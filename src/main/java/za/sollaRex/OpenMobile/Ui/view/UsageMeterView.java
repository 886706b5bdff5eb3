package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import za.sollaRex.OpenMobile.R;

/**
 * Dashboard Usage meter view.  Draws a coloured bar of variable width based on the proportion of used data.
 *
 */
public class UsageMeterView extends RelativeLayout {

	/**
	 * Percentage of data that is used
	 */
	private double percentage;
	
	/**
	 * Width of the meter
	 */
	private int barWidth;
	
	/**
	 * Fill color of the meter
	 */
	private int fillColor;
	
	/**
	 * Alert threshold color
	 */
	private int alertColor;
	
	/**
	 * Warn threshold color
	 */
	private int warnColor;
	
	/**
	 * Show the alert threshold color
	 */
	private boolean showAlert = true;
	
	/**
	 * Constructor that does not use attributes
	 * @param context View context
	 */
	public UsageMeterView(Context context) {
		super(context);

		loadColors();
	}
	
	/**
	 * Constructor that uses attributes
	 * @param context View context
	 * @param attrs Attributes to use
	 */
	public UsageMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadColors();
	}
	
	/**
	 * Load colors from resources
	 */
	private void loadColors(){
		alertColor = getResources().getColor(R.color.use_bar_fill_color_alert);
		warnColor = getResources().getColor(R.color.use_bar_fill_color_warn);
		fillColor = getResources().getColor(R.color.use_bar_fill_color_normal);
		
		setBackgroundColor(getResources().getColor(R.color.use_bar_background));
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		int filledWidth = (int)(barWidth*percentage);
		int viewHeight = getLayoutParams().height;

		Paint paintColor = new Paint();
		paintColor.setColor(fillColor);
		
		canvas.drawRect(0, 0, filledWidth, viewHeight, paintColor);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		
		//Get the width of the view
		barWidth = right - left;
	}

	/**
	 * Set the meter percentage.  Use this to change the percentage and fill colour
	 * @param percentage New percentage
	 * @param setColor Set the bar colour
	 */
	public void setPercentage(double percentage, boolean setColor){
		this.percentage = percentage;
		
		if (setColor){
			if (this.percentage > 0.9 && showAlert){
				fillColor = alertColor;
			}else if(this.percentage > 0.75 && showAlert){
				fillColor = warnColor;
			}else{
				fillColor = getResources().getColor(R.color.use_bar_fill_color_normal);
			}
		}else{
			fillColor = getResources().getColor(R.color.use_bar_fill_color_default);
		}
	}
	
	/**
	 * Use different colours to represent percentages
	 * @param showAlert Show the alert threshold color
	 */
	public void setShowAlert(boolean showAlert){
		this.showAlert = showAlert;
	}
}
