package com.app.prefs.model;

import android.util.Base64;

import com.app.prefs.net.HashUtil;

/**
 * This class builds the content of a registration SMS message.
 */
public final class SmsRegistrationRequest {

	private final String smsPrefix;
	
	private final String uuid;
	private final String publicKey;
	private final String smsAddress;
	private final String encodedKeyHash;
	
	public SmsRegistrationRequest(String smsPrefix, String uuid, String publicKey, String smsAddress) {
		this.smsPrefix = smsPrefix;
		this.uuid = uuid.replace("-", "");
		this.publicKey = publicKey;
		this.smsAddress = smsAddress;
		this.encodedKeyHash = Base64.encodeToString(HashUtil.encodeToSHA1(this.publicKey), Base64.NO_WRAP);
	}

	public final String getSmsContent() {
		// prefix + uuid + "," + base64-encoded SHA1 hash of the public key
		return smsPrefix + uuid + "," + encodedKeyHash;
	}
	
	public final String getmUuid() {
		return uuid;
	}

}
