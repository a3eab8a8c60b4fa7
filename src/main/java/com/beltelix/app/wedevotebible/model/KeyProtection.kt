package com.beltelix.app.wedevotebible.model

/**
 * Where the key is kept, together with its string value.
 */
enum class KeyProtection(val value: String) {
    /**
     * Renaming a constant leaves its value string unchanged, so the string is what identifies it.
     */
    IosSecureEnclave("ios_secure_enclave"),
    IosKeychainSoftware("ios_keychain_software"),
    AndroidKeystoreTee("android_keystore_tee"),
    AndroidKeystoreStrongBox("android_keystore_strongbox"),
    AndroidKeystoreSoftware("android_keystore_software"),
    Unknown("unknown");
}
