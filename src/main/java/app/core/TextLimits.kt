package app.core

/** Whether a typed text may be sent: not blank, and at most [limit] characters (code points). */
object TextLimits {
    fun isWithinLength(text: String, limit: Int): Boolean = text.isNotBlank() && text.codePointCount(0, text.length) <= limit
}

/** The longest prayer request, update or answer text. */
object PrayerTextLimits {
    fun maxLength(): Int = 500
}
