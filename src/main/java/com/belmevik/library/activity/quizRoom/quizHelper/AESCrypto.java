package com.belmevik.library.activity.quizRoom.quizHelper;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the quiz payload sent by the server: Base64 text of AES/ECB/PKCS5Padding cipher bytes,
 * keyed with the UTF-8 bytes of the key string (16 bytes for AES-128).
 */
public class AESCrypto {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESCrypto() {
    }

    public static String decryptPlainText(String key, String cipherText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, UTF_8);
    }
}
