package com.app.prefs.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data utilities.
 *
 */
public final class StreamUtils
{

	/**
	 * Reads an input stream to its end, closes it and returns the bytes.
	 * @throws IOException if an I/O error occurs.
	 */
	public static byte[] readBytes(final InputStream in) throws IOException
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final byte[] b = new byte[1024];
        int n;
        do
        {
        	n = in.read(b);
        	if (n == -1) break;
        	buffer.write(b, 0, n);
        } while (n != -1);
        in.close();
        return buffer.toByteArray();
	}

}
