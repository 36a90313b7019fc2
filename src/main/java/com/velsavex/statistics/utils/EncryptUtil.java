/*
 * Encrypts and decrypts strings with AES in GCM mode using one static key, carrying the ciphertext
 * as Base64. Empty or null input gives null in both directions.
 */
package com.velsavex.statistics.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static String encryptKey = "ENCRYPT_KEY_HERE";

    public static String aesDecrypt(String str) throws Exception {
        if (TextUtils.isEmpty(str)){
            return null;
        }
        byte[] data = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            data = Base64.decode(str, Base64.DEFAULT);
        }
        Log.i("AdParamUtil",data +"aesDecrypt: "+ (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)+"android.os.Build.VERSION.SDK_INT"+Build.VERSION.SDK_INT+"android.os.Build.VERSION_CODES.O"+Build.VERSION_CODES.O);
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Decryption must build the same GCMParameterSpec as aesEncrypt, with a 128-bit tag and
        // the key bytes as IV, or the tag check in doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, encryptKey.getBytes()));
        byte[] doFinal = cipher.doFinal(data);
        return new String(doFinal);
    }

    public static String aesEncrypt(String str) throws Exception {
        if (TextUtils.isEmpty(str)){
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, encryptKey.getBytes()));
        // GCM appends the 16-byte tag to the ciphertext, so the output is the plaintext length
        // plus 16 bytes before Base64.
        byte[] cipherBytes = cipher.doFinal(str.getBytes("utf-8"));
        // NO_WRAP gives a single line, and the Base64.DEFAULT decoding in aesDecrypt accepts it.
        return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
    }

    public static void main(String[] args){
    }

}
