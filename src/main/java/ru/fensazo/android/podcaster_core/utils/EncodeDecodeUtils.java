package ru.fensazo.android.podcaster_core.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncodeDecodeUtils {
    private final static char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * HMAC-SHA1 of value under key, as 40 lowercase hex characters. Both strings are encoded with
     * the platform default charset, so the other side must use the same encoding.
     */
    public static String hmacSha1(String value, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
                // Get an hmac_sha1 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

        // Get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        return bytesToHex(mac.doFinal(value.getBytes()));
    }

    /**
     * Two characters per byte, high nibble first: byte 0xA5 gives "a5". Masking with 0xFF keeps
     * negative bytes from indexing outside hexArray.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Digest as lowercase hex, two characters per byte. The input uses the platform default
     * charset.
     */
    public static String hash(String input) {
        try {
            // getInstance() method is called with algorithm SHA-512
            MessageDigest md = MessageDigest.getInstance("SHA512");

            // digest() method is called
            // to calculate message digest of the input string
            // returned as array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into hex representation
            StringBuilder hashtext = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xff & aMessageDigest);
                // toHexString drops the leading zero, so byte 0x05 gives "5" and is padded to
                // "05".
                while (hex.length() < 2)
                    hex = "0" + hex;
                hashtext.append(hex);
            }


            return hashtext.toString();
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no catch.
            throw new RuntimeException(e);
        }
    }
}
