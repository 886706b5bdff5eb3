package za.sollaRex.OpenMobile.events;

/**
 * Event that will let calling classes know that authentication has been
 * checked
 * 
 */
public class OMAuthCheckedEvent extends OMAccountEvent {
	
	/** Does this event represent auth being checked/done? */
	boolean credentialsChecked;
	
	/** Does this event represent late auth, or not? */
	boolean lateCredentialsCheck;
	
	/**
	 * Constructor the populates the fields the event will present for the
	 * listener
	 * 
	 * @param checked boolean of whether authentication was done/checked or not
	 * @param lateCheck boolean representing late auth as opposed to early auth
	 */
	public OMAuthCheckedEvent(boolean checked, boolean lateCheck)
	{
		this.credentialsChecked = checked;
		this.lateCredentialsCheck = lateCheck;
	}
	
	/**
	 * Returns whether authentication was done
	 * 
	 * @return boolean authentication status
	 */
	public boolean isCredentialsChecked()
	{
		return credentialsChecked;
	}

	/**
	 * Returns whether this is a late authentication check
	 * 
	 * @return boolean late check status
	 */
	public boolean isLateCredentialscheck()
	{
		return lateCredentialsCheck;
	}
}
