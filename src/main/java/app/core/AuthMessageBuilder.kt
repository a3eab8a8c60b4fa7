/*
 * Builds key-store aliases and the byte payloads for SSO and device-credential login and
 * registration. Each payload is a fixed versioned tag followed by the caller's fields, joined with
 * newlines by joinMessage and UTF-8 encoded, so argument order is part of the format. It also
 * passes instance ids to HexDigest.of and turns a relative expiry into an absolute millisecond
 * time.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthKeyAliasContract

object AuthMessageBuilder {
  fun aliasPrefix(appId: String): String = AuthKeyAliasContract.ssoPrefix(appId)

  /**
   * The uuid is appended directly to the app's SSO prefix with no separator between them.
   */
  fun keyAliasFor(appId: String, uuid: String): String = aliasPrefix(appId) + uuid

  fun biometricKeyAlias(uuid: String): String = "wd.biometric.key.v1.$uuid"

  fun instanceIdDigest(instanceId: String): String {
    return HexDigest.of(instanceId.encodeToByteArray())
  }

  fun buildSsoLoginPayload(
    challengeId: String,
    challenge: String,
    targetAppId: String,
    targetClientId: String,
    credentialId: String,
    targetInstanceHash: String
  ): ByteArray =
    joinMessage(
      "wdauth.sso.login.v1",
      challengeId,
      challenge,
      targetAppId,
      targetClientId,
      credentialId,
      targetInstanceHash
    )

  fun buildSsoRegisterPayload(
    userId: String,
    appId: String,
    clientId: String,
    instanceIdHash: String,
    publicKey: String
  ): ByteArray =
    joinMessage(
      "wdauth.sso.register.v1",
      userId,
      appId,
      clientId,
      instanceIdHash,
      publicKey
    )

  fun buildDevCredLoginPayload(
    challengeId: String,
    challenge: String,
    appId: String,
    clientId: String,
    credentialId: String,
    instanceIdHash: String
  ): ByteArray =
    joinMessage(
      "wdauth.devcred.login.v1",
      challengeId,
      challenge,
      appId,
      clientId,
      credentialId,
      instanceIdHash
    )

  fun buildDevCredRegisterPayload(
    userId: String,
    appId: String,
    clientId: String,
    instanceIdHash: String,
    publicKey: String
  ): ByteArray =
    joinMessage(
      "wdauth.devcred.register.v1",
      userId,
      appId,
      clientId,
      instanceIdHash,
      publicKey
    )

  /**
   * Seconds are converted to milliseconds before adding, e.g. received at 1000 ms with 60 s gives
   * 61000 ms.
   */
  fun expiresAt(receivedAtMillis: Long, expiresInSeconds: Long): Long = receivedAtMillis + expiresInSeconds * 1000

  /**
   * Fields are joined as given without escaping, and an empty field still takes its own line, e.g.
   * ("a", "", "b") gives "a\n\nb".
   */
  fun joinMessage(vararg parts: String): ByteArray {
    val message = parts.joinToString("\n")
    return message.encodeToByteArray()
  }
}
