/*
 * Maps each supported app to its production app ID. Package names and client IDs are looked up per
 * environment through AppEnvironment entries. A lookup that finds no match falls back to Unknown
 * or an empty string.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.AppEnvironment
import com.beltelix.app.wedevotebible.constants.AppPlatform

enum class SsoProduct(val appId: String) {
    BibleInternational(AppEnvironment.WDBIBLEPROPROD.appId),
    BibleClassic(AppEnvironment.WDBIBLECLASSICPROD.appId),
    Unknown("");

    /**
     * Picks the first AppEnvironment with the requested prod flag whose app ID resolves back to
     * this product, or null if there is none.
     */
    private fun environment(isProdEnv: Boolean): AppEnvironment? {
        return AppEnvironment.entries.firstOrNull { it.isProdEnv == isProdEnv && fromAppId(it.appId) == this }
    }

    fun androidAccountType(isProdEnv: Boolean): String {
        return environment(isProdEnv)?.packageNameAndroid.orEmpty()
    }

    fun clientId(platform: AppPlatform, isProdEnv: Boolean): String {
        return environment(isProdEnv)?.let {
            when (platform) {
                AppPlatform.Android -> it.clientIdAndroid
                AppPlatform.IOS -> it.clientIdIos
            }
        }.orEmpty()
    }

    companion object {
        val ORDERED = listOf(BibleInternational, BibleClassic)

        /**
         * Unknown is excluded from matching and is returned only when no other product's appId
         * equals the input.
         */
        fun fromAppId(appId: String): SsoProduct {
            return SsoProduct.entries.firstOrNull { it != Unknown && it.appId == appId } ?: Unknown
        }

        fun fromAndroidPackage(packageName: String): SsoProduct {
            return AppEnvironment.entries
                .firstOrNull { it.packageNameAndroid == packageName }
                ?.let { fromAppId(it.appId) }
                ?: Unknown
        }
    }
}
