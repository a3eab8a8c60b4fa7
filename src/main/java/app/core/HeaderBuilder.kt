package app.core

/** The headers a session request carries: the bearer token, the device, the language, the client's address. */
class HeaderBuilder {
    fun build(accessToken: String, deviceId: String, language: String, clientIp: String): Map<String, String> = buildMap {
        if (accessToken.isNotEmpty()) put("Authorization", "Bearer $accessToken")
        if (deviceId.isNotEmpty()) put("X-WS-DeviceId", deviceId)
        put("Accept-Language", language)
        if (clientIp.isNotEmpty()) put("X-Forwarded-For", clientIp)
    }
}
