/*
 * Checked exception with an optional detail message and no extra state.
 */
package com.app.prefs.server;

public final class NetworkException extends Exception
{
	public NetworkException()
	{
		super();
	}

	public NetworkException(final String detailMessage)
	{
		super( detailMessage );
	}

}
