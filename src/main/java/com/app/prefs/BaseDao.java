package com.app.prefs;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.app.prefs.model.DeviceInfo;
import com.app.prefs.model.SmsRegistrationRequest;
import com.app.prefs.model.response.ClientRequest;
import com.app.prefs.model.response.RegistrationResponse;
import com.app.prefs.net.HashUtil;
import com.app.prefs.net.KeyStorage;
import com.app.prefs.server.registration.RegistrationClient;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyPair;
import java.security.Signature;
import java.util.UUID;

/**
 * Client of the registration service: registers the SIM and device and keeps the resulting credentials.
 */
public abstract class BaseDao {

	private static final String tag = AppPreferences.tag(BaseDao.class);

	public boolean checkIfRegistered(Context context) {
		return AppPreferences.getPreferenceStringOrNull(context, "AccuROAMworkingUsername") != null;
	}

	public RegistrationResult register(Context context, String smsCode, String host, String realm)
			throws MalformedURLException, UnsupportedEncodingException {
		return register(context, smsCode, host, realm, null);
	}

	/**
	 * Sends the registration SMS to smsCode, then the client request to host, and stores the result.
	 */
	public RegistrationResult register(Context context, String smsCode, String host, String realm, String userAgent)
			throws MalformedURLException, UnsupportedEncodingException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getSubscriberId() : null;
		if (imsi == null) {
			return RegistrationResult.NO_SIM_CARD_PRESENT;
		}
		KeyPair keys;
		try {
			keys = KeyStorage.loadOrGenerateKeyPair(context, imsi);
		} catch (Exception e) {
			Log.e(tag, "Key generation failed", e);
			return RegistrationResult.KEY_GENERATION_FAILED;
		}
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
		SmsRegistrationRequest sms = new SmsRegistrationRequest(realm, UUID.randomUUID().toString(), publicKey, smsCode);
		try {
			SmsManager.getDefault().sendTextMessage(smsCode, null, sms.getSmsContent(), null, null);
		} catch (Exception e) {
			Log.e(tag, "Registration SMS not sent", e);
			return RegistrationResult.SMS_SEND_ERROR;
		}

		URL url = new URL(host.startsWith("http") ? host : "https://" + host);
		RegistrationClient client = new RegistrationClient(30000, url, userAgent, DeviceInfo.getAccurisClientVersion(context));
		RegistrationResponse response;
		try {
			response = client.sendMessageAndGetRegistrationResponse(new ClientRequest(
					DeviceInfo.getDeviceTypeForRegistration(context), 0, imsi, sms.getmUuid(), publicKey, realm));
		} catch (Exception e) {
			Log.e(tag, "Registration request failed", e);
			return RegistrationResult.REGISTRATION_FAILED_GENERIC;
		}
		if (response.getResult() != 0 || response.getWorkingUsername() == null || response.getServerKey() == null) {
			Log.e(tag, "Registration refused: " + response.getResult() + " " + response.getErrorText());
			return RegistrationResult.REGISTRATION_FAILED_GENERIC;
		}
		try {
			KeyStorage.storeKeys(context, keys, response.getServerKey(), imsi);
		} catch (Exception e) {
			Log.e(tag, "Key storage failed", e);
			return RegistrationResult.KEY_STORAGE_FAILED;
		}
		String workingUuid = response.getWorkingUuid() != null ? response.getWorkingUuid() : sms.getmUuid();
		Integer hashSize = response.getPasswordHashSize();
		AppPreferences.setStringPreference(context, "AccuROAMworkingUuid", workingUuid);
		AppPreferences.setIntPreference(context, "AccuROAMpasswordHashSize", hashSize != null ? hashSize : 0);
		AppPreferences.setStringPreference(context, "AccuROAMrealm", realm);
		AppPreferences.setStringPreference(context, "AccuROAMworkingUsername", response.getWorkingUsername());
		AppPreferences.setBooleanPreference(context, "AccuROAMactive", true);
		return RegistrationResult.REGISTRATION_SUCCESSFUL;
	}

	/**
	 * The registered credentials: user@realm and the password, the hash of the working uuid signed
	 * with the registered key, cut to the size the server asked for.
	 */
	public StringPair getUsernamePassword(Context context) throws PreferenceException {
		String username = AppPreferences.getPreferenceStringOrNull(context, "AccuROAMworkingUsername");
		if (username == null) {
			throw new PreferenceException();
		}
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyStorage.loadKeyPair(context).getPrivate());
			signature.update(AppPreferences.getPreferenceString(context, "AccuROAMworkingUuid", "").getBytes("UTF-8"));
			String password = Base64.encodeToString(HashUtil.encodeToSHA1(
					Base64.encodeToString(signature.sign(), Base64.NO_WRAP)), Base64.URL_SAFE | Base64.NO_WRAP);
			int size = AppPreferences.getPreferenceInt(context, "AccuROAMpasswordHashSize", 0);
			if (size > 0 && size < password.length()) {
				password = password.substring(0, size);
			}
			String realm = AppPreferences.getPreferenceString(context, "AccuROAMrealm", "");
			return new StringPair(username.indexOf('@') < 0 ? username + "@" + realm : username, password);
		} catch (Exception e) {
			Log.e(tag, "Credentials not available", e);
			throw new PreferenceException();
		}
	}
}
