/*
 * Listening modes: NONE before any request, MONO for one fix, ALWAYS for continuous updates.
 */
package za.sollaRex.OpenMobile.osplugin.location;

public enum LocationUpdateType
{
    NONE, MONO, ALWAYS
}
