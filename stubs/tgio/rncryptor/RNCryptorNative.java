/*
 * Stand-in for RNCryptorNative (a native library that can't load here): hands on to JNCryptor,
 * which reads and writes the same RNCryptor v3 format. Ciphertext travels as Base64 text.
 */
package tgio.rncryptor;

import android.os.AsyncTask;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class RNCryptorNative {

    public RNCryptorNative() {
    }

    public byte[] encrypt(String raw, String password) {
        try {
            byte[] cipherText = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8),
                    password.toCharArray());
            return Base64.getEncoder().encode(cipherText);
        } catch (CryptorException e) {
            // Only thrown when the platform lacks AES or PBKDF2.
            throw new IllegalStateException(e);
        }
    }

    public static void decryptAsync(String encrypted, String password, RNCryptorNativeCallback callback) {
        new DecryptTask(encrypted, password, callback).execute();
    }

    private static class DecryptTask extends AsyncTask<Void, Void, String> {
        private final String encrypted;
        private final String password;
        private final RNCryptorNativeCallback callback;
        private Exception error;

        DecryptTask(String encrypted, String password, RNCryptorNativeCallback callback) {
            this.encrypted = encrypted;
            this.password = password;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                byte[] cipherText = Base64.getDecoder().decode(encrypted);
                byte[] plainText = new AES256JNCryptor().decryptData(cipherText, password.toCharArray());
                return new String(plainText, StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Not Base64, not RNCryptor v3, wrong password, or no text at all.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String decrypted) {
            callback.done(decrypted, error);
        }
    }

    public interface RNCryptorNativeCallback {
        void done(String decrypted, Exception error);
    }
}
