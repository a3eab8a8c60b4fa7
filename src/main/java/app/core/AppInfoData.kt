/*
 * Serializable app version, bundle ID and SDK version, written under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.analytics.AppInfoData")
data class AppInfoData(
    val appVersion: String,
    val bundleID: String,
    val sdkVersion: String,
)
