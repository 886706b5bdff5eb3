package za.sollaRex.OpenMobile.events;

import android.app.Activity;

/**
 * Event that contains metadata about an activity, such as start or stop events.
 */
public class OMActivityEvent extends OMEvent {
	/**
	 * The activity with which this event is associated.
	 */
	private Activity activity;
	
	/**
	 * True if this is a start event, false if it's a stop event.
	 */
	private boolean start;
	
	/**
	 * Constructs a new <code>OMActivityEvent</code> for an <code>Activity</code>.
	 * 
	 * @param activity the activity
	 * @param start true if it's a start event, false otherwise
	 */
	public OMActivityEvent(Activity activity, boolean start) {
		super();		
		this.activity = activity;
		this.start = start;
	}
	
	/**
	 * Returns the activity.
	 * 
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Returns whether this is a start event  or not.
	 * 
	 * @return true if it's a start event, false otherwise
	 */
	public boolean isStart() {
		return start;
	}
}
