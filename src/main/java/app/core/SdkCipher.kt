// The SDK's text cipher and digest (SdkConfig.cipher(), digest()): the platform's AES under a 16-character key, Base64 text.
package app.core

class SdkCipher internal constructor(private val platform: BusinessSdk) {
    fun encrypt(text: String, key: String): String = platform.encryptString(text, key)

    /** The plain text, or "" when [text] is not a cipher text. */
    fun decrypt(text: String, key: String): String = runCatching { platform.decryptString(text, key) }.getOrDefault("")
}

fun SdkConfig.cipher(): SdkCipher = SdkCipher(businessPatch)

fun SdkConfig.digest(): TextHasher = TextHasher
