package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import za.sollaRex.OpenMobile.Util.HexCodec;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.SharedKeyCrypto;

/**
 * Stores password and stuff in use with it using shared preferences.
 */
public final class PasswordStore {

	public static final String PREF_USER_NAME = "user_option_pref";

	private static final String PREFIX_KEY = "counterValue";

	private static final String USER_OPTION_KEY = "last_user_option";

	private static Context appContext;

	private static PasswordStore instance;

	private SharedPreferences prefs = null;

	// private constructor prevents instantiation
	private PasswordStore() {
		prefs = appContext.getSharedPreferences(PREF_USER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Gets the stored key; if none is stored yet, generates a new random key
	 * using SHA-256 digest and stores it.
	 * 
	 * @return key based on SHA-256 digest, or null if none could be created.
	 */
	private byte[] getOrCreateUserKey() {
		String hex = prefs.getString(USER_OPTION_KEY, null);
		if (hex == null) {
			byte[] key = sha256Digest(UUID.randomUUID().toString().toLowerCase(Locale.ENGLISH));
			if (key != null) {
				hex = HexCodec.encode(key);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(USER_OPTION_KEY, hex);
				editor.commit();
			}
		}

		return (hex != null) ? HexCodec.decode(hex) : null;
	}

	/**
	 * Gets SHA-256 digest for the message-to-digest passed.
	 * 
	 * @param msgDigest
	 *            to use.
	 * @return SHA-256 digest byte array.
	 */
	private static byte[] sha256Digest(String msgDigest) {
		byte[] digest = null;
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.reset();
			digest = sha256.digest(msgDigest.getBytes());
		} catch (NoSuchAlgorithmException ex) {
			OmLog.error("PasswordPref", "getSHA256Digest: ", ex.getMessage());
		}

		return digest;
	}

	/**
	 * @param context
	 *            the context of the application.
	 * @return instance of {@link PasswordStore}
	 */
	public static synchronized PasswordStore getInstance(Context context) {
		appContext = context;
		if (context != null && instance == null) {
			instance = new PasswordStore();
		}

		return instance;
	}

	/**
	 * Clears the preferences that is currently saved.
	 */
	public final void clearPrefs() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Gets password.
	 * 
	 * @return the decrypted password; an empty string if decryption failed, or
	 *         null if no password is stored.
	 */
	public final String getPassword() {
		String password = prefs.getString(PREFIX_KEY, null);
		byte[] key = getOrCreateUserKey();
		if (password != null && key != null) {
			SharedKeyCrypto crypt = new SharedKeyCrypto(key);
			if (crypt.getSecretKey() != null) {
				password = crypt.decrypt(password);
				if (password == null) {
					password = "";
				}
			}
		}

		return password;
	}

	/**
	 * Sets password for future use.
	 * 
	 * @param password
	 *            to encrypt for future use.
	 */
	public final void setPassword(String password) {
		byte[] key = getOrCreateUserKey();
		String data = null;
		SharedKeyCrypto crypt = new SharedKeyCrypto(key);
		if (crypt.getSecretKey() != null) {
			data = crypt.encrypt(password);
		}

		SharedPreferences.Editor editor = prefs.edit();
		if (data != null) {
			editor.putString(PREFIX_KEY, data);
			editor.commit();
		}
	}
}
