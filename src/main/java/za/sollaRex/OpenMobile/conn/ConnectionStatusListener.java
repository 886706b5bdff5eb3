/*
 * Callback receiving a connection manager status code plus an untyped data object.
 */
package za.sollaRex.OpenMobile.conn;

public abstract interface ConnectionStatusListener
{
  public abstract void onConnectionMgrStatusNotify(int status, Object data);
}
