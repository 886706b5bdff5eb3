package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Data.ApplicationType;

/**
 * Event that will contain information about the app and rank selected in the speed test flow
 * 
 */
public class OMSpeedTestRankEvent extends OMEvent
{
    private ApplicationType applicationType;
    private String rank;

    public OMSpeedTestRankEvent(ApplicationType applicationType, String rank)
    {
        this.applicationType = applicationType;
        this.rank = rank;
    }

    public ApplicationType getApplicationType()
    {
        return applicationType;
    }

    public String getRank()
    {
        return rank;
    }
}
