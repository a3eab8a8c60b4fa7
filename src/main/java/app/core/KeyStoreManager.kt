/*
 * Manages EC P-256 signing keys kept in the Android keystore. It creates keys, lists them by alias
 * prefix, deletes them and signs with them. Keys are looked up again by alias on each call, and
 * nothing is cached between calls. Signing goes through getSigner, which loads and initialises a
 * Signature, and then signData, which signs the message and Base64-encodes the result. Public
 * methods catch exceptions and turn them into AuthError values inside result objects instead of
 * throwing.
 */
package app.core

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.KeyProtection
import com.beltelix.app.wedevotebible.model.NativeKeyAliasesResult
import com.beltelix.app.wedevotebible.model.NativeKeyResult
import com.beltelix.app.wedevotebible.model.NativeSignatureResult

import java.io.IOException
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.CertificateException
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

/**
 * KeyStore 管理工具类
 *
 * 在 AndroidKeyStore 中生成密钥（EC secp256r1）
 *
 * 密钥算法：EC P-256
 * 签名算法：SHA256withECDSA
 */
internal object KeyStoreManager {

    /**
     * 编码为 URL 安全、无填充、无换行的 Base64 字符串
     */
    private fun encodeBase64(bytes: ByteArray): String {
        // For example, the 65-byte public key encodes to 87 characters, since the trailing padding
        // is dropped.
        return android.util.Base64.encodeToString(
            bytes,
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
        )
    }

    /**
     * 删除密钥
     */
    fun deleteKey(keyAlias: String): AuthError? {
        // An empty alias is rejected before the keystore is opened.
        if (keyAlias.isEmpty()) {
            return AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "密钥名称为空")
        }
        // Returns null on success, including when the alias does not exist. Any keystore failure
        // becomes an AuthError.
        return runCatching {
            val ks = getKeyStore()
            if (ks.containsAlias(keyAlias)) {
                ks.deleteEntry(keyAlias)
            }
            null
        }.getOrElse { error ->
            AuthErrorFactory.fromThrowable(error)
        }
    }

    /**
     * 生成 EC P-256 密钥（未压缩 SEC1 格式）
     */
    fun generateKey(keyAlias: String, purpose: AuthKeyPurpose): NativeKeyResult {
        // Both checks run before any key is created, so an invalid request leaves the keystore
        // unchanged.
        if (keyAlias.isEmpty() || purpose == AuthKeyPurpose.Unknown) {
            val error = AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "密钥名称或用途无效")
            return NativeKeyResult(null, null, error)
        }

        return runCatching {
            // The key is made for PURPOSE_SIGN only, so it can sign but cannot encrypt.
            val builder = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_SIGN
            ).setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)

            // Only Biometric keys need the user to authenticate. Enrolling a new biometric makes
            // these keys unusable.
            if (purpose == AuthKeyPurpose.Biometric) {
                builder.setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A timeout of 0 with AUTH_BIOMETRIC_STRONG requires a strong biometric for
                    // every single use.
                    builder.setUserAuthenticationParameters(
                        0, KeyProperties.AUTH_BIOMETRIC_STRONG
                    )
                } else {
                    // On older releases, a validity of -1 likewise requires authentication for
                    // each use.
                    builder.setUserAuthenticationValidityDurationSeconds(-1)
                }
            }

            // Using the AndroidKeyStore provider creates the private key inside the keystore under
            // keyAlias. A key already stored under that alias is overwritten.
            val keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore"
            )
            keyPairGenerator.initialize(builder.build())
            val keyPair = keyPairGenerator.generateKeyPair()

            // runCatching is inline, so this return exits generateKey directly with a
            // ProtocolFailed error.
            val pubKey = keyPair.public as? ECPublicKey
                ?: return NativeKeyResult(
                    null,
                    null,
                    AuthErrorFactory.withReason(
                        IllegalStateException("生成的公钥不是 EC 公钥"),
                        AuthErrorReason.ProtocolFailed
                    )
                )

            val encodedPublicKey = encodePublicKey(pubKey)
            // A failure while reading the protection level yields Unknown. It does not fail key
            // generation.
            val keyProtection = getKeyProtection(keyPair.private)
            NativeKeyResult(encodedPublicKey, keyProtection, null)
        }.getOrElse { error ->
            NativeKeyResult(null, null, AuthErrorFactory.fromThrowable(error))
        }
    }

    /**
     * 编码公钥为 URL 安全的 Base64 字符串
     * 使用 65 字节未压缩 SEC1 格式：[0x04][x(32B)][y(32B)]
     */
    private fun encodePublicKey(publicKey: ECPublicKey): String {
        val w = publicKey.w
        val keyByte = ByteArray(65)
        keyByte[0] = 0x04
        // X fills bytes 1 to 32 and Y fills bytes 33 to 64, each padded to a fixed 32 bytes by
        // toFixed32Bytes.
        w.affineX.toFixed32Bytes().copyInto(keyByte, 1)
        w.affineY.toFixed32Bytes().copyInto(keyByte, 33)
        return encodeBase64(keyByte)
    }

    /**
     * 获取 KeyStore 实例
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    private fun getKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // AndroidKeyStore must be loaded, with a null parameter, before any alias can be read.
        keyStore.load(null)
        return keyStore
    }

    /**
     * 列出以指定前缀开头的所有密钥别名
     */
    fun listAliases(prefix: String): NativeKeyAliasesResult {
        return runCatching {
            val ks = getKeyStore()
            // An empty prefix matches every alias, because startsWith("") is true.
            val aliases = ks.aliases().toList().filter {
                it.startsWith(prefix)
            }
            NativeKeyAliasesResult(aliases, null)
        }.getOrElse { error ->
            NativeKeyAliasesResult(null, AuthErrorFactory.fromThrowable(error))
        }
    }

    /**
     * 获取密钥保护级别
     */
    private fun getKeyProtection(privateKey: PrivateKey): KeyProtection {
        return runCatching {
            val keyFactory = KeyFactory.getInstance(privateKey.algorithm, "AndroidKeyStore")
            val keyInfo = keyFactory.getKeySpec(privateKey, KeyInfo::class.java)
            // From Android S the exact level can be read. Before S only a hardware flag exists, so
            // StrongBox keys are reported as Tee.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                when (keyInfo.securityLevel) {
                    KeyProperties.SECURITY_LEVEL_STRONGBOX -> KeyProtection.AndroidKeystoreStrongBox
                    KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> KeyProtection.AndroidKeystoreTee
                    KeyProperties.SECURITY_LEVEL_SOFTWARE -> KeyProtection.AndroidKeystoreSoftware
                    else -> KeyProtection.Unknown
                }
            } else {
                if (keyInfo.isInsideSecureHardware) {
                    KeyProtection.AndroidKeystoreTee
                } else {
                    KeyProtection.AndroidKeystoreSoftware
                }
            }
        }.getOrElse { KeyProtection.Unknown }
    }

    /**
     * 使用指定别名的密钥进行签名
     */
    fun signWithAlias(keyAlias: String, message: ByteArray): NativeSignatureResult {
        // Combines getSigner and signData. A lookup error is passed on with no signature.
        val signerResult = getSigner(keyAlias)
        return when (signerResult) {
            is SignerResult.SignerReady -> signData(signerResult.signature, message)
            is SignerResult.SignerError -> NativeSignatureResult(null, null, signerResult.error)
        }
    }

    /**
     * 使用已初始化的 Signature 对象签名数据
     */
    fun signData(signature: Signature, message: ByteArray): NativeSignatureResult {
        // The Signature must already be initialised for signing, as getSigner does. Any exception
        // thrown here, such as one raised while signing with a key that needs authentication, is
        // reported as AuthenticationFailed.
        return runCatching {
            signature.update(message)
            val signatureBytes = signature.sign()
            if (signatureBytes.isNullOrEmpty()) {
                val emptyError = AuthErrorFactory.create(AuthErrorReason.ProtocolFailed, "签名结果为空")
                return NativeSignatureResult(null, null, emptyError)
            }
            // SHA256withECDSA produces a DER-encoded signature, so its length varies.
            NativeSignatureResult(encodeBase64(signatureBytes), null, null)
        }.getOrElse { error ->
            val reason = AuthErrorFactory.withReason(
                error,
                AuthErrorReason.AuthenticationFailed
            )
            NativeSignatureResult(null, null, reason)
        }
    }

    /**
     * 获取签名器（可用于生物识别签名）
     */
    fun getSigner(keyAlias: String): SignerResult {
        if (keyAlias.isEmpty()) {
            val error = AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "密钥名称为空")
            return SignerResult.SignerError(error)
        }

        return runCatching {
            val ks = getKeyStore()
            // No password is used. An entry that is missing or is not a private key gives null and
            // is reported as key not found.
            val key = ks.getKey(keyAlias, null) as? PrivateKey
            if (key == null) {
                val keyNotFound = AuthErrorFactory.keyNotFound(keyAlias)
                return SignerResult.SignerError(keyNotFound)
            }
            val signature = Signature.getInstance("SHA256withECDSA")
            // Exceptions from initSign, including authentication errors, are caught below and
            // passed through fromThrowable.
            signature.initSign(key)
            SignerResult.SignerReady(signature)
        }.getOrElse { error ->
            SignerResult.SignerError(AuthErrorFactory.fromThrowable(error))
        }
    }

    /**
     * 验证签名密钥是否可用
     */
    fun checkSigningKey(keyAlias: String): AuthError? {
        // The key counts as usable if a signer is ready, or if the error's cause is
        // UserNotAuthenticatedException. Every other error is returned.
        return when (val result = getSigner(keyAlias)) {
            is SignerResult.SignerError -> {
                // UserNotAuthenticatedException 表示密钥受保护但可用
                // 签名操作时会触发用户认证
                if (result.error.cause is UserNotAuthenticatedException) {
                    return null
                }
                result.error
            }
            is SignerResult.SignerReady -> null
        }
    }

    /**
     * 生成 32 字节固定长度的大数字节数组（不足则前补零，超出则截断）
     */
    private fun BigInteger.toFixed32Bytes(): ByteArray {
        val source = toByteArray()
        val out = ByteArray(32)
        // Example: a 33-byte source with a leading sign byte gives start=1, so bytes 1 to 32 are
        // copied. A 31-byte source gives start=0 and length 31, so the copy begins at out[1] and
        // out[0] stays 0.
        val start = maxOf(0, source.size - 32)
        val length = source.size - start
        source.copyInto(out, 32 - length, start, source.size)
        return out
    }

    /**
     * 签名器获取结果
     */
    internal sealed interface SignerResult {
        class SignerReady(val signature: Signature) : SignerResult
        class SignerError(val error: AuthError) : SignerResult
    }
}
