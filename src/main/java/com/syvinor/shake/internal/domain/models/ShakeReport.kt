/*
 * Holds the data of one report as a mutable, Java-serializable bean in which every property has a
 * default, so a report can be built empty and filled in step by step. The constructor properties
 * carry @SerializedName and @Expose, so Gson writes them under the given JSON keys. The properties
 * declared in the body have neither annotation, and a Gson instance set to require @Expose leaves
 * them out. The two derived properties read current field values on every access.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.domain.models.crash.CrashThread
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode, toString and copy use only the constructor
 * properties. The four body properties play no part in equality, and a copy() starts with them
 * back at their defaults.
 */
data class ShakeReport(
    @SerializedName("report_type")
    @Expose
    var reportType: String? = null,

    @SerializedName("user_reported")
    @Expose
    var userReported: Boolean = false,

    @SerializedName("app_user_id")
    @Expose
    var userId: String? = null,

    @SerializedName("files")
    @Expose
    var remoteFiles: MutableList<RemoteShakeFile> = mutableListOf(),

    @SerializedName("permissions")
    @Expose
    var permissions: List<Permission> = mutableListOf(),

    @SerializedName("device")
    @Expose
    var device: String? = null,

    @SerializedName("os_version")
    @Expose
    var osVersion: String? = null,

    @SerializedName("os")
    @Expose
    var os: String? = null,

    @SerializedName("platform")
    @Expose
    var platform: String? = null,

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null,

    @SerializedName("locale")
    @Expose
    var locale: String? = null,

    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null,

    @SerializedName("build_version")
    @Expose
    var buildVersion: String? = null,

    @SerializedName("current_view")
    @Expose
    var currentView: String = "",

    @SerializedName(value = "metadata_")
    @Expose
    var metadata: MutableMap<String, String>? = null,

    @SerializedName("battery_status")
    @Expose
    var batteryStatus: Int = 0,

    @SerializedName("battery_level")
    @Expose
    var batteryLevel: Float = 0.0f,

    @SerializedName("nfc")
    @Expose
    var nfcStatus: Int = 0,

    @SerializedName("font_scale")
    @Expose
    var fontScale: Float = 1.0f,

    @SerializedName("low_power_mode")
    @Expose
    var isLowPowerModeEnabled: Boolean = false,

    @SerializedName("available_memory")
    @Expose
    var availableMemory: Long = 0,

    @SerializedName("used_memory")
    @Expose
    var usedMemory: Double = 0.0,

    @SerializedName("used_application_memory")
    @Expose
    var usedAppMemory: Double = 0.0,

    @SerializedName("available_disk_space")
    @Expose
    var availableDiskSpace: Long = 0,

    @SerializedName("used_disk_space")
    @Expose
    var usedDiskSpace: Long = 0,

    @SerializedName("device_orientation")
    @Expose
    var orientation: Int = 0,

    @SerializedName("screen_density")
    @Expose
    var density: Int = 0,

    @SerializedName("screen_width")
    @Expose
    var screenWidth: String? = null,

    @SerializedName("screen_height")
    @Expose
    var screenHeight: String? = null,

    @SerializedName("network_name")
    @Expose
    var networkName: String = "",

    @SerializedName("network_type")
    @Expose
    var networkType: String = "",

    @SerializedName("authentication")
    @Expose
    var authentication: Int = 0,

    @SerializedName("screenshot_url")
    @Expose
    var remoteScreenshot: String? = null,

    @SerializedName("issue_reported_time")
    @Expose
    var issueReportedTime: String? = null,

    @SerializedName("sdk_version")
    @Expose
    var shakeAppVersion: String? = null,

    @SerializedName("blackbox")
    @Expose
    var blackBox: BlackBox? = null,

    @SerializedName("log")
    @Expose
    var activityHistory: ActivityHistory? = null,

    @SerializedName("video_url")
    @Expose
    var remoteVideo: String? = null,

    @SerializedName("tags")
    @Expose
    var tags: ArrayList<String> = arrayListOf(),

    @SerializedName("feedback_type")
    @Expose
    var feedbackType: String? = null,

    @SerializedName("threads")
    @Expose
    var threads: List<CrashThread>? = null,

    @SerializedName("cluster_id")
    @Expose
    var clusterId: String? = null,

    @SerializedName("custom_fields")
    @Expose
    var customFields: List<CustomField>? = null,

    @SerializedName("chat_message")
    @Expose
    var chatMessage: String? = null,
) : Serializable {
    // NOTE: Not exposed for JSON serialization.
    var localScreenshot: String? = null
    // This is the unserialized counterpart to remoteVideo, which goes out as video_url.
    var localVideo: String? = null
    // This stays on the object only. Crash thread data reaches JSON through threads instead.
    var stackTrace: String? = null
    // These ShakeFile entries are kept apart from remoteFiles, which is serialized as files.
    // Nothing in this class keeps the two lists in step.
    var localFiles: MutableList<ShakeFile> = mutableListOf()

    val title: String
        get() {
            // This returns the value of the first custom field whose type is exactly "title", and
            // the match is case-sensitive. If customFields is null or no field matches, the result
            // is an empty string. For example, fields typed "text" and then "title" with the value
            // "Login fails" yield "Login fails".
            return customFields?.find { it.type == "title" }?.value ?: ""
        }

    val isCrashReport: Boolean
        get() {
            // The raw reportType string is compared with the toString() of the two enum constants.
            // A null reportType, or any other text, gives false.
            return reportType == ReportType.FATAL.toString() || reportType == ReportType.NON_FATAL.toString()
        }
}
