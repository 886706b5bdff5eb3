/*
 * Connection event that reports why association failed, as a ConnectionError, and turns that
 * reason into an integer failure code.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionError;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class AssociationFailureEvent
    extends ConnectionEvent
{

    public AssociationFailureEvent(ConnectionError connectionerror, ConnectionMode connectionmode, ConnectionInfo coninfo)
    {
        super(connectionmode, coninfo);
        associationFailureReason = connectionerror;
    }

    public final ConnectionError getAssociationFailureReason()
    {
        return associationFailureReason;
    }

    /**
     * Three reasons have their own codes, and every other ConnectionError value falls to the
     * default of -105. A null reason makes the enum switch throw NullPointerException.
     */
    public final int getFailureCode()
    {
        switch(associationFailureReason)
        {
        case FAILED_TO_OBTAIN_IP:
            return 717;

        case EAP_AUTHENTICATION_FAILURE:
            return 21001;

        case EAP_CERTIFICATE_FAILURE:
            return 21002;

        default:
            return -105;
        }
    }

    protected final ConnectionError associationFailureReason;
}
