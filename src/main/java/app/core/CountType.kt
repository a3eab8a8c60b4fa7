package app.core

import com.beltelix.app.wedevotebible.constants.SystemParameterType

/** A count read from the server's system parameters, with the value it takes when the parameter is missing or bad. */
interface PositiveIntType {
    fun defaultValue(): Int
}

/** The texts whose longest length the server's system parameters set (CharacterLimits). */
enum class CountType(private val key: SystemParameterType) : PositiveIntType {
    Prayer(SystemParameterType.PrayerCharLimit),
    Reflection(SystemParameterType.ReflectionCharLimit),
    Comment(SystemParameterType.CommentCharLimit),
    Announcement(SystemParameterType.AnnouncementCharLimit);

    fun settingKey(): SystemParameterType = key
    override fun defaultValue(): Int = InputLimits.DEFAULT_MAX_LENGTH
}
