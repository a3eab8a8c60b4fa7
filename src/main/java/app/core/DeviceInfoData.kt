package app.core

/** The device's locale, make and platform as PlatformInformation reads them. */
data class DeviceInfoData(
    val deviceId: String,
    val localeCode: String,
    val localeCountry: String,
    val localeLanguage: String,
    val make: String,
    val model: String,
    val platformName: String,
    val platformVersion: String,
    val timezone: String,
)

/** The network the device is on and its carrier. */
data class LabelData(val networkType: String, val carrier: String)
