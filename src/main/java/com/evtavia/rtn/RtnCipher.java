package com.evtavia.rtn;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * AES encryption of RTN payloads with the key agreed with the RTN server.
 */
public final class RtnCipher {
    private static RtnCipher instance = null;

    public static synchronized RtnCipher getInstance() {
        if (instance == null) {
            instance = new RtnCipher();
        }
        return instance;
    }

    /**
     * Encrypts data with AES/CBC under the given key.
     * @return the random IV followed by the cipher text, Base64 (URL-safe, no wrapping), or null on failure
     */
    public static String encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            OmLog.error("OM.RtnCipher", "encrypt: ", e.getMessage());
            return null;
        }
    }
}
