package com.app.prefs.model.response;

import android.util.Base64;
import android.util.Log;

import com.app.prefs.AppPreferences;
import com.app.prefs.error.ResponseParseException;
import com.app.prefs.model.csv.CsvChars;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public abstract class ServerResponse extends ParamMap {
	
	// Log tag
	private static final String logTag = AppPreferences.tag(ServerResponse.class);

	// Stream the response is read from
	protected InputStream stream;
	
	// List of string read from the stream
	protected List lines;
	
	// Result of response
	protected int result = 0;
	
	// Working uuid
	protected String workingUuid = null;
	
	// Password hash size
	protected Integer passwordHashSize = null;

	// Server key
	protected PublicKey serverKey = null;
	
	// Server key revision
	protected Integer serverKeyRev = null;
	
	// Whitelist of networks
	private CsvChars whitelist;
	
	// Flag, whether the whitelist parsing failed or not
	protected boolean whitelistError = false;
	
	// Group id
	protected String groupId = null;
	
	// Working username
	protected String workingUsername = null;
	
	protected int streamType;
	
	public ServerResponse(int streamType, InputStream stream) {
		super();
		this.streamType = streamType;
		this.stream = stream;
	}

	protected void decode() {
		whitelist = null;
		params.clear();
		
		startReadFromStream();
		decodeParams();
	}
	
	protected abstract void decodeParams();
	
	protected PublicKey decodeKey(String base64Key) {
		
		// Decode the Base64 bytes
		final byte[] key = Base64.decode(base64Key.replace('-', '+').replace('_', '/'), 0);
		return decodeKey(key);	
	}
	
	protected PublicKey decodeKey(byte[] key) {
		PublicKey serverKey = null;
		
		try {
			Log.d(logTag, "Parsing server key...");
			
			// Get server key object from encoded byte array
			final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(key);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			serverKey = keyFactory.generatePublic(encodedKeySpec);
			
			Log.d(logTag, "Server key hashcode :" + serverKey.hashCode());
		} catch (GeneralSecurityException e) {
			throw rethrowUnchecked(e);
		}
		
		return serverKey;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public Integer getPasswordHashSize() {
		return passwordHashSize;
	}

	public int getResult() {
		return result;
	}
	
	public PublicKey getServerKey() {
		return serverKey;
	}
	
	public Integer getServerKeyRev() {
		return serverKeyRev;
	}

	public String getWorkingUsername() {
		return workingUsername;
	}
	
	public String getWorkingUuid() {
		return workingUuid;
	}	
	
	protected void startReadFromStream() {
		try {
			// Init lines
			this.lines = new ArrayList();

			// Read content from stream and in parallel parses whitelist if exists
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String bufferString = null;

			try {
				while (true) {

					// New char from stream
					int newCharRead = stream.read();

					// End of stream 										
					if (newCharRead == -1) {

						// Complete the last line and save it
						if (bufferString != null && bufferString.length() > 0) {
							this.lines.add(bufferString.substring(0,
									bufferString.length()));
						}

						stream.close();
						return;
					} else { // Got new char					

						// Write the char into a buffer
						baos.write(newCharRead);

						// New string from buffer
						bufferString = baos.toString();

						// Endline character a new line is complete
						if (bufferString.endsWith(",")) {

							// Save the last line
							this.lines.add(bufferString.substring(0,
									bufferString.length() - 1));

							// Reset the char buffer
							baos.reset();
						}
					}

					// The rest of the stream is the whitelist
					if (bufferString.endsWith("ssid_list_update=")) {
						whitelist = new CsvChars(stream);
						return;
					}
				}
			} catch (ResponseParseException e) {
				whitelistError = true;
				Log.e(logTag, e.getMessage() + ". Error while parsing whitelist.",
						e);
				stream.close();
			}
		} catch (IOException e) {
			throw rethrowUnchecked(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
