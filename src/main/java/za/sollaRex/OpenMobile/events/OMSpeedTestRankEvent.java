package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.config.TrafficCategory;

/**
 * Event that will contain information about the app and rank selected in the speed test flow
 * 
 */
public class OMSpeedTestRankEvent extends OMEvent
{
    private TrafficCategory applicationType;
    private String rank;

    public OMSpeedTestRankEvent(TrafficCategory applicationType, String rank)
    {
        this.applicationType = applicationType;
        this.rank = rank;
    }

    public TrafficCategory getApplicationType()
    {
        return applicationType;
    }

    public String getRank()
    {
        return rank;
    }
}
