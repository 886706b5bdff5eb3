/*
 * Checked exception carrying only an optional detail message, with no cause or extra fields.
 */
package com.app.prefs.server;

public final class ResponseException extends Exception
{

    public ResponseException()
    {
        super();
    }

    public ResponseException(final String detailMessage)
    {
        super(detailMessage);
    }
}
