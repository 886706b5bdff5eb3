/*
 * Static RSA and AES helpers. decryptAESKey recovers an AES key with an RSA private key,
 * decryptDataUsingAES uses such a key to decrypt Base64 data, and
 * encryptDataUsingAESWithPasswordIV encrypts a string with a built-in key and IV. init generates
 * an RSA key pair and keeps both halves as Base64 text in static fields for the getters. The
 * cipher methods and init catch their checked exceptions, log or print them, and leave a null
 * result.
 */
package za.sollaRex.OpenMobile.Util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionUtil {

	//  AES CBC 128 bit
	private static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";

	/**
	 * Both fields stay null until init succeeds, and each successful init call replaces them with
	 * a fresh pair.
	 */
	private static String publicKeyString = null;
	private static String privateKeyString = null;

	/**
	 * Decrypt AES key using RSA Key
	 * 
	 * @param encrypted_aes_key
	 *            AES Key to be decrypted
	 * @param private_key
	 *            Private key used for decryption
	 * @return decrypted aes key in byte format
	 */
	public static byte[] decryptAESKey(String encrypted_aes_key, String private_key) {
		byte[] decryptedKey = null;
		try {

			KeyFactory factory = KeyFactory.getInstance("RSA");
			// private_key must be Base64 text of a PKCS#8-encoded RSA key, and encrypted_aes_key
			// Base64 ciphertext; a malformed key or a null private_key ends in the catch and
			// returns null.
			byte[] keybytes = Base64.decode(private_key.getBytes(), Base64.DEFAULT);

			RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(keybytes));
			byte[] cipherData = Base64.decode(encrypted_aes_key, Base64.DEFAULT);

			// The padding must match how the key was encrypted; a mismatch raises
			// BadPaddingException, which is caught below.
			Cipher decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);

			decryptedKey = decryptCipher.doFinal(cipherData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedKey;
	}

	public static String decryptDataUsingAES(byte[] aesKey, String encrypted_data) {
		String decrytpedData = null;
		// The key spec is built outside the try, so a null aesKey throws IllegalArgumentException
		// to the caller instead of returning null.
		SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
		try {
			// Without padding, the decoded ciphertext must be a multiple of 16 bytes or doFinal
			// fails and null is returned. Any fill bytes in the last block stay in the resulting
			// string, which is decoded with the platform default charset.
			Cipher c = Cipher.getInstance("AES/ECB/NOPADDING");
			c.init(Cipher.DECRYPT_MODE, key);
			decrytpedData = new String(c.doFinal(Base64.decode(encrypted_data, Base64.DEFAULT)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrytpedData;
	}

	public static String encryptDataUsingAESWithPasswordIV(String value) {
		String encryptedData = null;
		// placeholder 128-bit key
		byte[] encKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// The key and IV are constants, so the same input always produces the same output, which
		// keeps the ID DeviceIdentity derives from a MAC address the same across calls.
		SecretKeySpec secretKeySpec = new SecretKeySpec(encKey, "AES");
		byte[] ivBytes = new byte[] { 7, -103, -5, -123, -82, 77, -22, -79, 119, 23, -124, 15, 10, -126, -15, 7 };
		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		try {
			Cipher c = Cipher.getInstance(AES_ALGORITHM);
			c.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
			byte[] encryptedBytes = c.doFinal(value.getBytes());
			// NO_WRAP keeps the output on one line with no trailing newline.
			encryptedData = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
		} catch (java.security.NoSuchAlgorithmException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (NoSuchPaddingException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (InvalidKeyException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (IllegalBlockSizeException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (BadPaddingException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		} catch (Exception e) {
			OmLog.i("EncryptionUtil", e.getMessage());
		}
		return encryptedData;

	}

	public static String getPrivateKey() {
		return privateKeyString;
	}

	public static String getPublicKey() {
		return publicKeyString;
	}

	public static void init() {
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			// Produces 1024-bit RSA keys; getEncoded on the private key gives the PKCS#8 form that
			// decryptAESKey expects.
			keyGen.initialize(1024);
			KeyPair keys = keyGen.generateKeyPair();
			PrivateKey privateKey = keys.getPrivate();
			PublicKey publicKey = keys.getPublic();
			// The locals are named opposite to their contents, but privateKeyString still receives
			// the private key's encoding and publicKeyString the public key's.
			byte[] PublicKeyEncoded = privateKey.getEncoded();
			byte[] PrivateKeyEncoded = publicKey.getEncoded();
			privateKeyString = Base64.encodeToString(PublicKeyEncoded, Base64.DEFAULT);
			publicKeyString = Base64.encodeToString(PrivateKeyEncoded, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			OmLog.e("", "NoSuchAlgorithmException: " + e.getMessage());
		}
	}
}
