/*
 * Connection status values: connecting, online, online but unauthenticated, or offline.
 */
package za.sollaRex.OpenMobile.Ui.view;

public enum ConnectionState
{
    CONNECTING,
    ONLINE,
    ONLINE_NOT_AUTHENTICATED,
    OFFLINE;
}
