/*
 * String helpers: an MD5 hex digest, decryption of Base64 text using the cipher settings held in
 * Utils, and UTF-8 Base64 encoding and decoding. The only state the methods keep is the log tag.
 */
package nortalia.davidoyedepo.dailysermons.util;

import android.util.Base64;
import android.util.Log;

import nortalia.davidoyedepo.dailysermons.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: Java class for crypto
 */
public class CryptoUtil {

    private String tag = getClass().getSimpleName();

    public  String md5(String input) {
        String md5 = "";

        try {
            //Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default charset.
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            //Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff". Byte 10 gives "a", which is padded to "0a", so the 16 digest bytes
                // always yield 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Returns the empty string if MD5 is unavailable.
        return md5;
    }

    public String decrypt(String input, String key) {
        byte[] output = null;
        try {
            // The key string's bytes are used directly as key material, so their length must suit
            // the algorithm named in Utils.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), Utils.ALGORITHM);
            Cipher cipher = Cipher.getInstance(Utils.CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The input is Base64-decoded first, then decrypted in a single doFinal call.
            output = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
        return new String(output);
    }

    public String encodeBase64(String input) {
        String output = null;
        try {
            // Base64.DEFAULT wraps the output with line breaks, including a trailing newline.
            output = Base64.encodeToString(input.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "UnsupportedEncodingException: " + e.toString());
        }
        return output;
    }

    public String decodeBase64(String input) {
        String output  = null;
        try {
            byte[] temp = Base64.decode(input, Base64.DEFAULT);
            // The decoded bytes are read as UTF-8; null is returned only if that charset is
            // unsupported.
            output = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, "UnsupportedEncodingException: " + e.toString());
        }
        return output;
    }
}
