package za.sollaRex.OpenMobile.events;

/**
 * Type of interaction with a hotspot record (see OMHotspotInteractionEvent).
 */
public enum HotspotInteractionType
{
}
