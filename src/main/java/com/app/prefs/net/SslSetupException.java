/*
 * IOException carrying a message and a cause, the cause set through initCause after construction.
 */
package com.app.prefs.net;

import java.io.IOException;

public final class SslSetupException extends IOException
{
    public SslSetupException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }
}
