package za.sollaRex.OpenMobile.Util;

/**
 * Provides hex encoding services for application use.
 * 
 * 
 */
public final class HexCodec
{
	// Valid chars in hex encoded string
	private static final String VALID_CHARS = "0123456789ABCDEF";
	
	
	/**
	 * Decode data that has been hex encoded
	 * @param data  Data to decode
	 * @return Data as bytes, or null if the length is odd
	 */
	public static byte[] decode(String data)
	{
	    int len = data.length();
	    
	    if (len % 2 != 0)
	    	return null;
	    
	    byte[] retval = new byte[len / 2];
	    
	    for (int i = 0; i < len; i += 2)
	    {
	        int d = VALID_CHARS.indexOf(data.charAt(i));
	        d = d << 4;
	        d |= VALID_CHARS.indexOf(data.charAt(i + 1));
	        retval[i / 2] = (byte) d;
	    }
	    
	    return retval;
	}

	/**
	 * Encodes data to hex representation. This method returns the data as a string.
	 * @param data  The data to hex encode
	 * @return String representation of the hex encoded data
	 */
	public static String encode(byte[] data)
	{
		int len = data.length;
		StringBuffer buf = new StringBuffer(len * 2);
	    
	    for (int i = 0; i < data.length; ++i)
	    {
	    	buf.append(VALID_CHARS.charAt((data[i] & 0xf0) >> 4));
	    	buf.append(VALID_CHARS.charAt((data[i] & 0x0f)));
	    }
	    
	    return buf.toString();
	}
}
