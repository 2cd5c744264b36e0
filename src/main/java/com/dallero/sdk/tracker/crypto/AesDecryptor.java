package com.dallero.sdk.tracker.crypto;

import android.util.Base64;

import com.dallero.sdk.Ha.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Decrypts Base64 text with a cipher and key whose algorithm names are assembled from the helpers
 * in this package.
 */
public class AesDecryptor {

    public static byte[] decrypt(String message, String secretKey) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, NoSuchProviderException {
        String type = buildTransformation(AlgorithmHolder.getInstance());

        // the leading "AES" prefix is cut off before the cipher is requested
        Cipher cipher = Cipher.getInstance(type.substring(3, type.length()), "BC");
        SecretKey key = null;
        try {
            key = KeyBuilder.buildKey(secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] bytes;
        // The message is Base64-decoded with default flags before decryption.
        byte[] decoded = Base64.decode(message.getBytes(), Base64.DEFAULT);
        Logger.logIfEnabled(new String(decoded));
        bytes = cipher.doFinal(decoded);
        return bytes;
    }

    /**
     * Joins "AES", one letter and two prefix characters, then the mode and padding parts separated
     * by '/'. decrypt drops the first three characters, and KeyBuilder builds the same
     * letter-plus-prefix name.
     */
    private static String buildTransformation(AlgorithmHolder holder) {
        return "AES"
                +
                "Driver".charAt(0)
                +
                holder.getPrefix().substring(0, 2)
                + '/'
                + new CipherMode().getMode()
                + '/'
                + new PaddingMode().getPadding()
                + new ByteFormat().describe()
                + UserProfileField.Padding.name();
    }
}
