/*
 * Encrypts and decrypts text with RNCryptor using a fixed password string. Encryption returns the
 * ciphertext synchronously, while decryption runs asynchronously and passes only the decrypted
 * text to the given callback.
 */
package com.jalnetec.app.backend;

import com.jalnetec.app.activity.util.FCallBack;

import tgio.rncryptor.RNCryptorNative;

public class Cryptor {

    public static String encryptText(String text, final String groupId){
        RNCryptorNative cry = new RNCryptorNative();

        return new String(cry.encrypt(text, "YOUR_ENCRYPTION_KEY"));
    }

    public static void decryptText(final String text, final String groupId, final FCallBack.DecryptTextCallback callback){
        RNCryptorNative.decryptAsync(text, "YOUR_ENCRYPTION_KEY", new RNCryptorNative.RNCryptorNativeCallback() {
            @Override
            public void done(String decryptedtext, Exception error) {
                callback.decryptedOutput(decryptedtext);
            }
        });
    }

}
