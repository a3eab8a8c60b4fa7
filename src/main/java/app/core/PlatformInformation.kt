/*
 * Collects app, device and network details from the Context, Locale, Build and TimeZone into
 * AppInfoData, DeviceInfoData and LabelData values. Nothing is cached, so every call and every
 * property read queries the system again. The appVersion property calls getAppInfo on each read
 * and can throw the same exception. generateRandomId returns a new random UUID string on each
 * call.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class PlatformInformation(private val context: Context) {

    fun generateRandomId(): String {
        return UUID.randomUUID().toString()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppInfo(): AppInfoData {
        val packageManager = context.packageManager
        val packageName = context.packageName
        // Throws PackageManager.NameNotFoundException if the package lookup fails; a null
        // versionName becomes "Unknown", and the third value is always "1.0.0".
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
        return AppInfoData(versionName, packageName, "1.0.0")
    }

    fun getLocaleInfo(): DeviceInfoData {
        val defaultLocale = Locale.getDefault()
        val sessionId = EventLogger.sessionId
        val locale = defaultLocale.toString()
        val country = defaultLocale.country
        val language = defaultLocale.language
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val release = Build.VERSION.RELEASE
        val id = TimeZone.getDefault().id
        return DeviceInfoData(sessionId, locale, country, language, manufacturer, model, "Android", release, id)
    }

    @SuppressLint("ServiceCast", "MissingPermission")
    fun getNetworkInfo(): LabelData {
        val activeNetworkInfo = (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
        val type = activeNetworkInfo?.type
        var operatorName = "Unknown"
        // Type 1 maps to WiFi and 0 to Mobile; no active network or any other type gives Unknown.
        val networkType = if (type != null && type == 1) "WiFi" else if (type != null && type == 0) "Mobile" else "Unknown"
        // Any exception from the telephony lookup is swallowed, and a null operator name is
        // ignored; both leave operatorName as Unknown.
        try {
            val networkOperatorName = (context.getSystemService("phone") as TelephonyManager).networkOperatorName
            if (networkOperatorName != null) {
                operatorName = networkOperatorName
            }
        } catch (e: Exception) {
        }
        return LabelData(networkType, operatorName)
    }

    // What EventLogger stamps each event with.
    val appVersion: String get() = getAppInfo().appVersion
    val osName: String get() = "Android"
    val appId: String get() = context.packageName
    val locale: String get() = Locale.getDefault().toString()
}
