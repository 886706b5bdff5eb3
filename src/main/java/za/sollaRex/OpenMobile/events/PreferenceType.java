package za.sollaRex.OpenMobile.events;

/**
 * Type of boolean preference checked by the user (see OMPreferenceCheckedEvent).
 */
public enum PreferenceType
{
}
