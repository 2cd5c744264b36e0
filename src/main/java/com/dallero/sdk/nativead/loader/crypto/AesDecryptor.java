package com.dallero.sdk.nativead.loader.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AesDecryptor {

    private static final String TAG = AesDecryptor.class.getSimpleName();

    public static byte[] decrypt(String data, String adUnitId)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        String key = buildTransformation(KeySource.getInstance());
        Cipher cipher = Cipher.getInstance(key.substring(3, key.length()), "BC");
        SecretKey secretKey = null;
        try {
            secretKey = SecretKeys.create(adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(Base64.decode(data.getBytes(), Base64.DEFAULT));
    }

    private static String buildTransformation(KeySource keySource) {
        return ("AES")
                + "Driver".charAt(0) + keySource.getValue().substring(0, 2)
                + "/" + new EcbMode().getMode() + "/"
                + new ZeroPart().getZero()
                + new ByteSuffix().getSuffix()
                + UserField.Padding.name();
    }



}
