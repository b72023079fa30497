package crypto

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the stored files: the key is the derived key of a CipherConfig, and the IV comes from its
 * password, so the same config always decrypts what it encrypted.
 */
object CryptoUtil {
    /** Encrypts or decrypts (mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE) the whole data. */
    @JvmStatic
    fun process(data: ByteArray, mode: Int, key: ByteArray, password: ByteArray): ByteArray {
        // MD5 gives 16 bytes, the AES block size. The same password always gives the same IV.
        val iv = MessageDigest.getInstance("MD5").digest(password)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        // Decrypting with a different key or password usually throws BadPaddingException.
        return cipher.doFinal(data)
    }
}
