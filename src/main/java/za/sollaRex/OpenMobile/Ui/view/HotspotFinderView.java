/*
 * A compound Android widget that inflates the hotspot_finder_view layout into itself and offers
 * setters that show, hide or resize its parts: an icon, an enable-location message, a progress
 * bar, count and title texts, and a ViewFlipper of rows supplied by the caller. Callers add
 * LinearLayouts with addLinearLayoutInViewFlipper and then call flipView to cycle through them.
 * showHotspotsFinderLayout switches between the flipper and the finder layout so that only one of
 * them is visible. Touches go to one stored click listener when the finger lifts, not through the
 * platform's own click handling.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import za.sollaRex.OpenMobile.R;

public class HotspotFinderView extends LinearLayout
{

	/**
	 * Set by setOnClickListener and called from onTouchEvent on ACTION_UP. While it is null,
	 * touches call no listener.
	 */
	private OnClickListener clickListener;
	/**
	 * Hotspot Finder icon.
	 */
	private ImageView icon;
	
	/**
	 * Text show the the user should enable the location.
	 */
	private TextView enableLocationText;
	
	/**
	 * Progress bar waiting on the nearby hotspots.
	 */
	private ProgressBar progressBar;
	
	/**
	 * Text shows the number of hotspots.
	 */
	private TextView numberOfHotspotsText;
	
	/**
	 * Text shows the Hotspots finder.
	 */
	private TextView hotspotsFinderText;
	
	/**
	 * Nearby hotspots label layout.
	 */
	private LinearLayout nearbyHotspotsLayout;
	
	/**
	 * Title for nearby hotspots.
	 */
	private TextView nearbyHotspotsText;
	
	/**
	 * Flips through the added child layouts.
	 */
	private ViewFlipper viewFlipper;
	
	/**
	 * Hotspots finder layout.
	 */
	private LinearLayout hotspotsFinderLayout;
	
	public HotspotFinderView(Context aContext, AttributeSet attributeSet)
	{
		super(aContext,attributeSet);
		// Inflation must come before the findViewById calls below, or they would find nothing.
		// Passing this as the root attaches the inflated views to this LinearLayout. Making the
		// view clickable lets super.onTouchEvent consume ACTION_DOWN, so the later ACTION_UP still
		// reaches this view.
		this.inflate(aContext, R.layout.hotspot_finder_view, this);
		this.setClickable(true);
		
		
		icon = (ImageView)findViewById(R.id.hotspotFinderIcon);
		enableLocationText= (TextView)findViewById(R.id.enable_location);
		progressBar= (ProgressBar) findViewById(R.id.progressbar_nearby);
		numberOfHotspotsText = (TextView) findViewById(R.id.number_hotspots);
		hotspotsFinderText = (TextView) findViewById(R.id.hotspots_finder);
		nearbyHotspotsLayout = (LinearLayout) findViewById(R.id.nearby_hotspots_layout);
		nearbyHotspotsText = (TextView) findViewById(R.id.nearby_hotspots);
		viewFlipper = (ViewFlipper) findViewById(R.id.View_flipper);
		hotspotsFinderLayout = (LinearLayout) findViewById(R.id.hotspots_finder_layout);
		
	}
	
	public static Animation inFromDownAnimation(int milli_second) 
	{
		// Y goes from 1.0 to 0.0 of the view's own height, so the view starts one full height
		// below and slides up into place. X stays unchanged.
		Animation inFromDown = new TranslateAnimation(	Animation.RELATIVE_TO_SELF, 0.0f, 
														Animation.RELATIVE_TO_SELF,	0.0f,
		                                                Animation.RELATIVE_TO_SELF, 1.0f, 
		                                                Animation.RELATIVE_TO_SELF, 0.0f);
		inFromDown.setDuration(milli_second);
		return inFromDown;
	}
//.. inFromDownAnimation

	public static Animation outToUpAnimation(int milli_seconds)
	{
		// Y goes from 0.0 to -1.0 of the view's own height, so the view slides up out of place by
		// its full height.
		Animation outToUp = new TranslateAnimation(	Animation.RELATIVE_TO_SELF, 0.0f,
													Animation.RELATIVE_TO_SELF, 0.0f, 
		                                            Animation.RELATIVE_TO_SELF, 0.0f, 
		                                            Animation.RELATIVE_TO_SELF, -1.0f);
		outToUp.setDuration(milli_seconds);
		return outToUp;
	}//.. outToUpAnimation
	
	private void setNearbyHotspotsTitleTextSize(int length)
	{
		// Titles longer than 20 characters get size 10 and all others get 12. For example, 25
		// characters gives 10 and 20 characters gives 12.
		if(length > 20)
			nearbyHotspotsText.setTextSize(10);
		else
			nearbyHotspotsText.setTextSize(12);
	}
	
	public void addLinearLayoutInViewFlipper(LinearLayout aLinearLayout)
	{
		viewFlipper.addView(aLinearLayout);
	}//..addLinearLayoutInViewFlipper
	
	public void flipView()
	{
		// Each flip animates for 1000 ms and a flip starts every 5000 ms. Calling this again
		// replaces the animations and restarts flipping.
		viewFlipper.setInAnimation(inFromDownAnimation(1000));
		viewFlipper.setOutAnimation(outToUpAnimation(1000));
		viewFlipper.setFlipInterval(5000);
		viewFlipper.startFlipping();
	}//..flipView
	
	@Override
	public void invalidate()
	{
		// Only the flipper is redrawn, not this view itself. The null check covers calls made
		// before the constructor has assigned viewFlipper.
		if (viewFlipper != null)
			viewFlipper.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The listener fires on any ACTION_UP, wherever the finger lifts. The event is still
		// passed to super so the default touch handling runs.
		if((this.clickListener != null) && (event.getAction() == MotionEvent.ACTION_UP))
		{
			this.clickListener.onClick(this);
		}
		return super.onTouchEvent(event);
	}
	
	public void removeAllChildren()
	{
		viewFlipper.removeAllViews();
	}
	
	public void setHotspotsFinderText(String text)
	{
		hotspotsFinderText.setText(text);
	}
	
	public void setNumberOfHotspotsText(String text)
	{
		numberOfHotspotsText.setText(text);
	}
	
	@Override
	 public void setOnClickListener(OnClickListener onClickListener)
	 {
		  this.clickListener = onClickListener;
	 }
	
	public void setProgressBar(boolean visible)
	{
		if(visible)
		{
			// Progress is fixed at 50 before the bar is shown. Hiding uses GONE, which frees the
			// bar's layout space, unlike the INVISIBLE used by the other toggles.
			progressBar.setProgress(50);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void showEnableLocationTextView(boolean visible)
	{
		if(visible)
		{
			// Size is chosen from the text present at call time: 30 or more characters gives 12,
			// so 35 gives 12 and 29 gives 14.
			if(enableLocationText.getText().length() >= 30)
				enableLocationText.setTextSize(12);
			else
				enableLocationText.setTextSize(14);
			
			enableLocationText.setVisibility(View.VISIBLE);
		}
		else	
			enableLocationText.setVisibility(View.INVISIBLE);
	}
	
	public void showFirstChild()
	{
		viewFlipper.setDisplayedChild(0);
	}
	
	public void showHotspotFinderIcon(boolean visible)
	{
		if(visible)
			icon.setVisibility(View.VISIBLE);
		else
			icon.setVisibility(View.INVISIBLE);
	}
	
	public void showHotspotsFinderLayout(boolean visible)
	{
		if(visible)
		{
			// The two branches keep exactly one of the flipper and the finder layout visible.
			viewFlipper.setVisibility(View.INVISIBLE);
			hotspotsFinderLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			viewFlipper.setVisibility(View.VISIBLE);
			hotspotsFinderLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showNearbyHotspotsLayout(boolean visible)
	{
		if(visible)
		{
			nearbyHotspotsLayout.setVisibility(View.VISIBLE);
			// The size is computed only when the layout is shown, so a title changed later is not
			// resized until this is called again.
			setNearbyHotspotsTitleTextSize(nearbyHotspotsText.getText().length());
		}
		else	
			nearbyHotspotsLayout.setVisibility(View.INVISIBLE);
	}
}
