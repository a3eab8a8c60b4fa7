/*
 * Encrypts text with the public key of a certificate bundled as an app asset, encrypting 64-byte
 * UTF-8 chunks separately and returning the concatenated blocks as unwrapped Base64; any failure
 * is logged and returns an empty string.
 */
package app.core

import android.util.Base64
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.crypto.Cipher

object AndroidRsaEncryption {

    private const val CHUNK_SIZE = 64

    fun encrypt(content: String): String {
        return runCatching {
            // Brackets are dropped only when a '[' is present, so "[a,b]" becomes "a,b" but "a]"
            // stays unchanged.
            val content = if (content.contains('[')) {
                content.replace("[", "").replace("]", "")
            } else {
                content
            }

            val cert = APP.getContext().assets.open("public_key.der").use { input ->
                CertificateFactory.getInstance("X.509").generateCertificate(input) as X509Certificate
            }
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, cert.publicKey)

            val dataInput = content.toByteArray(StandardCharsets.UTF_8)
            val encrypted = ByteArrayOutputStream().use { output ->
                var offset = 0
                while (offset < dataInput.size) {
                    // Each chunk becomes its own PKCS#1 block, so 150 bytes are encrypted as
                    // chunks of 64, 64 and 22 bytes.
                    val length = minOf(CHUNK_SIZE, dataInput.size - offset)
                    output.write(cipher.doFinal(dataInput, offset, length))
                    offset += length
                }
                output.toByteArray()
            }

            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }.getOrElse { error ->
            AppLogger.error("AndroidRsaEncryption", "Failed to encrypt data: $error")
            ""
        }
    }
}
