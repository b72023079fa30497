/*
 * Holds the settings FileStore uses to encrypt and decrypt: a read buffer size, password bytes, a
 * derived key and an encrypted flag. Builder.build copies them into an instance that has no
 * setters, and the getters return the stored arrays themselves rather than copies.
 */
package secure.storage;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CipherConfig {
    private int bufferSize;
    private byte[] passwordBytes;
    private byte[] key;
    private boolean encrypted;

    private CipherConfig(Builder builder) {
        this.bufferSize = builder.bufferSize;
        this.encrypted = builder.encrypted;
        this.passwordBytes = builder.passwordBytes;
        this.key = builder.key;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public byte[] getPasswordBytes() {
        return passwordBytes;
    }

    public byte[] getKey() {
        return key;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static class Builder {
        /**
         * The defaults describe a plain store, with 8192-byte reads, no key material and
         * encryption off.
         */
        private int bufferSize = 8192;
        private byte[] passwordBytes = null;
        private byte[] key = null;
        private boolean encrypted = false;

        public CipherConfig build() {
            return new CipherConfig(this);
        }

        /**
         * Sets encrypted to true before either step, so it stays true even when a step fails and
         * leaves its field null. The password is kept as its UTF-8 bytes, while the key comes from
         * the separate passphrase and salt through PBKDF2 with 1000 iterations and a 128-bit
         * length, giving 16 encoded bytes.
         */
        public Builder setPasswordAndSalt(String password, String passphrase, byte[] salt) {
            this.encrypted = true;
            try {
                this.passwordBytes = password.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // password bytes stay null
            }
            try {
                PBEKeySpec pbeKeySpec = new PBEKeySpec(passphrase.toCharArray(),salt,1000,128);
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
                this.key = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
                // key stays null when derivation fails
            }
            return this;
        }

    }

}
