package app.core

/** Masks user, device and token values before they reach the SDK's log. */
object LogSanitizer {
    private val sensitiveKeys = setOf("userid", "deviceid", "sender", "receiver", "token", "accesstoken", "authorization")
    private val jsonField = Regex("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"")

    /** Keeps the first and last 3 characters of a long id ("abc***xyz"); shorter ones become "***". */
    fun maskId(id: String?): String = when {
        id.isNullOrEmpty() -> ""
        id.length <= 8 -> "***"
        else -> id.take(3) + "***" + id.takeLast(3)
    }

    fun maskField(name: String, value: String?): String = if (name.lowercase() in sensitiveKeys) maskId(value) else value.orEmpty()

    /** Masks the values of sensitive JSON fields in a message. */
    fun sanitize(message: String): String = jsonField.replace(message) { m ->
        val (key, value) = m.destructured
        if (key.lowercase() in sensitiveKeys) "\"$key\":\"${maskId(value)}\"" else m.value
    }
}
