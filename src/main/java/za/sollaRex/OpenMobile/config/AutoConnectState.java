/*
 * Lists three auto-connect states: enabled, disabled, and no auto-connect.
 */
package za.sollaRex.OpenMobile.config;

public enum AutoConnectState
{
    DIR_AC_ENABLED,
    DIR_AC_DISABLED,
    DIR_NO_AUTOCONNECT;
}
