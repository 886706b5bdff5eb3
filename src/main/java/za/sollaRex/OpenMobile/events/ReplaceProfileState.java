package za.sollaRex.OpenMobile.events;

/**
 * State of a profile replacement (see OMReplaceProfileEvent).
 */
public enum ReplaceProfileState
{
}
