package com.youku.usercenter.passport.e;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes of text, as 32 hex digits; upper case when upperCase is true. A null
     * text gives null.
     */
    public static String encryptMD5(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        return md5Hex(text.getBytes(Charset.forName("UTF-8")), upperCase);
    }

    static String md5Hex(byte[] data, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
