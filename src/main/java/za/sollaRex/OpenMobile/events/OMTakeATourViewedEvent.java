package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information relating to which page of the
 * Take a Tour was viewed.
 * 
 */
public class OMTakeATourViewedEvent extends OMEvent
{
	/** The Take a Tour page that has been viewed. */
	private final int pageViewed;
	
	/**
	 * Public constructor storing the Take a Tour page that was viewed.
	 * 
	 * @param pageViewd the page that was viewed
	 */
	public OMTakeATourViewedEvent(int pageViewd)
	{
		super();
		
		this.pageViewed = pageViewd;
	}
	
	/**
	 * Returns the Take a Tour page that has been viewed.
	 * 
	 * @return pageViewed
	 */
	public int getPageViewed()
	{
		return pageViewed;
	}
}
