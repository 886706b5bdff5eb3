package za.sollaRex.OpenMobile.events;

/**
 * Event that is fired when the app gets opted-in/out.
 *
 */
public class OMAppOptOutEvent extends OMEvent
{
    private boolean appOptOut;	//Whether the app is opted out or in
    
    public OMAppOptOutEvent(boolean optOut)
    {
        super();
        this.appOptOut = optOut;
    }
    
    public boolean getAppOptOut()
    {
    	return this.appOptOut;
    }
}
