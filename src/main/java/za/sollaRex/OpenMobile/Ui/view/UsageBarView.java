package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;

/**
 * Custom view used as a bar graph for usage.
 *
 */
public class UsageBarView extends RelativeLayout
{
    		
	private int viewHeight;
	private int viewWidth;
	
	private TextView topLabel;
	private TextView bottomLabel;
	private ImageView swirlyBlock;
	
	private double percentage = 0.01;
	
	private int fillColor;
	
	private boolean wifiMode = false;
	
	private Context context;
	private AttributeSet attrs;
		
	public UsageBarView(Context aContext)
	{
		super(aContext);
		context = aContext;
		initViews();
	}

	public UsageBarView(Context aContext, AttributeSet attributeSet) 
	{		
		super(aContext, attributeSet);
		
		context = aContext;
		attrs = attributeSet;
		initViews();				
	}
	
	private void initViews()
	{
		// wifiMode is still false during construction, so this always sets the normal background.
		if (wifiMode)
		{
			//wifi mode
			setBackgroundColor(context.getResources().getColor(R.color.ubv_background_wifi_mode));
		}
		else
		{
			//normal mode
			setBackgroundColor(context.getResources().getColor(R.color.ubv_background_normal));
		}
		
		fillColor = getResources().getColor(R.color.ubv_fill_color_normal);
		
		topLabel = (TextView)View.inflate(context, R.layout.usage_bar_text_view, null);		
		LayoutParams params = newChildParams();
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(CENTER_HORIZONTAL);
		addView(topLabel, params);
		
		bottomLabel = (TextView)View.inflate(context, R.layout.usage_bar_text_view, null);
		params = newChildParams();
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		addView(bottomLabel, params);		
		
		// Added last, so it draws above both labels.
		swirlyBlock = (ImageView)View.inflate(context, R.layout.swirly_block, null);
		params = newChildParams();
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(CENTER_HORIZONTAL);
		addView(swirlyBlock, params);		
	}
	
	private LayoutParams newChildParams()
	{
		if (attrs == null)
		{
			return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// With attrs present, each child's params are read from this view's attribute set before
		// the alignment rules are added.
		return new LayoutParams(context, attrs);
	}
	
	public boolean getMode()
	{
		return wifiMode;
	}
	
	@Override
	protected void onDraw(Canvas aCanvas)
	{
		super.onDraw(aCanvas);
		
		// Percentage is a fraction, not 0–100. For a 200 px tall view at 0.42, the bar is
		// (int)84.0 = 84 px, drawn from y=116 down to the bottom edge.
		int barHeight =  (int)(viewHeight * percentage);
		
		//so even if its < 1% its still a pixel high
		if (barHeight == 0)
		{
			barHeight = 1;
		}
		
		Paint bar = new Paint();
		bar.setColor(fillColor);
		
		aCanvas.drawRect(	0,
							viewHeight - barHeight,
							viewWidth,
							viewHeight,
							bar);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		//store the height and width of the view for drawing
		viewHeight = b - t;
		viewWidth = r - l;
	}	
	
	/**
	 * Sets the bottom (secondary) label.
	 * @param aLabel - String
	 */
	public void setBottomLabel(String aLabel)
	{
		bottomLabel.setText(aLabel);
	}
	
	/**
	 * Sets the percentage to show. 
	 * @param aPercentage - fraction of the bar to fill.
	 */
	public void setPercentage(double aPercentage)
	{
		// The fill and label colours are chosen only here, so call setWifiMode before this. Each
		// normal-mode branch resets both colours, so a value that drops below a threshold loses
		// its warning colours.
		percentage = aPercentage;
					
		//if we are in normal mode
		if (wifiMode == false)
		{
			//change our colour if we are at 90% or over
			if ( percentage >= 0.9)
			{
				fillColor = getResources().getColor(R.color.ubv_fill_color_alert);
				topLabel.setTextColor(getResources().getColor(R.color.ubv_top_label_text_warn));
			}
			else if (percentage >= 0.75)
			{
				fillColor = getResources().getColor(R.color.ubv_fill_color_warn);
				topLabel.setTextColor(getResources().getColor(R.color.ubv_label_text_default));
			}
			else
			{
				//set back to normal colour, just in case
				fillColor = getResources().getColor(R.color.ubv_fill_color_normal);
				topLabel.setTextColor(getResources().getColor(R.color.ubv_label_text_default));
			}
		}
		else
		{
			//wifi-mode
			fillColor = getResources().getColor(R.color.ubv_fill_color_wifi);
			
			//if >100%
			if (percentage > 1)
			{
				// Above 100% in wifi mode, the swirly block is shown and the bar is drawn at 80%
				// instead of overflowing the view.
				swirlyBlock.setVisibility(VISIBLE);
				//force back to 80%
				percentage = 0.8;
			}
			else
			{
				//turn off
				swirlyBlock.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Sets the top (primary) label.
	 * @param aLabel - String
	 */
	public void setTopLabel(String aLabel )
	{
		topLabel.setText(aLabel);				
	}
	
	/**
	 * Should this UsageBarView be shown in wifi mode? Sets the background colour
	 * for the chosen mode.
	 * @param aBool
	 */
	public void setWifiMode(boolean aBool)
	{
		// Only the background changes here. The fill colour and the swirly block follow the mode
		// on the next setPercentage call.
		wifiMode = aBool;
		if (wifiMode)
		{
			//wifi mode
			setBackgroundColor(context.getResources().getColor(R.color.ubv_background_wifi_mode));
		}
		else
		{
			//normal mode
			setBackgroundColor(context.getResources().getColor(R.color.ubv_background_normal));
		}
	}
}
