/*
 * Defines a serializable record of one analytics event: its id, timestamp, name and attribute map,
 * plus device, locale, platform, app, location and network details, every field held as a string
 * except the attribute map.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName sets the serialized type name, so it stays the same if the class is moved
 * or renamed.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.analytics.EventData")
data class EventData(
    val eventID: String,
    val eventTimestamp: String,
    val eventName: String,
    val eventAttributes: Map<String, String>,
    val deviceId: String,
    val userID: String,
    val appKey: String,
    val localeCode: String,
    val localeCountry: String,
    val localeLanguage: String,
    val make: String,
    val model: String,
    val platformName: String,
    val platformVersion: String,
    val timezone: String,
    val appVersion: String,
    val bundleID: String,
    val sdkVersion: String,
    val latitude: String,
    val longitude: String,
    val locationCountry: String,
    val locationRegion: String,
    val locationCity: String,
    val networkType: String,
    val carrier: String
)
