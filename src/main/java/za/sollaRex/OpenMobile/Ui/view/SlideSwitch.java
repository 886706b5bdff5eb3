package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import za.sollaRex.OpenMobile.R;

/**
 * A ON / OFF slider for toggling.
 */
public class SlideSwitch extends ImageView implements View.OnTouchListener 
{
	private boolean touchEnabled = true;
	private OnStateChangedListener listener;
	
	//onTouch vars
	float downX;
	float upX;
	float deltaX;
	
	/**
	 * Default constructor
	 * @param aContext - application context
	 * @param attributeSet - attributes
	 */
	public SlideSwitch(Context aContext, AttributeSet attributeSet) 
	{
		super(aContext, attributeSet);
		this.setImageResource(R.drawable.slider_on);
		this.setOnTouchListener(this);		
	}
	
	private void resetTouchState()
	{
		downX = 0;
		upX = 0;
		deltaX = 0;
	}

	@Override
    public boolean onTouch(View view, MotionEvent event) 
	{
		
	    //if we are disabled, do not respond to touches
        if (!touchEnabled )
        {
        	return true;
        }
        else if (view == this)
		{	        	
            switch (event.getAction()) 
            {
            	case MotionEvent.ACTION_DOWN:
	            {
	                downX = event.getX();
	                break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	                upX = event.getX();                
	                deltaX = upX - downX;	               
	                if (deltaX > 50) //to OFF 
	            	{	            		
	            		this.setImageResource(R.drawable.slider_off);
	            		if (listener != null)
	            		{
	            			listener.stateChanged(false);
	            		}
	                
	            		//reset touch co-ords
	            		resetTouchState();
	            	}
	            	else if (deltaX < 0 ){
	            		
	            		//moved at least 50 pixels
	            		if (Math.abs(deltaX) > 50)
	            		{            					            		 	            	
			            	this.setImageResource(R.drawable.slider_on);
		            		if (listener != null)
		            		{
		            			listener.stateChanged(true);
		            		}
		            		resetTouchState();
	            		}
	            	}
	            	
	                break;            	
	            }
	            default:
	            {
	            	break;
	            }
            }
		}
        return true;
	}
	
	/**
	 * Should we allow touch events of this slider.
	 * @param aBool
	 */
	public void setEnableTouch(boolean aBool)
	{
		touchEnabled = aBool;
	}
	
	/**
	 * Sets the listener called when the slider state changes.
	 * @param aListener
	 */
	public void setOnChangeListener(OnStateChangedListener aListener)
	{
		listener = aListener;
	}
	
	/**
	 * Sets the state of the slider.
	 * @param aState - true = on, false = off.
	 */
	public void setState(boolean aState)
	{
		if (aState)
		{
			this.setImageResource(R.drawable.slider_on);
		}
		else
		{
			this.setImageResource(R.drawable.slider_off);
		}
	}	
}
