package com.app.prefs.net;

import android.content.Context;

import com.app.prefs.AppPreferences;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import lombok.SneakyThrows;

/**
 * Keeps this device's RSA key pair and the server's public key as app-private files, tied to the
 * IMSI saved in preferences.
 */
public final class KeyStorage
{

	/**
	 * Public bytes must be X.509 and private bytes PKCS#8, as storeKeys writes them. Any other
	 * encoding raises InvalidKeySpecException.
	 */
	public static KeyPair getKeys(final InputStream publicData, final InputStream myPrivateData) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		byte[] publicKeyBytes;
		byte[] myPrivateKeyBytes;
		
        // Read in the bytes of both keys
        myPrivateKeyBytes = StreamUtils.readBytes(myPrivateData);
        publicKeyBytes = StreamUtils.readBytes(publicData);

		/*
		 * generate keypair object from the stored key data.
		 */
	    final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    final PublicKey publicKey
	    = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
	    final PrivateKey privateKey
	    = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(myPrivateKeyBytes));
	    final KeyPair keyPair = new KeyPair(publicKey, privateKey);
	    return	keyPair;
	}
	
	public static KeyPair loadKeyPair(final Context context) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
	{
        /*
         * Get my public key from its file
         */
        InputStream myPublicData;
        // A missing file throws FileNotFoundException here, for example on first run.
        myPublicData = context.openFileInput( "my_public.key" );

        // create input steam for reading private key locally generated
        InputStream myPrivateData;
        myPrivateData = context.openFileInput( "my_private.key" );
        final KeyPair keys = getKeys(myPublicData, myPrivateData);
        return keys;
	}
	
	/**
	 * Stored keys are reused only when the saved IMSI equals imsi and they load. Otherwise a new,
	 * unsaved pair is returned, and the caller must call storeKeys.
	 */
	@SneakyThrows
	public static KeyPair loadOrGenerateKeyPair(final Context context, final String imsi)
	{
		/*
		 * If the last stored IMSI is the current SIM IMSI, reuse the stored keys;
		 * otherwise generate new public and private keys
		 */
		final String lastDeviceIMSId = AppPreferences.getPreferenceStringOrNull( context, "AccuROAMlastImsi" );
		// If no IMSI has been saved, this skips straight to generating new keys.
		if ((lastDeviceIMSId != null) && (imsi.equals(lastDeviceIMSId)))
		{
			// Any load failure falls through to deletion and regeneration.
			try
			{
				// load last generated encryption keys data
				return loadKeyPair( context );
			}
			catch (final Exception ex) { ex.printStackTrace(); }
		}


        // remove all old keys
		context.deleteFile( "my_private.key" );
		context.deleteFile( "my_public.key" );
		// The server key goes too, so no file from the old pair survives.
		context.deleteFile( "server_public.key" );

        /*
         * Generate a new public and private key pair
         */
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        final SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
        generator.initialize(2048, rand);

        final KeyPair keys = generator.generateKeyPair();
        return keys;
	}
	
	/**
	 * The IMSI is recorded only after all three files are written. If any write fails, the saved
	 * IMSI stays unmatched and the keys will be regenerated.
	 */
	@SneakyThrows
	public static void storeKeys(final Context context, final KeyPair keys, final PublicKey serverPublicKey, final String imsi)
	{
        final PrivateKey privateKey = keys.getPrivate();
        final PublicKey publicKey = keys.getPublic();

        // My new private key
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        FileOutputStream privateKeyOut = null;
       
        // MODE_PRIVATE replaces any existing file rather than appending.
        privateKeyOut = context.openFileOutput("my_private.key", Context.MODE_PRIVATE);
        privateKeyOut.write(privateKeySpec.getEncoded());
        privateKeyOut.close();
          

        // My new public key
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
        FileOutputStream publicKeyOut = context.openFileOutput("my_public.key", Context.MODE_PRIVATE);
	            publicKeyOut.write(publicKeySpec.getEncoded());
	            publicKeyOut.close();
	     
	            
	      // Server public key
        X509EncodedKeySpec serverPublicKeySpec = new X509EncodedKeySpec(serverPublicKey.getEncoded());
        FileOutputStream serverPublicKeyOut = context.openFileOutput("server_public.key", Context.MODE_PRIVATE);
	            serverPublicKeyOut.write(serverPublicKeySpec.getEncoded());
	            serverPublicKeyOut.close();
		
		
		
        /*
         * Store the IMSI the keys belong to, so they can be reused for the same SIM.
         */

		AppPreferences.setStringPreference( context, "AccuROAMlastImsi", imsi );

	}
}
