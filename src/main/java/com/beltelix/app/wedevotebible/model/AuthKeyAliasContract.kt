package com.beltelix.app.wedevotebible.model

/** Prefixes used to build local key aliases. */
object AuthKeyAliasContract {
    const val BIOMETRIC_PREFIX: String = "wd.biometric.key.v1."

    /**
     * appId sits between the prefix and a trailing dot. For example, "abc" gives "wdsso.v1.abc.".
     */
    fun ssoPrefix(appId: String): String = "wdsso.v1.$appId."
}
