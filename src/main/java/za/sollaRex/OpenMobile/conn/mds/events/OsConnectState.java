/*
 * Connection event whose mode is always ConnectionMode.OS_CONN and whose network is the given
 * MdsTelephonyInfo snapshot.
 */
package za.sollaRex.OpenMobile.conn.mds.events;

import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class OsConnectState
    extends ConnectionEvent
{

    public OsConnectState(MdsTelephonyInfo mdstelephonyinfo)
    {
        super(ConnectionMode.OS_CONN, mdstelephonyinfo);
    }
}
