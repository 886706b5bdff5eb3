package za.sollaRex.OpenMobile.events;

import java.util.Map;

/**
 * Event that contains details of how the user customised their
 * travel preferences, setting their home country and the
 * selected regions
 * 
 */
public class OMTravelPreferenceHomeCountryRegionsSelectedEvent extends OMTravelPreferenceEvent
{
    /** The name of the home country selected */
    private String homeCountry;
    
    /** The set of regions selected */
    private Map regionsSelectedMap;
    
    /**
     * Public constructor storing event data. 
     * 
     * @param homeCountry the home country of the user as set by the user
     * @param regionsSelectedMap the regions selected by the user
     */
    public OMTravelPreferenceHomeCountryRegionsSelectedEvent(String homeCountry, Map regionsSelectedMap)
    {
        super();
        
        this.homeCountry = homeCountry;
        this.regionsSelectedMap = regionsSelectedMap;
    }
    
    /**
     * Returns the home country selected by the user.
     * 
     * @return home country
     */
    public String getHomeCountry()
    {
        return homeCountry;
    }
    
    /**
     * Returns the regions selected by the user.
     * 
     * @return  a Map of the selected regions
     */
    public Map getRegionsSelectedMap()
    {
        return regionsSelectedMap;
    }
    
}
