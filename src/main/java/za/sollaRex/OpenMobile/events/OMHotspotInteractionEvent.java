package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;

/**
 * Event that contains information relating to an interaction with a hotspot record.
 * The record is an associated hotspot object that was interacted with by the user.
 * 
 */
public class OMHotspotInteractionEvent extends OMHotspotEvent
{
    /**
     * The type of interaction.
     */
    private HotspotInteractionType interactionType;

    /**
     * The hotspot record that was interacted with.
     */
    private HotspotRecord record;
    
    /**
     * Constructs a new hotspot interaction event.
     * 
     * @param interactionType the type of interaction
     * @param record the hotspot record that was interacted with
     */
    public OMHotspotInteractionEvent(HotspotInteractionType interactionType, HotspotRecord record)
    {
        super();
        
        this.interactionType = interactionType;
        this.record = record;
    }
    
    /**
     * Returns the type of interaction with the hotspot record.
     * 
     * @return the type of interaction
     */
    public HotspotInteractionType getInteractionType()
    {
        return interactionType;
    }
    
    /**
     * Returns the hotspot record that was interacted with.
     * 
     * @return the hotspot record
     */
    public HotspotRecord getRecord()
    {
        return record;
    }
}
