package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information a user's button tap
 * 
 */
public class OMButtonTappedEvent extends OMEvent
{
	/** 
	 * The type of button tapped by user
	*/
	ButtonType buttonTapped;
	
	/**
	 * Constructor the populates the fields the event will present for the
	 * listener
	 * 
	 * @param buttonType - type of button tapped by user
	 */
	public OMButtonTappedEvent(ButtonType buttonType)
	{
		this.buttonTapped = buttonType;
	}
	
	/**
	 * Returns the type of button tapped by user
	 * 
	 * @return ButtonType 
	 */
	public ButtonType getButtonTapped()
	{
		return buttonTapped;
	}
	
}
