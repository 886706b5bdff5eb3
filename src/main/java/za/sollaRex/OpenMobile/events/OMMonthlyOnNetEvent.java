package za.sollaRex.OpenMobile.events;

/**
 * Monthly connection analytics event carrying the current calendar value.
 */
public class OMMonthlyOnNetEvent extends OMConnectionAnalyticsBaseEvent
{
	// Calendar and Month value
    private final String currentCal;

    /**
     * Public constructor
     * 
     * @param userCal the current calendar value
     */
    public OMMonthlyOnNetEvent(String userCal)
    {
        super();
        this.currentCal = userCal;
    }

    /**
     * Returns the current calendar value.
     */
    public String getCurrentCal()
    {
        return currentCal;
    }

   
}
