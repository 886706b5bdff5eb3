/*
 * Encrypts and decrypts with one AES key, either freshly generated at 128 bits or supplied by the
 * caller, using the provider's default AES mode and padding. The string methods go through the
 * byte methods and use HexCodec for the ciphertext's text form. A null secretKey marks a failed
 * setup, after which encrypt and decrypt return null, as they also do when the cipher throws.
 */
package za.sollaRex.OpenMobile.Util;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public final class SharedKeyCrypto {
	private byte[] secretKey;
	private SecretKeySpec secretKeySpec;
	/**
	 * One Cipher serves every call and is re-initialised before each operation.
	 */
	private Cipher cipher;

	public SharedKeyCrypto() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			secretKey = generator.generateKey().getEncoded();

			secretKeySpec = new SecretKeySpec(secretKey, "AES");
			cipher = Cipher.getInstance("AES");
		} catch (Exception e) {
			OmLog.error("OM.SharedKeyCrypto", "SharedKeyCryto() failed " + e.getMessage());
			secretKey = null;
		}
	}

	public SharedKeyCrypto(byte[] key) {
		secretKey = key;
		// This runs outside the try, so a null or empty key throws from the constructor.
		secretKeySpec = new SecretKeySpec(secretKey, "AES");

		try {
			cipher = Cipher.getInstance("AES");
		} catch (Exception e) {
			OmLog.error("OM.SharedKeyCrypto", "SharedKeyCryto(byte []) failed " + e.getMessage());
			secretKey = null;
		}
	}

	public final String decrypt(String encrypted) {
		String decrypted = null;
		byte[] bytes = decrypt(HexCodec.decode(encrypted));

		if (bytes != null)
			decrypted = new String(bytes);

		return decrypted;
	}

	public final byte[] decrypt(byte[] encrypted) {
		byte[] decrypted = null;

		if (secretKey != null) {
			try {
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
				decrypted = cipher.doFinal(encrypted);
			} catch (Exception e) {
				OmLog.error("OM.SharedKeyCrypto", e.getMessage());
			}
		}

		return decrypted;
	}

	public final String encrypt(String text) {
		String encrypted = null;
		// getBytes here and new String in decrypt use the platform default charset, so both sides
		// need the same one.
		byte[] bytes = encrypt(text.getBytes());

		if (bytes != null)
			encrypted = HexCodec.encode(bytes);

		return encrypted;
	}

	public final byte[] encrypt(byte[] buffer) {
		byte[] encrypted = null;

		if (secretKey != null) {
			try {
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
				encrypted = cipher.doFinal(buffer);
			} catch (Exception e) {
				OmLog.error("OM.SharedKeyCrypto", e.getMessage());
			}
		}

		return encrypted;
	}

	/**
	 * Returns the stored array itself rather than a copy, or null after a failed setup.
	 */
	public final byte[] getSecretKey() {
		return secretKey;
	}
}
