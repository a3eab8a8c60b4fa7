/*
 * Helpers for playback history: a 95% completion test, a channel-type-to-name mapping that throws
 * on any other type, and a per-user database path under the storage root's Users folder, with one
 * shared file for an empty or Anonymous id.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ChannelType

private val playHistoryTypes: Set<String> = setOf(
    "history_play_episode"
)

internal fun isPlayedEnough(position: Long, duration: Long): Boolean {
    // Cross-multiplying avoids division: duration 1000 needs position 950 or more, and a zero
    // duration is never played enough.
    return duration > 0 && position * 100 >= duration * 95
}

internal fun channelTypeToString(channelType: Long): String {
    return when (channelType) {
        ChannelType.Audio.value -> "audio"
        ChannelType.Video.value -> "video"
        else -> error("播放历史仅支持 audio 或 video，收到 channelType=$channelType")
    }
}

fun buildHistoryDbPath(sdkConfig: SdkConfig, userId: String?): String {
    val userId = userId ?: sdkConfig.prefs.getUid()
    // Reject identities that could escape the users directory
    require(userId != "." && userId != ".." && '/' !in userId && '\\' !in userId) {
        "Invalid database identity"
    }
    val userDb = sdkConfig.storage.rootPath.trimEnd('/', '\\') + "/Users"
    return if (userId.isEmpty() || userId == "Anonymous") {
        "$userDb/user_history.wd"
    } else {
        "$userDb/$userId/user_history.wd"
    }
}

internal fun Long?.isNonZeroLong(): Boolean = this != null && this != 0L

internal fun Boolean.booleanToLongValue(): Long = if (this) 1L else 0L
