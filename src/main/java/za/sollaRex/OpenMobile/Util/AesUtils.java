package za.sollaRex.OpenMobile.Util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
	
	
	/**
	 * Reads two hex digits per byte, so "0aff" gives {10, -1}: "ff" parses to 255 and byteValue
	 * keeps only the low 8 bits. An odd final digit is dropped, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String unObfuscateData(String encString) {
    	// key and IV placeholders
    	byte[] keyStr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    	byte[] vector = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Stays null unless doFinal succeeds, which is what callers get back on any failure.
        String decrypted = null;
        try {
            SecretKeySpec key = new SecretKeySpec(keyStr , "AES");
            IvParameterSpec iv = new IvParameterSpec(vector);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            byte[] decryptedBytes = cipher.doFinal(toByte(encString));
            decrypted = new String(decryptedBytes);

        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (BadPaddingException bpe) {
            bpe.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

}
