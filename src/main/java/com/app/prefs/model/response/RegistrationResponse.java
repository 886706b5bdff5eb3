/*
 * Parses a registration reply. The ServerResponse constructor receives the stream, then decode()
 * runs. decodeParams reads each line as name=value, stores known names in inherited typed fields
 * and in the parameter map, and logs any unknown names.
 */
package com.app.prefs.model.response;

import android.util.Log;

import com.app.prefs.AppPreferences;

import java.io.InputStream;
import java.net.URLDecoder;

public class RegistrationResponse extends ServerResponse {
	
	// Log tag name
	private static final String logTag = AppPreferences.tag(RegistrationResponse.class);
	
	// Error text for the given error code
	private String errorText = null;


	/**
	 * Constructor.
	 */
	public RegistrationResponse(int streamType, InputStream stream) {
		super(streamType, stream);

		// decode is called here, after the field initializers have run. If it ran inside the
		// superclass constructor, the errorText = null initializer would overwrite the parsed
		// text.
		decode();
	}
	
	@Override
	protected void decodeParams() {
		String parmName = null;
		
		// Iterate over line and check
		for (int i=0; i< lines.size(); i++) {						
															
			// The limit of 2 keeps any further '=' in the value, so "error_text=a=b" gives value
			// "a=b". Lines without '=' give one element and are skipped.
			String[] stringPair = ((String)lines.get(i)).split("=", 2);				
				
				if (stringPair.length == 2) {
					// The error text
					if (stringPair[0].equals("error_text")) {	
							// URLDecoder.decode(String) uses the platform default charset and
							// turns '+' into a space, so "Bad+input%21" becomes "Bad input!".
							errorText  = URLDecoder.decode(stringPair[1]);
							parmName = "error_text";
							setParam(parmName, URLDecoder.decode(stringPair[1]));
					} // The result value
					else if (stringPair[0].equals("result")) {
						// Integer.valueOf throws NumberFormatException for non-numeric text, and
						// the exception is not caught in decodeParams.
						result = Integer.valueOf(stringPair[1]);
						parmName = "result";
						setParam(parmName, stringPair[1]);
					} // The working uuid value
					else if (stringPair[0].equals("working_uuid")) {
						workingUuid = stringPair[1];
						parmName = "working_uuid";
						setParam(parmName, stringPair[1]);

					} // The password hash size
					else if (stringPair[0].equals("password_hash_size")) {
						passwordHashSize = Integer.valueOf(stringPair[1]);
						parmName = "password_hash_size";
						setParam(parmName, stringPair[1]);
					} // The server key
					else if (stringPair[0].equals("server_key")) {		
							// decodeKey converts the text for serverKey, but the map keeps the
							// raw, undecoded text.
							serverKey = decodeKey(stringPair[1]);
							parmName = "server_key";
							setParam(parmName, stringPair[1]);
					} // The server key rev
					else if ("server_key_rev".equals(stringPair[0])) {
						this.serverKeyRev = Integer.valueOf(stringPair[1]);
						parmName = "server_key_rev";
						setParam(parmName, stringPair[1]);
					} // The group id
					else if (stringPair[0].equals("group_id")) {
						groupId = stringPair[1];
						parmName = "group_id";
						setParam(parmName, stringPair[1]);
					} // The working username
					else if (stringPair[0].equals("working_username")) {
						workingUsername = stringPair[1];
						parmName = "working_username";
						setParam(parmName, stringPair[1]);
					} else {
						// Unknown names are only logged and are not added to the map.
						Log.e(logTag, "Unknown server response parameter: " + stringPair[0]);
					}								
				}									
			}	
	}	
	
	public String getErrorText() {
		return errorText;
	}
}
