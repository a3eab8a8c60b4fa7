/*
 * Builds feed-submission payloads and JSON request bodies, and reads feed-creation responses for
 * the network layer. buildFeedSubmission serializes FeedContent to JSON and attaches activity and
 * session ids only for reflection feeds. buildFailedFeedResult turns a failed entry in a
 * CreateFeedResponse into an ApiException that carries an access token, such as the one
 * readAccessToken takes from the request headers. The JsonBodyBuilder helpers add device info, the
 * provider profile and user fields to a body, skipping empty strings. urlEncode percent-encodes
 * text byte by byte with toHexDigit and the two unreserved-byte tables.
 */
package app.core

import com.beltelix.app.wedevotebible.model.CreateFeedResponse
import com.beltelix.app.wedevotebible.model.CreateFeedResultStatus
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.ThirdPartyProviderProfile
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonPrimitive

internal fun buildFeedSubmission(
    groupIds: List<String>,
    feedType: FeedType,
    feedContent: FeedContent,
): FeedSubmission {
    // Only reflection feeds carry activity and session ids; every other type sends both as empty
    // strings.
    val shouldCarryReflectionMetadata = feedType == FeedType.Reflection
    val activityId = if (shouldCarryReflectionMetadata) {
        // A missing payload or id becomes "", so the submission never holds null ids.
        feedContent.firstPlanProgressPayload()?.activityId.orEmpty()
    } else {
        ""
    }
    val sessionId = if (shouldCarryReflectionMetadata) {
        feedContent.firstPlanProgressPayload()?.sessionId.orEmpty()
    } else {
        ""
    }
    return FeedSubmission(
        groupIds = groupIds,
        activityId = activityId,
        sessionId = sessionId,
        type = feedType.value,
        content = JsonConfig.json.encodeToString(feedContent),
        extStr = "",
        thirdPartyProviderParam = "",
    )
}

/**
 * Returns null when data is not a CreateFeedResponse, when results is null, or when no result
 * matches.
 */
internal fun <T> ApiResponse<T>.buildFailedFeedResult(
    failedRequestAccessToken: String,
): ApiException? {
    return (data as? CreateFeedResponse)
        ?.results
        ?.firstOrNull { result ->
            result.statusEnum == CreateFeedResultStatus.Failed && result.errorCode > 0
        }
        ?.let { result ->
            ApiException(
                code = result.errorCode,
                message = result.errorMsg,
                respBodyPrinted = true,
                accessToken = failedRequestAccessToken,
            )
        }
}

// Prefers the X-WS-Token header, falling back to a "Bearer " Authorization header.
internal fun HttpResponse.readAccessToken(): String {
    // A blank X-WS-Token falls through to Authorization. "Bearer abc " trims to "Bearer abc" and
    // yields "abc". The prefix match is case-sensitive, so "bearer abc" yields "".
    return call.request.headers.get("X-WS-Token").orEmpty().trim().takeIf { it.isNotEmpty() }
        ?: call.request.headers.get("Authorization").orEmpty().trim()
            .takeIf { it.startsWith("Bearer ") }
            ?.substringAfter("Bearer ")
            ?.trim()
        ?: ""
}

internal fun HttpRequest.putHeaders(headers: Map<String, String>) {
    headers.forEach { (name, value) ->
        header(name, value)
    }
}

internal fun ApiResponse<*>.hasSuccessErrno(): Boolean {
    // Both 0 and 200 count as success.
    return errno == 0 || errno == 200
}

internal fun JsonBodyBuilder.putDeviceInfoJson(deviceInfo: NetworkClient) {
    put("deviceInfo", JsonConfig.json.encodeToJsonElement(NetworkClient.serializer(), deviceInfo))
}

internal fun JsonBodyBuilder.putProviderProfileJson(
    providerProfile: ThirdPartyProviderProfile,
) {
    put(
        "providerProfile",
        JsonConfig.json.encodeToJsonElement(ThirdPartyProviderProfile.serializer(), providerProfile),
    )
}

/**
 * Empty fields are left out of the body rather than sent as empty strings.
 */
internal fun JsonBodyBuilder.putUserBasicFields(userBasicEntity: UserBasicEntity) {
    putNonEmptyParam("gender", userBasicEntity.genderKey)
    putNonEmptyParam("country", userBasicEntity.country)
    putNonEmptyParam("province", userBasicEntity.province)
    putNonEmptyParam("city", userBasicEntity.city)
    putNonEmptyParam("addressDetail", userBasicEntity.addressDetail)
    putNonEmptyParam("ageRange", userBasicEntity.ageRangeKey)
    putNonEmptyParam("convertTime", userBasicEntity.convertTimeKey)
    putNonEmptyParam("nickname", userBasicEntity.nickname)
}

internal fun JsonBodyBuilder.putStringParam(key: String, value: String) {
    put(key, JsonPrimitive(value))
}

internal fun JsonBodyBuilder.putNonEmptyParam(key: String, value: String) {
    if (value.isNotEmpty()) {
        putStringParam(key, value)
    }
}

// Percent-encodes every UTF-8 byte outside the unreserved set (letters, digits, "-._~").
internal fun urlEncode(str: String): String {
    if (str.isEmpty()) {
        return str
    }
    val builder = StringBuilder()
    // Working on UTF-8 bytes means a multi-byte character becomes several %XX escapes.
    for (byte in str.encodeToByteArray()) {
        if (byte !in alphanumericBytes && byte !in unreservedMarkBytes) {
            // The high nibble comes first, so a space (byte 0x20) becomes "%20".
            builder.append(
                charArrayOf(
                    '%',
                    toHexDigit((byte.toInt() and 0xFF) shr 4),
                    toHexDigit(byte.toInt() and 0x0F),
                ).concatToString(),
            )
        } else {
            // Bytes that are kept are all ASCII, so converting the byte straight to a char is
            // exact.
            builder.append(byte.toInt().toChar())
        }
    }
    return builder.toString()
}

/**
 * Expects 0..15. Values 10..15 map to uppercase 'A'..'F'.
 */
internal fun toHexDigit(digit: Int): Char {
    return if (digit in 0..9) {
        ('0'.code + digit).toChar()
    } else {
        ('A'.code + digit - 10).toChar()
    }
}

private val alphanumericBytes = (
    ('a'..'z') +
        ('A'..'Z') +
        ('0'..'9')
    ).map { it.code.toByte() }.toSet()

private val unreservedMarkBytes = listOf('-', '.', '_', '~').map { it.code.toByte() }
