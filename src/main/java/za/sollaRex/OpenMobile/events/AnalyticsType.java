package za.sollaRex.OpenMobile.events;

/**
 * Type of a connection analytics dispatch (see OMConnectionAnalyticsEvent).
 */
public enum AnalyticsType
{
}
