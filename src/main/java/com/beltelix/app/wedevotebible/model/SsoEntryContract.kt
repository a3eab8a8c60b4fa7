/*
 * Shared string constants: the sign activity's class name, intent extra keys, keychain service and
 * group names, and the key names of stored account fields.
 */
package com.beltelix.app.wedevotebible.model

object SsoEntryContract {
    /**
     * Fully qualified name, so it has to match the activity class exactly.
     */
    const val ANDROID_SIGN_ACTIVITY_CLASS = "com.beltelix.app.wedevotebible.sso.SsoSignActivity"

    /**
     * Both the sender and the reader of these extras must use the same keys.
     */
    const val EXTRA_CREDENTIAL_ID = "credentialId"
    const val EXTRA_CHALLENGE_ID = "challengeId"
    const val EXTRA_CHALLENGE = "challenge"
    const val EXTRA_TARGET_INSTANCE_HASH = "targetInstanceHash"
    const val EXTRA_SIGNATURE = "signature"
    const val EXTRA_ERROR_REASON = "errorReason"
    const val EXTRA_ERROR_MESSAGE = "errorMessage"

    const val KEYCHAIN_SERVICE = "com.pelnetec.sso.account.v1"
    const val KEYCHAIN_SHARED_GROUP_SUFFIX = "com.pelnetec.sso"
    const val KEYCHAIN_SHARED_GROUP_SUFFIX_TEST = "com.pelnetec.sso.test"

    /**
     * These key names match the SsoAccountEntity property names one for one.
     */
    const val FIELD_USER_ID = "userId"
    const val FIELD_CREDENTIAL_ID = "credentialId"
    const val FIELD_DISPLAY_NAME = "displayName"
    const val FIELD_AVATAR_URL = "avatarUrl"
    const val FIELD_ACCOUNT_TYPE = "accountType"
    const val FIELD_ACCOUNT = "account"
    const val FIELD_COUNTRY_CODE = "countryCode"
    const val FIELD_KEY_ALIAS = "keyAlias"
}
