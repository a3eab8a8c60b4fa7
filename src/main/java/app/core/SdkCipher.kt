// The SDK's text cipher and digest (SdkConfig.cipher(), digest()): AES under a 16-character key, Base64 text.
package app.core

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object SdkCipher {
    private fun cipher(mode: Int, key: String) =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")) }

    fun encrypt(text: String, key: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8)))

    /** The plain text, or "" when [text] is not a cipher text of [key]. */
    fun decrypt(text: String, key: String): String = runCatching {
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), Charsets.UTF_8)
    }.getOrDefault("")
}

fun SdkConfig.cipher(): SdkCipher = SdkCipher

fun SdkConfig.digest(): TextHasher = TextHasher
